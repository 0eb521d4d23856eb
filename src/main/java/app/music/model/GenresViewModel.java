/*
 * Reads one audio file's header and tag through jaudiotagger when constructed and keeps the
 * results in public fields. Any failure, such as a missing file or a bad tag, stops the reading
 * there: fields read before it keep their values, and the rest stay at their defaults of null
 * format and -1 for the numbers.
 */
package app.music.model;

import java.io.File;
import java.io.Serializable;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/** Audio-file details of a song's path (format, bit rate, sample rate, track and disc), read once. */
public final class GenresViewModel implements Serializable {
    public String format;
    public long bitrate = -1;
    public int sampleRate = -1;
    public int trackNumber = -1;
    public int discNumber = -1;

    public GenresViewModel(String path) {
        try {
            AudioFile audioFile = AudioFileIO.read(new File(path));
            AudioHeader header = audioFile.getAudioHeader();
            format = header.getFormat();
            bitrate = header.getBitRateAsNumber();
            sampleRate = header.getSampleRateAsNumber();
            Tag tag = audioFile.getTag();
            if (tag != null) {
                // Track and disc text is trimmed and parsed as a plain integer, so a missing value
                // or one such as "3/12" yields -1.
                trackNumber = number(tag.getFirst(FieldKey.TRACK));
                discNumber = number(tag.getFirst(FieldKey.DISC_NO));
            }
        } catch (Throwable ignored) {
            // an unreadable file keeps the defaults
        }
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Throwable e) {
            return -1;
        }
    }
}
