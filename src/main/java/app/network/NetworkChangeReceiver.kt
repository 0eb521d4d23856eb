/*
 * Checks the active network on each broadcast it receives and calls onDisconnected when there is
 * none or it is not connected, otherwise onConnected; both callbacks do nothing unless replaced.
 */
package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class NetworkChangeReceiver : BroadcastReceiver() {

    var onConnected: () -> Unit = {}

    var onDisconnected: () -> Unit = {}

    override fun onReceive(context: Context, intent: Intent) {

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetwork = connectivityManager.activeNetworkInfo

        if (activeNetwork == null || !activeNetwork.isConnected) {
            onDisconnected()
        } else {
            onConnected()
        }
    }
}
