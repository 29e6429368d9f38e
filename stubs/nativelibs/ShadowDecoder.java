/*
 * Stand-in for the native libraries audiokernelplus and mediaapiplus behind com.selvanix.audio.Decoder, which no
 * registry serves: a Robolectric shadow registered in src/test/resources/robolectric.properties, so it exists only
 * under Robolectric. It opens a local file or an http URL (downloaded on a thread of its own, reporting the cached
 * percentage through Decoder's private callbacks, and saved to the auto-download cache path when one is set) and
 * decodes WAV (javax.sound.sampled) or MP3 (javazoom:jlayer) to 16-bit little-endian PCM; any other suffix fails to
 * open. Units are the ones PlayerThread expects: getCurrentPosition in seconds, getDuration in microseconds, seekTo
 * in microseconds, getAudioBuf fills the whole request until the data ends and then returns 0.
 */
package nativelibs;

import com.selvanix.audio.Decoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Keeps one Source of encoded bytes and one Pcm decoder reading it from the start; getAudioBuf and
 * seekTo hold the same lock, so a seek closes the decoder and opens a fresh one between reads, not
 * during one. A seek rereads the source from its first byte, skips forward and resets bytesOut, so
 * getCurrentPosition is the time skip reached plus the PCM bytes handed out since, divided by
 * sampleRate × channels × 2 (44100 Hz stereo gives 176400 bytes per second). A read past the
 * downloaded bytes blocks in Source.read until more arrive, the download finishes or the source is
 * closed; after that it returns only the bytes already held. getAudioBuf trims each request to
 * whole frames, so a 1001-byte stereo request reads 1000 bytes.
 */
@Implements(Decoder.class)
public class ShadowDecoder {

    private static volatile String autoDownloadCachePath;

    @RealObject
    private Decoder realDecoder;

    private final Object lock = new Object();
    private volatile Source source;
    private Pcm pcm;
    private String path;
    private int sampleRate;
    private int channels;
    private long durationUs;
    private volatile double startSeconds;
    private volatile long bytesOut;

    @Implementation
    protected static void initNativeContext() {
    }

    @Implementation
    protected static void setAutoDownloadCachePath(String tempPath) {
        autoDownloadCachePath = tempPath;
    }

    @Implementation
    protected int initAudioPlayer() {
        return 0;
    }

    @Implementation
    protected int openInput(String inputPath, String autoDownloadPath, boolean rawDataHacker) {
        if (inputPath == null || inputPath.isEmpty()) {
            return -1;
        }
        path = inputPath;
        try {
            if (inputPath.startsWith("http")) {
                String cachePath = autoDownloadPath != null ? autoDownloadPath : autoDownloadCachePath;
                source = Source.download(inputPath, cachePath, this);
            } else {
                source = Source.complete(Files.readAllBytes(new File(inputPath).toPath()));
            }
            synchronized (lock) {
                pcm = open(0);
            }
            return pcm != null ? 0 : -1;
        } catch (Exception e) {
            if (source != null) {
                source.close();
            }
            return -1;
        }
    }

    /** A decoder from the start of the source, moved on to the given time; null for an unknown format. */
    private Pcm open(double seconds) throws Exception {
        String name = path.replaceAll("[?#].*$", "").toLowerCase();
        Pcm next;
        if (name.endsWith(".wav")) {
            next = new WavPcm(source.stream());
        } else if (name.endsWith(".mp3")) {
            next = new Mp3Pcm(source);
        } else {
            return null;
        }
        sampleRate = next.sampleRate;
        channels = next.channels;
        durationUs = next.durationUs;
        startSeconds = next.skip(seconds);
        bytesOut = 0;
        return next;
    }

    @Implementation
    protected int getSamplerate() {
        return sampleRate;
    }

    @Implementation
    protected int getChannel() {
        return channels;
    }

    @Implementation
    protected int getAudioFormat() {
        return 16;
    }

    @Implementation
    protected int getAudioBuf(byte[] dataBuffer, int dataBufferSize) {
        synchronized (lock) {
            if (pcm == null) {
                return 0;
            }
            int frame = channels * 2;
            int want = Math.min(dataBufferSize, dataBuffer.length);
            want -= want % frame;
            int got = 0;
            try {
                while (got < want) {
                    int n = pcm.read(dataBuffer, got, want - got);
                    if (n <= 0) {
                        break;
                    }
                    got += n;
                }
            } catch (IOException e) {
                // the data ends where it broke
            }
            bytesOut += got;
            return got;
        }
    }

    @Implementation
    protected double getCurrentPosition() {
        int bytesPerSecond = sampleRate * channels * 2;
        return bytesPerSecond > 0 ? startSeconds + (double) bytesOut / bytesPerSecond : 0;
    }

    @Implementation
    protected long getDuration() {
        return durationUs;
    }

    @Implementation
    protected void seekTo(long usec) {
        synchronized (lock) {
            if (pcm == null) {
                return;
            }
            pcm.close();
            try {
                pcm = open(Math.max(0, usec) / 1000000.0);
            } catch (Exception e) {
                pcm = null;
            }
        }
    }

    @Implementation
    protected int getCachePercent() {
        return source != null ? source.percent() : 0;
    }

    @Implementation
    protected int isDownloadOver() {
        return source != null && source.isComplete() ? 1 : 0;
    }

    @Implementation
    protected void stopDownloading() {
        if (source != null) {
            source.stopDownload(false);
        }
    }

    @Implementation
    protected void forceStopDownloading() {
        if (source != null) {
            source.stopDownload(true);
        }
    }

    /** Wakes a read that waits for network data; data already held stays readable. */
    @Implementation
    protected void stopImmediately() {
        if (source != null) {
            source.close();
        }
    }

    @Implementation
    protected void closeAudioPlayer() {
        if (source != null) {
            source.stopDownload(false);
            source.close();
        }
        synchronized (lock) {
            if (pcm != null) {
                pcm.close();
                pcm = null;
            }
        }
    }

    @Implementation
    protected boolean isInited() {
        return pcm != null;
    }

    private void callBack(String name, Class<?> type, Object arg) {
        try {
            Method method = Decoder.class.getDeclaredMethod(name, type);
            method.setAccessible(true);
            method.invoke(realDecoder, arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The encoded bytes, whole for a file, growing while an http download runs. */
    private static final class Source {
        private byte[] data;
        private int length;
        private boolean complete;
        private boolean closed;
        private volatile boolean stopDownload;
        private volatile boolean discard;
        final long total;

        private Source(byte[] data, long total) {
            this.data = data;
            this.length = data.length;
            this.total = total;
        }

        static Source complete(byte[] data) {
            Source source = new Source(data, data.length);
            source.complete = true;
            return source;
        }

        static Source download(String url, final String cachePath, final ShadowDecoder decoder) throws IOException {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != 200) {
                connection.disconnect();
                throw new IOException("http " + connection.getResponseCode());
            }
            final Source source = new Source(new byte[0], connection.getContentLengthLong());
            Thread thread = new Thread(() -> {
                int lastPercent = -1;
                try (InputStream in = connection.getInputStream()) {
                    byte[] chunk = new byte[8192];
                    int n;
                    while (!source.stopDownload && (n = in.read(chunk)) > 0) {
                        source.append(chunk, n);
                        int percent = source.percent();
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            decoder.callBack("onAudioBufferingUpdate", int.class, percent);
                        }
                    }
                } catch (IOException e) {
                    // what arrived stays playable
                } finally {
                    connection.disconnect();
                    boolean whole = source.finish();
                    if (whole && cachePath != null && !source.discard) {
                        try (FileOutputStream out = new FileOutputStream(cachePath)) {
                            out.write(source.data, 0, source.length);
                            decoder.callBack("onAutoDownloadComplete", String.class, cachePath);
                        } catch (IOException e) {
                            // no cache file then
                        }
                    }
                }
            }, "decoder-download");
            thread.setDaemon(true);
            thread.start();
            return source;
        }

        synchronized void append(byte[] chunk, int n) {
            if (length + n > data.length) {
                byte[] bigger = new byte[Math.max(length + n, data.length * 2)];
                System.arraycopy(data, 0, bigger, 0, length);
                data = bigger;
            }
            System.arraycopy(chunk, 0, data, length, n);
            length += n;
            notifyAll();
        }

        /** True when every byte arrived. */
        synchronized boolean finish() {
            complete = true;
            notifyAll();
            return !stopDownload && (total < 0 || length >= total);
        }

        synchronized boolean isComplete() {
            return complete;
        }

        synchronized int percent() {
            if (total > 0) {
                return (int) Math.min(100, length * 100L / total);
            }
            return complete ? 100 : 0;
        }

        void stopDownload(boolean force) {
            discard |= force;
            stopDownload = true;
        }

        synchronized void close() {
            closed = true;
            notifyAll();
        }

        synchronized int read(int pos, byte[] b, int off, int len) {
            while (pos >= length && !complete && !closed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
            if (pos >= length) {
                return -1;
            }
            int n = Math.min(len, length - pos);
            System.arraycopy(data, pos, b, off, n);
            return n;
        }

        InputStream stream() {
            return new InputStream() {
                private int pos;

                @Override
                public int read() {
                    byte[] one = new byte[1];
                    return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
                }

                @Override
                public int read(byte[] b, int off, int len) {
                    if (len == 0) {
                        return 0;
                    }
                    int n = Source.this.read(pos, b, off, len);
                    if (n > 0) {
                        pos += n;
                    }
                    return n;
                }
            };
        }
    }

    /** 16-bit little-endian PCM out of some encoded stream. */
    private abstract static class Pcm {
        int sampleRate;
        int channels;
        long durationUs;

        abstract int read(byte[] b, int off, int len) throws IOException;

        /** Moves on to the given time and returns the time reached. */
        abstract double skip(double seconds) throws Exception;

        abstract void close();
    }

    private static final class WavPcm extends Pcm {
        private final AudioInputStream in;

        WavPcm(InputStream stream) throws Exception {
            AudioInputStream raw = AudioSystem.getAudioInputStream(new BufferedInputStream(stream));
            AudioFormat format = raw.getFormat();
            sampleRate = (int) format.getSampleRate();
            channels = format.getChannels();
            AudioFormat pcm16 = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, sampleRate, 16, channels,
                    channels * 2, sampleRate, false);
            in = format.matches(pcm16) ? raw : AudioSystem.getAudioInputStream(pcm16, raw);
            long frames = raw.getFrameLength();
            durationUs = frames > 0 ? frames * 1000000L / sampleRate : 0;
        }

        @Override
        int read(byte[] b, int off, int len) throws IOException {
            return in.read(b, off, len);
        }

        @Override
        double skip(double seconds) throws IOException {
            long frames = (long) (seconds * sampleRate);
            long want = frames * channels * 2;
            long skipped = 0;
            while (skipped < want) {
                long n = in.skip(want - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            return (double) skipped / (channels * 2) / sampleRate;
        }

        @Override
        void close() {
            try {
                in.close();
            } catch (IOException e) {
                // nothing held
            }
        }
    }

    private static final class Mp3Pcm extends Pcm {
        private final Bitstream bitstream;
        private final javazoom.jl.decoder.Decoder decoder = new javazoom.jl.decoder.Decoder();
        private Header next;
        private byte[] pending = new byte[0];
        private int pendingOff;
        private int pendingLen;

        /** The duration counts every frame of a whole source, and is estimated from the size of a download. */
        Mp3Pcm(Source source) throws Exception {
            bitstream = new Bitstream(source.stream());
            next = bitstream.readFrame();
            if (next == null) {
                throw new IOException("no mp3 frame");
            }
            sampleRate = next.frequency();
            channels = next.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
            if (source.isComplete()) {
                Bitstream scan = new Bitstream(source.stream());
                double ms = 0;
                for (Header h = scan.readFrame(); h != null; h = scan.readFrame()) {
                    ms += h.ms_per_frame();
                    scan.closeFrame();
                }
                durationUs = (long) (ms * 1000);
            } else {
                durationUs = source.total > 0 ? (long) (next.total_ms((int) source.total) * 1000) : 0;
            }
        }

        @Override
        int read(byte[] b, int off, int len) throws IOException {
            try {
                while (pendingLen == 0) {
                    if (next == null) {
                        return -1;
                    }
                    SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(next, bitstream);
                    bitstream.closeFrame();
                    short[] pcm = samples.getBuffer();
                    int count = samples.getBufferLength();
                    if (pending.length < count * 2) {
                        pending = new byte[count * 2];
                    }
                    for (int i = 0; i < count; i++) {
                        pending[2 * i] = (byte) pcm[i];
                        pending[2 * i + 1] = (byte) (pcm[i] >> 8);
                    }
                    pendingOff = 0;
                    pendingLen = count * 2;
                    next = bitstream.readFrame();
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            int n = Math.min(len, pendingLen);
            System.arraycopy(pending, pendingOff, b, off, n);
            pendingOff += n;
            pendingLen -= n;
            return n;
        }

        /** Whole frames are passed over without decoding. */
        @Override
        double skip(double seconds) throws Exception {
            double reachedMs = 0;
            while (next != null && reachedMs + next.ms_per_frame() <= seconds * 1000) {
                reachedMs += next.ms_per_frame();
                bitstream.closeFrame();
                next = bitstream.readFrame();
            }
            return reachedMs / 1000;
        }

        @Override
        void close() {
            try {
                bitstream.close();
            } catch (Exception e) {
                // nothing held
            }
        }
    }
}
