/*
 * Shows an editor dialog for the audio tags of a song, an album or an album artist, filled from
 * the first file among that model's songs. newInstance stores the model in the arguments. onCreate
 * reads it back, sets mode (0 song, 1 album, 2 album artist) and gathers the songs, dismissing
 * with a toast when there are none. onCreateDialog then hides fields that do not suit the mode,
 * fills the rest through readTagValue and builds a dialog that cannot be cancelled. onStart binds
 * the real save and lyrics handlers once the buttons exist, and onDestroy cancels coroutineScope.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.bus.ClickActionListener
import app.bus.PlaylistStrings
import app.bus.SafManager
import app.music.CrashLogger
import app.music.PresetClickListener
import app.music.ToastPoster
import app.music.model.Album
import app.music.model.AlbumArtist
import app.music.model.Song
import app.ui.preview.UpdateDialogListener
import app.bus.AppEnvironment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dravador.musicat.R
import java.io.File
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.Tag

class TagEditorDialogFragment : DialogFragment() {
    @JvmField
    val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Posts the toast from onCreate when the model yields no songs.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set false in onCreate for album and album artist models; only a single song keeps it true.
     */
    var allowSearch = true
    var allowFileRename = true
    @JvmField
    var rootView: View? = null
    @JvmField
    var alertDialog: AlertDialog? = null
    /**
     * Chosen in onCreate from the model type; it decides which fields are hidden, which buttons
     * exist and which model property readTagValue prefers.
     */
    var mode = 0
    var album = Album.EMPTY
    var albumArtist = AlbumArtist.EMPTY
    @JvmField
    var song = Song.UNKNOWN
    @JvmField
    var songs: List<Song> = emptyList()

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to a context.
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootView = inflater.inflate(R.layout.dialog_tag_editor, null)
        val view = rootView!!

        // Per-track fields such as title, numbers, lyrics and comment make no sense when many
        // songs are edited at once, so they are hidden for albums and album artists.
        if (this.mode == 1 || this.mode == 2) {
            view.findViewById<TextInputLayout>(R.id.new_track_name_layout).visibility = View.GONE
            view.findViewById<TextInputLayout>(R.id.new_track_number_layout).visibility = View.GONE
            view.findViewById<TextInputLayout>(R.id.new_track_total_layout).visibility = View.GONE
            view.findViewById<TextInputLayout>(R.id.new_disc_number_layout).visibility = View.GONE
            view.findViewById<TextInputLayout>(R.id.new_lyrics_layout).visibility = View.GONE
            view.findViewById<TextInputLayout>(R.id.new_comment_layout).visibility = View.GONE
        }
        // An album artist spans several albums, so one album name cannot apply.
        if (this.mode == 2) {
            view.findViewById<TextInputLayout>(R.id.new_album_name_layout).visibility = View.GONE
        }

        if (this.songs.isNotEmpty()) {
            try {
                view.findViewById<TextView>(R.id.path).text = this.songs[0].path
                // Only the first song's file is read, so for an album the fields show that one
                // track's tags.
                val tag = AudioFileIO.read(File(this.songs[0].path)).tag

                if (tag != null) {
                    view.findViewById<TextInputEditText>(R.id.new_track_name).setText(readTagValue(tag, FieldKey.TITLE))
                    // Each setSelection places the cursor at the end of the text just set.
                    view.findViewById<TextInputEditText>(R.id.new_track_name).setSelection(view.findViewById<TextInputEditText>(R.id.new_track_name).text!!.length)
                    view.findViewById<TextInputEditText>(R.id.new_album_name).setText(readTagValue(tag, FieldKey.ALBUM))
                    view.findViewById<TextInputEditText>(R.id.new_album_name).setSelection(view.findViewById<TextInputEditText>(R.id.new_album_name)!!.text!!.length)
                    view.findViewById<TextInputEditText>(R.id.new_artist_name).setText(readTagValue(tag, FieldKey.ARTIST))
                    view.findViewById<TextInputEditText>(R.id.new_artist_name).setSelection(view.findViewById<TextInputEditText>(R.id.new_artist_name).text!!.length)

                    // Some tag formats reject certain field keys with
                    // UnsupportedOperationException; catching each one alone leaves that field
                    // empty while the later fields still load.
                    try {
                        view.findViewById<TextInputEditText>(R.id.new_album_artist_name).setText(readTagValue(tag, FieldKey.ALBUM_ARTIST))
                        view.findViewById<TextInputEditText>(R.id.new_album_artist_name).setSelection(view.findViewById<TextInputEditText>(R.id.new_album_artist_name).text!!.length)
                    } catch (e: UnsupportedOperationException) {}

                    view.findViewById<TextInputEditText>(R.id.new_genre_name).setText(readTagValue(tag, FieldKey.GENRE))
                    view.findViewById<TextInputEditText>(R.id.new_genre_name).setSelection(view.findViewById<TextInputEditText>(R.id.new_genre_name).text!!.length)
                    // Year, track and disc values come straight from the tag, since readTagValue
                    // has no model override for them.
                    view.findViewById<TextInputEditText>(R.id.new_year_number).setText(tag.getFirst(FieldKey.YEAR))
                    view.findViewById<TextInputEditText>(R.id.new_year_number).setSelection(view.findViewById<TextInputEditText>(R.id.new_year_number).text!!.length)
                    view.findViewById<TextInputEditText>(R.id.new_track_number).setText(tag.getFirst(FieldKey.TRACK))
                    view.findViewById<TextInputEditText>(R.id.new_track_number).setSelection(view.findViewById<TextInputEditText>(R.id.new_track_number).text!!.length)

                    try {
                        view.findViewById<TextInputEditText>(R.id.new_track_total).setText(tag.getFirst(FieldKey.TRACK_TOTAL))
                        view.findViewById<TextInputEditText>(R.id.new_track_total).setSelection(view.findViewById<TextInputEditText>(R.id.new_track_total).text!!.length)
                    } catch (e: UnsupportedOperationException) {}

                    try {
                        view.findViewById<TextInputEditText>(R.id.new_disc_number).setText(tag.getFirst(FieldKey.DISC_NO))
                        view.findViewById<TextInputEditText>(R.id.new_disc_number).setSelection(view.findViewById<TextInputEditText>(R.id.new_disc_number).text!!.length)
                    } catch (e: UnsupportedOperationException) {}

                    try {
                        view.findViewById<TextInputEditText>(R.id.new_disc_total).setText(tag.getFirst(FieldKey.DISC_TOTAL))
                        view.findViewById<TextInputEditText>(R.id.new_disc_total).setSelection(view.findViewById<TextInputEditText>(R.id.new_disc_total).text!!.length)
                    } catch (e: UnsupportedOperationException) {}

                    try {
                        view.findViewById<TextInputEditText>(R.id.new_lyrics).setText(readTagValue(tag, FieldKey.LYRICS))
                        view.findViewById<TextInputEditText>(R.id.new_lyrics).setSelection(view.findViewById<TextInputEditText>(R.id.new_lyrics).text!!.length)
                    } catch (e: UnsupportedOperationException) {}

                    try {
                        view.findViewById<TextInputEditText>(R.id.new_comment).setText(readTagValue(tag, FieldKey.COMMENT))
                        view.findViewById<TextInputEditText>(R.id.new_comment).setSelection(view.findViewById<TextInputEditText>(R.id.new_comment).text!!.length)
                    } catch (e: UnsupportedOperationException) {}
                }
            } catch (e: Throwable) {
                CrashLogger.INSTANCE.logVerbose(TAG, "Failed to read tags:\n$e")
            }
        }

        val icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_edit_24dp)
        val builder = MaterialAlertDialogBuilder(this.requireContext(), R.style.MyMaterialAlertDialogTheme)
        builder.setIcon(icon)
        builder.setTitle(R.string.dialog_tag_editor_title)
        builder.setView(view)
        // Clicks on these buttons are later taken over in onStart by the listeners bound there.
        builder.setPositiveButton(R.string.tag_save, PresetClickListener.SECONDARY_LISTENER)
        builder.setNegativeButton(R.string.dialog_cancel, UpdateDialogListener(this))

        // The lyrics search button is offered only when a single song is edited.
        if (this.mode == 0) {
            builder.setNeutralButton(R.string.search_lyrics, NoOpClickListener.INSTANCE)
        }

        this.alertDialog = builder.create()
        // With both flags off, back presses and outside touches do not close the dialog; only its
        // buttons do.
        this.alertDialog!!.setCancelable(false)
        this.alertDialog!!.setCanceledOnTouchOutside(false)
        return this.alertDialog!!
    }

    /**
     * Prefers the value held by the loaded model and falls back to the file's tag only when that
     * value is empty. For example, in mode 1 a TITLE request maps to "" and so returns
     * tag.getFirst(TITLE), while in mode 0 a song title of "<unknown>" returns "" without reading
     * the tag at all.
     */
    fun readTagValue(tag: Tag, k: FieldKey): String {
        val listenerInfo = when (this.mode) {
            0 -> when (k) {
                FieldKey.TITLE -> this.song.title
                FieldKey.ALBUM -> this.song.albumName
                FieldKey.ARTIST -> this.song.artistName
                FieldKey.ALBUM_ARTIST -> this.song.albumArtistName
                else -> ""
            }
            1 -> when (k) {
                FieldKey.ALBUM -> this.album.name
                FieldKey.ARTIST -> this.album.toAlbumArtist().name
                FieldKey.ALBUM_ARTIST -> this.album.albumArtistName
                else -> ""
            }
            2 -> when (k) {
                FieldKey.ARTIST -> this.albumArtist.name
                FieldKey.ALBUM_ARTIST -> this.albumArtist.name
                else -> ""
            }
            else -> ""
        }

        // Any exception here returns the model value as it stands instead of the tag value.
        return try {
            if (TextUtils.isEmpty(listenerInfo)) {
                tag.getFirst(k)
            } else {
                AppEnvironment.instance!!.getContext()
                // placeholder values are shown as empty fields
                if ("<unknown>" == listenerInfo) "" else listenerInfo
            }
        } catch (e: Throwable) {
            listenerInfo
        }
    }

    /**
     * Each activity result is handed to SafManager with its request and result codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SafManager.onPermissionResult(requestCode, resultCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no arguments were set; a missing or unmatched model leaves
        // songs empty and ends in the dismiss below.
        val model = requireArguments().getSerializable("model")

        when (model) {
            is Song -> {
                this.mode = 0

                // A lone song is wrapped in a one-item list so that every mode reads its file from
                // songs[0].
                val song = model
                this.song = song
                this.songs = listOf(song)
            }
            is Album -> {
                this.mode = 1
                this.allowSearch = false

                val album = model
                this.album = album
                this.songs = album.getSongs()
            }
            is AlbumArtist -> {
                this.mode = 2
                this.allowFileRename = false
                this.allowSearch = false
                val albumArtist = model
                this.albumArtist = albumArtist

                // Collects the songs of every album in album order into one flat list.
                val list = ArrayList<Song>()

                // map is used only for its side effect of filling list; its result is discarded.
                albumArtist.albums.map {
                    list.addAll(it.getSongs())
                }

                this.songs = list
            }
        }

        // Nothing can be edited without at least one file, so the dialog is closed right away.
        if (this.songs.isEmpty()) {
            dismiss()
            val text = PlaylistStrings.getString(R.string.tag_init_error)

            // The toast is posted only when the string resource resolves to non-empty text.
            if (!TextUtils.isEmpty(text)) {
                ToastPoster.postToast(text, 1, Gravity.CENTER, this.mainHandler)
            }
        }
    }

    override fun onDestroy() {
        // Stops any coroutines still running on the main dispatcher before the fragment goes away.
        this.coroutineScope.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // access the view after showing the dialog
        val posButton: Button? = this.alertDialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
        // Setting the listener on the button itself replaces the dialog's own click handling, so a
        // save click runs ClickActionListener without the automatic dismiss.
        posButton?.setOnClickListener(ClickActionListener(this))

        // getButton gives null in modes 1 and 2, since no neutral button was added there, hence
        // the safe call.
        val neutralButton: Button? = this.alertDialog!!.getButton(AlertDialog.BUTTON_NEUTRAL)
        neutralButton?.setOnClickListener(ClickHandler(this))
    }

    companion object {
        /**
         * Serves both as the fragment manager tag in show and as the log tag; it falls back to ""
         * if the class has no simple name.
         */
        val TAG = TagEditorDialogFragment::class.simpleName ?: ""

        /**
         * Build the fragment through this method so onCreate finds the model under "model".
         */
        fun newInstance(model: Any?): TagEditorDialogFragment {
            val dialogFragment = TagEditorDialogFragment()
            val args = Bundle()
            // A null or non-Serializable model makes this cast throw.
            args.putSerializable("model", model as Serializable)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }
}
