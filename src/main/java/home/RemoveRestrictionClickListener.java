/*
 * A dialog button handler that opens the system app-details settings page for this package.
 */
package home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dravador.musicat.ui.amain.MainActivity;

/** Opens the app's system settings, where the background restriction is lifted. */
public final class RemoveRestrictionClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RemoveRestrictionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The package: URI selects this app's page. Any failure to start the activity, such as
            // no activity handling the action, is caught and only printed.
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
