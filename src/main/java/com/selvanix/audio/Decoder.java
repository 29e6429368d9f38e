/*
 * Binds Java to two native libraries for playback, equalizer and audio tag work. Loading the
 * libraries and setting up the native context happen once, when the class is first initialized,
 * before any native method can run. Native code calls back into the private on... methods, which
 * forward to listeners that subclasses set and that release clears.
 */
package com.selvanix.audio;

import android.util.Log;

public class Decoder {

    static {
        // A missing library throws UnsatisfiedLinkError here and the class fails to initialize, so
        // later uses throw NoClassDefFoundError.
        System.loadLibrary("audiokernelplus");
        System.loadLibrary("mediaapiplus");
        // Runs after both loads, since it is itself native and needs its library in place.
        initNativeContext();
    }
    
    /**
     * Protected, so only subclasses or same-package code create instances.
     */
    protected Decoder() {
    }
    
    private static native void initNativeContext();

    protected static native String getABI();

    protected static native String getEqBandValuesByIndex(int i);

    protected static native void getEqBandValuesByName(String key, float[] result, int size);

    protected static native int getEqSize();

    protected static native void initEqualizerConfig(byte[] data, String fftDataPath);

    protected static native void startEqualizerByEqName(String name);

    /**************** equalizer ******************/

    protected static native void setAutoDownloadCachePath(String tempPath);

    protected static native void setBandValues(String name, float[] bandValues, int eqBandsNum,
            String lrcTime);

    /**************** audio util ******************/

    protected static native void doFFT(int txSize, double[] txReal, int ryrSize, double[] txImag,
            int reBandsSize, double[] reBands, int imBandsSize, double[] imBands, int typeSize);

    protected static native byte[] getTagAPIC(String path);

    protected static native byte[] getTagInfo(String path);

    protected static native int mixAudio(String inputPathFirst, String inputPathSecond);

    protected static native double processSampleData(byte[] dataBuffer, int dataBufferSize);

    protected native void forceStopDownloading();

    protected native int getAudioBuf(byte[] dataBuffer, int dataBufferSize);

    protected native int getAudioFormat();

    protected native int getCachePercent();

    protected native int getChannel();

    protected native double getCurrentPosition();

    protected native long getDuration();

    protected native int getSamplerate();
    
    private native void closeAudioPlayer();

    protected native int initAudioPlayer();

    protected native int isDownloadOver();

    /**************** player ******************/

    protected native boolean isInited();

    protected native int openInput(String inputPath, String autoDownloadPath, boolean mRawDataHacker);

    protected void release() {
        // Closes the native player, then drops all three listeners.
        release(false);
    }

    /**
     * With skipClose true, only the listeners are dropped and the native player is left as it is.
     */
    protected void release(boolean skipClose) {
        if (!skipClose) {
            closeAudioPlayer();
        }
        // Once cleared, later native callbacks hit the null checks below and are ignored.
        mOnNativeCrashedListener = null;
        mOnAudioBufferingUpdateListener = null;
        mOnAutoDownloadCompleteListener = null;
    }

    protected native void seekTo(long msec);

    protected native void stopDownloading();

    protected native void stopImmediately();

    protected static String sAutoCachePath;

    /*********************** Nested type ****************************/

    protected interface OnAudioBufferingUpdateListener {
        void onAudioBufferingUpdate(int percentage);
    }

    protected interface OnAutoDownloadCompleteListener {
        void onAutoDownloadComplete(String filepath);
    }

    protected interface OnNativeCrashedListener {
        void onNativeCrashed(int againstSignal);
    }

    private OnAutoDownloadCompleteListener mOnAutoDownloadCompleteListener;

    /*********************** call from c++ ****************************/

    private OnAudioBufferingUpdateListener mOnAudioBufferingUpdateListener;

    private OnNativeCrashedListener mOnNativeCrashedListener;


    /**
     * Has no Java caller; native code reaches it by name and signature, so renaming it or changing
     * its parameters breaks the callback.
     */
    private void onAudioBufferingUpdate(int percent) {
        if (mOnAudioBufferingUpdateListener != null) {
            mOnAudioBufferingUpdateListener.onAudioBufferingUpdate(percent);
        }
    }

    /**
     * Also called from native code; filepath is passed on unchanged.
     */
    private void onAutoDownloadComplete(String filepath) {
        if (mOnAutoDownloadCompleteListener != null) {
            mOnAutoDownloadCompleteListener.onAutoDownloadComplete(filepath);
        }
    }

    /**
     * The signal is always logged, with or without a listener.
     */
    private void onNativeCrashed(int againstSignal) {
        Log.d("NativeDecoder", "crashed signal:" + againstSignal);
        if (mOnNativeCrashedListener != null) {
            mOnNativeCrashedListener.onNativeCrashed(againstSignal);
        }
    }

    /**
     * Passing null turns delivery off.
     */
    protected void setOnAudioBufferingUpdateListener(
            OnAudioBufferingUpdateListener mOnAudioBufferingUpdateListener) {
        this.mOnAudioBufferingUpdateListener = mOnAudioBufferingUpdateListener;
    }


    protected void setOnAutoDownloadCompleteListener(
            OnAutoDownloadCompleteListener mOnAutoDownloadCompleteListener) {
        this.mOnAutoDownloadCompleteListener = mOnAutoDownloadCompleteListener;
    }

    protected void setOnNativeCrashedListener(
            OnNativeCrashedListener mOnNativeCrashedListener) {
        this.mOnNativeCrashedListener = mOnNativeCrashedListener;
    }

}
