/*
 * Plays one audio path at a time and reports its events to listeners. setDataSource checks local
 * paths, queues the path and calls playNext, which either releases a running thread or builds a
 * new one; when a release finishes, onReleaseCallBack builds the next thread, and openInput hands
 * it only the newest queued path. Player events come back as Messages to EventHandler, which calls
 * the matching listener or, for a prepare already made outdated, moves on to the next path.
 * release ends the whole chain by shutting down the executor.
 */
package com.selvanix.audio;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvanix.audio.exceptions.InitPlayerThreadException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps a PlayerThread run on a single-thread executor; a new thread is made only after the old
 * one reaches the exit state.
 */
public class MediaPlayer implements PlayerThread.OnReleaseCallBackListener {

    public static final String TAG = "FFMediaPlayer";

    /**
     * Read only when a PlayerThread is built, so changing it affects the next one, not the running
     * one.
     */
    private String autoDownloadFilePath;

    private boolean autoDownload = false;

    private static final String[] SUPPORT_LIST = {
        ".mp3", ".wma", ".aac", ".m4a", ".amr", ".wav", ".flac", ".ogg", ".ape"
    };

    private PlayerThread player;

    /**
     * Read only when a PlayerThread is built, like the download settings above.
     */
    private int streamtype = AudioManager.STREAM_MUSIC;

    /**
     * Runs one PlayerThread at a time; a newly submitted thread waits until the previous run
     * returns. Shut down only by release.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Paths requested since the last open; openInput takes the newest and drops the rest. Every
     * method that changes it holds this object's lock.
     */
    private ArrayList<String> pathQueue = new ArrayList<String>();

    /**
     * Held while checking for shutdown and submitting, so the pair runs as one step.
     */
    private final Object mLocker = new Object();

    /**
     * While true, neither playNext nor onReleaseCallBack builds a new PlayerThread; releasing
     * still happens.
     */
    private boolean forceStop = false;

    // 设置事件处理对象
    private MediaPlayer.EventHandler eventHandler;

    /**
     * 解码器信息回调
     */
    private OnAutoDownloadCompleteListener mOnAutoDownloadCompleteListener;
    /**
     * Listeners are read on the handler thread when each message arrives, so setting one affects
     * only later events. release nulls all of them except the auto-download listener.
     */
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnPreparedListener mOnPreparedListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;


    public interface OnAutoDownloadCompleteListener {
        void onAutoDownloadComplete(String filePath);
    }

    /**
     * Interface definition for a callback to be invoked to update the buffering progress.
     */
    public interface OnBufferingUpdateListener {
        /**
         * Called to update the buffering progress.
         * 
         * @param mp the MediaPlayer the update pertains to
         * @param percent the buffering progress reported by the player
         */
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    /**
     * onCompletion runs after playback ends, and also after an error whose listener returns true.
     */
    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    /**
     * Returning true also triggers the completion listener; false or no listener stops there.
     */
    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    /**
     * Static with a weak reference, so queued messages don't keep the MediaPlayer alive; once it
     * is collected, messages are dropped.
     */
    private static class EventHandler extends Handler {
        private final WeakReference<MediaPlayer> mMediaPlayer;

        public EventHandler(MediaPlayer mp, Looper looper) {
            super(looper);
            mMediaPlayer = new WeakReference<MediaPlayer>(mp);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayer player = mMediaPlayer.get();
            if (player == null) {
                return;
            }

            ArrayList<String> queue = player.pathQueue;
            PlayerThread playerThread = player.player;

            switch (msg.what) {
                // error
                case PlayerThread.MEDIA_ERROR:
                    Log.w(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    // Without an error listener, error stays false and no completion is reported.
                    boolean error = false;
                    if (player.mOnErrorListener != null) {
                        error = player.mOnErrorListener.onError(player, msg.arg1, msg.arg2);
                    }
                    if (player.mOnCompletionListener != null && error) {
                        player.mOnCompletionListener.onCompletion(player);
                    }
                    return;
                // prepared
                case PlayerThread.MEDIA_PREPARED:
                    // A non-empty queue means a newer path arrived while this one was opening.
                    // Example: b.mp3 is queued while a.mp3 is still opening; a's prepared message
                    // then calls playNext instead of onPrepared, so listeners never hear that a is
                    // ready, and b is opened after a's thread is released.
                    if (!queue.isEmpty()) {
                        player.playNext();
                        Log.d(TAG, "prepared queue empty play next");
                        return;
                    }
                    if (player.mOnPreparedListener != null) {
                        player.mOnPreparedListener.onPrepared(player);
                    }
                    return;
                // completed
                case PlayerThread.MEDIA_PLAYBACK_COMPLETE:
                    if (player.mOnCompletionListener != null) {
                        player.mOnCompletionListener.onCompletion(player);
                    }
                    return;
                // buffering update
                case PlayerThread.MEDIA_BUFFERING_UPDATE:
                    if (player.mOnBufferingUpdateListener != null) {
                        player.mOnBufferingUpdateListener.onBufferingUpdate(player, msg.arg1);
                    }
                    return;
                // seek complete
                case PlayerThread.MEDIA_SEEK_COMPLETE:
                    if (player.mOnSeekCompleteListener != null) {
                        player.mOnSeekCompleteListener.onSeekComplete(player);
                    }
                    return;
                // auto download complete
                case PlayerThread.MEDIA_AUTO_DOWNLOAD_COMPLETE:
                    if (player.mOnAutoDownloadCompleteListener != null) {
                        // The path comes from the message's Bundle under the key path; it is null
                        // if the sender set none.
                        player.mOnAutoDownloadCompleteListener.onAutoDownloadComplete(msg.getData()
                                .getString("path"));
                    }
                    return;
                case PlayerThread.MEDIA_NOP:
                    return;
            }
            Log.d(TAG, "Unknown message type " + msg.what);
        }

    }

    public MediaPlayer() {
        // 从“当前”线程或主线程中获得 looper
        Looper looper;
        // Events are handled on this thread's looper, so listeners run on the thread that created
        // the player, or on the main thread when that thread has no looper.
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new MediaPlayer.EventHandler(this, looper);
        }
        else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new MediaPlayer.EventHandler(this, looper);
        }
        else {
            // With no handler, setDataSource refuses every path.
            eventHandler = null;
        }
    }

    /**
     * Always builds a new PlayerThread; its only caller, readyInitPlayer, first makes sure the old
     * one is null or in the exit state.
     */
    private synchronized void initPlayer() {
        if (player != null) {
            Log.d(TAG, "initPlayer, threadState:" + player.getPlayerState());
        }
        // The current settings go into the new thread here; later setter calls don't reach it.
        player = new PlayerThread(streamtype, eventHandler, autoDownload, autoDownloadFilePath);
        // Registered before submit, so the release callback is in place whatever the thread does
        // first.
        player.setReleaseCallBackListener(this);

        if (mExecutorService != null) {
            synchronized (mLocker) {
                // After release the executor rejects work, so the fresh thread is released
                // unsubmitted and the field cleared; the queue is left untouched.
                if (mExecutorService.isShutdown()) {
                    player.mediaRelease();
                    Log.d(TAG, "exe shut down");
                    player.setReleaseCallBackListener(null);
                    player = null;
                    return;
                }
                mExecutorService.submit(player);
            }
            // The input path is set after submit, so the thread may already be running when its
            // path arrives.
            openInput();
        } else {
            player.mediaRelease();
            Log.d(TAG, "exe null");
            player.setReleaseCallBackListener(null);
            player = null;
        }
    }

    private boolean isDecoderSupport(File f) {
        boolean isSupport = false;
        // Lower-casing makes the match case-insensitive: Song.MP3 passes.
        String fileName = f.getName().toLowerCase();
        for (String suffix : SUPPORT_LIST) {
            if (fileName.endsWith(suffix)) {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

    private synchronized void openInput() {
        if (pathQueue.isEmpty()) {
            // error 6: no path queued
            Message msg = eventHandler.obtainMessage(PlayerThread.MEDIA_ERROR,
                    PlayerThread.MEDIA_ERROR_PATH_QUEUE_EMPTY, 0);
            eventHandler.sendMessage(msg);
        } else {
            // Only the newest path is opened. Example: queue [a.mp3, b.mp3] opens b.mp3 and
            // empties the queue, so a.mp3 is never played.
            String inputPath = pathQueue.get(pathQueue.size() - 1);
            pathQueue.clear();
            player.setInputPath(inputPath);
        }
    }

    private synchronized void playNext() {
        // the exit state: the player thread can be replaced by a new one
        if (player != null && player.getPlayerState() != PlayerThread.STATE_EXIT) {
            Log.d(TAG, "player release");
            // Releasing doesn't start the next path here; onReleaseCallBack does that once the
            // thread finishes releasing.
            player.mediaRelease();
        } else {
            if (forceStop) {
                return;
            }
            readyInitPlayer();
        }
    }

    /**
     * Only builds a player when none exists or the current one is in the exit state.
     */
    private void readyInitPlayer() {
        // This check keeps two live PlayerThreads from existing at once.
        if (player == null || player.getPlayerState() == PlayerThread.STATE_EXIT) {
            initPlayer();
        }
    }

    public void forceStopDownloading() {
        if (player != null) {
            player.forceStopDownloading();
        }
    }

    public File getAutoDownloadTempFile() {
        return autoDownloadFilePath != null ? new File(autoDownloadFilePath) : null;
    }

    public int getCachePercent() {
        if (player != null) {
            return player.getCachePercent();
        } else {
            return -1;
        }
    }

    public long getCurrentPositionMS() {
        if (player != null) {
            return player.getCurrentPosition();
        } else {
            return -1;
        }
    }

    public long getDurationMS() {
        long duration = -1;
        try {
            // A missing player throws NullPointerException here, which is swallowed, leaving -1.
            duration = player.getDuration();
        } catch (NullPointerException e) {

        }
        return duration;
    }

    public boolean isDownloadOver() {
        boolean result = true;
        if (player != null) {
            // True only when the native side reports exactly 1; any other value, or no player,
            // gives false.
            result = player.isDownloadOver() == 1 ? true : false;
        } else {
            result = false;
        }
        return result;
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    /**
     * Runs when the player thread finishes releasing; builds the next player when a path is queued
     * and no force stop is set.
     */
    @Override
    public synchronized void onReleaseCallBack() {
        Log.d(TAG, "onReleaseCallBack");
        // Nothing queued means nothing to replace the released thread with.
        if (forceStop || pathQueue.isEmpty()) {
            return;
        }
        // readyInitPlayer checks the state again, so if the thread hasn't reached the exit state
        // yet, nothing is built here.
        readyInitPlayer();
    }

    public void pause() {
        if (player != null) {
            player.mediaPause();
        } else {
            Log.w(TAG, "pause failed, player = null");
        }
    }

    /**
     * After this the executor rejects new work, and setDataSource does nothing.
     */
    public synchronized void release() {
        Log.d(TAG, "ffMediaPlayer release");

        // With the handler gone, setDataSource returns early from now on. Messages already queued
        // still reach the old handler, but the cleared listeners leave them without effect, except
        // auto-download completions.
        eventHandler = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnPreparedListener = null;
        mOnSeekCompleteListener = null;

        if (player != null) {
            // Detaching the callback means a release that finishes later doesn't call back into
            // this object.
            player.mediaRelease();
            player.setReleaseCallBackListener(null);
        }
        if (pathQueue != null) {
            pathQueue.clear();
        }
        // shutdownNow tries to stop the running task by interrupting it, and makes any later
        // initPlayer take its shutdown branch.
        mExecutorService.shutdownNow();
    }

    public void reset() {
        try {
            // The field still points at the released thread afterwards; the next setDataSource
            // replaces it once that thread reaches the exit state. With no player, the
            // NullPointerException is swallowed.
            player.mediaRelease();
        } catch (NullPointerException e) {

        }
    }

    public synchronized void seekTo(long msec) throws InitPlayerThreadException {
        if (player != null) {
            // Ignored when there is no player; nothing here throws the declared exception.
            player.seekTo(msec);
        }
    }

    public void setAudioStreamType(int stream) {
        streamtype = stream;
    }

    protected void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setAutoDownloadFilePath(String autoDownloadFilePath) {
        this.autoDownloadFilePath = autoDownloadFilePath;
    }

    public synchronized void setDataSource(String path) throws IOException,
            IllegalArgumentException, SecurityException {
        Message msg;
        // The handler is null only after release or when no looper was found.
        if (eventHandler == null) {
            Log.e(TAG, "setDataSource, player released");
            return;
        }
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG, "setDataSource, path empty");
            // error 7: no such file
            msg = eventHandler.obtainMessage(PlayerThread.MEDIA_ERROR,
                    PlayerThread.MEDIA_ERROR_FILE_NOT_EXISTS, 0);
            eventHandler.sendMessage(msg);
            return;
        }

        // Only paths starting with the separator are checked locally; anything else, such as a
        // URL, is queued unchecked.
        if (path.startsWith(File.separator)) {
            String urlPath = null;
            // Example: /m/A%20B+C.mp3 becomes /m/A%20B%2BC.mp3 before decoding, then /m/A B+C.mp3.
            try {
                // "+" is a plain character in a file name, not an encoded space
                urlPath = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // The fallback only turns %20 into spaces; other escapes stay.
                urlPath = path.replaceAll("%20", " ");
            } catch (IllegalArgumentException e) {
                // Thrown for malformed escapes, such as a % not followed by two hex digits.
                e.printStackTrace();
                urlPath = path.replaceAll("%20", " ");
            }

            // A file that exists under the raw name is taken as it is
            File localFile = new File(new File(path).exists() ? path : urlPath);
            if (!localFile.exists()) {
                Log.e(TAG, "setDataSource, file not exists");
                msg = eventHandler.obtainMessage(PlayerThread.MEDIA_ERROR,
                        PlayerThread.MEDIA_ERROR_FILE_NOT_EXISTS, 0);
                eventHandler.sendMessage(msg);
                return;
            }
            // The format check uses the resolved file's name, decoded or raw.
            if (!isDecoderSupport(localFile)) {
                Log.e(TAG, "setDataSource, file format not support");
                // error 8: unsupported format
                msg = eventHandler.obtainMessage(PlayerThread.MEDIA_ERROR,
                        PlayerThread.MEDIA_ERROR_FORMAT_NOT_SUPPORT, 0);
                eventHandler.sendMessage(msg);
                return;
            }
        }

        // The raw path, not the decoded one, is what the player thread receives.
        pathQueue.add(path);
        playNext();
    }

    protected void setForceStop(boolean isForceStop) {
        // Setting it back to false doesn't restart anything; a later setDataSource or release
        // callback does.
        forceStop = isForceStop;
    }

    protected void setOnAutoDownloadCompleteListener(
            OnAutoDownloadCompleteListener mOnAutoDownloadCompleteListener) {
        this.mOnAutoDownloadCompleteListener = mOnAutoDownloadCompleteListener;
    }

    protected void setOnBufferingUpdateListener(OnBufferingUpdateListener mOnBufferingUpdateListener) {
        this.mOnBufferingUpdateListener = mOnBufferingUpdateListener;
    }

    /**
     * Register a callback to be invoked when playback of a media source has
     * completed.
     * 
     * @param listener the callback that will be run
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * Register a callback to be invoked when an error occurs during playback or setup.
     * 
     * @param listener The callback that will be run
     */
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Register a callback to be invoked when the media source is ready
     * for playback.
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     * 
     * @param listener the callback that will be run
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    public void start() throws InitPlayerThreadException {
        // Only a missing player throws; a player that is released or exiting still gets the call.
        if (player == null) {
            throw new InitPlayerThreadException("start failed, player = null");
        }
        player.mediaPlay();
    }

    public void stop() throws InitPlayerThreadException {
        if (player == null) {
            throw new InitPlayerThreadException("stop failed, player = null");
        }
        player.mediaStop();
    }

    public void stopDownloading() {
        if (player != null) {
            player.stopDownloading();
        }
    }
}
