/*
 * Tests the MediaPlayer under Robolectric by counting the PCM bytes that reach ShadowAudioTrack,
 * through a listener added before and removed after each test. The player helper attaches
 * listeners that append "prepared", "completed" or "error N" to one event list, and can start
 * playback on prepare. Each test runs the main looper with idleUntil, then compares the exact
 * event list and the byte count. Cases cover WAV and MP3 playback to the end, pause, seek, stop
 * and release on a long file, error codes for bad sources, recovery after an unsupported rate, and
 * HTTP streaming with buffering and cache reports.
 */
package com.selvanix.audio;

import static com.selvanix.audio.AudioFiles.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvanix.audio.MediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A synchronized list, because callbacks add to it while the test reads it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * The audio-data listener is registered statically on ShadowAudioTrack, so it is removed in
     * stopCounting; otherwise it would keep adding to counters of later tests.
     */
    private final AtomicLong written = new AtomicLong();
    private final ShadowAudioTrack.OnAudioDataWrittenListener counter =
            (track, data, format) -> written.addAndGet(data.length);

    @Before
    public void countWrites() {
        ShadowAudioTrack.addAudioDataListener(counter);
    }

    @After
    public void stopCounting() {
        ShadowAudioTrack.removeAudioDataListener(counter);
    }

    /**
     * With startWhenPrepared, start is called inside the prepared callback; its checked exception
     * is rethrown as AssertionError because the listener cannot throw it.
     */
    private MediaPlayer player(boolean startWhenPrepared) {
        MediaPlayer mp = new MediaPlayer();
        mp.setOnPreparedListener(p -> {
            events.add("prepared");
            if (startWhenPrepared) {
                try {
                    p.start();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        mp.setOnCompletionListener(p -> events.add("completed"));
        mp.setOnErrorListener((p, what, extra) -> {
            events.add("error " + what);
            return false;
        });
        return mp;
    }

    /**
     * Clears both counters, plays to completion and waits 100 ms, then requires exactly one
     * prepared and one completed event.
     */
    private void playToEnd(String path) throws Exception {
        events.clear();
        written.set(0);
        MediaPlayer mp = player(true);
        mp.setDataSource(path);
        idleUntil(() -> events.contains("completed"));
        Thread.sleep(100);
        idleUntil(() -> true);
        assertEquals("[prepared, completed]", events.toString());
        mp.release();
    }

    @Test
    public void playsWavAndMp3ToTheEndOnce() throws Exception {
        // 6600 bytes: the last read (456 bytes) is shorter than the track's 1024-byte minimum;
        // "+" and "%25" stay in the file name
        File wav = AudioFiles.wav(tmp.newFile("tone+50%25.wav"), 8000, 3300);
        // 3300 frames of 2 bytes each give 6600 bytes, and all of them, including the short final
        // chunk, must reach the track.
        playToEnd(wav.getPath());
        assertEquals(6600, written.get());

        playToEnd(AudioFiles.mp3(tmp.newFile("tone.mp3")).getPath());
        // 16-bit mono means bytes / 2 = samples. A frame here holds 576 samples, and 11025 <
        // samples < 13230 covers just over half a second at 22050 Hz.
        long samples = written.get() / 2;
        assertEquals(0, samples % 576); // whole MPEG-2 layer III frames
        assertTrue(samples > 22050 / 2 && samples < 22050 * 6 / 10);
    }

    @Test
    public void pauseSeekStopAndRelease() throws Exception {
        // 8000 × 300 frames at 8000 Hz is 300 s, so the duration is 300000 ms and playback cannot
        // finish during the test.
        File wav = AudioFiles.wav(tmp.newFile("long.wav"), 8000, 8000 * 300);
        MediaPlayer mp = player(false);
        mp.setDataSource(wav.getPath());
        idleUntil(() -> events.contains("prepared"));
        assertEquals(300000, mp.getDurationMS());

        mp.start();
        mp.pause();
        // Two reads 100 ms apart must match, which shows the position does not move while paused.
        Thread.sleep(100);
        long paused = mp.getCurrentPositionMS();
        Thread.sleep(100);
        assertEquals(paused, mp.getCurrentPositionMS());
        assertTrue(paused < 300000);

        // A seek while paused is read back as exactly the target position.
        mp.seekTo(120000);
        assertEquals(120000, mp.getCurrentPositionMS());
        mp.stop();
        mp.release();
        // After release the position is -1 and nothing plays; the later setDataSource adds no
        // event, so the list still holds only "prepared".
        idleUntil(() -> mp.getCurrentPositionMS() == -1 && !mp.isPlaying());
        mp.setDataSource(wav.getPath()); // no player any more: ignored
        assertEquals("[prepared]", events.toString());
    }

    @Test
    public void missingFileAndUnsupportedSuffixAreErrors() throws Exception {
        MediaPlayer mp = player(true);
        // A missing file gives error 7 and an unsupported suffix gives error 8, in call order, and
        // neither is followed by a prepared event.
        mp.setDataSource(new File(tmp.getRoot(), "gone.mp3").getPath());
        mp.setDataSource(tmp.newFile("notes.txt").getPath());
        idleUntil(() -> events.size() == 2);
        assertEquals("[error 7, error 8]", events.toString());
    }

    @Test
    public void unsupportedSampleRateIsAnErrorAndTheNextSourcePlays() throws Exception {
        MediaPlayer mp = player(true); // AudioTrack takes 4000 Hz and up
        // 2000 Hz is below that floor, so error 4 follows; the next source on the same player
        // still prepares and completes.
        mp.setDataSource(AudioFiles.wav(tmp.newFile("low.wav"), 2000, 1000).getPath());
        idleUntil(() -> events.contains("error 4"));
        mp.setDataSource(AudioFiles.wav(tmp.newFile("tone.wav"), 8000, 800).getPath());
        idleUntil(() -> events.contains("completed"));
        assertEquals("[error 4, prepared, completed]", events.toString());
        mp.release();
    }

    @Test
    public void streamsOverHttpAndReportsTheCache() throws Exception {
        StubServer server = StubServer.start();
        // Count taken first so the check below needs exactly one more request, meaning the stream
        // is downloaded once for the whole play.
        int requests = server.received("/audio/tone.mp3").size();
        List<Integer> buffering = Collections.synchronizedList(new ArrayList<>());
        MediaPlayer mp = player(false);
        mp.setOnBufferingUpdateListener((p, percent) -> buffering.add(percent));
        mp.setDataSource(server.baseUrl() + "/audio/tone.mp3");
        // Waits for both preparation and a full cache, after which isDownloadOver must be true.
        idleUntil(() -> events.contains("prepared") && mp.getCachePercent() == 100);
        assertTrue(mp.isDownloadOver());

        mp.start();
        idleUntil(() -> events.contains("completed"));
        assertEquals("[prepared, completed]", events.toString());
        assertEquals(100, (int) buffering.get(buffering.size() - 1));
        assertEquals(0, written.get() / 2 % 576);
        // More than 22050 bytes means more than 11025 samples, just over half a second, in whole
        // frames.
        assertTrue(written.get() > 22050);
        assertEquals(requests + 1, server.received("/audio/tone.mp3").size());
        mp.release();
    }
}
