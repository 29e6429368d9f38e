/*
 * Stand-in for the tag reader of an outside media library (com.sds.android.ttpod.media.MediaTag), which no registry
 * serves. It hands on to net.jthink:jaudiotagger (mp3, flac, ogg, m4a, wma, wav) and keeps only the members Tagger
 * calls. bitRate() is in kbps, duration() in milliseconds.
 */
package com.sds.android.ttpod.media;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaTag {

    /** Held so the level sticks: the library logs every unreadable file, which createMediaTag reports as null. */
    private static final Logger LIBRARY_LOG = Logger.getLogger("org.jaudiotagger");

    static {
        LIBRARY_LOG.setLevel(Level.OFF);
    }

    private AudioFile audioFile;

    private MediaTag(AudioFile audioFile) {
        this.audioFile = audioFile;
    }

    /** Null when the file cannot be read as audio. */
    public static MediaTag createMediaTag(String path, boolean readOnly) {
        try {
            return new MediaTag(AudioFileIO.read(new File(path)));
        } catch (Exception e) {
            return null;
        }
    }

    private String field(FieldKey key) {
        org.jaudiotagger.tag.Tag tag = audioFile != null ? audioFile.getTag() : null;
        if (tag == null) {
            return null;
        }
        try {
            String value = tag.getFirst(key);
            return value == null || value.isEmpty() ? null : value;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private int number(FieldKey key) {
        String value = field(key);
        if (value == null) {
            return 0;
        }
        try {
            // "3/12" style values keep their first part
            return Integer.parseInt(value.split("/")[0].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getTitle() {
        return field(FieldKey.TITLE);
    }

    public String getArtist() {
        return field(FieldKey.ARTIST);
    }

    public String getAlbum() {
        return field(FieldKey.ALBUM);
    }

    public int track() {
        return number(FieldKey.TRACK);
    }

    public byte[] cover() {
        org.jaudiotagger.tag.Tag tag = audioFile != null ? audioFile.getTag() : null;
        Artwork artwork = tag != null ? tag.getFirstArtwork() : null;
        return artwork != null ? artwork.getBinaryData() : null;
    }

    public String getAlbumArtist(String path) {
        return field(FieldKey.ALBUM_ARTIST);
    }

    public int getDisc(String path) {
        return number(FieldKey.DISC_NO);
    }

    /** The ID3 "encoded by" frame (TENC). */
    public String getEncodeBy(String path) {
        return field(FieldKey.ENCODER);
    }

    public int bitRate() {
        AudioHeader header = audioFile != null ? audioFile.getAudioHeader() : null;
        return header != null ? (int) header.getBitRateAsNumber() : 0;
    }

    public int duration() {
        AudioHeader header = audioFile != null ? audioFile.getAudioHeader() : null;
        return header != null ? (int) Math.round(header.getPreciseTrackLength() * 1000) : 0;
    }

    public void close() {
        audioFile = null;
    }
}
