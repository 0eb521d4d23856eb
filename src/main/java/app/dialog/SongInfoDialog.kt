/*
 * Shows a read-only list of one Song's metadata in a Material alert dialog. show places the song
 * as a Serializable under "song" in the arguments, and onCreate reads it back into the song field.
 * onCreateDialog, which runs after onCreate, then fills one key/value row of the inflated layout
 * per field. Values come from the Song, and its getFile() result fills in track and disc numbers
 * stored as -1 and supplies format, bitrate and sample rate. File size is read from disk through
 * the path.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.bus.AppEnvironment
import com.dravador.musicat.R
import app.music.model.Song
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

class SongInfoDialog : DialogFragment() {

    /**
     * Set in onCreate from the arguments and read by onCreateDialog, so the arguments must carry a
     * Song under "song".
     */
    lateinit var song: Song

    companion object {
        val TAG: String = SongInfoDialog::class.java.simpleName

        fun show(fragmentManager: FragmentManager, song: Song){
            val dialogFragment = SongInfoDialog()
            val bundle = Bundle()
            // Keeping the song in the arguments lets the framework restore it when the fragment is
            // recreated.
            bundle.putSerializable("song", song)
            dialogFragment.arguments = bundle
            dialogFragment.show(fragmentManager, TAG)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.dialog_song_info, null)

        // Title
        val title = rootView.findViewById<View>(R.id.title)
        title.findViewById<TextView>(R.id.key).setText(R.string.song_title)
        title.findViewById<TextView>(R.id.value).text = song!!.title

        // Track Number
        val track = rootView.findViewById<View>(R.id.track_number)
        track.findViewById<TextView>(R.id.key).setText(R.string.track_number)
        var trackNumber = song!!.trackNumber
        // -1 means the song record has no track number, so the value from getFile() is used
        // instead; disc number below follows the same rule.
        if (trackNumber == -1) trackNumber = song!!.getFile().trackNumber
        track.findViewById<TextView>(R.id.value).text = trackNumber.toString() + ""

        // Artist
        val artist = rootView.findViewById<View>(R.id.artist)
        artist.findViewById<TextView>(R.id.key).setText(R.string.artist_title)
        var artistText = song!!.artistName
        AppEnvironment.instance!!
        // The placeholder "<unknown>" is shown as an empty value, and album, genre and album
        // artist below do the same.
        if ("<unknown>" == artistText) artistText = ""
        artist.findViewById<TextView>(R.id.value).text = artistText

        // Album
        val album = rootView.findViewById<View>(R.id.album)
        album.findViewById<TextView>(R.id.key).setText(R.string.album_title)
        var albumText = song!!.albumName
        AppEnvironment.instance!!
        if ("<unknown>" == albumText) albumText = ""
        album.findViewById<TextView>(R.id.value).text = albumText

        // Genre
        val genre = rootView.findViewById<View>(R.id.genre)
        genre.findViewById<TextView>(R.id.key).setText(R.string.genre_title)
        var genreText = song!!.queryGenres().name
        AppEnvironment.instance!!
        if ("<unknown>" == genreText) genreText = ""
        genre.findViewById<TextView>(R.id.value).text = genreText

        // Album artist
        val albumArtist = rootView.findViewById<View>(R.id.album_artist)
        albumArtist.findViewById<TextView>(R.id.key).setText(R.string.album_artist_title)
        var albumArtistText = song!!.albumArtistName
        AppEnvironment.instance!!
        if ("<unknown>" == albumArtistText) albumArtistText = ""
        albumArtist.findViewById<TextView>(R.id.value).text = albumArtistText

        // Duration
        val duration = rootView.findViewById<View>(R.id.duration)
        duration.findViewById<TextView>(R.id.key).setText(R.string.song_duration_title)
        duration.findViewById<TextView>(R.id.value).text = song!!.formattedDuration()

        // Path
        val path = rootView.findViewById<View>(R.id.path)
        path.findViewById<TextView>(R.id.key).setText(R.string.song_path_title)
        path.findViewById<TextView>(R.id.value).text = song!!.path

        // Disc Number
        val disc = rootView.findViewById<View>(R.id.disc_number)
        disc.findViewById<TextView>(R.id.key).setText(R.string.disc_number)
        var discNumber = song!!.discNumber
        if (discNumber == -1) discNumber = song!!.getFile().discNumber
        disc.findViewById<TextView>(R.id.value).text = discNumber.toString() + ""

        // File size
        val fileSize = rootView.findViewById<View>(R.id.file_size)
        fileSize.findViewById<TextView>(R.id.key).setText(R.string.file_size_title)
        val unit = "Unknown"
        val size: String
        // An empty or null path shows Unknown, and a missing file reports length 0 and shows "0".
        if (!TextUtils.isEmpty(song!!.path)) {
            val fileInfo = File(song!!.path)
            val length = fileInfo.length()
            if (length <= 0) {
                size = "0"
            } else {
                val units = arrayOf("B", "KB", "MB", "GB", "TB")
                // Number of whole 1024 steps: 5,242,880 bytes gives a log ratio of about 2.23, so
                // 2, then 5,242,880 / 1024^2 = 5, shown as "5 MB"; 1,536 bytes gives 1 and "1.5
                // KB".
                val digitGroups = (log10(length.toDouble()) / log10(1024.0)).toInt()
                size = DecimalFormat("#,##0.#")
                    .format(length / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
            }
        } else {
            size = unit
        }
        fileSize.findViewById<TextView>(R.id.value).text = size

        // Format
        val format = rootView.findViewById<View>(R.id.format)
        val val_str = "Unknown"
        format.findViewById<TextView>(R.id.key).setText(R.string.song_format_title)
        // A null format shows Unknown.
        format.findViewById<TextView>(R.id.value).text = song!!.getFile().format ?: val_str

        // Bitrate
        val bitrate = rootView.findViewById<View>(R.id.bitrate)
        bitrate.findViewById<TextView>(R.id.key).setText(R.string.song_bitrate_title)
        // Printed as it is with kbps appended, with no check for a missing value.
        bitrate.findViewById<TextView>(R.id.value).text = song!!.getFile().bitrate.toString() + " kbps"

        // Sample rate
        val sampleRate = rootView.findViewById<View>(R.id.sample_rate)
        val sval_str = "Unknown"
        sampleRate.findViewById<TextView>(R.id.key).setText(R.string.song_samplerate_title)
        val rate = song!!.getFile().sampleRate
        // -1 marks a missing rate; otherwise Hz is divided by 1000, e.g. 44100 becomes 44.1 kHz.
        sampleRate.findViewById<TextView>(R.id.value).text =
            if(rate==-1) sval_str else (rate.toFloat()/1000).toString() + " kHz"

        // Play count
        val playCount = rootView.findViewById<View>(R.id.play_count)
        playCount.findViewById<TextView>(R.id.key).setText(R.string.song_playcount_title)
        // Play count comes from the Song record, not from the file.
        playCount.findViewById<TextView>(R.id.value).text = song!!.playCount.toString() + ""

        val icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_info_24dp)!!
        val builder = MaterialAlertDialogBuilder(requireContext(), R.style.MyMaterialAlertDialogTheme)
        builder.setCancelable(true)
        builder.setIcon(icon)
        builder.setTitle(R.string.dialog_song_info_title)
        builder.setView(rootView)
        // Close only dismisses the dialog; setCancelable(true) also lets back and outside taps
        // close it.
        builder.setPositiveButton(R.string.dialog_close, DialogDismissListener.positiveInstance)
        return builder.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the dialog was created without show, and the cast throws if
        // "song" is missing.
        val bundle = requireArguments()
        song = bundle.getSerializable("song") as Song
    }
}
