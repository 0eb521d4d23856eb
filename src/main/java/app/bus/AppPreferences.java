/*
 * Holds the app's stored settings as one shared object in which each setting is a typed delegate
 * from PreferenceBase, paired with a Kotlin property reference from the static properties table.
 * Callers reach it through getInstance, which builds one instance lazily under double-checked
 * locking. Construction opens the SharedPreferences file, registers a change listener and creates
 * the delegates with their defaults. Each getter or setter hands its delegate this object plus the
 * reference at a fixed index, so index and field must stay matched. A few methods combine stored
 * values with remote config, the clock and screen orientation.
 */
package app.bus;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;
import app.core.prefs.PreferenceBase;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Pair;
import kotlin.Unit;
import app.music.DateUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Fields typed PreferenceBase.*Property are delegates made by the inherited factories; plain
 * fields such as forcePremium, viewOptions and listeners live only in memory and are rebuilt with
 * each new instance.
 */
public final class AppPreferences extends PreferenceBase {
    /**
     * Written only inside InstanceHolder.get while holding its lock; volatile so that a thread
     * which reads it as non-null outside the lock also sees a fully constructed object.
     */
    public static volatile AppPreferences instance;
    /**
     * Table of 73 property references built once in the static block. Accessors pick entries by
     * position, e.g. properties[14] is named queueSongId and is passed alongside the queueSongId
     * delegate, so inserting or removing an entry shifts every later index used below. Some slots,
     * such as index 6, have no matching field here but still take up a position.
     */
    public static final KProperty[] properties;
    /**
     * Created last in the static block, after properties is filled, so getInstance can be called
     * as soon as the class has finished initializing.
     */
    public static final InstanceHolder instanceHolder;
    public final PreferenceBase.BooleanProperty agreeNewPremiumSubscription;
    public final PreferenceBase.LongProperty appLaunchCount;
    public final PreferenceBase.NullableStringProperty blockLyricsServerSongIdsString;
    public final PreferenceBase.NullableStringProperty blockedFoldersString;
    public final PreferenceBase.BooleanProperty headsetPauseOnDisconn;
    public final PreferenceBase.BooleanProperty headsetResumeOnConn;
    /**
     * Four layout names in a fixed order. getColumnCount and the three view-option defaults refer
     * to them by position, so reordering the list changes both the defaults and the column counts.
     */
    public final List<String> viewOptions;
    public final PreferenceBase.IntProperty youtubeTabPos;
    /**
     * Non-null string delegate whose value hasFreePremiumExpDate passes to DateUtils.isInFuture;
     * its default is the fixed literal given in the constructor.
     */
    public final PreferenceBase.StringProperty expDateFreePremium;
    public final PreferenceBase.FloatProperty pitch;
    public final PreferenceBase.LongProperty repeatPosB;
    public final PreferenceBase.StringProperty genreViewOption;
    public final PreferenceBase.BooleanProperty pauseOnShowAds;
    /**
     * The file on which prefsListener is registered, opened with mode 0, the private mode of
     * Context.getSharedPreferences.
     */
    public final SharedPreferences prefs;
    public final PreferenceBase.IntProperty playlistNumWeeks;
    public final PreferenceBase.LongProperty shownTimeAdPopup;
    public final PreferenceBase.StringProperty folderPath;
    public final PreferenceBase.BooleanProperty lyricsAssUse3dEffect;
    public final PreferenceBase.BooleanProperty lyricsAssUseLowendMode;
    public final PreferenceBase.BooleanProperty lyricsAssUseMelodyMode;
    public final PreferenceBase.BooleanProperty lyricsAssUseRandomColor;
    public final PreferenceBase.BooleanProperty folderUseBackButton;
    public final PreferenceBase.BooleanProperty lyricsIsVisibleOptions;
    public final PreferenceBase.BooleanProperty lyricsPreferAss;
    public final PreferenceBase.FloatProperty audioPlayerVolume;
    public final PreferenceBase.BooleanProperty sleepTimerPlayLastSongToEnd;
    public final PreferenceBase.StringProperty albumViewOption;
    public final PreferenceBase.BooleanProperty folderShowExplorer;
    public final PreferenceBase.BooleanProperty folderShowFilename;
    public final PreferenceBase.BooleanProperty useAudioDucking;
    public final PreferenceBase.BooleanProperty useFadeInOnPlay;
    public final PreferenceBase.BooleanProperty useFadeOutOnPause;
    public final PreferenceBase.BooleanProperty useLyricsServer;
    public final PreferenceBase.NullableStringProperty queueList;
    public final PreferenceBase.BooleanProperty useTempoPitch;
    public final PreferenceBase.BooleanProperty useTempoPitchSync;
    public final PreferenceBase.BooleanProperty useTransitionEffect;
    public final PreferenceBase.BooleanProperty useVibrator;
    public final PreferenceBase.IntProperty libraryTabPos;
    public final PreferenceBase.LongProperty repeatPosA;
    public final PreferenceBase.LongProperty queueSeekPosition;
    public final PreferenceBase.NullableStringProperty queueShuffleList;
    public final PreferenceBase.IntProperty widgetBackAlpha;
    public final PreferenceBase.IntProperty queuePosition;
    public final PreferenceBase.IntProperty queueRepeatMode;
    public final PreferenceBase.IntProperty queueShuffleMode;
    public final PreferenceBase.BooleanProperty searchAlbums;
    public final PreferenceBase.BooleanProperty searchArtists;
    public final PreferenceBase.BooleanProperty searchSongs;
    public final PreferenceBase.BooleanProperty shownTutorialNavigation;
    public final PreferenceBase.FloatProperty tempo;
    public final PreferenceBase.IntProperty topLevelNavId;
    public final PreferenceBase.IntProperty sleepTimerDelayInMins;
    public final PreferenceBase.BooleanProperty keepScreenOn;
    public final PreferenceBase.StringProperty artistViewOption;
    /**
     * Callbacks keyed by owner object; a LinkedHashMap keeps them in insertion order. No locking
     * is done here around adds, removes or reads.
     */
    public final Map<Object, Function1<String, Unit>> listeners;
    public final PreferenceBase.IntProperty lyricsAssFontSize;
    public final PreferenceBase.IntProperty lyricsAssPresetId;
    public final PreferenceBase.IntProperty lyricsBackAlpha;
    public final PreferenceBase.LongProperty queueSongId;
    /**
     * Kept in a field because Android's SharedPreferences holds registered change listeners only
     * weakly; without this strong reference the listener could be garbage collected and stop
     * receiving changes.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    /**
     * In-memory flag, not a stored preference. It starts false in every new instance, and when
     * true it makes isPremium return true before any other check runs.
     */
    public boolean forcePremium;
    public final PreferenceBase.IntProperty lyricsLrcTextSize;
    public final PreferenceBase.BooleanProperty lyricsAutoShow;
    public final PreferenceBase.StringProperty lyricsProviderName;
    public final PreferenceBase.BooleanProperty widgetWithAlbumArt;
    public final PreferenceBase.LongProperty sleepTimerStopSongAtTimeInSecs;
    public final PreferenceBase.BooleanProperty showTempoPitch;
    public final PreferenceBase.BooleanProperty isLoadedOldPlaylists;
    public final PreferenceBase.BooleanProperty playlistAllowDuplicates;
    public final PreferenceBase.BooleanProperty isActiveABRepeat;
    public final PreferenceBase.NullableStringProperty grantedDocumentUri;
    /**
     * In-memory gate for hasNewPremiumSubscription: while it is false that method returns false,
     * whatever the stored agreement flag holds. It is not persisted, so each new instance starts
     * with it false.
     */
    public boolean isPremiumChecked;

    /** Reference to one delegated property of this class: its name is the preference key. */
    public static final class PropertyHandle extends PropertyReference1Impl {
        /**
         * Passes everything to PropertyReference1Impl. name is the property name and signature is
         * the JVM getter descriptor, e.g. getQueueSongId()J for a long getter; the static block
         * passes 0 as flags for every entry.
         */
        public PropertyHandle(Class<?> owner, String name, String signature, int flags) {
            super(owner, name, signature, flags);
        }
    }

    public static final class InstanceHolder {
        /**
         * The marker parameter is never read; the static block passes null.
         */
        public InstanceHolder(DefaultConstructorMarker marker) {
        }

        /**
         * Double-checked locking. The first read skips the lock once an instance exists. The
         * second read inside synchronized stops two threads that both saw null from each building
         * one. The lock is this holder, and the static block creates just one holder.
         */
        public final AppPreferences get() {
            AppPreferences appPreferences = AppPreferences.instance;
            if (appPreferences == null) {
                synchronized (this) {
                    appPreferences = AppPreferences.instance;
                    if (appPreferences == null) {
                        // Uses the marker constructor; null is acceptable because that constructor
                        // never reads its argument.
                        appPreferences = new AppPreferences(null);
                        // Published only after the constructor has returned, so together with
                        // volatile no other thread can observe a half-built object.
                        AppPreferences.instance = appPreferences;
                    }
                }
            }
            return appPreferences;
        }
    }

    /**
     * Same body as the marker constructor further down. Calling it directly gives an object
     * separate from the one getInstance returns, with its own delegates and its own listener
     * registration on the shared file.
     */
    public AppPreferences() {
        // getPreferencesName() is evaluated before the superclass constructor runs, so it cannot
        // depend on any field of this instance.
        super(getPreferencesName(), false, 0, 2);
        // AppEnvironment must already supply a context when the first instance is built; the file
        // name is the same one handed to super.
        SharedPreferences sharedPreferences = AppEnvironment.getInstance().getContext().getSharedPreferences(getPreferencesName(), 0);
        this.prefs = sharedPreferences;
        // Assigned before prefsListener is created and registered, so the map already exists by
        // the time any change callback can fire.
        this.listeners = new LinkedHashMap();
        this.prefsListener = new PrefsChangeListener(this);
        // The listener is live from this point. Every further construction of this class registers
        // one more listener on the same file.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this.prefsListener);
        // Delegates are created here in the order of the properties table, appLaunchCount first
        // and topLevelNavId second. The argument to each factory is that setting's default.
        this.appLaunchCount = longProperty(0L);
        this.topLevelNavId = intProperty(0);
        this.libraryTabPos = intProperty(3);
        this.youtubeTabPos = intProperty(0);
        this.agreeNewPremiumSubscription = booleanProperty(false);
        this.expDateFreePremium = stringProperty("2012-08-15 00:00:00");
        // Some delegates are created in declaration order but not kept as fields
        intProperty(0);
        longProperty(0L);
        this.shownTimeAdPopup = longProperty(0L);
        longProperty(0L);
        this.useTransitionEffect = booleanProperty(false);
        this.shownTutorialNavigation = booleanProperty(false);
        booleanProperty(false);
        // Null is passed as the default, unlike the stringProperty fields, so queueList and its
        // accessors deal in nullable strings; the same call shape is used for the other nullable
        // string settings.
        this.queueList = PreferenceBase.nullableStringProperty(this, null, 1, null);
        // queueSongId starts at -1, not 0, like repeatPosA and repeatPosB further down.
        this.queueSongId = longProperty(-1L);
        this.queuePosition = intProperty(0);
        this.queueSeekPosition = longProperty(0L);
        this.queueShuffleList = PreferenceBase.nullableStringProperty(this, null, 1, null);
        this.queueShuffleMode = intProperty(0);
        this.queueRepeatMode = intProperty(0);
        this.searchArtists = booleanProperty(true);
        this.searchAlbums = booleanProperty(true);
        this.searchSongs = booleanProperty(true);
        this.blockLyricsServerSongIdsString = PreferenceBase.nullableStringProperty(this, null, 1, null);
        this.headsetResumeOnConn = booleanProperty(false);
        this.headsetPauseOnDisconn = booleanProperty(false);
        this.useAudioDucking = booleanProperty(true);
        this.showTempoPitch = booleanProperty(false);
        this.pauseOnShowAds = booleanProperty(false);
        this.useFadeInOnPlay = booleanProperty(false);
        this.useFadeOutOnPause = booleanProperty(false);
        // Volume and tempo both start at 1.0f while pitch starts at 0.0f; the float factories
        // receive these values as given.
        this.audioPlayerVolume = floatProperty(1.0f);
        this.useTempoPitch = booleanProperty(false);
        this.useTempoPitchSync = booleanProperty(true);
        this.tempo = floatProperty(1.0f);
        this.pitch = floatProperty(0.0f);
        this.isActiveABRepeat = booleanProperty(false);
        // Both A and B positions start at -1 while isActiveABRepeat starts false. Their setters
        // write each value on its own, with no cross-check in this class.
        this.repeatPosA = longProperty(-1L);
        this.repeatPosB = longProperty(-1L);
        this.useLyricsServer = booleanProperty(true);
        this.lyricsPreferAss = booleanProperty(true);
        this.lyricsAssUseLowendMode = booleanProperty(false);
        this.lyricsAssUseMelodyMode = booleanProperty(true);
        this.lyricsAssUse3dEffect = booleanProperty(false);
        this.lyricsAssUseRandomColor = booleanProperty(true);
        // Lyrics sizes and alpha are plain ints (19, 15, 153); nothing here limits the range a
        // setter may later store.
        this.lyricsAssFontSize = intProperty(19);
        this.lyricsLrcTextSize = intProperty(15);
        this.lyricsBackAlpha = intProperty(153);
        this.lyricsAssPresetId = intProperty(0);
        this.lyricsAutoShow = booleanProperty(false);
        this.lyricsIsVisibleOptions = booleanProperty(true);
        stringProperty("");
        this.lyricsProviderName = stringProperty("");
        this.widgetWithAlbumArt = booleanProperty(true);
        this.widgetBackAlpha = intProperty(25);
        this.sleepTimerStopSongAtTimeInSecs = longProperty(0L);
        this.sleepTimerPlayLastSongToEnd = booleanProperty(false);
        this.sleepTimerDelayInMins = intProperty(60);
        // Must be assigned before the three view-option delegates below, because they read entries
        // from it; moved later, viewOptions would still be null and get() would throw a
        // NullPointerException.
        this.viewOptions = CollectionsKt.listOf(new String[]{"LIST", "LARGE_CARD", "MEDIUM_CARD", "SMALL_CARD"});
        // Defaults are LIST for genre (index 0), MEDIUM_CARD for artist (index 2) and LARGE_CARD
        // for album (index 1).
        this.genreViewOption = stringProperty(this.viewOptions.get(0));
        this.artistViewOption = stringProperty(this.viewOptions.get(2));
        this.albumViewOption = stringProperty(this.viewOptions.get(1));
        this.folderPath = stringProperty("/");
        this.folderShowExplorer = booleanProperty(true);
        this.folderShowFilename = booleanProperty(true);
        this.folderUseBackButton = booleanProperty(false);
        this.blockedFoldersString = PreferenceBase.nullableStringProperty(this, null, 1, null);
        this.keepScreenOn = booleanProperty(true);
        this.playlistAllowDuplicates = booleanProperty(true);
        // playlistNumWeeks starts at 52 and playlistAllowDuplicates at true.
        this.playlistNumWeeks = intProperty(52);
        this.grantedDocumentUri = PreferenceBase.nullableStringProperty(this, null, 1, null);
        this.useVibrator = booleanProperty(false);
        this.isLoadedOldPlaylists = booleanProperty(false);
    }

    static {
        // Built once when the class loads. Position, not name, ties each entry to its accessor,
        // because the getValue and setValue calls below pass properties[n] directly.
        KProperty[] delegatedProperties = new KProperty[73];
        delegatedProperties[0] = new PropertyHandle(AppPreferences.class, "appLaunchCount", "getAppLaunchCount()J", 0);
        delegatedProperties[1] = new PropertyHandle(AppPreferences.class, "topLevelNavId", "getTopLevelNavId()I", 0);
        delegatedProperties[2] = new PropertyHandle(AppPreferences.class, "libraryTabPos", "getLibraryTabPos()I", 0);
        delegatedProperties[3] = new PropertyHandle(AppPreferences.class, "youtubeTabPos", "getYoutubeTabPos()I", 0);
        delegatedProperties[4] = new PropertyHandle(AppPreferences.class, "agreeNewPremiumSubscription", "getAgreeNewPremiumSubscription()Z", 0);
        delegatedProperties[5] = new PropertyHandle(AppPreferences.class, "expDateFreePremium", "getExpDateFreePremium()Ljava/lang/String;", 0);
        delegatedProperties[6] = new PropertyHandle(AppPreferences.class, "idxItemsShopPage", "getIdxItemsShopPage()I", 0);
        delegatedProperties[7] = new PropertyHandle(AppPreferences.class, "shownTimeAdFullpage", "getShownTimeAdFullpage()J", 0);
        delegatedProperties[8] = new PropertyHandle(AppPreferences.class, "shownTimeAdPopup", "getShownTimeAdPopup()J", 0);
        delegatedProperties[9] = new PropertyHandle(AppPreferences.class, "checkCount4AutoShowUpgradeDlg", "getCheckCount4AutoShowUpgradeDlg()J", 0);
        delegatedProperties[10] = new PropertyHandle(AppPreferences.class, "useTransitionEffect", "getUseTransitionEffect()Z", 0);
        delegatedProperties[11] = new PropertyHandle(AppPreferences.class, "shownTutorialNavigation", "getShownTutorialNavigation()Z", 0);
        delegatedProperties[12] = new PropertyHandle(AppPreferences.class, "shownTutorialMusicVideo", "getShownTutorialMusicVideo()Z", 0);
        delegatedProperties[13] = new PropertyHandle(AppPreferences.class, "queueList", "getQueueList()Ljava/lang/String;", 0);
        delegatedProperties[14] = new PropertyHandle(AppPreferences.class, "queueSongId", "getQueueSongId()J", 0);
        delegatedProperties[15] = new PropertyHandle(AppPreferences.class, "queuePosition", "getQueuePosition()I", 0);
        delegatedProperties[16] = new PropertyHandle(AppPreferences.class, "queueSeekPosition", "getQueueSeekPosition()J", 0);
        delegatedProperties[17] = new PropertyHandle(AppPreferences.class, "queueShuffleList", "getQueueShuffleList()Ljava/lang/String;", 0);
        delegatedProperties[18] = new PropertyHandle(AppPreferences.class, "queueShuffleMode", "getQueueShuffleMode()I", 0);
        delegatedProperties[19] = new PropertyHandle(AppPreferences.class, "queueRepeatMode", "getQueueRepeatMode()I", 0);
        delegatedProperties[20] = new PropertyHandle(AppPreferences.class, "searchArtists", "getSearchArtists()Z", 0);
        delegatedProperties[21] = new PropertyHandle(AppPreferences.class, "searchAlbums", "getSearchAlbums()Z", 0);
        delegatedProperties[22] = new PropertyHandle(AppPreferences.class, "searchSongs", "getSearchSongs()Z", 0);
        delegatedProperties[23] = new PropertyHandle(AppPreferences.class, "blockLyricsServerSongIdsString", "getBlockLyricsServerSongIdsString()Ljava/lang/String;", 0);
        delegatedProperties[24] = new PropertyHandle(AppPreferences.class, "headsetResumeOnConn", "getHeadsetResumeOnConn()Z", 0);
        delegatedProperties[25] = new PropertyHandle(AppPreferences.class, "headsetPauseOnDisconn", "getHeadsetPauseOnDisconn()Z", 0);
        delegatedProperties[26] = new PropertyHandle(AppPreferences.class, "useAudioDucking", "getUseAudioDucking()Z", 0);
        delegatedProperties[27] = new PropertyHandle(AppPreferences.class, "showTempoPitch", "getShowTempoPitch()Z", 0);
        delegatedProperties[28] = new PropertyHandle(AppPreferences.class, "pauseOnShowAds", "getPauseOnShowAds()Z", 0);
        delegatedProperties[29] = new PropertyHandle(AppPreferences.class, "useFadeInOnPlay", "getUseFadeInOnPlay()Z", 0);
        delegatedProperties[30] = new PropertyHandle(AppPreferences.class, "useFadeOutOnPause", "getUseFadeOutOnPause()Z", 0);
        delegatedProperties[31] = new PropertyHandle(AppPreferences.class, "audioPlayerVolume", "getAudioPlayerVolume()F", 0);
        delegatedProperties[32] = new PropertyHandle(AppPreferences.class, "useTempoPitch", "getUseTempoPitch()Z", 0);
        delegatedProperties[33] = new PropertyHandle(AppPreferences.class, "useTempoPitchSync", "getUseTempoPitchSync()Z", 0);
        delegatedProperties[34] = new PropertyHandle(AppPreferences.class, "tempo", "getTempo()F", 0);
        delegatedProperties[35] = new PropertyHandle(AppPreferences.class, "pitch", "getPitch()F", 0);
        delegatedProperties[36] = new PropertyHandle(AppPreferences.class, "isActiveABRepeat", "isActiveABRepeat()Z", 0);
        delegatedProperties[37] = new PropertyHandle(AppPreferences.class, "repeatPosA", "getRepeatPosA()J", 0);
        delegatedProperties[38] = new PropertyHandle(AppPreferences.class, "repeatPosB", "getRepeatPosB()J", 0);
        delegatedProperties[39] = new PropertyHandle(AppPreferences.class, "useLyricsServer", "getUseLyricsServer()Z", 0);
        delegatedProperties[40] = new PropertyHandle(AppPreferences.class, "lyricsPreferAss", "getLyricsPreferAss()Z", 0);
        delegatedProperties[41] = new PropertyHandle(AppPreferences.class, "lyricsAssUseLowendMode", "getLyricsAssUseLowendMode()Z", 0);
        delegatedProperties[42] = new PropertyHandle(AppPreferences.class, "lyricsAssUseMelodyMode", "getLyricsAssUseMelodyMode()Z", 0);
        delegatedProperties[43] = new PropertyHandle(AppPreferences.class, "lyricsAssUse3dEffect", "getLyricsAssUse3dEffect()Z", 0);
        delegatedProperties[44] = new PropertyHandle(AppPreferences.class, "lyricsAssUseRandomColor", "getLyricsAssUseRandomColor()Z", 0);
        delegatedProperties[45] = new PropertyHandle(AppPreferences.class, "lyricsAssFontSize", "getLyricsAssFontSize()I", 0);
        delegatedProperties[46] = new PropertyHandle(AppPreferences.class, "lyricsLrcTextSize", "getLyricsLrcTextSize()I", 0);
        delegatedProperties[47] = new PropertyHandle(AppPreferences.class, "lyricsBackAlpha", "getLyricsBackAlpha()I", 0);
        delegatedProperties[48] = new PropertyHandle(AppPreferences.class, "lyricsAssPresetId", "getLyricsAssPresetId()I", 0);
        delegatedProperties[49] = new PropertyHandle(AppPreferences.class, "lyricsAutoShow", "getLyricsAutoShow()Z", 0);
        delegatedProperties[50] = new PropertyHandle(AppPreferences.class, "lyricsIsVisibleOptions", "getLyricsIsVisibleOptions()Z", 0);
        delegatedProperties[51] = new PropertyHandle(AppPreferences.class, "lyricsAutoPutHistoryDate", "getLyricsAutoPutHistoryDate()Ljava/lang/String;", 0);
        delegatedProperties[52] = new PropertyHandle(AppPreferences.class, "lyricsAutoPutHistorySet", "getLyricsAutoPutHistorySet()Ljava/util/Set;", 0);
        delegatedProperties[53] = new PropertyHandle(AppPreferences.class, "lyricsProviderName", "getLyricsProviderName()Ljava/lang/String;", 0);
        delegatedProperties[54] = new PropertyHandle(AppPreferences.class, "widgetWithAlbumArt", "getWidgetWithAlbumArt()Z", 0);
        delegatedProperties[55] = new PropertyHandle(AppPreferences.class, "widgetBackAlpha", "getWidgetBackAlpha()I", 0);
        delegatedProperties[56] = new PropertyHandle(AppPreferences.class, "sleepTimerStopSongAtTimeInSecs", "getSleepTimerStopSongAtTimeInSecs()J", 0);
        delegatedProperties[57] = new PropertyHandle(AppPreferences.class, "sleepTimerPlayLastSongToEnd", "getSleepTimerPlayLastSongToEnd()Z", 0);
        delegatedProperties[58] = new PropertyHandle(AppPreferences.class, "sleepTimerDelayInMins", "getSleepTimerDelayInMins()I", 0);
        delegatedProperties[59] = new PropertyHandle(AppPreferences.class, "genreViewOption", "getGenreViewOption()Ljava/lang/String;", 0);
        delegatedProperties[60] = new PropertyHandle(AppPreferences.class, "artistViewOption", "getArtistViewOption()Ljava/lang/String;", 0);
        delegatedProperties[61] = new PropertyHandle(AppPreferences.class, "albumViewOption", "getAlbumViewOption()Ljava/lang/String;", 0);
        delegatedProperties[62] = new PropertyHandle(AppPreferences.class, "folderPath", "getFolderPath()Ljava/lang/String;", 0);
        delegatedProperties[63] = new PropertyHandle(AppPreferences.class, "folderShowExplorer", "getFolderShowExplorer()Z", 0);
        delegatedProperties[64] = new PropertyHandle(AppPreferences.class, "folderShowFilename", "getFolderShowFilename()Z", 0);
        delegatedProperties[65] = new PropertyHandle(AppPreferences.class, "folderUseBackButton", "getFolderUseBackButton()Z", 0);
        delegatedProperties[66] = new PropertyHandle(AppPreferences.class, "blockedFoldersString", "getBlockedFoldersString()Ljava/lang/String;", 0);
        delegatedProperties[67] = new PropertyHandle(AppPreferences.class, "keepScreenOn", "getKeepScreenOn()Z", 0);
        delegatedProperties[68] = new PropertyHandle(AppPreferences.class, "playlistAllowDuplicates", "getPlaylistAllowDuplicates()Z", 0);
        delegatedProperties[69] = new PropertyHandle(AppPreferences.class, "playlistNumWeeks", "getPlaylistNumWeeks()I", 0);
        delegatedProperties[70] = new PropertyHandle(AppPreferences.class, "grantedDocumentUri", "getGrantedDocumentUri()Ljava/lang/String;", 0);
        delegatedProperties[71] = new PropertyHandle(AppPreferences.class, "useVibrator", "getUseVibrator()Z", 0);
        delegatedProperties[72] = new PropertyHandle(AppPreferences.class, "isLoadedOldPlaylists", "isLoadedOldPlaylists()Z", 0);
        // Published to the static field only after all 73 slots are filled.
        properties = delegatedProperties;
        instanceHolder = new InstanceHolder(null);
    }

    /**
     * Maps a layout name to a pair of column counts, the first used in portrait and the second
     * otherwise. For example, MEDIUM_CARD (viewOptions[2]) gives (3, 5): 3 columns in portrait, 5
     * in landscape. Objects.equals makes a null argument harmless, and null or any unknown name
     * falls to the last branch with the same pair as LIST, (1, 2).
     */
    public final int getColumnCount(String viewOption) {
        Pair<Integer, Integer> columnCountPair;
        if (Objects.equals(viewOption, this.viewOptions.get(0))) {
            columnCountPair = new Pair<>(1, 2);
        } else if (Objects.equals(viewOption, this.viewOptions.get(1))) {
            columnCountPair = new Pair<>(2, 4);
        } else if (Objects.equals(viewOption, this.viewOptions.get(2))) {
            columnCountPair = new Pair<>(3, 5);
        } else if (Objects.equals(viewOption, this.viewOptions.get(3))) {
            columnCountPair = new Pair<>(4, 6);
        } else {
            columnCountPair = new Pair<>(1, 2);
        }
        // isPortrait is checked on every call, so the result follows the current orientation; the
        // Number cast unboxes whichever Integer was picked from the pair.
        return ((Number) (!AppEnvironment.getInstance().isPortrait() ? columnCountPair.getSecond() : columnCountPair.getFirst())).intValue();
    }

    /**
     * Passes properties[1], named topLevelNavId, together with its delegate; every accessor below
     * follows this pattern with its own fixed index.
     */
    public final int getTopLevelNavId() {
        return this.topLevelNavId.getValue(this, properties[1]);
    }

    public final boolean isUseTempoPitch() {
        return this.useTempoPitch.getValue(this, properties[32]);
    }

    /**
     * Index 33 is named useTempoPitchSync; setUseTempoPitchSync writes through the same index.
     */
    public final boolean isUseTempoPitchSync() {
        return this.useTempoPitchSync.getValue(this, properties[33]);
    }

    public final boolean isUseVibrator() {
        return this.useVibrator.getValue(this, properties[71]);
    }

    /**
     * The result depends only on the stored string and the clock at the moment of the call;
     * isPremium uses it as its last branch.
     */
    public final boolean hasFreePremiumExpDate() {
        DateUtils dateUtils = DateUtils.EMPTY;
        return !DateUtils.isInFuture(getExpDateFreePremium());
    }

    /**
     * Three conditions checked in order: the in-memory isPremiumChecked flag, the stored agreement
     * at properties[4], then the expiry date from RemoteConfigManager. The remote config is not
     * touched unless both flags are true.
     */
    public final boolean hasNewPremiumSubscription() {
        if (this.isPremiumChecked && this.agreeNewPremiumSubscription.getValue(this, properties[4])) {
            DateUtils dateUtils = DateUtils.EMPTY;
            if (!DateUtils.isInFuture(RemoteConfigManager.Companion.getInstance().getExpiryDate())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Short-circuits. forcePremium true returns true at once; otherwise a true
     * hasNewPremiumSubscription returns true; only when both are false does the stored
     * free-premium date decide. isLaunchCountAboveMin calls this, so every ad check runs these
     * steps first.
     */
    public final boolean isPremium() {
        if (!this.forcePremium && !hasNewPremiumSubscription()) {
            return hasFreePremiumExpDate();
        }
        return true;
    }

    /**
     * Usually one of the viewOptions names; getColumnCount treats any other stored string as LIST.
     */
    public final String getAlbumViewOption() {
        return this.albumViewOption.getValue(this, properties[61]);
    }

    /**
     * Read by isLaunchCountAboveMin; written by setAppLaunchCount.
     */
    public final long getAppLaunchCount() {
        return this.appLaunchCount.getValue(this, properties[0]);
    }

    public final String getArtistViewOption() {
        return this.artistViewOption.getValue(this, properties[60]);
    }

    public final float getAudioPlayerVolume() {
        return this.audioPlayerVolume.getValue(this, properties[31]);
    }

    /**
     * Non-null getter for the string that hasFreePremiumExpDate tests.
     */
    public final String getExpDateFreePremium() {
        return this.expDateFreePremium.getValue(this, properties[5]);
    }

    public final boolean isFolderShowExplorer() {
        return this.folderShowExplorer.getValue(this, properties[63]);
    }

    public final boolean isFolderShowFilename() {
        return this.folderShowFilename.getValue(this, properties[64]);
    }

    public final boolean isKeepScreenOn() {
        return this.keepScreenOn.getValue(this, properties[67]);
    }

    public final int getLyricsAssFontSize() {
        return this.lyricsAssFontSize.getValue(this, properties[45]);
    }

    public final boolean isLyricsAutoShow() {
        return this.lyricsAutoShow.getValue(this, properties[49]);
    }

    public final int getLyricsBackAlpha() {
        return this.lyricsBackAlpha.getValue(this, properties[47]);
    }

    /**
     * Method name differs from the field: it reads lyricsIsVisibleOptions at index 50.
     */
    public final boolean isLyricsOptionsVisible() {
        return this.lyricsIsVisibleOptions.getValue(this, properties[50]);
    }

    public final int getLyricsLrcTextSize() {
        return this.lyricsLrcTextSize.getValue(this, properties[46]);
    }

    /**
     * True only for non-premium users whose stored launch count is strictly greater than the
     * remote min_app_launch_count. For example, with a remote value of 3, a count of 3 gives false
     * and a count of 4 gives true. For premium users the && stops before remote config is read.
     */
    public final boolean isLaunchCountAboveMin() {
        return !isPremium() && getAppLaunchCount() > RemoteConfigManager.Companion.getInstance().getRemoteConfig().getLong("min_app_launch_count");
    }

    /**
     * Converts the remote delay from seconds to milliseconds, adds it to the stored time of the
     * last popup and compares the sum with the current time. For example, last shown at 1,000,000
     * ms with a 60-second delay means the popup is due only after 1,060,000 ms. With the stored
     * time still at its default of 0, any current time past the delay passes, so in that case the
     * launch-count test decides.
     */
    public final boolean isAdPopupDue() {
        DateUtils dateUtils = DateUtils.EMPTY;
        long currentTimeMillis = System.currentTimeMillis();
        return isLaunchCountAboveMin() && currentTimeMillis > this.shownTimeAdPopup.getValue(this, properties[8]) + (RemoteConfigManager.Companion.getInstance().getRemoteConfig().getLong("ad_popup_delay_time_secs") * 1000L);
    }

    public final boolean isPlaylistAllowDuplicates() {
        return this.playlistAllowDuplicates.getValue(this, properties[68]);
    }

    /**
     * Starts at -1, the default chosen in the constructor.
     */
    public final long getQueueSongId() {
        return this.queueSongId.getValue(this, properties[14]);
    }

    /**
     * Starts at 60, the default chosen in the constructor.
     */
    public final int getSleepTimerDelayInMins() {
        return this.sleepTimerDelayInMins.getValue(this, properties[58]);
    }

    /**
     * Constructor used by InstanceHolder. The marker is ignored and the body repeats the public
     * constructor step by step, so a change to a default, a field or the delegate order has to be
     * made in both to keep them matching the properties table.
     */
    public AppPreferences(DefaultConstructorMarker marker) {
        super(getPreferencesName(), false, 0, 2);
        SharedPreferences sharedPreferences = AppEnvironment.getInstance().getContext().getSharedPreferences(getPreferencesName(), 0);
        this.prefs = sharedPreferences;
        this.listeners = new LinkedHashMap();
        this.prefsListener = new PrefsChangeListener(this);
        // As in the other constructor, the listener stays strongly reachable through
        // prefsListener.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this.prefsListener);
        this.appLaunchCount = longProperty(0L);
        this.topLevelNavId = intProperty(0);
        this.libraryTabPos = intProperty(3);
        this.youtubeTabPos = intProperty(0);
        this.agreeNewPremiumSubscription = booleanProperty(false);
        this.expDateFreePremium = stringProperty("2012-08-15 00:00:00");
        intProperty(0);
        longProperty(0L);
        this.shownTimeAdPopup = longProperty(0L);
        longProperty(0L);
        this.useTransitionEffect = booleanProperty(false);
        this.shownTutorialNavigation = booleanProperty(false);
        booleanProperty(false);
        this.queueList = PreferenceBase.nullableStringProperty(this, null, 1, null);
        this.queueSongId = longProperty(-1L);
        this.queuePosition = intProperty(0);
        this.queueSeekPosition = longProperty(0L);
        this.queueShuffleList = PreferenceBase.nullableStringProperty(this, null, 1, null);
        this.queueShuffleMode = intProperty(0);
        this.queueRepeatMode = intProperty(0);
        this.searchArtists = booleanProperty(true);
        this.searchAlbums = booleanProperty(true);
        this.searchSongs = booleanProperty(true);
        this.blockLyricsServerSongIdsString = PreferenceBase.nullableStringProperty(this, null, 1, null);
        this.headsetResumeOnConn = booleanProperty(false);
        this.headsetPauseOnDisconn = booleanProperty(false);
        this.useAudioDucking = booleanProperty(true);
        this.showTempoPitch = booleanProperty(false);
        this.pauseOnShowAds = booleanProperty(false);
        this.useFadeInOnPlay = booleanProperty(false);
        this.useFadeOutOnPause = booleanProperty(false);
        this.audioPlayerVolume = floatProperty(1.0f);
        this.useTempoPitch = booleanProperty(false);
        this.useTempoPitchSync = booleanProperty(true);
        this.tempo = floatProperty(1.0f);
        this.pitch = floatProperty(0.0f);
        this.isActiveABRepeat = booleanProperty(false);
        this.repeatPosA = longProperty(-1L);
        this.repeatPosB = longProperty(-1L);
        this.useLyricsServer = booleanProperty(true);
        this.lyricsPreferAss = booleanProperty(true);
        this.lyricsAssUseLowendMode = booleanProperty(false);
        this.lyricsAssUseMelodyMode = booleanProperty(true);
        this.lyricsAssUse3dEffect = booleanProperty(false);
        this.lyricsAssUseRandomColor = booleanProperty(true);
        this.lyricsAssFontSize = intProperty(19);
        this.lyricsLrcTextSize = intProperty(15);
        this.lyricsBackAlpha = intProperty(153);
        this.lyricsAssPresetId = intProperty(0);
        this.lyricsAutoShow = booleanProperty(false);
        this.lyricsIsVisibleOptions = booleanProperty(true);
        stringProperty("");
        this.lyricsProviderName = stringProperty("");
        this.widgetWithAlbumArt = booleanProperty(true);
        this.widgetBackAlpha = intProperty(25);
        this.sleepTimerStopSongAtTimeInSecs = longProperty(0L);
        this.sleepTimerPlayLastSongToEnd = booleanProperty(false);
        this.sleepTimerDelayInMins = intProperty(60);
        // As above, this must precede the view-option delegates that read from it.
        this.viewOptions = CollectionsKt.listOf(new String[]{"LIST", "LARGE_CARD", "MEDIUM_CARD", "SMALL_CARD"});
        this.genreViewOption = stringProperty(this.viewOptions.get(0));
        this.artistViewOption = stringProperty(this.viewOptions.get(2));
        this.albumViewOption = stringProperty(this.viewOptions.get(1));
        this.folderPath = stringProperty("/");
        this.folderShowExplorer = booleanProperty(true);
        this.folderShowFilename = booleanProperty(true);
        this.folderUseBackButton = booleanProperty(false);
        this.blockedFoldersString = PreferenceBase.nullableStringProperty(this, null, 1, null);
        this.keepScreenOn = booleanProperty(true);
        this.playlistAllowDuplicates = booleanProperty(true);
        this.playlistNumWeeks = intProperty(52);
        this.grantedDocumentUri = PreferenceBase.nullableStringProperty(this, null, 1, null);
        this.useVibrator = booleanProperty(false);
        this.isLoadedOldPlaylists = booleanProperty(false);
    }

    /**
     * Entry point for callers: returns the holder's single instance and builds it on first use.
     * The public constructors skip this path.
     */
    public static final AppPreferences getInstance() {
        return instanceHolder.get();
    }

    /**
     * Index 27 is named showTempoPitch; setShowTempoPitch writes through the same index.
     */
    public final boolean getShowTempoPitch() {
        return this.showTempoPitch.getValue(this, properties[27]);
    }

    /**
     * Nullable string, null by default.
     */
    public final String getGrantedDocumentUri() {
        return this.grantedDocumentUri.getValue(this, properties[70]);
    }

    /**
     * Stored as a plain int; this class does not bound it against the length of the stored queue.
     */
    public final int getQueuePosition() {
        return this.queuePosition.getValue(this, properties[15]);
    }

    public final int getQueueShuffleMode() {
        return this.queueShuffleMode.getValue(this, properties[18]);
    }

    public final int getQueueRepeatMode() {
        return this.queueRepeatMode.getValue(this, properties[19]);
    }

    /**
     * The string is stored and returned exactly as given; this class does not parse it.
     */
    public final String getQueueList() {
        return this.queueList.getValue(this, properties[13]);
    }

    public final String getQueueShuffleList() {
        return this.queueShuffleList.getValue(this, properties[17]);
    }

    /**
     * Starts as "/" until setFolderPath stores another path.
     */
    public final String getFolderPath() {
        return this.folderPath.getValue(this, properties[62]);
    }

    /**
     * Defaults to true, as do lyricsPreferAss, lyricsAssUseMelodyMode and lyricsAssUseRandomColor.
     */
    public final boolean getUseLyricsServer() {
        return this.useLyricsServer.getValue(this, properties[39]);
    }

    public final boolean getLyricsPreferAss() {
        return this.lyricsPreferAss.getValue(this, properties[40]);
    }

    public final boolean getLyricsAssUseLowendMode() {
        return this.lyricsAssUseLowendMode.getValue(this, properties[41]);
    }

    public final boolean getLyricsAssUseMelodyMode() {
        return this.lyricsAssUseMelodyMode.getValue(this, properties[42]);
    }

    public final boolean getLyricsAssUse3dEffect() {
        return this.lyricsAssUse3dEffect.getValue(this, properties[43]);
    }

    public final boolean getLyricsAssUseRandomColor() {
        return this.lyricsAssUseRandomColor.getValue(this, properties[44]);
    }

    public final boolean getWidgetWithAlbumArt() {
        return this.widgetWithAlbumArt.getValue(this, properties[54]);
    }

    /**
     * Starts at 25; no range is enforced here.
     */
    public final int getWidgetBackAlpha() {
        return this.widgetBackAlpha.getValue(this, properties[55]);
    }

    public final boolean getHeadsetResumeOnConn() {
        return this.headsetResumeOnConn.getValue(this, properties[24]);
    }

    public final boolean getHeadsetPauseOnDisconn() {
        return this.headsetPauseOnDisconn.getValue(this, properties[25]);
    }

    public final boolean getUseAudioDucking() {
        return this.useAudioDucking.getValue(this, properties[26]);
    }

    /**
     * Defaults to false.
     */
    public final boolean getPauseOnShowAds() {
        return this.pauseOnShowAds.getValue(this, properties[28]);
    }

    public final boolean getUseFadeInOnPlay() {
        return this.useFadeInOnPlay.getValue(this, properties[29]);
    }

    public final boolean getUseFadeOutOnPause() {
        return this.useFadeOutOnPause.getValue(this, properties[30]);
    }

    public final boolean getSearchArtists() {
        return this.searchArtists.getValue(this, properties[20]);
    }

    public final boolean getSearchAlbums() {
        return this.searchAlbums.getValue(this, properties[21]);
    }

    public final boolean getSearchSongs() {
        return this.searchSongs.getValue(this, properties[22]);
    }

    public final boolean getUseTransitionEffect() {
        return this.useTransitionEffect.getValue(this, properties[10]);
    }

    /**
     * Starts at 3, unlike topLevelNavId, which starts at 0.
     */
    public final int getLibraryTabPos() {
        return this.libraryTabPos.getValue(this, properties[2]);
    }

    /**
     * Starts at -1, the same as getRepeatPosB.
     */
    public final long getRepeatPosA() {
        return this.repeatPosA.getValue(this, properties[37]);
    }

    public final long getRepeatPosB() {
        return this.repeatPosB.getValue(this, properties[38]);
    }

    /**
     * Uses index 36, whose reference name is isActiveABRepeat; the matching setter is
     * setActiveABRepeat.
     */
    public final boolean isActiveABRepeat() {
        return this.isActiveABRepeat.getValue(this, properties[36]);
    }

    /**
     * Starts at 0; the value is stored as given.
     */
    public final long getSleepTimerStopSongAtTimeInSecs() {
        return this.sleepTimerStopSongAtTimeInSecs.getValue(this, properties[56]);
    }

    public final boolean getSleepTimerPlayLastSongToEnd() {
        return this.sleepTimerPlayLastSongToEnd.getValue(this, properties[57]);
    }

    public final boolean getFolderUseBackButton() {
        return this.folderUseBackButton.getValue(this, properties[65]);
    }

    public final long getQueueSeekPosition() {
        return this.queueSeekPosition.getValue(this, properties[16]);
    }

    /**
     * Each setter passes the same index as its getter, so a value written here is read back by
     * getShowTempoPitch through properties[27].
     */
    public final void setShowTempoPitch(boolean value) {
        this.showTempoPitch.setValue(this, properties[27], value);
    }

    /**
     * Accepts null, matching the nullable delegate.
     */
    public final void setGrantedDocumentUri(String value) {
        this.grantedDocumentUri.setValue(this, properties[70], value);
    }

    /**
     * No check against the queue length is made here; the int is stored as given.
     */
    public final void setQueuePosition(int value) {
        this.queuePosition.setValue(this, properties[15], value);
    }

    public final void setQueueShuffleMode(int value) {
        this.queueShuffleMode.setValue(this, properties[18], value);
    }

    public final void setQueueRepeatMode(int value) {
        this.queueRepeatMode.setValue(this, properties[19], value);
    }

    /**
     * Accepts null. queueList and queueShuffleList are written by separate calls, so a caller that
     * changes both makes two separate writes.
     */
    public final void setQueueList(String value) {
        this.queueList.setValue(this, properties[13], value);
    }

    public final void setQueueShuffleList(String value) {
        this.queueShuffleList.setValue(this, properties[17], value);
    }

    /**
     * Writes index 14, the same slot getQueueSongId reads.
     */
    public final void setQueueSongId(long value) {
        this.queueSongId.setValue(this, properties[14], value);
    }

    public final void setQueueSeekPosition(long value) {
        this.queueSeekPosition.setValue(this, properties[16], value);
    }

    /**
     * Stored as given; no path check is done in this class.
     */
    public final void setFolderPath(String value) {
        this.folderPath.setValue(this, properties[62], value);
    }

    public final void setFolderShowExplorer(boolean value) {
        this.folderShowExplorer.setValue(this, properties[63], value);
    }

    public final void setFolderShowFilename(boolean value) {
        this.folderShowFilename.setValue(this, properties[64], value);
    }

    public final void setFolderUseBackButton(boolean value) {
        this.folderUseBackButton.setValue(this, properties[65], value);
    }

    public final void setWidgetWithAlbumArt(boolean value) {
        this.widgetWithAlbumArt.setValue(this, properties[54], value);
    }

    /**
     * Stored as given; nothing here clamps it.
     */
    public final void setWidgetBackAlpha(int value) {
        this.widgetBackAlpha.setValue(this, properties[55], value);
    }

    public final void setSearchArtists(boolean value) {
        this.searchArtists.setValue(this, properties[20], value);
    }

    public final void setSearchAlbums(boolean value) {
        this.searchAlbums.setValue(this, properties[21], value);
    }

    public final void setSearchSongs(boolean value) {
        this.searchSongs.setValue(this, properties[22], value);
    }

    /**
     * Writes index 1, the slot getTopLevelNavId reads.
     */
    public final void setTopLevelNavId(int value) {
        this.topLevelNavId.setValue(this, properties[1], value);
    }

    /**
     * isAdPopupDue compares this value against System.currentTimeMillis, so it should be a
     * millisecond time from that same clock.
     */
    public final void setShownTimeAdPopup(long value) {
        this.shownTimeAdPopup.setValue(this, properties[8], value);
    }

    /**
     * Stored as given; isLaunchCountAboveMin compares it with the remote minimum.
     */
    public final void setAppLaunchCount(long value) {
        this.appLaunchCount.setValue(this, properties[0], value);
    }

    /**
     * Stored as given, with no clamping in this class.
     */
    public final void setAudioPlayerVolume(float value) {
        this.audioPlayerVolume.setValue(this, properties[31], value);
    }

    /**
     * Written independently of repeatPosB and isActiveABRepeat.
     */
    public final void setRepeatPosA(long value) {
        this.repeatPosA.setValue(this, properties[37], value);
    }

    public final void setRepeatPosB(long value) {
        this.repeatPosB.setValue(this, properties[38], value);
    }

    /**
     * Writes index 36, the slot isActiveABRepeat reads.
     */
    public final void setActiveABRepeat(boolean value) {
        this.isActiveABRepeat.setValue(this, properties[36], value);
    }

    public final void setUseTempoPitchSync(boolean value) {
        this.useTempoPitchSync.setValue(this, properties[33], value);
    }

    /**
     * Writes index 56; the value is stored in the unit its name gives, with no conversion here.
     */
    public final void setSleepTimerStopSongAtTimeInSecs(long value) {
        this.sleepTimerStopSongAtTimeInSecs.setValue(this, properties[56], value);
    }

    /**
     * Index 3; starts at 0.
     */
    public final int getYoutubeTabPos() {
        return this.youtubeTabPos.getValue(this, properties[3]);
    }

    /**
     * Writes index 3, the slot getYoutubeTabPos reads.
     */
    public final void setYoutubeTabPos(int value) {
        this.youtubeTabPos.setValue(this, properties[3], value);
    }

    /**
     * Keyed by owner, so a second call with the same owner replaces its earlier callback instead
     * of adding another, since Map.put overwrites. Keys are compared with equals and hashCode, and
     * the map holds strong references to both owner and callback until removeListener is called.
     */
    public final void addListener(Object owner, Function1<String, Unit> listener) {
        this.listeners.put(owner, listener);
    }

    /**
     * Removing an owner that was never added does nothing. Owners must be removed to drop the
     * map's strong reference to them and to their callbacks.
     */
    public final void removeListener(Object owner) {
        this.listeners.remove(owner);
    }
}
