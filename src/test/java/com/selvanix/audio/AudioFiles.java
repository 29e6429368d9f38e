package com.selvanix.audio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Audio files for the audio tests and the example: a WAV made here, the MP3 the stand-in server serves. */
final class AudioFiles {

    /** A 16-bit mono 440 Hz tone. */
    static File wav(File file, int sampleRate, int frames) throws IOException {
        // Two bytes per frame for 16-bit mono. For example, 3300 frames give 6600 bytes.
        byte[] pcm = new byte[frames * 2];
        for (int i = 0; i < frames; i++) {
            // Amplitude 8000 stays well inside the 16-bit range of ±32767, so the tone never
            // clips.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / sampleRate));
            // Low byte first, matching the little-endian format below.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        // Signed and little-endian (bigEndian false), as the byte order above requires.
        AudioFormat format = new AudioFormat(sampleRate, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, frames),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /** A copy of stubs/stubserver/data/tone.mp3: 22050 Hz mono, 32 kbps, about half a second, no tags. */
    static File mp3(File file) throws IOException {
        try (InputStream in = AudioFiles.class.getResourceAsStream("/stubserver/data/tone.mp3")) {
            // REPLACE_EXISTING is needed because TemporaryFolder.newFile has already created the
            // file. Without it Files.copy would fail.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Runs the main looper, where the player's callbacks arrive, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // A 10-second limit fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the player's own threads time between looper passes.
            Thread.sleep(5);
        }
    }

    private AudioFiles() {
    }
}
