@file:JvmName("SongItems")

package app.ui.list

import app.music.model.Song

/** The songs held by the given rows, in row order; rows holding no song are skipped. */
fun List<MultiViewItem>.mapToSongs(): List<Song> = mapNotNull { it.data as? Song }
