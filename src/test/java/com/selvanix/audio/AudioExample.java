/*
 * Runs the audio library end to end on a temporary copy of the tone MP3 and prints what comes
 * back. It first writes four text tags with no cover, then prints the write result, the tags read
 * back and the cover read. It then plays the file with MediaPlayer. The prepared and completion
 * listeners set atomic flags, and idleUntil polls those flags while running the main looper. A
 * second pass resets the prepared flag, sets the source again, then pauses, seeks, stops and
 * releases, printing the position and state after each step.
 */
package com.selvanix.audio;

import static com.selvanix.audio.AudioFiles.idleUntil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvanix.audio.MediaPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Example of the audio library (not a test; README: mvn -q test -Dtest=AudioExample): tags an MP3 and reads them
 * back, plays it to the end, then plays it again with pause, seek and stop, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioExample {
    /**
     * Gives each run a fresh directory, which is removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void run() throws Exception {
        String path = AudioFiles.mp3(tmp.newFile("example.mp3")).getPath();
        Map<String, String> tags = new HashMap<>();
        tags.put("title", "Example tone");
        tags.put("singers", "Nobody");
        tags.put("songId", "42");
        tags.put("quality", "l");
        System.out.println("write tags: " + TagUtil.writeFileTags(path, tags, null, "UTF-8"));
        System.out.println("read tags:  " + TagUtil.readFileTags(path));
        Bitmap cover = TagUtil.readAPIC(path, new BitmapFactory.Options());
        System.out.println("cover:      " + cover);

        // The lambdas need effectively final holders, so each flag is an AtomicBoolean that a
        // listener sets and idleUntil reads.
        AtomicBoolean prepared = new AtomicBoolean();
        AtomicBoolean completed = new AtomicBoolean();
        MediaPlayer mp = new MediaPlayer();
        mp.setOnPreparedListener(p -> prepared.set(true));
        mp.setOnCompletionListener(p -> completed.set(true));
        mp.setOnErrorListener((p, what, extra) -> {
            System.out.println("error:      " + what);
            return false;
        });

        // Setting the source begins preparation; the prepared callback arrives later, so start
        // waits until the flag is set.
        mp.setDataSource(path);
        idleUntil(prepared::get);
        System.out.println("prepared, duration " + mp.getDurationMS() + " ms");
        mp.start();
        idleUntil(completed::get);
        System.out.println("played to the end");

        // Reset before the second source; otherwise idleUntil would return at once on the flag
        // left from the first run.
        prepared.set(false);
        mp.setDataSource(path);
        idleUntil(prepared::get);
        mp.start();
        mp.pause();
        // Time passes while paused, so the printed position shows whether playback advanced.
        Thread.sleep(100);
        System.out.println("paused at  " + mp.getCurrentPositionMS() + " ms");
        mp.seekTo(250);
        System.out.println("seeked to  " + mp.getCurrentPositionMS() + " ms");
        mp.stop();
        System.out.println("stopped, playing: " + mp.isPlaying());
        mp.release();
        // The released player reports -1 as its position; the loop waits until it does.
        idleUntil(() -> mp.getCurrentPositionMS() == -1);
        System.out.println("released");
    }
}
