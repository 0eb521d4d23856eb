@file:JvmName("SongItems")

package app.ui.list

import app.music.model.Album
import app.music.model.FolderPathResolver
import app.music.model.Genre
import app.music.model.Playlist
import app.music.model.Song
import app.music.model.SongFolder

/** The songs the given rows stand for, in row order: a song, or the songs of an album, genre, playlist or folder. */
fun List<MultiViewItem>.mapToSongs(): List<Song> = flatMap {
    when (val data = it.data) {
        is Song -> listOf(data)
        is FolderPathResolver -> listOf(data.song)
        is Album -> data.songs
        is Genre -> data.songs
        is Playlist -> data.songs
        is SongFolder -> data.listSongs(true).map { file -> file.song }
        else -> emptyList()
    }
}
