/*
 * Static helpers that connect tagged audio files to plain data: Tagger reads or writes a Tag for a
 * file path, and TagParser turns it into or builds it from a string map, with cover art as raw
 * bytes. readAPIC decodes the stored cover straight into a Bitmap.
 */
package com.selvanix.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.selvanix.audio.parsers.TagParser;
import com.selvanix.core.audio.Tag;
import com.selvanix.core.audio.Tagger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class TagUtil {
    public static Bitmap readAPIC(String file, BitmapFactory.Options imageOpts) throws OutOfMemoryError {
        Tag tag;
        Bitmap pic = null;
        tag = Tagger.readTag(file);
        // When no tag or no cover is found, null is returned; cover bytes are decoded with the
        // caller's options.
        if (tag != null && tag.getApic() != null) {
            byte[] bitmapData = tag.getApic();
            InputStream is = new ByteArrayInputStream(bitmapData);
            pic = BitmapFactory.decodeStream(is, new Rect(), imageOpts);
        }
        return pic;
    }

    public static Map<String, String> readFileTags(String file) {
        Tag tag = Tagger.readTag(file);
        return TagParser.parse(tag);
    }

    public static boolean writeFileTags(String file, Map<String,String> tags, byte[] picture,
                                        String encoding) {
        Tag tag = TagParser.parseFromMap(tags, picture, encoding);
        // A non-negative result from Tagger.writeTag counts as success; any negative value gives
        // false.
        return Tagger.writeTag(file, tag) >= 0;
    }

}
