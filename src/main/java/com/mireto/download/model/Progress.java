package com.mireto.download.model;

import java.io.Serializable;

/**
 * State of one download: where it goes, how far it got and its status. Kept in the download
 * database and handed to every listener.
 */
public class Progress implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    /**
     * -1 means the length is unknown; run() also writes -1 when the server sends no length.
     */
    public long totalSize = -1;
    public long currentSize;
    /**
     * Transient, like exception: a progress read back from storage starts with speed 0 and no
     * exception.
     */
    public transient long speed;
    public int status;
    public long date;
    public Serializable extra1;
    public Serializable extra2;
    public transient Throwable exception;
}
