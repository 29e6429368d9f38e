/*
 * Reads and writes audio-file tags through a native library that is loaded once when the class
 * initializes. The sInitialize flag gates both directions. readTag copies each MediaTag value into
 * a new Tag and passes the encoded-by text on as the custom xiami field. writeTag hands the path
 * and Tag to native code. If loading failed, reading returns null and writing returns -1006
 * without touching native code.
 */
package com.selvanix.core.audio;

import android.util.Log;

import com.sds.android.ttpod.media.MediaTag;

public class Tagger {
    private static final int WRITE_ERROR_SO_NOT_INIT = -1006;
    private static final int WRITE_ERROR_GET_FRAME_FAILED = -1004;
    private static final int WRITE_ERROR_INIT_FAILED = -1003;
    private static final int WRITE_ERROR_MALLOC_FAILED = -1002;
    private static final int WRITE_ERROR_PARAM_EMPTY = -1001;
    /**
     * Set only by the static block; it is true only if loadLibrary returned normally.
     */
    private static boolean sInitialize;
    public static final String TAG = "xiami";

    static {
        sInitialize = false;
        // Catching the link error keeps the class usable. Later calls then report failure instead
        // of throwing UnsatisfiedLinkError.
        try {
            System.loadLibrary("xiamitag");
            sInitialize = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, e.getMessage());
            sInitialize = false;
        }
    }

    private static native int writeTagImpl(String path, Tag tag);

    public static native void setLogable(boolean enable);

    /**
     * Returns a new Tag, or null when the library is not loaded or MediaTag cannot be created for
     * the path.
     */
    public static Tag readTag(String path) {
        if (sInitialize) {
            MediaTag mediaTag = MediaTag.createMediaTag(path, true);
            if (mediaTag == null) {
                Log.w(TAG, "read tag failed, MediaTag NULL");
                return null;
            }

            String title = mediaTag.getTitle();
            String artist = mediaTag.getArtist();
            String album = mediaTag.getAlbum();
            int track = mediaTag.track();
            byte[] cover = mediaTag.cover();
            // These three getters take the path again, unlike the plain getters above.
            String albumArtist = mediaTag.getAlbumArtist(path);
            int disc = mediaTag.getDisc(path);
            String encodeBy = mediaTag.getEncodeBy(path);
            int bitRate = mediaTag.bitRate();
            int duration = mediaTag.duration();
            Log.d(TAG, "mediaTag : title: " + title);
            Log.d(TAG, "mediaTag : artist: " + artist);
            Log.d(TAG, "mediaTag : album: " + album);
            Log.d(TAG, "mediaTag : track: " + track);
            Log.d(TAG, "mediaTag : albumArtist: " + albumArtist);
            Log.d(TAG, "mediaTag : cover: " + (cover != null));
            Log.d(TAG, "mediaTag : disc: " + disc);
            Log.d(TAG, "mediaTag : encodeby: " + encodeBy);
            Log.d(TAG, "mediaTag : bitrate: " + bitRate);
            Log.d(TAG, "mediaTag : duration: " + duration);
            Tag tag = new Tag();
            tag.setTitle(title);
            tag.setSingers(artist);
            tag.setAlbum(album);
            tag.setTrack(track);
            // MediaTag supplies only cover bytes here, so the mime type is stored as null.
            tag.setPic(cover, null);
            tag.setAlbumArtist(albumArtist);
            // Storing encoded-by as xiamiField lets getSongId, getAlbumId, getArtistId and
            // getQuality parse ids from it.
            tag.setXiamiField(encodeBy);
            tag.setCdSerial(disc);
            tag.setBitrate(bitRate);
            tag.setDuration(duration);
            // Closed only after every value has been copied out.
            mediaTag.close();
            return tag;
        } else {
            Log.w(TAG, "read tag failed, tag library not init");
        }
        return null;
    }

    /**
     * Otherwise returns whatever status code the native writer produces.
     */
    public static int writeTag(String path, Tag tag) {
        return sInitialize ? writeTagImpl(path, tag) : WRITE_ERROR_SO_NOT_INIT;
    }
}
