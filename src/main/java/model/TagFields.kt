/*
 * Reads twelve tag fields from a jaudiotagger Tag into editable properties, each paired with a
 * Changed flag. changes lines up each flag with its field key and value. anyChanged and writeTo
 * both walk that list, so a field takes part in them only if it has an entry there.
 */
package model

import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.Tag

/**
 * The editable tag values of one file, each with a flag telling whether the editor changed it.
 */
class TagFields(tag: Tag) {
    /**
     * Values are read once, at construction; later changes to the Tag do not show up here.
     */
    var title: String? = read(tag, FieldKey.TITLE)
    var album: String? = read(tag, FieldKey.ALBUM)
    var artist: String? = read(tag, FieldKey.ARTIST)
    var albumArtist: String? = read(tag, FieldKey.ALBUM_ARTIST)
    var genre: String? = read(tag, FieldKey.GENRE)
    var year: String? = read(tag, FieldKey.YEAR)
    var track: String? = read(tag, FieldKey.TRACK)
    var trackTotal: String? = read(tag, FieldKey.TRACK_TOTAL)
    var disc: String? = read(tag, FieldKey.DISC_NO)
    var discTotal: String? = read(tag, FieldKey.DISC_TOTAL)
    var lyrics: String? = read(tag, FieldKey.LYRICS)
    var comment: String? = read(tag, FieldKey.COMMENT)
    /**
     * Flags start false and nothing in this class sets them, so writeTo touches a field only after
     * the caller has set its flag.
     */
    var titleChanged = false
    var albumChanged = false
    var artistChanged = false
    var albumArtistChanged = false
    var genreChanged = false
    var yearChanged = false
    var trackChanged = false
    var trackTotalChanged = false
    var discChanged = false
    var discTotalChanged = false
    var lyricsChanged = false
    var commentChanged = false

    /**
     * Any exception from getFirst, such as a field the tag format does not support, gives null
     * instead of failing construction.
     */
    private fun read(tag: Tag, key: FieldKey): String? = try { tag.getFirst(key) } catch (e: Throwable) { null }

    /**
     * Rebuilt on each call, so it always holds the current values and flags.
     */
    private fun changes(): List<Triple<Boolean, FieldKey, String?>> = listOf(
        Triple(titleChanged, FieldKey.TITLE, title), Triple(albumChanged, FieldKey.ALBUM, album),
        Triple(artistChanged, FieldKey.ARTIST, artist), Triple(albumArtistChanged, FieldKey.ALBUM_ARTIST, albumArtist),
        Triple(genreChanged, FieldKey.GENRE, genre), Triple(yearChanged, FieldKey.YEAR, year),
        Triple(trackChanged, FieldKey.TRACK, track), Triple(trackTotalChanged, FieldKey.TRACK_TOTAL, trackTotal),
        Triple(discChanged, FieldKey.DISC_NO, disc), Triple(discTotalChanged, FieldKey.DISC_TOTAL, discTotal),
        Triple(lyricsChanged, FieldKey.LYRICS, lyrics), Triple(commentChanged, FieldKey.COMMENT, comment)
    )

    fun anyChanged(): Boolean = changes().any { it.first }

    /** Writes the changed values; an empty value removes the field. */
    fun writeTo(tag: Tag) {
        for ((changed, key, value) in changes()) {
            if (!changed) continue
            // A null or empty value deletes the field. For example, a changed year of "" removes
            // YEAR, while "2001" sets it. Exceptions from setField or deleteField are not caught
            // here.
            if (value.isNullOrEmpty()) tag.deleteField(key) else tag.setField(key, value)
        }
    }
}
