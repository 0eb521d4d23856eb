/*
 * Builds the song list's popup menu and carries out the chosen action on the given songs.
 * showSongMenu inflates the menu, hides or checks items by screen and by remote config, and
 * installs a MenuItemClickListener built from the same songs and callbacks. onSongMenuItemClick
 * dispatches on the item id. Several actions use only the first song. Deletion goes through
 * deleteSongs. On API 30+ that function raises the system delete request and parks the callback in
 * SafManager.pendingGrantCallback. Below API 30 it shows a confirmation dialog whose positive
 * button gets a RemoveSongsClickListener.
 */
package app.songmenu

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ads.DialogConfirmClick
import app.artistdetail.MenuItemClickListener
import app.bus.LyricsRepository
import app.bus.RemoteConfigManager
import app.bus.SafManager
import app.bus.AppEnvironment
import app.dialog.ChoiceClickListener
import app.dialog.DialogDismissListener
import app.dialog.NoOpMultiChoiceListener
import app.dialog.SongFormatClickListener
import app.dialog.SongInfoDialog
import app.dialog.TagEditorDialogFragment
import app.music.RingtoneSetter
import app.music.model.Song
import app.music.model.songNameOrUnknown
import app.music.session.MusicServiceConnector
import app.playlist.PlaylistActions
import app.scan.dialog.ScanButtonListener
import app.theme3.ThemeManager
import common.AppUtils
import com.dravador.musicat.R
import com.dravador.musicat.ui.library.lyrics.LyricsEditorActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handles displaying and processing a popup menu of the song list.
 */
object SongMenuHelper {
    /**
     * Shows a popup menu of the song list that can be used by multiple
     * fragments used for the song list.
     *
     * @param songs    list of songs as data source of the popup menu
     * @param onRemovedSongs callback invoked with the songs that were deleted
     */
    fun showSongMenu(
            fragment: Fragment,
            view: View,
            songs: List<Song>,
            isPlayQueueFragment: Boolean,
            onMenuItemChangeCallback: ((MenuItem) -> Unit)? = null,
            onRemovedSongs: ((List<Song>) -> Unit)? = null
    ) {

        // requireActivity throws if the fragment is not attached, so the menu can only be shown
        // from an attached fragment.
        val activity = fragment.requireActivity()
        val popupMenu = PopupMenu(view.context, view)
        activity.getMenuInflater().inflate(R.menu.menu_song, popupMenu.getMenu())
        popupMenu.setOnMenuItemClickListener(
                MenuItemClickListener(fragment, songs, onRemovedSongs, onMenuItemChangeCallback)
        )
        val menu = popupMenu.getMenu()
        // The play queue screen hides the remove item.
        if (isPlayQueueFragment) {
            val item = menu.findItem(R.id.item_removeItems)
            if (item != null) item.isVisible = false
        }
        // Both lyrics server items are shown only when remote config reports a lyrics server.
        var item = menu.findItem(R.id.item_lyricsServerBrowser)
        if (item != null) item.isVisible = RemoteConfigManager.getInstance().hasLyricsServer()
        item = menu.findItem(R.id.item_blockLyricsServer)
        if (item != null) item.isVisible = RemoteConfigManager.getInstance().hasLyricsServer()
        // The check mark reflects only whether the first song is in LyricsRepository, even when
        // several songs are passed.
        item = menu.findItem(R.id.item_blockLyricsServer)
        if (item != null) item.isChecked =
                LyricsRepository.getInstance().containsSong(songs[0])
        // The refresh item is always hidden in this menu.
        item = menu.findItem(R.id.item_refreshLyrics)
        if (item != null) item.isVisible = false
        popupMenu.show()
    }

    /**
     * Handles popup menu item clicks and performs the respective popup menu
     * action for the given song(s) in data source list.
     *
     * @param fragment the fragment showing the popup menu
     * @param songs    a data source provider of the popup menu
     * @param item     clicked menu item to process
     * @param onRemovedSongs callback invoked with the songs that were deleted
     * @return clicked menu item was handled
     */
    fun onSongMenuItemClick(
            fragment: Fragment,
            songs: List<Song>,
            item: MenuItem,
            onRemovedSongs: ((List<Song>) -> Unit)?
    ): Boolean {
        // The service may be null; the service?. calls below then do nothing, yet still report the
        // click as handled.
        val activity = fragment.requireActivity()
        val service = MusicServiceConnector.getInstance().findService(activity)
        // An empty list is rejected before any branch, so the songs[0] accesses below have an
        // element.
        if (songs.isEmpty()) {
            return false
        }
        when (item.itemId) {
            R.id.item_play -> {
                // Replaces playback with the given songs, starting from index 0.
                service?.playSongs(songs,0)
                return true
            }

            R.id.item_insertToNextPlay -> {
                service?.enqueueSongs(songs, true)
                return true
            }

            R.id.item_addToPlaylist -> {
                PlaylistActions.showAddToPlaylistDialog(activity, service, songs)
                return true
            }

            R.id.item_share -> {
                val mSong = songs[0]
                // The order here (none, album, audio) is the index order that ChoiceClickListener
                // receives when the user picks an entry.
                val mStringArrayList = listOf(*arrayOf(
                        AppEnvironment.instance!!.getString2(R.string.share_attach_none),
                        AppEnvironment.instance!!.getString2(R.string.share_attach_album),
                        AppEnvironment.instance!!.getString2(R.string.share_attach_audio)
                ))

                val mDrawable: Drawable? =
                    ContextCompat.getDrawable(activity, R.drawable.ic_share_24dp)
                val mContrastColor = ThemeManager.getContrastColor()
                // mutate keeps the tint from leaking into other users of the same drawable
                // resource; the !! throws if the resource can't be loaded.
                mDrawable!!.mutate().colorFilter =
                    PorterDuffColorFilter(mContrastColor, PorterDuff.Mode.SRC_IN)

                val dialogBuilder = MaterialAlertDialogBuilder(activity, R.style.MyMaterialAlertDialogTheme)
                dialogBuilder.setCancelable(true)
                dialogBuilder.setTitle(
                    AppEnvironment.instance!!.getFormattedString(R.string.share_with,
                        mSong.songNameOrUnknown())
                )
                dialogBuilder.setIcon(mDrawable)
                // Only the first song is shared, even when several are selected.
                dialogBuilder.setItems(mStringArrayList.toTypedArray(), ChoiceClickListener(mSong, activity))
                dialogBuilder.setNegativeButton(R.string.dialog_cancel, DialogConfirmClick.ACCEPT)
                dialogBuilder.show()
                return true
            }

            R.id.item_ringtone -> {
                RingtoneSetter.setAsRingtone(activity, songs[0])
                return true
            }

            R.id.item_songInfo -> {
                SongInfoDialog.show(activity.getSupportFragmentManager(), songs[0])
                return true
            }

            R.id.item_editTag -> {
                TagEditorDialogFragment.newInstance(songs[0])
                    .show(activity.getSupportFragmentManager(), TagEditorDialogFragment.TAG)
                return true
            }

            R.id.item_editLyrics -> {
                // only the first song's lyrics are edited
                val song = songs[0]
                val intent = Intent(activity, LyricsEditorActivity::class.java)
                intent.putExtra("song", song)
                activity.startActivity(intent)
                return true
            }

            R.id.item_refreshLyrics -> {
                val song = songs[0]
                val items = arrayOf(
                        AppEnvironment.instance!!.getString2(R.string.lyrics_ass_name),
                        AppEnvironment.instance!!.getString2(R.string.lyrics_lrc_name),
                        AppEnvironment.instance!!.getString2(R.string.lyrics_txt_name)
                )
                // The dialog writes each toggle into this same array, so SongFormatClickListener
                // sees the user's final choices when Apply is pressed; all three formats start
                // unchecked.
                val checkedItems = booleanArrayOf(false, false, false)
                val builder = MaterialAlertDialogBuilder(activity, R.style.MyMaterialAlertDialogTheme)
                builder.setTitle(R.string.refresh_lyrics_desc)
                builder.setMultiChoiceItems(
                        items,
                        checkedItems,
                        NoOpMultiChoiceListener.INSTANCE
                )
                builder.setNegativeButton(R.string.dialog_cancel, ScanButtonListener.CANCEL)
                builder.setPositiveButton(
                        R.string.dialog_apply,
                        SongFormatClickListener(checkedItems, song, activity)
                )
                builder.show()
                return true
            }

            R.id.item_deleteFiles -> {
                // Wraps the nullable callback so deleteSongs always gets a non-null function; with
                // no callback, the result is dropped.
                deleteSongs(activity, fragment, songs) { removedSongs ->
                    onRemovedSongs?.invoke(removedSongs)
                }
                return true
            }

            R.id.item_lyricsServerBrowser -> {
                AppUtils.openLyrics(activity, songs[0])
                return true
            }

            R.id.item_blockLyricsServer -> {
                // The check mark is flipped first, and the new state picks the action; for
                // example, an unchecked item becomes checked and the songs are added.
                item.setChecked(!item.isChecked)
                // Runs the repository change off the main thread in the fragment's lifecycle
                // scope, so the work is cancelled if the fragment's lifecycle ends first.
                fragment.lifecycleScope.launch(Dispatchers.Default) {
                    val success =
                        if (item.isChecked) {
                            LyricsRepository.getInstance().addSongIds(songs)
                        } else {
                            LyricsRepository.getInstance().removeSongIds(songs)
                        }
                    withContext(Dispatchers.Main) {
                        // The value returned by addSongIds or removeSongIds is passed as the
                        // quantity that selects the plural form.
                        val mString = AppEnvironment.instance!!.getQuantityString2(
                            R.plurals.NNNblock_lyrics_server,
                            success
                        )
                        Toast.makeText(AppEnvironment.instance!!.getContext(), mString, Toast.LENGTH_LONG).show()
                    }
                }
                return true
            }

            else -> return false
        }
    }

    /**
     * Deletes the given songs' files. On API 30+ the system delete request is used,
     * otherwise the user is asked for confirmation first.
     *
     * @param songs the songs whose files to delete
     * @param onRemovedSongs callback invoked with the songs that were deleted
     */
    fun deleteSongs(
            activity: Activity,
            fragment: Fragment,
            songs: List<Song>,
            onRemovedSongs: (List<Song>) -> Unit
    ) {
        // An empty list returns without invoking onRemovedSongs.
        if (songs.isEmpty()) {
            return
        }
        // On API 30+ the system shows its own confirmation and the result comes back to the
        // activity with request code 9902; onRemovedSongs is kept as the pending callback for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30+ specific behaviour will be applied for deleting files
            if (songs.isNotEmpty()) {
                val uris = ArrayList<Uri>()
                for (song in songs) {
                    // The system delete request works on MediaStore content URIs, one per song.
                    uris += song.getContentUri()
                }
                val deleteRequest =
                    MediaStore.createDeleteRequest(AppEnvironment.instance!!.getContentResolver2(), uris)
                activity.startIntentSenderForResult(
                    deleteRequest.intentSender, 9902,
                    null, 0, 0, 0, null
                )

                // The stored callback captures the full input list, not only the songs the user
                // confirmed or the system removed.
                SafManager.pendingGrantCallback = { onRemovedSongs(songs) }
            }
            return
        }

        // Below API 30 the titles only build the confirmation text; no deletion happens until the
        // positive button is pressed.
        val songTitles = ArrayList<String>()
        for (song in songs) {
            songTitles += song.title
        }

        // build message
        val message: String
        if (songTitles.isEmpty()) {
            message =
                    AppEnvironment.instance!!.getString2(R.string.delete_songs_unknown)
        } else if (songTitles.size > 1) {
            // For titles A and B the substituted text is a newline, then one "\n• title" line per
            // song, then a closing newline: "\n\n• A\n• B\n".
            message = String.format(
                    AppEnvironment.instance!!.getString2(R.string.delete_songs_desc_multiple),
                    "\n" + songTitles.map{
                        "\n• $it"
                    }.joinToString("")+'\n'
            )
        } else {
            // A single title is substituted into the singular message.
            message = String.format(
                    AppEnvironment.instance!!.getString2(R.string.delete_songs_desc),
                    songTitles[0]
            )
        }

        val warningIcon: Drawable? =
            ContextCompat.getDrawable(activity, R.drawable.ic_warning_24dp)
        val primaryColor = ThemeManager.getPrimaryColor()
        // Tints a mutated copy with the theme's primary color so the shared drawable stays
        // untouched.
        warningIcon!!.mutate().colorFilter = PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)

        val builder = MaterialAlertDialogBuilder(activity, R.style.MyMaterialAlertDialogTheme)
        builder.setCancelable(true)
        builder.setTitle(R.string.delete_files)

        builder.setIcon(warningIcon)
        builder.setMessage(message)
        // Cancelling only dismisses the dialog, so onRemovedSongs is not called on this path.
        builder.setNegativeButton(R.string.dialog_cancel, DialogDismissListener.negativeInstance)
        // The delete itself and the onRemovedSongs call are left to RemoveSongsClickListener,
        // which gets the same songs, activity, fragment and callback.
        builder.setPositiveButton(
                R.string.dialog_delete,
                RemoveSongsClickListener(songs, activity, fragment, onRemovedSongs)
        )
        builder.show()
    }

}
