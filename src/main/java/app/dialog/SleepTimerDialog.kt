/*
 * Runs one sleep timer shared across the process, plus the dialog that shows and controls it. The
 * expiry moment is stored in AppPreferences as epoch seconds, and the remaining time is always
 * worked out again from the clock. The CountDownTimer only sends the per-second bus events and the
 * final action. restartSleepTimer reads the stored expiry, so it has to run after that value is
 * written, while stopSleepTimer clears both the timer and the stored value. The dialog reads this
 * shared state through isRunning and getStatusText and refreshes its status line about once a
 * second until the timer stops or the view is destroyed.
 */
package app.dialog

import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dravador.musicat.R
import com.dravador.musicat.service.MusicService
import app.ads.DialogButtonClick
import app.music.SleepTimerCloseListener
import app.music.CrashLogger
import app.music.DurationFormatter
import app.bus.AppEnvironment
import app.bus.AppPreferences
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class SleepTimerDialog : DialogFragment() {

    /**
     * Inflated in onCreateDialog and handed to updateStatus; as a lateinit it throws if read
     * before the dialog is created.
     */
    lateinit var rootView: View
    /**
     * Kept so onResume can reach the positive button once the dialog is shown.
     */
    lateinit var alertDialog: AlertDialog
    /**
     * Main-looper handler that carries the once-a-second status refresh; onDestroyView clears it.
     */
    val handler = Handler(Looper.getMainLooper())

    companion object {
        // The one live countdown shared by every dialog instance; restartSleepTimer cancels it
        // before replacing it, so two countdowns never run together.
        var sleepTimer: CountDownTimer? = null

        val logTag: String = SleepTimerDialog::class.simpleName ?: ""
        @JvmStatic
        fun isRunning(): Boolean {
            // Needs both a timer object and time left, so a stored expiry with no timer, or a
            // timer whose expiry has passed, counts as stopped.
            return (sleepTimer != null && getRemainingSeconds() > 0)
        }

        @JvmStatic
        fun getRemainingSeconds(): Long {
            // Stored expiry minus now, both in epoch seconds; e.g. an expiry of 10,600 at now
            // 10,000 gives 600, and the result is zero or negative once expired or after
            // stopSleepTimer stores 0.
            val system_time_seconds = System.currentTimeMillis() / 1000
            val expire_seconds = AppPreferences.getInstance().let { it.sleepTimerStopSongAtTimeInSecs.getValue(it, AppPreferences.properties[56]) }
            return expire_seconds - system_time_seconds
        }

        fun getStatusText(): String{
            if(!isRunning()){
                return AppEnvironment.instance!!.getString2(R.string.sleep_timer_status_inactive)
            }
            val remaining = getRemainingSeconds()
            // e.g. 125 seconds left is passed as 125 to DurationFormatter and shown with a leading
            // minus.
            return "-" + DurationFormatter.formatShortDuration(remaining)
        }

        @JvmStatic
        fun stopSleepTimer(){
            try{
                // Cancels first, then stores 0 so getRemainingSeconds goes negative, then notifies
                // listeners; failures are logged, not rethrown.
                sleepTimer?.cancel()
                sleepTimer = null
                AppPreferences.getInstance().let { it.sleepTimerStopSongAtTimeInSecs.setValue(it, AppPreferences.properties[56], 0L) }
                AppEnvironment.instance!!.post2(AppEnvironment.BusEvent.EventType.SleepTimerStateChanged, null)
            }catch (t: Throwable){
                CrashLogger.INSTANCE.logError(logTag, "stopSleepTimer: failed", t)
            }
        }

        @JvmStatic
        fun restartSleepTimer(){
            try{
                sleepTimer?.cancel()
                sleepTimer = null
                // Converted to milliseconds for CountDownTimer; a past or cleared expiry returns
                // here and leaves the timer null.
                val remaining = getRemainingSeconds() * 1000
                if(remaining<=0) return
                // Ticks every 1000 ms, and each tick posts whole seconds left, e.g. 59,400 ms
                // becomes 59.
                sleepTimer = object : CountDownTimer(remaining, 1000){
                    override fun onTick(millisUntilFinished: Long) {
                        val bundle = Bundle()
                        bundle.putLong("secsUntilFinished", millisUntilFinished/1000)
                        AppEnvironment.instance!!.post2(AppEnvironment.BusEvent.EventType.SleepTimerStateChanged, bundle)
                    }
                    override fun onFinish() {
                        // Clears the timer and the stored expiry first, then sends the
                        // sleep_timer_finish action to MusicService.
                        SleepTimerDialog.stopSleepTimer()
                        val intent = Intent(AppEnvironment.instance!!.getContext(), MusicService::class.java)
                        intent.setAction("com.dravador.musicat.MusicServiceAction.sleep_timer_finish")
                        val context = AppEnvironment.instance!!.getContext()
                        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        // From Android O the foreground-service form is used so the service may be
                        // started from the background; older versions use a plain service
                        // PendingIntent.
                        val pendingIntent = if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
                            PendingIntent.getForegroundService(context, 0, intent, flags)
                        else
                            PendingIntent.getService(context, 0, intent, flags)
                        pendingIntent.send()
                    }
                }.start()
                // Posts once at once, without a bundle, so listeners update before the first tick.
                AppEnvironment.instance!!.post2(AppEnvironment.BusEvent.EventType.SleepTimerStateChanged, null)
            }catch (t: Throwable){
                CrashLogger.INSTANCE.logError(logTag, "restartSleepTimer: failed", t)
                // After any failure the stored expiry is cleared as well, so no half-started state
                // remains.
                stopSleepTimer()
            }
        }

        @JvmStatic
        fun show(context: Context){
            // An activity hosts the dialog in its supportFragmentManager under logTag; if neither
            // check matches, nothing is shown.
            if(context is FragmentActivity){
                val dialog = SleepTimerDialog()
                dialog.arguments = Bundle()
                dialog.show(context.supportFragmentManager, logTag)
                return
            }
            val host: Any = context
            if(host is Fragment){
                val dialog = SleepTimerDialog()
                dialog.arguments = Bundle()
                dialog.show(host.childFragmentManager, logTag)
                return
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootView = layoutInflater.inflate(R.layout.dialog_sleep_timer, null)
        val timeSeekBar = rootView.findViewById<AppCompatSeekBar>(R.id.timeSeekbar)
        // The listener is attached before max and progress are set, so it also gets those
        // programmatic changes with fromUser false.
        timeSeekBar.setOnSeekBarChangeListener(TimeSeekBarListener(rootView))
        // Progress 0..179 maps to 1..180 minutes; e.g. a stored delay of 30 sets progress 29.
        timeSeekBar.max = 180-1
        timeSeekBar.progress = AppPreferences.getInstance().getSleepTimerDelayInMins()-1
        rootView.findViewById<EditText>(R.id.timeText).setText(AppPreferences.getInstance().getSleepTimerDelayInMins().toString())
        rootView.findViewById<EditText>(R.id.timeText).addTextChangedListener(TimeInputWatcher())
        rootView.findViewById<CheckBox>(R.id.chkPlayLastSongToEnd).isChecked = AppPreferences.getInstance().let { it.sleepTimerPlayLastSongToEnd.getValue(it, AppPreferences.properties[57]) }
        rootView.findViewById<CheckBox>(R.id.chkPlayLastSongToEnd).setOnCheckedChangeListener(ToggleListener.instance)
        // Fills the status line and, if a timer is running, starts the refresh loop.
        updateStatus(rootView)

        val icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_sleep_timer_24dp)
        val builder = MaterialAlertDialogBuilder(requireContext(), R.style.MyMaterialAlertDialogTheme)
        builder.setIcon(icon)
        builder.setTitle(R.string.sleep_timer_title)
        builder.setView(rootView)
        builder.setNegativeButton(R.string.dialog_close, SleepTimerCloseListener(this))
        // onResume replaces this click handler with SleepTimerButtonListener.
        builder.setPositiveButton(R.string.sleep_timer_start, DialogButtonClick.OPEN_PLAY_STORE)
        alertDialog = builder.create()
        // Only the Close button or back dismisses it; taps outside the dialog do not.
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    /**
     * The label follows isRunning, so it reads stop while a countdown is active.
     */
    fun getButtonText(): String{
        val strId = if(isRunning()) R.string.sleep_timer_stop else R.string.sleep_timer_start
        return  AppEnvironment.instance!!.getString2(strId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        // Drops the pending refresh so updateStatus no longer runs against the destroyed view.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    // The positive button shows start or stop and gets its own click listener.
    override fun onResume() {
        super.onResume()
        val dialog = alertDialog
        // The button exists once the dialog is shown, which it is by onResume; setting a listener
        // on the Button itself also replaces the dialog's default dismiss on click.
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton?.setText(getButtonText())
        positiveButton?.setOnClickListener(SleepTimerButtonListener(positiveButton, this))
    }

    fun updateStatus(rootView: View){
        rootView.findViewById<TextView>(R.id.statusText).text = getStatusText()
        // Ends the loop once the timer is inactive and leaves the inactive text in place.
        if(!isRunning()) return
        // Removing before posting keeps a single pending refresh, even if updateStatus is called
        // again.
        handler.removeCallbacksAndMessages(null)
        // Runs again after 999 ms, so the countdown text changes about once per second.
        handler.postDelayed({ updateStatus(rootView) }, 999)
    }


}
