/*
 * Holds one audio file's tag metadata, plus a custom field that packs song id, quality, album id
 * and artist id into one string joined by "_" after a fixed head. The nine-argument constructor
 * builds that field, and each id or quality getter splits it again and reads one fixed position. A
 * getter returns 0, or for quality falls back to the bitrate, when the field is empty, has the
 * wrong head or is too short. Extras form a lazily created map keyed by frame id.
 */
package com.selvanix.core.audio;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Song音频被编码时的Tag信息, 包括歌曲相关信息, 如: songId
 */
public class Tag {
    /**
     * The first "_"-separated piece of xiamiField must equal this head, or every id and quality
     * getter ignores the field.
     */
    private static final String XIAMI_FRAME_ID_HEAD = "xiami";
    private static final String XIAMI_TAG_SPLIT = "_";

    /**
     * 歌名
     */
    String title;
    /**
     * 歌手
     */
    String singers;
    /**
     * 专辑名称
     */
    String album;
    /**
     * 专辑歌手名称
     */
    String albumArtist;
    /**
     * 专辑封面缩略图
     */
    byte[] pic;
    /**
     * 封面缩略图类型
     */
    String mimeType;
    /**
     * 碟数
     */
    int cdSerial;
    /**
     * 音轨
     */
    int track;

    /**
     * 音频比特率
     */
    int bitrate;

    /**
     * 时长
     */
    int duration;

    /**
     * xiami tag 自定义的格式为: xiami_songId_quality_albumId_artistId
     */
    String xiamiField;

    /**
     * 附加信息
     */
    Map<String, String> extras;

    public Tag() {
    }

    /**
     * Only these fields and xiamiField are set; albumArtist, pic, bitrate and duration keep their
     * defaults. Example: songId 12, quality "h", albumId 34, artistId 56 give "xiami_12_h_34_56".
     */
    public Tag(String title, String album, String singers, int track, int cdSerial,
            long songId, String quality, long albumId, long artistId) {
        this.title = title;
        this.album = album;
        this.singers = singers;
        this.track = track;
        this.cdSerial = cdSerial;
        this.xiamiField = combinedXiamiField(songId, quality, albumId, artistId);
    }

    /**
     * Overwrites xiamiField as well as returning it. Quality is joined as it stands, so it must
     * contain no "_". The getters expect albumId at index 3 and artistId at index 4, and an extra
     * piece would move them.
     */
    public String combinedXiamiField(long songId, String quality, long albumId, long artistId) {
        xiamiField = XIAMI_FRAME_ID_HEAD + XIAMI_TAG_SPLIT + songId + XIAMI_TAG_SPLIT + quality
                + XIAMI_TAG_SPLIT + albumId + XIAMI_TAG_SPLIT + artistId;
        return xiamiField;
    }

    public String getAlbum() {
        return album;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    /**
     * Reads piece 3 of the split field, so "xiami_12_h_34_56" gives 34. Returns 0 when the field
     * is empty, the head differs, there are fewer than four pieces, or the piece is not a long;
     * the parse error is logged.
     */
    public long getAlbumId() {
        if (!TextUtils.isEmpty(xiamiField)) {
            String[] split = xiamiField.split(XIAMI_TAG_SPLIT);
            if (split.length > 3 && XIAMI_FRAME_ID_HEAD.equals(split[0])) {
                try {
                    return Long.parseLong(split[3]);
                } catch (NumberFormatException e) {
                    Log.e(Tagger.TAG, e.getMessage());
                }
            }
        }
        return 0;
    }

    public byte[] getApic() {
        return pic;
    }

    /**
     * Same parsing as getAlbumId but reads piece 4, so "xiami_12_h_34_56" gives 56. Five pieces
     * are needed, or the result is 0.
     */
    public long getArtistId() {
        if (!TextUtils.isEmpty(xiamiField)) {
            String[] split = xiamiField.split(XIAMI_TAG_SPLIT);
            if (split.length > 4 && XIAMI_FRAME_ID_HEAD.equals(split[0])) {
                try {
                    return Long.parseLong(split[4]);
                } catch (NumberFormatException e) {
                    Log.e(Tagger.TAG, e.getMessage());
                }
            }
        }
        return 0;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getCdSerial() {
        return cdSerial;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Returns null both when no extras map exists and when the frame id is absent.
     */
    public String getExtra(String frameId) {
        return extras != null ? extras.get(frameId) : null;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * 获取音频的品质, 无xiami tag时按比特率判断
     */
    public String getQuality() {
        // With a valid field the quality piece is returned as text, for example "h" from
        // "xiami_12_h_34_56". A field with the right head but only two pieces falls through to the
        // bitrate rule.
        if (!TextUtils.isEmpty(xiamiField)) {
            String[] split = xiamiField.split(XIAMI_TAG_SPLIT);
            if (split.length > 2 && XIAMI_FRAME_ID_HEAD.equals(split[0])) {
                try {
                    return split[2];
                } catch (NumberFormatException e) {
                    Log.e(Tagger.TAG, e.getMessage());
                }
            }
        }
        String quality = null;
        // A bitrate of 160 or more gives "h" and 128 gives "l". A bitrate of zero or less, the
        // default, leaves the result null.
        if (bitrate > 0) {
            Log.d(Tagger.TAG, "getQuality by bitrate: " + bitrate);
            quality = bitrate >= 160 ? "h" : "l";
        }
        return quality;
    }

    public String getSingers() {
        return singers;
    }

    /**
     * 获取歌曲id
     * 
     * @return 0 未获取到SongId, 或SongId为0时均返回0
     */
    public long getSongId() {
        if (!TextUtils.isEmpty(xiamiField)) {
            String[] split = xiamiField.split(XIAMI_TAG_SPLIT);
            // Needs only the head and one more piece. A bare "xiami" has no id piece and returns
            // 0.
            if (split.length > 1 && XIAMI_FRAME_ID_HEAD.equals(split[0])) {
                try {
                    return Long.parseLong(split[1]);
                } catch (NumberFormatException e) {
                    Log.e(Tagger.TAG, e.getMessage());
                }
            }
        }

        return 0;
    }

    public String getTitle() {
        return title;
    }

    public int getTrack() {
        return track;
    }

    public String getXiamiField() {
        return xiamiField;
    }

    /**
     * The map is created on the first put. A second put with the same frame id replaces the
     * earlier value.
     */
    public void putExtra(String frameId, String info) {
        if (extras == null) {
            extras = new HashMap<String, String>();
        }
        extras.put(frameId, info);
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCdSerial(int cdSerial) {
        this.cdSerial = cdSerial;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Keeps the caller's map itself, so later putExtra calls write into it. Passing null makes the
     * next putExtra start a new map.
     */
    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setPic(byte[] pic, String mimeType) {
        this.pic = pic;
        this.mimeType = mimeType;
    }

    public void setSingers(String singers) {
        this.singers = singers;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    /**
     * Tagger.readTag fills this from the file's encoded-by frame, which is where the id getters
     * look.
     */
    public void setXiamiField(String xiamiField) {
        this.xiamiField = xiamiField;
    }

}
