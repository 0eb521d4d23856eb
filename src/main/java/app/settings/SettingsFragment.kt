/*
 * Builds the user settings screen from an XML preference resource stored in a shared-preferences
 * file named by PreferenceBase, and wires most entries to this fragment as their change or click
 * listener. onViewCreated loads each control's state from AppPreferences or Cyanea, and
 * onPreferenceChange reacts to edits: it retints the theme, sets the window's keep-screen-on flag,
 * posts bus events through AppEnvironment, or rebroadcasts widget state. A listener registered on
 * AppPreferences in onViewCreated and removed in onDestroyView refreshes the lyrics controls when
 * a lyrics key changes. Color edits raise a flag that makes onDestroyView restart the host
 * activity.
 */
package app.settings

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreference

import app.ads.EasterEggRunnable

import app.bus.AppPreferences
import app.bus.AppEnvironment
import app.bus.RemoteConfigManager

import app.music.CrashLogger
import app.music.ErrorReporter2

import app.music.model.Song

import app.music.session.MusicServiceConnector

import com.dravador.musicat.R
import com.dravador.musicat.service.WidgetProvider3x1
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat
import com.jaredrummler.cyanea.Cyanea
import com.jaredrummler.cyanea.prefs.CyaneaThemePickerActivity

import app.core.prefs.PreferenceBase

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import androidx.core.graphics.ColorUtils

import systembar.SystemBarInfo

/**
 * Acts as both the change listener and the click listener for its own preferences. Returning true
 * from onPreferenceChange lets the framework store the new value, and returning false rejects it.
 */
class SettingsFragment : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Set by the four theme keys in onPreferenceChange and read once in onDestroyView to decide
     * whether to restart the activity.
     */
    private var themeChanged = false
    /**
     * Cyanea.instance is fetched on first use of cyanea rather than when the fragment is
     * constructed.
     */
    private val cyaneaLazy = lazy { Cyanea.instance }
    /**
     * Counts consecutive useVibrator toggles that each came within 500 ms of the one before; see
     * onPreferenceChange.
     */
    var tapCount = 0
    var lastTapTime: Long = 0

    private val cyanea: Cyanea get() = cyaneaLazy.value

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must be set before addPreferencesFromResource so that the inflated preferences read and
        // write this named file instead of the default one.
        preferenceManager.sharedPreferencesName = PreferenceBase.getPreferencesName()
        addPreferencesFromResource(R.xml.preferences_user_settings)
    }

    /**
     * Sends the player's current state to the 3x1 widget so that it redraws after a widget setting
     * changes. If no service is found it does nothing, and any Throwable is logged, not rethrown.
     */
    private fun updateWidgets() {
        try {
            val ctx = requireActivity()
            val mPa = MusicServiceConnector.instance.findService(ctx) ?: return
            // An empty queue is reported as Song.UNKNOWN instead of reading currentSong.
            val song = if (mPa.isQueueEmpty()) Song.UNKNOWN else mPa.currentSong
            val isPlaying = mPa.isPlaying
            val mShuffleMode = mPa.shuffleMode
            val mRepeatMode = mPa.repeatMode

            val updateIntent = Intent("MusicServiceAction.app_widget.update")
            updateIntent.putExtra("song", song)
            updateIntent.putExtra("is_playing", isPlaying)
            updateIntent.putExtra("shuffle_mode", mShuffleMode)
            updateIntent.putExtra("repeat_mode", mRepeatMode)
            updateIntent.putExtra("repeat_mode", mRepeatMode)

            // An explicit component limits delivery of the broadcast to WidgetProvider3x1.
            val componentName = ComponentName(mPa, WidgetProvider3x1::class.java)
            val updateIntent2 = updateIntent.setComponent(componentName)

            mPa.sendBroadcast(updateIntent2)
        } catch (t: Throwable) {
            ErrorReporter2.logThrowable(t, "updateWidgets: ", CrashLogger.INSTANCE, SettingsTags.TAG)
        }
    }

    /**
     * Pulls the current lyrics values from AppPreferences into their controls and registers this
     * fragment for changes. It runs once from onViewCreated and again from lyricsListener. Each
     * lookup is null-safe, so a key missing from the XML is skipped.
     */
    private fun updateLyricsPreferences() {
        val appPrefs = AppPreferences.instance
        (findPreference<Preference>("useLyricsServer") as SwitchPreference?)?.also {
            // The server switch is shown only when the remote config reports a lyrics server, and
            // its checked state is still loaded when it is hidden.
            it.isVisible = RemoteConfigManager.getInstance().hasLyricsServer()
            it.isChecked = appPrefs.getUseLyricsServer()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("lyricsPreferAss") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.getLyricsPreferAss()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("lyricsAssUseLowendMode") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.getLyricsAssUseLowendMode()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("lyricsAssUseMelodyMode") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.getLyricsAssUseMelodyMode()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("lyricsAssUse3dEffect") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.getLyricsAssUse3dEffect()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("lyricsAssUseRandomColor") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.getLyricsAssUseRandomColor()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("lyricsAssFontSize") as SeekBarPreference?)?.also {
            val lyricsSeekBarMin = 9
            val lyricsSeekBarMax = 32

            // Min and max are set before value, so the stored size is shown inside 9..32.
            // SeekBarPreference clamps its value to that range, so a stored 40 is displayed as 32.
            it.min = lyricsSeekBarMin
            it.max = lyricsSeekBarMax
            it.value = appPrefs.getLyricsAssFontSize()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("lyricsLrcTextSize") as SeekBarPreference?)?.also {
            val lyricsSeekBarMin = 9
            val lyricsSeekBarMax = 32

            it.min = lyricsSeekBarMin
            it.max = lyricsSeekBarMax
            it.value = appPrefs.getLyricsLrcTextSize()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("lyricsBackAlpha") as SeekBarPreference?)?.also {
            // No range is set here, so the limits come from the XML declaration.
            it.value = appPrefs.getLyricsBackAlpha()
            it.onPreferenceChangeListener = this
        }
    }

    /**
     * Initialized when the fragment is constructed, before lyricsListener, which captures this
     * instance.
     */
    private val appPrefs = AppPreferences.instance

    // Refreshes the lyrics preferences whenever a lyrics-related setting changes
    private val lyricsListener: (String) -> Unit = { key ->
        if (key.startsWith("lyrics", ignoreCase = true)) {
            updateLyricsPreferences()
        }
    }

    /**
     * Only the theme picker entry is handled here. Returning false for other keys lets their own
     * click handling or the default run.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        return when (preference.key) {
            "pref_theme_picker" -> {
                activity?.also { ctx ->
                    ctx.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    val intent = Intent(ctx, CyaneaThemePickerActivity::class.java)
                    ctx.startActivity(intent)
                }
                true
            }
            else -> false
        }
    }

    /**
     * Keys that return true with an empty branch need no immediate action, and the framework
     * stores their value. An unknown key returns false, so its new value is not saved.
     */
    override fun onPreferenceChange(p: Preference, newValue: Any?): Boolean {
        return when (p.key) {
            "pref_color_accent" -> {
                themeChanged = true
                // ColorPreferenceCompat delivers the color as an Int. Cyanea saves it at once, but
                // the screen is only fully repainted by the restart in onDestroyView.
                cyanea.edit().accent(newValue as Int).apply()
                true
            }
            "pref_color_primary" -> {
                themeChanged = true
                cyanea.edit().primary(newValue as Int).apply()
                true
            }
            "pref_color_background" -> {
                themeChanged = true
                cyanea.edit().background(newValue as Int).apply()
                true
            }
            "pref_colored_navigation_bar" -> {
                themeChanged = true
                cyanea.edit().shouldTintNavBar(newValue as Boolean).apply()
                true
            }

            "keepScreenOn" -> {
                val ctx = requireActivity()
                val value = newValue as Boolean
                if (value) {
                    // The flag acts on this activity's window at once. Other windows depend on
                    // whatever reads the stored preference.
                    ctx.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    ctx.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                true
            }
            "showTempoPitch" -> {
                appPrefs.setShowTempoPitch(newValue as Boolean)
                // The bus event lets other listeners react to the toggle without reading
                // preferences themselves.
                AppEnvironment.instance!!.post2(AppEnvironment.BusEvent.EventType.ShowTempoPitchChanged, null)
                true
            }
            "useVibrator" -> {
                // Seven quick taps in a row open the easter egg dialog
                val now = System.currentTimeMillis()
                // Trace with toggles at 0, 300, 600, 900, 1200, 1500 and 1800 ms: each gap is
                // under 500, so tapCount goes from 1 to 7 and the dialog opens on the seventh. A
                // gap of 500 ms or more restarts the count at 1. The toggle's value is still
                // accepted every time.
                if (now < lastTapTime + 500) {
                    tapCount++
                } else {
                    lastTapTime = now
                    tapCount = 1
                }
                var shouldShow = tapCount == 7
                lastTapTime = now
                if (shouldShow) {
                    // The count restarts at 1 rather than 0, so after the dialog opens six more
                    // quick taps open it again.
                    tapCount = 1
                }
                if (shouldShow) {
                    val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val dlgLayout = inflater.inflate(R.layout.dialog_easter_egg, null)
                    val img = dlgLayout.findViewById<View>(R.id.egg_image)
                    val title = dlgLayout.findViewById<View>(R.id.title)
                    // The title starts fully transparent. After 7000 ms the handler runs
                    // EasterEggRunnable with the image and title views.
                    title.setAlpha(0.0f)
                    val builder = MaterialAlertDialogBuilder(requireContext(), R.style.MyMaterialAlertDialogTheme)
                    builder.setCancelable(true)
                    builder.setView(dlgLayout)
                    builder.create().show()
                    val mHandler = Handler()
                    mHandler.postDelayed(EasterEggRunnable(img, title), 7000)
                }
                true
            }
            "pauseOnShowAds" -> {
                true
            }
            "headsetPauseOnDisconn" -> {
                true
            }
            "headsetResumeOnConn" -> {
                true
            }
            "useAudioDucking" -> {
                true
            }
            "useFadeInOnPlay" -> {
                true
            }
            "useFadeOutOnPause" -> {
                true
            }
            "lyricsPreferAss",
            "useLyricsServer" -> {
                true
            }
            "lyricsAssUseLowendMode",
            "lyricsAssUseMelodyMode",
            "lyricsAssUse3dEffect",
            "lyricsAssUseRandomColor",
            "lyricsAssFontSize",
            "lyricsLrcTextSize",
            "lyricsBackAlpha" -> {
                // Only display-related lyrics keys notify listeners through the bus, so they can
                // redraw with the new settings.
                AppEnvironment.instance!!.post2(AppEnvironment.BusEvent.EventType.LyricsSettingsChanged, null)
                true
            }
            "widgetWithAlbumArt" -> {
                // The value is written to AppPreferences before updateWidgets sends the broadcast.
                appPrefs.setWidgetWithAlbumArt(newValue as Boolean)
                updateWidgets()
                true
            }
            "playlistAllowDuplicates" -> {
                true
            }
            "widgetBackAlpha" -> {
                // Written before the broadcast, in the same way as the album-art toggle.
                appPrefs.setWidgetBackAlpha(newValue as Int)
                updateWidgets()
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with addListener at the end of onViewCreated, so lyricsListener does not keep this
        // fragment reachable after its view is gone.
        appPrefs.removeListener(this)

        // A color or nav-bar change only takes full effect on a fresh activity. The activity is
        // finished and restarted with its own intent, so the same screen comes back, unless it is
        // already finishing or being recreated.
        val ctx = requireActivity()
        // The flag is never cleared, so any restart caused by a theme change happens when the view
        // is destroyed.
        if (themeChanged && !ctx.isFinishing && !ctx.isChangingConfigurations) {
            ctx.finish()
            ctx.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            val intent = ctx.getIntent()
            ctx.startActivity(intent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findPreference<Preference>("about")?.also {
            // The same listener class is used for the upgrade entry, with 1 in place of 0 as its
            // second argument.
            val clickListener = PreferenceClickListener(this@SettingsFragment, 0)
            it.title = AppEnvironment.instance!!.getAboutTitle()
            it.summary = getString(R.string.app_copyright)
            it.onPreferenceClickListener = clickListener
            val rc = RemoteConfigManager.getInstance()
            val hasNewPremiumSubscription = appPrefs.hasNewPremiumSubscription()
            if (hasNewPremiumSubscription) {
                val previousSummary = it.summary
                val titleWithDate = AppEnvironment.instance!!.getFormattedString(R.string.pref_upgrade_title_premium_exp, rc.getExpiryDate())
                it.summary = titleWithDate + "\n" + previousSummary
            }
        }

        val hasFreePremiumExpDate = appPrefs.hasFreePremiumExpDate()
        val hasNewPremiumSubscription = appPrefs.hasNewPremiumSubscription()
        findPreference<Preference>("upgrade")?.also {
            // There are three cases. With a free-premium expiry date, the entry is shown with that
            // date and opens a dialog. With a new subscription, it is hidden. Otherwise it is
            // shown only to users who are not premium.
            if (hasFreePremiumExpDate) {
                it.isVisible = true
                it.title = AppEnvironment.instance!!.getFormattedString(R.string.pref_upgrade_title_premium_exp, appPrefs.getExpDateFreePremium())
                it.summary = getString(R.string.pref_upgrade_summary)
                val clickListener = DialogClickListener(this@SettingsFragment)
                it.onPreferenceClickListener = clickListener
            } else if (hasNewPremiumSubscription) {
                it.isVisible = false
            } else {
                val isPremium = appPrefs.isPremium()
                it.isVisible = !isPremium
                if (!isPremium) {
                    it.title = getString(R.string.pref_upgrade_title)
                    it.summary = getString(R.string.pref_upgrade_summary)
                    val clickListener = PreferenceClickListener(this@SettingsFragment, 1)
                    it.onPreferenceClickListener = clickListener
                }
            }
        }

        findPreference<Preference>("pref_theme_picker")?.also {
            it.onPreferenceClickListener = this
        }
        (findPreference<Preference>("pref_color_primary") as ColorPreferenceCompat?)?.also {
            // saveValue copies the current Cyanea colors into the pickers, so they open on the
            // active theme rather than on a stale stored value.
            it.saveValue(cyanea.primary)
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("pref_color_accent") as ColorPreferenceCompat?)?.also {
            it.saveValue(cyanea.accent)
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("pref_color_background") as ColorPreferenceCompat?)?.also {
            it.saveValue(cyanea.backgroundColor)
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("pref_colored_navigation_bar") as SwitchPreference?)?.also {
            // A primary color counts as dark at luminance 0.75 or below. White, with luminance
            // 1.0, leaves the switch enabled only on API 26 or later.
            val isDark = ColorUtils.calculateLuminance(cyanea.primary) <= 0.75
            it.isEnabled = isDark || Build.VERSION.SDK_INT >= 26
            // The switch is shown as on if tinting is requested or if the window's navigation bar
            // already has the primary color.
            val isOnActivity = cyanea.primary == activity?.window?.navigationBarColor
            it.isChecked = cyanea.shouldTintNavBar || isOnActivity
            // With no navigation bar and the theme category present, the switch is disabled
            // whatever the checks above decided.
            if (!SystemBarInfo(requireActivity()).config.hasNavigationBar && findPreference<Preference>("cyanea_preference_category") != null) {
                it.isEnabled = false
            }
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("widgetWithAlbumArt") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.getWidgetWithAlbumArt()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("widgetBackAlpha") as SeekBarPreference?)?.also {
            it.value = appPrefs.getWidgetBackAlpha()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("headsetResumeOnConn") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.getHeadsetResumeOnConn()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("headsetPauseOnDisconn") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.getHeadsetPauseOnDisconn()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("useAudioDucking") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.getUseAudioDucking()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("showTempoPitch") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.getShowTempoPitch()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("pauseOnShowAds") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.getPauseOnShowAds()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("useFadeInOnPlay") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.getUseFadeInOnPlay()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("useFadeOutOnPause") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.getUseFadeOutOnPause()
            it.onPreferenceChangeListener = this
        }
        // Lyrics controls are filled here so that they share this pass with the others. Later
        // refreshes come from lyricsListener.
        updateLyricsPreferences()
        (findPreference<Preference>("keepScreenOn") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.isKeepScreenOn()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("playlistAllowDuplicates") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.isPlaylistAllowDuplicates()
            it.onPreferenceChangeListener = this
        }
        (findPreference<Preference>("useVibrator") as SwitchPreference?)?.also {
            it.isChecked = appPrefs.isUseVibrator()
            it.onPreferenceChangeListener = this
        }
        // Registered last, after every control has its initial state, so the refresh is not
        // triggered during setup by this fragment's own code.
        appPrefs.addListener(this, lyricsListener)
    }

}
