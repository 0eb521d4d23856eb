/*
 * Lets Kotlin call the SongHelpersKt helpers as extension functions on Song and List<Song>, and
 * adds top-level forms that Java sees under the JvmName names. Every function hands its arguments
 * straight to the helper.
 */
package app.music.model

import app.music.model.Album
import app.music.model.Song
import app.music.model.SongHelpersKt
import app.ui.list.MultiViewItem

// Kotlin call forms of the SongHelpersKt (Java) helpers.
fun Song.songNameOrUnknown(): String = SongHelpersKt.songNameOrUnknown(this)
fun Song.artistNameOrUnknown(): String = SongHelpersKt.artistNameOrUnknown(this)
fun Song.albumNameOrUnknown(): String = SongHelpersKt.albumNameOrUnknown(this)
/**
 * The JvmName values keep these apart from the extension functions, which compile to static
 * methods with the same (Song) to String signature.
 */
@JvmName("songName") fun songNameOrUnknown(song: Song): String = SongHelpersKt.songNameOrUnknown(song)
@JvmName("artistName") fun artistNameOrUnknown(song: Song): String = SongHelpersKt.artistNameOrUnknown(song)
@JvmName("albumName") fun albumNameOrUnknown(song: Song): String = SongHelpersKt.albumNameOrUnknown(song)
fun List<Song>.groupByAlbum(): List<Album> = SongHelpersKt.groupByAlbum(this)
/**
 * Passes 0 as the helper's fifth argument and casts its result to List<MultiViewItem> without a
 * check.
 */
@Suppress("UNCHECKED_CAST")
fun List<Song>.toSongItems(selectable: Boolean = false, clickable: Boolean = false, highlight: String = ""): List<MultiViewItem> =
    SongHelpersKt.toSongItems(this, selectable, clickable, highlight, 0) as List<MultiViewItem>
