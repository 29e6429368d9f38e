/*
 * Stand-in for the native library xiamitag (Tagger.writeTagImpl, Tagger.setLogable), which no registry serves: a
 * Robolectric shadow registered in src/test/resources/robolectric.properties, so it exists only under Robolectric. It
 * writes the Tag's fields through net.jthink:jaudiotagger, the library the MediaTag stand-in reads with; the xiami
 * field goes to the "encoded by" frame. Return codes are Tagger's: 0 done, -1001 empty parameter, -1003 the file
 * could not be read or written, -1004 a frame could not be set.
 */
package nativelibs;

import com.selvanix.core.audio.Tag;
import com.selvanix.core.audio.Tagger;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.id3.valuepair.ImageFormats;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Field;

@Implements(Tagger.class)
public class ShadowTagger {

    @Implementation
    protected static int writeTagImpl(String path, Tag tag) {
        if (path == null || path.isEmpty() || tag == null) {
            return -1001;
        }
        AudioFile file;
        org.jaudiotagger.tag.Tag out;
        try {
            file = AudioFileIO.read(new File(path));
            out = file.getTagOrCreateAndSetDefault();
        } catch (Exception e) {
            return -1003;
        }
        try {
            set(out, FieldKey.TITLE, tag.getTitle());
            set(out, FieldKey.ARTIST, tag.getSingers());
            set(out, FieldKey.ALBUM, tag.getAlbum());
            set(out, FieldKey.ALBUM_ARTIST, tag.getAlbumArtist());
            set(out, FieldKey.ENCODER, tag.getXiamiField());
            if (tag.getTrack() > 0) {
                set(out, FieldKey.TRACK, String.valueOf(tag.getTrack()));
            }
            if (tag.getCdSerial() > 0) {
                set(out, FieldKey.DISC_NO, String.valueOf(tag.getCdSerial()));
            }
            byte[] pic = tag.getApic();
            if (pic != null && pic.length > 0) {
                String mimeType = mimeType(tag);
                Artwork artwork = ArtworkFactory.getNew();
                artwork.setBinaryData(pic);
                artwork.setMimeType(mimeType != null ? mimeType : ImageFormats.getMimeTypeForBinarySignature(pic));
                artwork.setPictureType(3); // front cover
                out.deleteArtworkField();
                out.setField(artwork);
            }
        } catch (Exception e) {
            return -1004;
        }
        try {
            file.commit();
        } catch (Exception e) {
            return -1003;
        }
        return 0;
    }

    @Implementation
    public static void setLogable(boolean enable) {
    }

    private static void set(org.jaudiotagger.tag.Tag out, FieldKey key, String value) throws Exception {
        if (value != null && !value.isEmpty()) {
            out.setField(key, value);
        }
    }

    /** Tag keeps the cover's mime type in a package-private field with no getter. */
    private static String mimeType(Tag tag) {
        try {
            Field field = Tag.class.getDeclaredField("mimeType");
            field.setAccessible(true);
            return (String) field.get(tag);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
