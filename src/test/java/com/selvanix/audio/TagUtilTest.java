/*
 * Round-trips MP3 tags through TagUtil. It writes seven text tags and a 4×4 PNG cover to a copy of
 * the tone file, then checks each tag read back, the derived combined field and bitrate, Tagger's
 * song id and the cover. A second copy written without a cover must yield no APIC image, and a
 * missing path yields a null tag map.
 */
package com.selvanix.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.selvanix.core.audio.Tagger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class TagUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writtenTagsReadBack() throws Exception {
        String path = AudioFiles.mp3(tmp.newFile("song.mp3")).getPath();
        Map<String, String> tags = new HashMap<>();
        tags.put("title", "Tone");
        tags.put("singers", "Ann");
        tags.put("album", "Tests");
        tags.put("songId", "1234");
        tags.put("quality", "h");
        tags.put("albumId", "56");
        tags.put("artistId", "78");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×4 RGB image encoded as PNG, so a cover is present to embed.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);

        assertTrue(TagUtil.writeFileTags(path, tags, png.toByteArray(), "UTF-8"));

        Map<String, String> read = TagUtil.readFileTags(path);
        for (Map.Entry<String, String> e : tags.entrySet()) {
            assertEquals(e.getKey(), e.getValue(), read.get(e.getKey()));
        }
        // The combined field joins a fixed prefix, songId, quality, albumId and artistId with
        // underscores. The bitrate, 32, comes from the audio itself, not from the map.
        assertEquals("xiami_1234_h_56_78", read.get("xiamiField"));
        assertEquals("32", read.get("bitrate"));
        assertEquals(1234, Tagger.readTag(path).getSongId());
        assertNotNull(TagUtil.readAPIC(path, new BitmapFactory.Options()));

        String bare = AudioFiles.mp3(tmp.newFile("bare.mp3")).getPath();
        assertTrue(TagUtil.writeFileTags(bare, tags, null, "UTF-8"));
        assertNull(TagUtil.readAPIC(bare, new BitmapFactory.Options()));
        assertNull(TagUtil.readFileTags(tmp.getRoot() + "/gone.mp3"));
    }
}
