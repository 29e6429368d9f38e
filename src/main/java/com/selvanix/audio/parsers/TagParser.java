package com.selvanix.audio.parsers;

import android.text.TextUtils;

import com.selvanix.core.audio.Tag;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a Tag into a map of strings and back, with one key set both ways so a map round-trips.
 * Keys not listed here travel in the Tag's extras.
 */
public class TagParser {
    public static final String TITLE = "title";
    public static final String SINGERS = "singers";
    public static final String ALBUM = "album";
    public static final String ALBUM_ARTIST = "albumArtist";
    public static final String TRACK = "track";
    public static final String CD_SERIAL = "cdSerial";
    public static final String BITRATE = "bitrate";
    public static final String DURATION = "duration";
    public static final String XIAMI_FIELD = "xiamiField";
    public static final String SONG_ID = "songId";
    public static final String QUALITY = "quality";
    public static final String ALBUM_ID = "albumId";
    public static final String ARTIST_ID = "artistId";
    /** The text encoding asked for on write; Tag has no field for it, so it is kept in the extras. */
    public static final String ENCODING = "encoding";

    /**
     * Every fixed key must be listed here; a key left out would also be copied into the extras.
     */
    private static final String[] KEYS = {
        TITLE, SINGERS, ALBUM, ALBUM_ARTIST, TRACK, CD_SERIAL, BITRATE, DURATION, XIAMI_FIELD,
        SONG_ID, QUALITY, ALBUM_ID, ARTIST_ID
    };

    /**
     * Empty values and zero numbers are left out; null for a null tag.
     */
    public static Map<String, String> parse(Tag tag) {
        if (tag == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (tag.getExtras() != null) {
            // Extras go in first, so a fixed field overwrites an extra of the same name.
            map.putAll(tag.getExtras());
        }
        put(map, TITLE, tag.getTitle());
        put(map, SINGERS, tag.getSingers());
        put(map, ALBUM, tag.getAlbum());
        put(map, ALBUM_ARTIST, tag.getAlbumArtist());
        put(map, TRACK, tag.getTrack());
        put(map, CD_SERIAL, tag.getCdSerial());
        put(map, BITRATE, tag.getBitrate());
        put(map, DURATION, tag.getDuration());
        // The whole xiami group is written only when the xiami field is set. parseFromMap then
        // reads that field directly.
        if (!TextUtils.isEmpty(tag.getXiamiField())) {
            put(map, XIAMI_FIELD, tag.getXiamiField());
            put(map, SONG_ID, tag.getSongId());
            put(map, QUALITY, tag.getQuality());
            put(map, ALBUM_ID, tag.getAlbumId());
            put(map, ARTIST_ID, tag.getArtistId());
        }
        return map;
    }

    /**
     * The xiami field comes from its own key, or else is combined from songId, quality, albumId
     * and artistId when a songId is given.
     */
    public static Tag parseFromMap(Map<String, String> map, byte[] picture, String encoding) {
        Tag tag = new Tag();
        if (map == null) {
            map = new HashMap<String, String>();
        }
        tag.setTitle(map.get(TITLE));
        tag.setSingers(map.get(SINGERS));
        tag.setAlbum(map.get(ALBUM));
        tag.setAlbumArtist(map.get(ALBUM_ARTIST));
        // toLong gives 0 for a missing or non-numeric value, the same 0 that parse leaves out.
        tag.setTrack((int) toLong(map.get(TRACK)));
        tag.setCdSerial((int) toLong(map.get(CD_SERIAL)));
        tag.setBitrate((int) toLong(map.get(BITRATE)));
        tag.setDuration((int) toLong(map.get(DURATION)));
        // An explicit xiami field wins over the one combined from its parts.
        if (!TextUtils.isEmpty(map.get(XIAMI_FIELD))) {
            tag.setXiamiField(map.get(XIAMI_FIELD));
        } else if (!TextUtils.isEmpty(map.get(SONG_ID))) {
            tag.combinedXiamiField(toLong(map.get(SONG_ID)), map.get(QUALITY),
                    toLong(map.get(ALBUM_ID)), toLong(map.get(ARTIST_ID)));
        }
        tag.setPic(picture, null);
        for (Map.Entry<String, String> e : map.entrySet()) {
            // Fixed keys are skipped so they are not stored twice. ENCODING is not among them and
            // passes through as an extra.
            if (!isKey(e.getKey())) {
                tag.putExtra(e.getKey(), e.getValue());
            }
        }
        // Set after the loop, so the argument overrides an encoding that came in the map.
        if (!TextUtils.isEmpty(encoding)) {
            tag.putExtra(ENCODING, encoding);
        }
        return tag;
    }

    private static boolean isKey(String key) {
        for (String k : KEYS) {
            if (k.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    private static void put(Map<String, String> map, String key, long value) {
        // Zero is left out; toLong turns the missing value back into 0.
        if (value != 0) {
            map.put(key, String.valueOf(value));
        }
    }

    private static long toLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
