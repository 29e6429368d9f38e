/*
 * Runs a polling state machine on its own thread that decodes one input with a Decoder and streams
 * the PCM into an AudioTrack. The loop in run() reads the atomic playerState on each pass: NONE
 * waits, INIT builds the decoder and track, PLAY moves one chunk of audio, CLOSE releases both,
 * and any other value ends the loop. Other threads steer it only through atomic fields:
 * setInputPath moves NONE to INIT, mediaPlay, mediaPause and mediaStop set audioTrackState, which
 * readBuffer applies on each pass, and mediaRelease asks for CLOSE or EXIT. Progress and failures
 * leave as Handler messages, with MEDIA_ERROR carrying a MEDIA_ERROR_* code in arg1.
 */
package com.selvanix.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvanix.audio.exceptions.InitPlayerThreadException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 音乐播放线程
 * 
 */
public class PlayerThread implements Runnable,
		Decoder.OnAudioBufferingUpdateListener,
		Decoder.OnNativeCrashedListener,
		Decoder.OnAutoDownloadCompleteListener {

	private static final String TAG = "PlayerThread";

	private static final int RETRY_TIME = 5;// 重试次数

	/**
	 * What codes for messages posted to eventHandler; MEDIA_ERROR messages carry one of the
	 * MEDIA_ERROR_* values below in arg1.
	 */
	protected static final int MEDIA_NOP = 0;
	protected static final int MEDIA_PREPARED = 1;
	protected static final int MEDIA_PLAYBACK_COMPLETE = 2;
	protected static final int MEDIA_BUFFERING_UPDATE = 3;
	protected static final int MEDIA_SEEK_COMPLETE = 4;
	protected static final int MEDIA_SET_VIDEO_SIZE = 5;
	protected static final int MEDIA_AUTO_DOWNLOAD_COMPLETE = 6;
	protected static final int MEDIA_TIMED_TEXT = 99;
	protected static final int MEDIA_ERROR = 100;
	protected static final int MEDIA_INFO = 200;
	// ///////////////////////////////////////////////////
	public static final int MEDIA_ERROR_UNKNOW = 1; // 未知错误
	public static final int MEDIA_ERROR_NATIVE_INIT_FAILED = 2; // 底层初始化失败
	public static final int MEDIA_ERROR_NATIVE_OPENINPUT_FAILED = 3; // 底层检查文件失败
	public static final int MEDIA_ERROR_AUDIOTRACK_INIT_FAILED = 4; // java
																	// AudioTrack初始化失败
	public static final int MEDIA_ERROR_NATIVE_CRASHED = 5; // 子线程、FFmpeg初始化失败、找不到音频流信息
	public static final int MEDIA_ERROR_PATH_QUEUE_EMPTY = 6; // 播放路径队列为空
	public static final int MEDIA_ERROR_FILE_NOT_EXISTS = 7; // 文件不存在
	public static final int MEDIA_ERROR_FORMAT_NOT_SUPPORT = 8; // 音频格式不支持

	// ///////////////////////////////////////////////////
	protected static final int STATE_NONE = 0x00;
	/**
	 * Values of playerState: run() moves INIT to PLAY to CLOSE, and any value other than NONE,
	 * INIT, PLAY or CLOSE, such as EXIT, stops the loop on its next pass.
	 */
	protected static final int STATE_INIT = 0x02;
	protected static final int STATE_PLAY = 0x03;
	protected static final int STATE_CLOSE = 0x04;
	protected static final int STATE_EXIT = 0x05;

	/**
	 * Requested track state, written from other threads and applied by openInput once the track
	 * exists and by readBuffer on every PLAY pass.
	 */
	protected static final int AUDIOTRACK_PLAY = 0xa1;
	protected static final int AUDIOTRACK_PAUSE = 0xa2;
	protected static final int AUDIOTRACK_STOP = 0xa3;

	private Handler eventHandler; // 回调消息
	private Decoder mDecoder;// 解码器
	private AudioTrack mAudioTrack; // java AudioTrack
	/**
	 * Minimum AudioTrack buffer in bytes; the track is built with six times this size and each
	 * decoder read asks for twice it.
	 */
	private int mAudioMinBufSize;
	private int mAudioBufSize;

	private int samplerate;
	private int channel;
	private int audioformat;

	private String path; // 输入解码文件路径

	/**
	 * Passed as the stream type to the AudioTrack constructor.
	 */
	private int streamType = 0; // java AudioTrack输出音频流类型
	private boolean autoDownload = false; // 缓存自动下载标记
	private AtomicInteger retryTime = new AtomicInteger(RETRY_TIME);
	private AtomicInteger playerState = new AtomicInteger(STATE_NONE); // 线程当前状态标记
	/**
	 * Set at the start of run() and cleared when the loop ends; mediaRelease reads it to tell
	 * whether a running loop must be asked to close.
	 */
	private AtomicBoolean threadFlag = new AtomicBoolean(false);// 线程是否执行完毕(是否跳出循环)
	private AtomicInteger audioTrackState = new AtomicInteger(AUDIOTRACK_STOP); // AudioTrack当前状态标记,默认为停止状态
	/**
	 * Set only after the INIT to PLAY switch succeeds; cleared in initialDecoder and after CLOSE.
	 */
	private AtomicBoolean isInitialed = new AtomicBoolean(false); // 标记解码器是否初始化完成
	private OnReleaseCallBackListener mReleaseCallBackListener;// 释放回调接口
	/**
	 * Set when run() starts; the first non-empty read logs the elapsed time and sets it to -1, so
	 * later reads skip the log.
	 */
	private long startPlayMillis;

	/**
	 * One 512 KB buffer per PlayerThread; reads ask for at most twice the minimum AudioTrack buffer
	 * size.
	 */
	private byte buffer[] = new byte[512 * 1024];
	/**
	 * Creation time in milliseconds, prefixed to log tags to tell instances apart.
	 */
	private long THREAD_ID = System.currentTimeMillis();

	protected PlayerThread(int streamType, Handler mHandler) {
		this(streamType, mHandler, false, null);
	}

	protected PlayerThread(int streamType, Handler mHandler,
			boolean autoDownload, String cachePath) {
		this.eventHandler = mHandler;
		this.streamType = streamType;
		this.autoDownload = autoDownload;
		// Called on the Decoder class rather than on an instance, before any decoder of this
		// thread exists; the two-argument constructor passes null.
		Decoder.setAutoDownloadCachePath(cachePath);
		playerState.set(STATE_NONE);
	}

	protected PlayerThread(String path, int streamType, Handler mHandler,
			boolean autoDownload) {
		this(streamType, mHandler, autoDownload, null);
		// setInputPath also switches the state from NONE to INIT, so run() starts initializing on
		// its first pass.
		this.setInputPath(path);
	}

	/**
	 * 关闭播放器
	 */
	private void closePlayer() {
		if (mAudioTrack != null) {
			mAudioTrack.release();
		}

		if (mDecoder != null) {
			mDecoder.release();
		}
	}

	/**
	 * 初始化参数
	 * 
	 * @return
	 */
	private boolean initPlayer() {
		// Without a handler or a path nothing is built, and run() treats the false result as a
		// failed open.
		if (eventHandler == null || path == null) {
			Log.e(THREAD_ID + TAG, "param is null");
			return false;
		}
		// A decoder init failure only posts NATIVE_INIT_FAILED; openInput still runs and reports
		// its own failure if the input cannot be opened.
		initialDecoder();
		return openInput();
	}

	private void initialDecoder() {
		isInitialed.set(false);
		mDecoder = new Decoder();
		mDecoder.setOnAudioBufferingUpdateListener(this);
		mDecoder.setOnNativeCrashedListener(this);
		mDecoder.setOnAutoDownloadCompleteListener(this);
		// 初始化ffmpeg解码
		int ret = mDecoder.initAudioPlayer();
		if (ret < 0 && eventHandler != null) {
			Log.d(THREAD_ID + TAG, "initialDecoder");
			Message m = eventHandler.obtainMessage(MEDIA_ERROR,
					MEDIA_ERROR_NATIVE_INIT_FAILED, 0);
			eventHandler.sendMessage(m);
		}
		// Each new decoder resets the track request to STOP, dropping any earlier mediaPlay call,
		// so sound starts only after mediaPlay is called again.
		audioTrackState.set(AUDIOTRACK_STOP);
	}

	private boolean openInput() {

		int ret = mDecoder.openInput(path, null, autoDownload);// 检查源文件
		if (ret < 0) {
			Log.d(THREAD_ID + TAG, "open input failed");
			if (eventHandler != null) {
				Log.d(THREAD_ID + TAG, "open input, send failed massage");
				Message msg_error = eventHandler.obtainMessage(MEDIA_ERROR,
						MEDIA_ERROR_NATIVE_OPENINPUT_FAILED, 0);
				eventHandler.sendMessage(msg_error);
			}

			return false;
		}

		// The decoder's format picks the track format: channel 1 gives mono and any other count
		// stereo; width 8 gives 8-bit PCM and any other width falls back to 16-bit.
		samplerate = mDecoder.getSamplerate();
		channel = mDecoder.getChannel();
		audioformat = mDecoder.getAudioFormat();
		try {
			/**
			 * 使用java AudioTrack
			 */
			mAudioMinBufSize = AudioTrack.getMinBufferSize(samplerate,
					channel == 1 ? AudioFormat.CHANNEL_OUT_MONO
							: AudioFormat.CHANNEL_OUT_STEREO,
					audioformat == 16 ? AudioFormat.ENCODING_PCM_16BIT
							: audioformat == 8 ? AudioFormat.ENCODING_PCM_8BIT
									: AudioFormat.ENCODING_PCM_16BIT);

			// For example, a minimum of 4096 bytes gives a 24576-byte track buffer, and readBuffer
			// then asks for 8192 bytes per read.
			mAudioBufSize = mAudioMinBufSize * 6;
			Log.d("AudioPlayer", "mAudioMinBufSize = " + mAudioMinBufSize);
			mAudioTrack = new AudioTrack(
					streamType,
					samplerate,
					channel == 1 ? AudioFormat.CHANNEL_OUT_MONO
							: AudioFormat.CHANNEL_OUT_STEREO,
					audioformat == 16 ? AudioFormat.ENCODING_PCM_16BIT
							: audioformat == 8 ? AudioFormat.ENCODING_PCM_8BIT
									: AudioFormat.ENCODING_PCM_16BIT,
					mAudioBufSize, AudioTrack.MODE_STREAM);

			// Applies whatever was requested after initialDecoder reset the state, so a mediaPlay
			// that arrived during opening starts sound at once.
			switch (audioTrackState.get()) {
			case AUDIOTRACK_PLAY:
				if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					mAudioTrack.play();
				}
				break;
			case AUDIOTRACK_PAUSE:
				if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					mAudioTrack.pause();
				}
				break;
			case AUDIOTRACK_STOP:
				if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					mAudioTrack.stop();
				}
				break;
			}

		} catch (IllegalStateException | IllegalArgumentException e) {
			// Invalid format values or a bad buffer size make AudioTrack throw here; the false
			// return makes run() release the decoder and end the loop.
			Log.e(THREAD_ID + TAG, "AudioTrack initial failed ");
			if (eventHandler != null) {
				Log.d(THREAD_ID + TAG, "openInput12");
				Message msg_error = eventHandler.obtainMessage(MEDIA_ERROR,
						MEDIA_ERROR_AUDIOTRACK_INIT_FAILED, 0);
				eventHandler.sendMessage(msg_error);
			}

			e.printStackTrace();
			return false;
		}

		// PREPARED is sent only after both the decoder input and the track are ready.
		if (eventHandler != null) {
			eventHandler.sendEmptyMessage(MEDIA_PREPARED);
		}
		return true;
	}

	/**
	 * 读取音频buf到AudioTrack/AudioPlayer
	 * 
	 * @return
	 */
	private boolean readBuffer() {

		// A false result makes run() switch to CLOSE; true keeps the loop in PLAY.
		if (eventHandler == null || path == null) {
			Log.d(THREAD_ID + TAG, "param is null");
			return false;
		}

		if (mAudioTrack != null) {

			/**
			 * 继续/开始播放
			 */
			if (audioTrackState.get() == AUDIOTRACK_PLAY) {

				// play() is called on every pass while playing, so a track paused or stopped
				// earlier resumes as soon as the request changes back.
				if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					mAudioTrack.play();
				}

				// Playing with no decoder reports an unknown error and ends playback.
				if (mDecoder == null) {
					if (eventHandler != null) {
						Log.d(THREAD_ID + TAG, "readBuffer");
						Message msg_error = eventHandler.obtainMessage(
								MEDIA_ERROR, MEDIA_ERROR_UNKNOW, 0);
						eventHandler.sendMessage(msg_error);
					}
					return false;
				}

				int bufferSize;
				// Asks for two minimum-size chunks; whatever came back is written, a short tail
				// included.
				bufferSize = mDecoder.getAudioBuf(buffer, mAudioMinBufSize * 2);

				// An empty read is the end of the stream.
				if (bufferSize > 0) {

					// Logs the delay from the start of run() to the first audio written, once.
					if (startPlayMillis != -1) {
						final long delay = System.currentTimeMillis()
								- startPlayMillis;
						Log.d(TAG, String.format("playdelay:%d", delay));
						startPlayMillis = -1;
					}

					// In stream mode write blocks until the data is queued, which paces this loop
					// to the playback rate.
					mAudioTrack.write(buffer, 0, bufferSize);
				} else {
					Log.d(THREAD_ID + TAG, "buf end, get last bufSize is "
							+ bufferSize);

					// stop() on a streaming track lets data already written play out before it
					// halts.
					if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
						mAudioTrack.stop();
					}

					if (eventHandler != null) {
						eventHandler.sendEmptyMessage(MEDIA_PLAYBACK_COMPLETE);
					}
					return false;
				}
			} else {
				/**
				 * 暂停/停止播放
				 */
				if (audioTrackState.get() == AUDIOTRACK_PAUSE) {
					if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
						mAudioTrack.pause();
					}
				} else if (audioTrackState.get() == AUDIOTRACK_STOP) {
					if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
						mAudioTrack.stop();
					}
				}

				// While paused or stopped nothing is read from the decoder, so the position holds;
				// the 50 ms sleep keeps the loop from spinning.
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

		return true;
	}

	protected void forceStopDownloading() {
		if (mDecoder != null) {
			mDecoder.forceStopDownloading();
		}
	}

	/**
	 * 返回缓冲百分比
	 * 
	 * @return
	 */
	protected int getCachePercent() {
		// Getters return -1 (isDownloadOver returns 0) unless the loop is in PLAY with a decoder.
		if (playerState.get() != STATE_PLAY || mDecoder == null) {
			return -1;
		}
		return mDecoder.getCachePercent();
	}

	/**
	 * 返回当前的播放毫秒
	 * 
	 * @return
	 */
	protected long getCurrentPosition() {
		if (playerState.get() != STATE_PLAY || mDecoder == null) {
			return -1;
		}
		// Scales the decoder value by 1000, so 12.5 becomes 12500.
		return (long) (mDecoder.getCurrentPosition() * 1000.0);
	}

	/**
	 * 返回源文件总播放时长
	 * 
	 * @return
	 */
	protected long getDuration() {
		if (playerState.get() != STATE_PLAY || mDecoder == null) {
			return -1;
		}
		// The inverse of the msec * 1000 in seekTo: a decoder duration of 180000000 becomes
		// 180000.
		return mDecoder.getDuration() / 1000;
	}

	/**
	 * 获取线程当前状态
	 * 
	 * @return
	 */
	protected int getPlayerState() {
		return playerState.get();
	}

	/**
	 * 是否下载完毕
	 * 
	 * @return
	 */
	protected int isDownloadOver() {
		if (playerState.get() != STATE_PLAY || mDecoder == null) {
			return 0;
		}
		return mDecoder.isDownloadOver();
	}

	protected boolean isPlaying() {
		// True only when the track exists, is actually playing, and the loop is in PLAY.
		return mAudioTrack != null
				&& mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING
				&& playerState.get() == STATE_PLAY;
	}

	protected void mediaPause() {
		// Pause only replaces PLAY, so a stopped track stays stopped.
		audioTrackState.compareAndSet(AUDIOTRACK_PLAY, AUDIOTRACK_PAUSE);
	}

	protected void mediaPlay() {
		audioTrackState.set(AUDIOTRACK_PLAY);
	}

	protected void mediaRelease() {
		if (mDecoder != null) {
			mDecoder.stopImmediately();
		}
		// 线程未运行(进入时true，退出时false)
		Log.d(THREAD_ID + TAG, this + "  threadFlag:" + threadFlag.get()
				+ "  playerState:" + playerState.get());
		// No loop running, either not yet started or already finished: EXIT makes a later run()
		// end on its first pass without building anything.
		if (!threadFlag.get()) {
			playerState.set(STATE_EXIT);
		} else {
			// 正在运行 但解码器尚未初始化
			if (isInitialed.get() != true && playerState.get() != STATE_PLAY
					&& playerState.get() != STATE_INIT) {
				// 初始状态(还没进入循环)
				if (playerState.get() == STATE_NONE) {
					// Loop running but still waiting for a path, so it is told to exit directly;
					// in CLOSE or EXIT the loop is already shutting down and is left alone.
					playerState.set(STATE_EXIT);
				} else {
					Log.d(THREAD_ID + TAG, "wait until close finish, current state:" + playerState.get());
				}
				return;
			}
			// In INIT this makes the INIT to PLAY switch in run() fail, so the decoder and track
			// just built are released at once.
			playerState.set(STATE_CLOSE);// 还在循环里面
			Log.d(THREAD_ID + TAG, "set close：" + threadFlag.get());
		}
	}

	protected void mediaStop() {
		audioTrackState.set(AUDIOTRACK_STOP);
	}

	@Override
	public void onAudioBufferingUpdate(int percent) {
		if (eventHandler != null) {
			// The percent goes out in arg1.
			Message m = eventHandler.obtainMessage(MEDIA_BUFFERING_UPDATE,
					percent, 0);
			eventHandler.sendMessage(m);
		}
	}

	@Override
	public void onAutoDownloadComplete(String fileName) {

		if (eventHandler != null) {
			Message m = eventHandler.obtainMessage(MEDIA_AUTO_DOWNLOAD_COMPLETE, 0, 0);
			
			Bundle bundle = new Bundle();
			// The downloaded file name goes out in the message Bundle under the key "path".
			bundle.putString("path", fileName);
			m.setData(bundle);
		
			eventHandler.sendMessage(m);
		}
	}

	@Override
	public void onNativeCrashed(int errInfo) {
		Log.d(THREAD_ID + TAG, "onNativeCrashed");
		if (eventHandler != null) {
			Message m = eventHandler.obtainMessage(MEDIA_ERROR,
					MEDIA_ERROR_NATIVE_CRASHED, 0);
			eventHandler.sendMessage(m);
		}
		// The loop sees CLOSE on its next pass and releases the decoder and track.
		playerState.set(STATE_CLOSE);
	}

	@Override
	public void run() {
		threadFlag.set(true);
		startPlayMillis = System.currentTimeMillis();
		while (threadFlag.get()) {
			// 等待初始状态
			if (playerState.get() == STATE_NONE) {
				try {
					// Polls every 10 ms until setInputPath moves the state to INIT.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else if (playerState.get() == STATE_INIT) { // 初始化播放器参数
				Log.d(THREAD_ID + TAG, "STATE_INIT");
				// 检查播放文件是否可用
				if (initPlayer() == true) {
					Log.d(THREAD_ID + TAG, "STATE_INIT enter1");
					// The switch only succeeds if nobody asked to close during initPlayer;
					// otherwise the state goes to CLOSE and the new decoder and track are
					// released.
					if (playerState.compareAndSet(STATE_INIT, STATE_PLAY)) {
						Log.d(THREAD_ID + TAG,
								"STATE_INIT enter2, change state to STATE_PLAY");
						isInitialed.set(true);
					} else {
						Log.d(THREAD_ID + TAG, "STATE_INIT enter3");
						playerState.set(STATE_CLOSE);
					}
				} else {
					Log.d(THREAD_ID + TAG, "STATE_INIT open error");
					// A failed open closes the decoder and ends the loop; the release callback still
					// runs, so a path queued meanwhile is played.
					closePlayer();
					threadFlag.set(false);
				}
			} else if (playerState.get() == STATE_PLAY) {

				if (readBuffer() == false) {
					// End of stream, a missing decoder or a missing handler all close the player.
					playerState.set(STATE_CLOSE);
				}

			} else if (playerState.get() == STATE_CLOSE) {// 关闭播放器，释放资源
				Log.d(THREAD_ID + TAG, "STATE_CLOSE");
				closePlayer();
				isInitialed.set(false);
				threadFlag.set(false);
			} else {
				// EXIT or any other value ends the loop without calling closePlayer.
				threadFlag.set(false);
			}
		}

		Log.d(THREAD_ID + TAG, "exit");
		/**
		 * 退出线程时清除未处理的回调消息
		 */
		if (eventHandler != null) {
			// Only pending buffering, download and seek messages are dropped; prepared, error and
			// completion messages stay queued.
			eventHandler.removeMessages(MEDIA_BUFFERING_UPDATE);
			eventHandler.removeMessages(MEDIA_AUTO_DOWNLOAD_COMPLETE);
			eventHandler.removeMessages(MEDIA_SEEK_COMPLETE);
			// With the handler cleared, decoder callbacks arriving after exit post nothing.
			eventHandler = null;
		}

		playerState.set(STATE_EXIT);
		if (mReleaseCallBackListener != null) { // 退出时回调
			Log.d(THREAD_ID + TAG, "release callback");
			// Runs on this player thread, once, after the state is EXIT.
			mReleaseCallBackListener.onReleaseCallBack();
			mReleaseCallBackListener = null;
		}
	}

	/**
	 * 定位到msec
	 * 
	 * @param msec
	 * @throws InitPlayerThreadException
	 */
	protected void seekTo(long msec) throws InitPlayerThreadException {
		// Seeking is allowed only in PLAY with a decoder; otherwise InitPlayerThreadException is
		// thrown.
		if (playerState.get() != STATE_PLAY || mDecoder == null) {
			throw new InitPlayerThreadException("InitPlayerThreadException");
		}

		// The decoder takes the position times 1000: 1500 ms becomes 1500000.
		mDecoder.seekTo(msec * 1000);
		if (eventHandler != null) {
			// SEEK_COMPLETE is posted right after the decoder call returns.
			eventHandler.sendEmptyMessage(MEDIA_SEEK_COMPLETE);
		}

	}

	/**
	 * 打开要解码文件、流 不是线程安全的, 应该在另一个线程初始化前 setInputPath 每次调用 PlayThread run线程都会重新初始化
	 * 
	 * @param path
	 */
	protected void setInputPath(String path) {
		// A null or empty path is ignored and the state is left unchanged.
		if (!TextUtils.isEmpty(path)) {
			try {
				// URLs starting with http and existing files are kept as given; other paths are
				// URL-decoded with '+' kept, so "a+b%20c.mp3" becomes "a+b c.mp3".
				if (path.startsWith("http") || new File(path).exists()) { 
					this.path = path;
				}else{
					// "+" is a plain character in a file name, not an encoded space
					this.path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// On a malformed escape only %20 is turned into a space.
				this.path =path.replaceAll("%20", " ");
			}
			// 等待上次初始化线程退出
			if (!playerState.compareAndSet(STATE_NONE, STATE_INIT)) {
				int state = playerState.get();
				if (state == STATE_CLOSE || state == STATE_EXIT) {
					Log.d(THREAD_ID + TAG, "wait PlayerThread exit, current state:" + state);
				} else {
					// A loop in INIT or PLAY is switched to CLOSE, so it ends; the new path is
					// already stored in the field.
					playerState.set(STATE_CLOSE); // 正常停止，trackplay停止并且通知完成
				}
			}
			Log.d(THREAD_ID + TAG, playerState.get() + "");
		}
	}

	protected void setReleaseCallBackListener(OnReleaseCallBackListener listener) {
		mReleaseCallBackListener = listener;
	}

	/**
	 * 设置音量 与java audio一样
	 * 
	 * @param leftVolume
	 * @param rightVolume
	 */
	protected void setVolume(float leftVolume, float rightVolume) {
		// Volume changes before the track exists or after it fails to initialize are dropped.
		if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudioTrack.setStereoVolume(leftVolume, rightVolume);
		}

	}

	protected void stopDownloading() {
		// Only acts while playing; forceStopDownloading acts whenever a decoder exists.
		if (playerState.get() == STATE_PLAY && mDecoder != null) {
			mDecoder.stopDownloading();
		}
	}

	/**
	 * 释放时回调接口
	 * 
	 */
	protected interface OnReleaseCallBackListener {
		void onReleaseCallBack();
	}
}
