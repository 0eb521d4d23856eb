/*
 * Routes clicks from thirteen screens and controls through one View.OnClickListener: each
 * secondary constructor pairs its target with an integer kind, and onClick switches on that kind
 * and casts the target back to run its action. The actions are opening a lyrics web search for a
 * song, returning to the main activity, opening a navigation drawer, queueing a list's songs for
 * playback, stepping or resetting pitch and tempo (with seek-bar dialogs), nudging a lyrics sync
 * offset, and reloading a video list. The only state is the kind and target pair, fixed at
 * construction. Nothing else has to be called first.
 */
package app.dialog

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatSeekBar
import com.dravador.musicat.R
import com.dravador.musicat.ui.amain.MainActivity
import com.dravador.musicat.ui.error.ErrorReportActivity
import com.dravador.musicat.ui.library.LibraryFragment
import com.dravador.musicat.ui.library.lyrics.LyricsBrowserActivity
import com.dravador.musicat.ui.library.playlists.PlaylistDetailFragment
import com.dravador.musicat.ui.settings.SettingsParentFragment
import com.dravador.musicat.ui.youtube.YoutubeFragment
import com.dravador.musicat.ui.youtube.player.YoutubeVideoListFragment
import albums.AlbumsFragment
import app.genre.GenresFragment
import app.music.CrashLogger
import app.music.model.Song
import app.player.DismissEnabler
import app.player.PitchSeekBarListener
import app.player.TempoSeekBarListener
import app.player.VolumeControl
import app.songmenu.SongsFragment
import app.ui.list.TrueItemPredicate
import app.ui.list.mapToSongs
import app.ui.preview.DrawerHost
import app.bus.AppEnvironment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.lyrics.SyncOffsetFragment
import java.net.URLEncoder
import java.nio.charset.Charset

// The kind chosen by the constructor selects which target's click behaviour runs.
class ClickHandler private constructor(_kind: Int, _target: Any) : View.OnClickListener {
    /**
     * Holds a code from 0 to 12. Only the secondary constructors can set it, because the primary
     * constructor is private.
     */
    val kind: Int = _kind
    /**
     * Stored as Any. Since kind and target are always set together by one typed constructor, each
     * cast in onClick matches the object that was actually passed in.
     */
    val target: Any = _target

    /**
     * Codes do not follow declaration order: AlbumsFragment gets 3 although it is declared after
     * the code 12 constructor. A new target needs an unused code here and a matching branch in
     * onClick.
     */
    constructor(d: TagEditorDialogFragment) : this(0, d)
    constructor(d: ErrorReportActivity) : this(1, d)
    constructor(d: LibraryFragment) : this(2, d)
    constructor(d: LyricsBrowserActivity) : this(5, d)
    constructor(d: PlaylistDetailFragment) : this(7, d)
    constructor(d: SettingsParentFragment) : this(9, d)
    constructor(d: YoutubeFragment) : this(11, d)
    constructor(d: YoutubeVideoListFragment) : this(12, d)
    constructor(d: AlbumsFragment) : this(3, d)
    constructor(d: GenresFragment) : this(4, d)
    constructor(d: VolumeControl) : this(6, d)
    constructor(d: SongsFragment) : this(8, d)
    constructor(d: SyncOffsetFragment) : this(10, d)

    /**
     * Only kinds 6 and 10 look at view.id. For every other kind, any view wired to this listener
     * runs the same action.
     */
    override fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                val d = this.target as TagEditorDialogFragment

                // A null title becomes an empty string before encoding, and the same is done for a
                // null artist below.
                val d1 = d.song.title
                // URLEncoder turns spaces into "+", so a title of "Song A" becomes "Song+A". If
                // UTF-8 is reported unsupported, the one-argument encode is used instead, which
                // relies on the platform default charset.
                val s2 = if (Charset.isSupported("UTF-8")) {
                    URLEncoder.encode(d1 ?: "", "UTF-8")
                }
                else {
                    URLEncoder.encode(d1 ?: "") as String
                }

                // Example: title "Song A" gives a query ending in "q=lyrics+Song+A".
                val q = "https://www.google.com/search?q=lyrics+$s2"

                val q1 = d.song.artistName

                AppEnvironment.instance!!.getContext()
                // The artist is appended only when it is not the literal "<unknown>". For example,
                // artist "Band B" extends the query to "lyrics+Song+A+Band+B".
                val s_1 = if ("<unknown>" == q1) {
                    q
                }
                else {
                    val s3 = d.song.artistName

                    val s4 = if (Charset.isSupported("UTF-8"))
                        URLEncoder.encode(s3 ?: "", "UTF-8") as String
                    else
                        URLEncoder.encode(s3 ?: "") as String

                    "$q+$s4"
                }

                // If no activity can handle the VIEW intent, the error is only logged under the
                // dialog's tag and the click does nothing more.
                try {
                    d.startActivity(Intent("android.intent.action.VIEW", Uri.parse(s_1)))
                }
                catch (e: Throwable) {
                    CrashLogger.INSTANCE.logDebug(
                        TagEditorDialogFragment.TAG, e.getLocalizedMessage() ?: ""
                    )
                }

            }

            1 -> {
                val d = this.target as ErrorReportActivity

                // finish() runs after the try, so this activity closes even when starting the main
                // activity throws.
                try {
                    d.startActivity(MainActivity.createIntent(d))
                }
                catch (e: Throwable) {
                    e.printStackTrace()
                }

                d.finish()
            }

            2 -> {
                val d = this.target as LibraryFragment

                // A fragment that is not attached, or whose activity does not implement
                // DrawerHost, fails this check and the click is ignored.
                if (d.activity is DrawerHost) {
                    val host = d.activity
                    (host as  DrawerHost).openDrawer()
                }
            }

            3 -> {
                val d = this.target as AlbumsFragment

                val service = d.getMusicService()

                // Without a music service nothing is played. The same pattern repeats in kinds 4,
                // 7 and 8.
                if(service != null ) {
                    val adapter = d.controller.adapter
                    var list1: List<Song>? = null

                    // The adapter's items are filtered with TrueItemPredicate and mapped to songs.
                    // A missing adapter leaves the list null, and the fallback below swaps in an
                    // empty list so playItems never receives null.
                    if(adapter != null) {
                        list1 = adapter.filterItems(TrueItemPredicate.INSTANCE).mapToSongs()
                    }

                    if (list1 == null) {
                        list1 = Song.EMPTY_LIST
                    }

                    service.playItems(list1)
                }
            }

            4 -> {
                val d = this.target as GenresFragment

                val service = d.getMusicService()

                // Same flow as kind 3, but the fallback empty list comes from
                // kotlin.collections.emptyList instead of Song.EMPTY_LIST.
                if(service != null) {
                    val adapter = d.controller.adapter

                    var list2: List<Song>? = null

                    if(adapter != null) {
                        list2 = adapter.filterItems(TrueItemPredicate.INSTANCE).mapToSongs()
                    }

                    if(list2 == null)
                        list2 = kotlin.collections.emptyList()

                    service.playItems(list2)
                }
            }

            5 -> {
                val d = this.target as LyricsBrowserActivity
                d.finish()
            }

            6 -> {
                val d = this.target as VolumeControl

                val b2 = d.playerHost

                // With no player host or no service, tempo is treated as 1.0 and pitch as 0.0, so
                // the step buttons work from those defaults.
                val f1 = if(b2 != null) {
                    val service = b2.musicService
                    if(service != null) service.playbackSpeed else 1.0F
                    }
                else {
                    1.0F
                }

                val b3 = d.playerHost

                // The pitch buttons step from the getPitch value read here, 0.1 per click.
                val f2 = if(b3 != null) {
                        val service1 = b3.musicService
                        if(service1 != null) service1.pitch else 0.0F
                    }
                else {
                    0.0F
                }

                // View ids not listed here do nothing. updateDisplay still runs after this when.
                when(view.id) {
                    R.id.close -> {
                        d.hide()
                    }
                    R.id.decPitch -> {
                        // Example: a current pitch of 0.5 becomes 0.4, and incPitch would make it
                        // 0.6. No bounds are applied here before setPitch.
                        d.setPitch(f2 - 0.1F, true)
                    }
                    R.id.decTempo -> {

                        // Tempo moves 0.01 per click. For example, 1.0 becomes 0.99.
                        d.setTempo(f1 - 0.01F, true)
                    }
                    R.id.incPitch -> {
                        d.setPitch(f2 + 0.1F, true)
                    }
                    R.id.incTempo -> {
                        d.setTempo(f1 + 0.01F, true)
                    }
                    R.id.resetPitch -> {
                        d.setPitch(0.0F, true)
                    }
                    R.id.resetTempo -> {
                        d.setTempo(1.0F, true)
                    }
                    R.id.seekDlgPitch -> {
                        // Disabling the clicked button keeps more taps on it from opening extra
                        // dialogs while this one is shown. The dismiss listener below is handed
                        // this same view.
                        view.setEnabled(false)

                        val layoutInflater = LayoutInflater.from(view.getContext())
                        // Inflated without a parent, so the layout can be given straight to the
                        // dialog builder as its content view.
                        val view1 = layoutInflater.inflate(R.layout.dialog_seekbar_input, null)

                        if (view1 != null) {
                            val seekBar = (view1.findViewById(R.id.seekbar) as AppCompatSeekBar?)

                            if (seekBar != null) {
                                seekBar.setOnSeekBarChangeListener(
                                    PitchSeekBarListener(d, view1)
                                )
                            }
                        }

                        var seekBar2: AppCompatSeekBar? = null

                        if (view1 != null) {
                            seekBar2 = (view1.findViewById(R.id.seekbar) as AppCompatSeekBar?)
                        }

                        if (seekBar2 != null) {
                            // A maximum of 240 matches 24 pitch units (-12 to +12) split into 0.1
                            // steps.
                            seekBar2.setMax(240.0f.toInt().coerceAtLeast(0))
                        }

                        val b4 = d.playerHost

                        val f3 = if(b4 != null) {
                                val service2 = b4.musicService
                            if(service2 != null) service2.pitch else 0.0F
                        }
                        else {
                            0.0F
                        }

                        // Pitch range -12..+12 mapped to progress in 0.1 steps
                        var i3 = ((f3 + 12.0f) / 0.1f).toInt()

                        // Only the low end is clamped here. Example: a pitch of 0 gives (0 + 12) /
                        // 0.1, about 120, the middle of 0..240. toInt truncates instead of
                        // rounding.
                        if (i3 < 0) {
                            i3 = 0
                        }
                        if (seekBar2 != null) {
                            seekBar2.setProgress(i3)
                        }
                        // The close button's listener is a no-op. Closing relies on the button's
                        // default behaviour of dismissing the dialog.
                        var b_ = MaterialAlertDialogBuilder(view.getContext(), R.style.MyMaterialAlertDialogTheme)
                        b_.setCancelable(true)
                        b_.setView(view1)
                        b_.setPositiveButton(
                            R.string.dialog_close,
                            NoOpClickListener.INSTANCE
                        )

                        // Runs whenever the dialog goes away, whether by the close button or by
                        // back.
                        val h0_ = DismissEnabler(view)

                        b_.setOnDismissListener(h0_)
                        val create = b_.create()
                        // The dialog stays cancelable by back, but a touch outside it does not
                        // close it.
                        create.setCanceledOnTouchOutside(false)
                        create.show()
                    }
                    R.id.seekDlgTempo -> {
                        view.setEnabled(false)

                        val layoutInflater2 = LayoutInflater.from(view.getContext())
                        val view2 = layoutInflater2.inflate(R.layout.dialog_seekbar_input, null)

                        if (view2 != null) {
                            val seekBar3 = (view2.findViewById(R.id.seekbar) as AppCompatSeekBar?)

                            if (seekBar3 != null) {
                                seekBar3.setOnSeekBarChangeListener(
                                    TempoSeekBarListener(d, view2)
                                )
                            }
                        }

                        var seekBar4: AppCompatSeekBar? = null

                        if (view2 != null) {
                            seekBar4 = (view2.findViewById(R.id.seekbar) as AppCompatSeekBar?)
                        }

                        if (seekBar4 != null) {
                            // A maximum of 1000 in 0.01 steps covers tempos from 0.0 to 10.0.
                            seekBar4.setMax(1000.0f.toInt().coerceAtLeast(0))
                        }

                        val b5 = d.playerHost

                        val f4 = if(b5 != null) {
                                val service3 = b5.musicService
                            if(service3 != null) service3.playbackSpeed else 1.0F
                        }
                        else {
                            1.0F
                        }
                       // Tempo mapped to progress in 0.01 steps
                       var i4 = (f4 / 0.01f).toInt()
                       // Example: the normal tempo of 1.0 gives about 100 of 1000. As with pitch,
                       // only negative values are clamped.
                       if (i4 < 0) {
                           i4 = 0
                       }

                       if (seekBar4 != null) {
                           seekBar4.setProgress(i4)
                       }

                       val b6 = MaterialAlertDialogBuilder(view.getContext(), R.style.MyMaterialAlertDialogTheme)
                       b6.setCancelable(true)
                       b6.setView(view2)
                       b6.setPositiveButton(
                           R.string.dialog_close,
                           NoOpClickListener.INSTANCE
                       )
                       // Passed the tempo button, just as the pitch dialog is passed its own
                       // button.
                       val b_7 = DismissEnabler(view)
                       b6.setOnDismissListener(b_7)
                       val create2 = b6.create()
                       create2.setCanceledOnTouchOutside(false)
                       create2.show()
                    }
                }
                // Runs for every id, including close and the two dialog-opening buttons.
                d.updateDisplay()

            }

            7 -> {
                val d = this.target as PlaylistDetailFragment

                val service = d.musicService

                if(service != null) {

                    // The adapter comes from the presenter here, not from a controller as in kinds
                    // 3, 4 and 8.
                    val adapter = d.presenter.adapter
                    var list3: List<Song>? = null

                    if(adapter != null) {
                        list3 = adapter.filterItems(TrueItemPredicate.INSTANCE).mapToSongs()
                    }

                    if(list3 == null) {
                        list3 = kotlin.collections.emptyList<Song>()
                    }

                    service.playItems(list3)
                }

            }

            8 -> {
                val d = this.target as SongsFragment

                val service = d.getMusicService()

                // Same play-everything flow as kind 3, using the songs fragment's controller
                // adapter.
                if(service != null ) {
                    val adapter = d.controller.adapter
                    var list4: List<Song>? = null

                    if(adapter != null ) {
                        list4 = adapter.filterItems(TrueItemPredicate.INSTANCE).mapToSongs()
                    }

                    if(list4 == null) {
                        list4 = Song.EMPTY_LIST
                    }

                    service.playItems(list4)
                }
            }

            9 -> {
                val d = this.target as SettingsParentFragment

                d.isDismissible()

            }

            10 -> {
                val d = this.target as SyncOffsetFragment

                when(view.id) {

                    R.id.btnSyncDec -> {
                        val b = d.listener

                        if(b != null) {
                            // Lowers the offset by 100 units, and btnSyncInc raises it by the same
                            // amount.
                            b.addSyncOffset(-100L)
                        }
                        // The fragment is dismissed even when no listener is set, so the tap just
                        // closes it.
                        d.dismiss()
                    }

                    R.id.btnSyncInc -> {
                        val b2 = d.listener

                        if(b2 != null) {
                            b2.addSyncOffset(100L)
                        }
                        d.dismiss()
                    }

                    // Tapping the offset text resets the offset rather than stepping it.
                    R.id.txtSyncOffset -> {
                        val b3 = d.listener

                        if(b3 != null) {
                            b3.resetSyncOffset()
                        }
                        d.dismiss()
                     }
                }
            }

            11 -> {
                val d = this.target as YoutubeFragment

                // Same drawer check as kind 2, for the YouTube fragment's host activity.
                if (d.activity is DrawerHost) {
                    val host = d.activity
                    (host as DrawerHost).openDrawer()
                }
            }

            12 -> {
                val d = target as YoutubeVideoListFragment

                // Every click on a view bound to this kind calls reload with true, whatever the
                // view id.
                d.reload(true)
            }
        }
    }
}
