/*
 * Handles playlist menu actions and builds the playlist dialogs. handleMenuItem maps a menu id to
 * playing, queuing, sharing, clearing, renaming, deleting or adding songs, and the helpers build
 * the add-to-playlist, delete and new-playlist dialogs. The object keeps no state of its own: each
 * call reads the playlist cache, preferences and theme colors. It then passes the chosen playlist
 * or songs to click listeners, which act once a button is pressed.
 */
package app.playlist

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.bus.AppPreferences
import app.bus.DialogButtonClickListener
import app.bus.PlaylistRepository
import app.bus.PlaylistStrings
import app.dialog.M3uPlaylistDialog
import app.dialog.SharePlaylistTask
import app.music.ToastPoster
import app.music.model.Playlist
import app.music.model.Song
import app.scan.dialog.ScanButtonListener
import app.songmenu.SongMenuHelper
import app.tasks.KeyboardToggleRunnable
import app.theme3.ThemeManager
import app.ui.preview.UpdateDialogListener
import app.music.session.MusicServiceConnector
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dravador.musicat.R
import com.dravador.musicat.service.MusicService
import kotlinx.coroutines.launch
import app.bus.AppEnvironment

object PlaylistActions {

    /**
     * Returns true for every listed id, even when playlist is null or no service is connected and
     * nothing happens. It returns false only for other ids, so the caller can pass them on.
     * requireActivity throws if the fragment is not attached.
     */
    fun handleMenuItem(fragment: Fragment, playlist: Playlist?, songs: List<Song>, item: MenuItem, onDone: ((List<Song>) -> Unit)?): Boolean {
        val activity = fragment.requireActivity()
        // May be null; the play and enqueue branches then do nothing.
        val service = MusicServiceConnector.instance.findService(activity)
        when (item.itemId) {
            R.id.item_addToPlaylist -> { showAddToPlaylistDialog(activity, service, songs); return true }
            // The warning drawable is mutated before tinting, so the color filter applies to this
            // instance only and not to other drawables loaded from the same resource. OK hands the
            // playlist to UpdateDialogListener.
            R.id.item_clearPlaylist -> { playlist?.let { MaterialAlertDialogBuilder(activity, R.style.MyMaterialAlertDialogTheme).apply { setCancelable(true); setTitle(R.string.clear_playlist_dialog_title); setIcon(ThemeManager.getPrimaryColor().let { ContextCompat.getDrawable(activity, R.drawable.ic_warning_24dp)!!.mutate().apply { setColorFilter(PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN)) } }); setMessage(AppEnvironment.instance!!.getFormattedString(R.string.clear_playlist_dialog_desc, it.name)); setNegativeButton(R.string.new_playlist_dialog_cancel, DialogButtonClickListener.POSITIVE); setPositiveButton(R.string.dialog_ok, UpdateDialogListener(it)) }.show() }; return true }
            // onDone, when set, receives whatever list the deletion helper reports back.
            R.id.item_deleteFiles -> { SongMenuHelper.deleteSongs(activity, fragment, songs) { onDone?.invoke(it) }; return true }
            // A single playlist goes through the same confirmation as multi-delete; a built-in or
            // favorites playlist ends in the empty-selection toast.
            R.id.item_deletePlaylist -> { playlist?.let { deletePlaylists(activity, listOf(it)) }; return true }
            R.id.item_insertToNextPlay -> { service?.enqueueSongs(songs, true); return true }
            R.id.item_play -> { service?.playSongs(songs, 0); return true }
            R.id.item_renamePlaylist -> {
                val pl = playlist ?: return true
                // The listener gets a new Playlist with the same id, name, type, songs and
                // modified value, not the object the menu was opened for.
                val p = Playlist(pl.id, pl.name, pl.type, pl.songs, pl.modified)
                val view = LayoutInflater.from(activity).inflate(R.layout.dialog_text_input, null)
                val input = view.findViewById<View>(R.id.input) as EditText
                input.setText(p.name)
                val imm = AppEnvironment.instance!!.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard toggle is posted 200 ms ahead, so it runs after show() below has
                // already returned on this thread.
                input.requestFocus(); input.postDelayed(KeyboardToggleRunnable(imm), 200)
                // Cancel gets InputDismissListener with mode 0, while the new-playlist prompt
                // passes 1. Save hands the input and the new Playlist to
                // RenamePlaylistClickListener.
                MaterialAlertDialogBuilder(activity, R.style.MyMaterialAlertDialogTheme).apply { setCancelable(true); setTitle(R.string.rename_playlist_dialog_title); setView(view); setNegativeButton(R.string.new_playlist_dialog_cancel, InputDismissListener(input, 0)); setPositiveButton(R.string.dialog_save, RenamePlaylistClickListener(input, p)) }.show()
                return true
            }
            // The share task is launched in the dialog's own scope, not in the fragment's.
            R.id.item_share -> { playlist?.let { (M3uPlaylistDialog.Companion.newInstance(it)).let { d ->
                // requires an attached fragment
                fragment.childFragmentManager
                d.scope.launch(block = SharePlaylistTask(d)) } }; return true }
            else -> return false
        }
    }

    /**
     * Shows the add-to-playlist dialog, with a chip that toggles the allow-duplicates preference.
     * MenuChipsShowListener binds the target rows once the dialog is shown, and it also receives
     * the songs and the dialog itself. The Add to queue button enqueues the songs through the
     * service, which may be null.
     */
    fun showAddToPlaylistDialog(activity: Activity, service: MusicService?, list: List<Song>) {
        val icon = ContextCompat.getDrawable(activity, R.drawable.ic_playlist_add_24dp)!!.mutate().apply { setColorFilter(PorterDuffColorFilter(ThemeManager.getContrastColor(), PorterDuff.Mode.SRC_IN)) }
        // Each Triple is a menu id, a label and an optional icon. For example, cached playlists
        // Favorites and Road give three rows: new playlist, Favorites with the favorites icon, and
        // Road with no icon. Every row after the first shares item_playlistSelected.
        val items = ArrayList<Triple<Int, String, Drawable?>>().apply {
            add(Triple(R.id.item_newPlaylist, AppEnvironment.instance!!.getString2(R.string.new_playlist), AppEnvironment.instance!!.getTintedDrawable(R.drawable.ic_playlist_new_24dp, ThemeManager.getContrastColor())))
            PlaylistRepository.getInstance().cache.getAllPlaylists(false).forEach { pl -> add(Triple(R.id.item_playlistSelected, pl.name, if (pl.isFavorites) AppEnvironment.instance!!.getTintedDrawable(R.drawable.ic_favorites_24dp, ThemeManager.getContrastColor()) else null)) }
        }
        val chip = ChipsDialogBinding.inflate(activity.layoutInflater)
        MaterialAlertDialogBuilder(activity, R.style.MyMaterialAlertDialogTheme).apply {
            setIcon(icon); setTitle(AppEnvironment.instance!!.getString2(R.string.add_to_playlist))
            setPositiveButton(R.string.dialog_close, null)
            setPositiveButton(R.string.new_playlist_dialog_cancel, ScanButtonListener.DISMISS)
            setNegativeButton(R.string.add_to_queue, EnqueueSongsListener(service, list))
            chip.chipOption1.setText(R.string.pref_playlist_allow_duplicates_title); chip.chipOption1.visibility = View.VISIBLE
            // The chip starts from the stored preference; SettingsCheckedListener handles later
            // toggles.
            chip.chipOption1.isChecked = AppPreferences.instanceHolder.get().isPlaylistAllowDuplicates
            chip.chipOption1.setOnCheckedChangeListener(SettingsCheckedListener.INSTANCE)
            setView(chip.root)
        }.create().also { it.setOnShowListener(MenuChipsShowListener(items, activity, chip, list, it)); it.show() }
    }

    /**
     * Only user playlists are kept: built-in and favorites entries are filtered out. If none
     * remain, a long centered toast is posted via the main looper instead of a dialog, unless the
     * message string is empty.
     */
    fun deletePlaylists(activity: Activity, list: List<Playlist>) {
        val valid = list.filterNot { it.isBuiltIn || it.isFavorites }
        val names = valid.map { it.name }
        if (names.isEmpty()) { val m = PlaylistStrings.getString(R.string.delete_playlist_empty); if (!TextUtils.isEmpty(m)) ToastPoster.postToast(m, Toast.LENGTH_LONG, Gravity.CENTER, Handler(Looper.getMainLooper())); return }
        // With several names, the argument is a newline, then each name on its own line after a
        // bullet, then a final newline. For example, A and B give a blank line, then the lines "•
        // A" and "• B". A single name goes straight into the single-delete text.
        val msg = if (names.size > 1) String.format(AppEnvironment.instance!!.getString2(R.string.delete_playlist_desc_multiple), "\n" + names.map { "\n• $it" }.joinToString("") + "\n")
                  else String.format(AppEnvironment.instance!!.getString2(R.string.delete_playlist_dialog_desc), names[0])
        MaterialAlertDialogBuilder(activity, R.style.MyMaterialAlertDialogTheme).apply {
            setCancelable(true); setTitle(R.string.delete_playlist_dialog_title)
            setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_warning_24dp)!!.mutate().apply { setColorFilter(PorterDuffColorFilter(ThemeManager.getPrimaryColor(), PorterDuff.Mode.SRC_IN)) })
            // Delete passes the filtered list rather than the argument, so skipped built-in and
            // favorites entries are not handed on.
            setMessage(msg); setNegativeButton(R.string.new_playlist_dialog_cancel, ScanButtonListener.RETRY); setPositiveButton(R.string.dialog_delete, UpdateDialogListener(valid))
        }.show()
    }

    /**
     * Opens the name prompt for a new playlist that the given songs go into, prefilled with a free
     * numbered name when one can be found.
     */
    fun showNewPlaylistDialog(context: Context, songs: List<Song>) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_text_input, null)
        val input = view.findViewById<View>(R.id.input) as EditText
        val cache = PlaylistRepository.getInstance().cache
        var name = ""
        // If the cache has not loaded yet, the field stays empty.
        if (cache.loaded) {
            val tmpl = AppEnvironment.instance!!.getString2(R.string.new_playlist_name_template)
            // Tries 1 through 9999 in the template and keeps the first result that the cache does
            // not know (UNKNOWN). For example, if the names for 1 and 2 exist, it stops at 3. If
            // all 9999 are taken, the name is empty.
            name = (1L..9999L).firstNotNullOfOrNull { i -> String.format(tmpl, i).takeIf { cache.findPlaylist(it) == Playlist.UNKNOWN } } ?: ""
        }
        input.setText(name)
        val imm = AppEnvironment.instance!!.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        input.requestFocus(); input.postDelayed(KeyboardToggleRunnable(imm), 200)
        ContextCompat.getDrawable(context, R.drawable.ic_playlist_new_24dp)!!.mutate().apply { setColorFilter(PorterDuffColorFilter(ThemeManager.getContrastColor(), PorterDuff.Mode.SRC_IN)) }.let {
            // Create hands the typed name and the songs to AddSongsClickListener; cancel uses
            // InputDismissListener with mode 1.
            MaterialAlertDialogBuilder(context, R.style.MyMaterialAlertDialogTheme).apply { setCancelable(true); setIcon(it); setTitle(R.string.new_playlist_dialog_title); setView(view); setNegativeButton(R.string.new_playlist_dialog_cancel, InputDismissListener(input, 1)); setPositiveButton(R.string.new_playlist_dialog_ok, AddSongsClickListener(input, songs)) }.show()
        }
    }
}
