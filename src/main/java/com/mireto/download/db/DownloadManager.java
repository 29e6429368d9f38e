/*
 * Stores download Progress records in one SQLite table keyed by tag, and replace overwrites a
 * tag's row instead of adding a second one. Every read goes through query, which maps each row
 * back to a new Progress in date order, oldest first; the two extras round-trip through Java
 * serialization. getInstance builds the helper from OkGo's context, so OkGo must be initialised
 * first, and rebuilds it when that context changes.
 */
package com.mireto.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mireto.download.OkGo;
import com.mireto.download.model.Progress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The download table: one row per task, keyed by tag, so tasks outlive the process.
 */
public class DownloadManager extends SQLiteOpenHelper {
    private static final String TABLE = "download";
    private static DownloadManager sInstance;
    private final Context mContext;

    public static synchronized DownloadManager getInstance() {
        Context context = OkGo.getInstance().getContext();
        // A new helper is made when none exists yet or when OkGo now holds a different context.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new DownloadManager(context);
        }
        return sInstance;
    }

    private DownloadManager(Context context) {
        super(context, "okdownload.db", null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One column for each Progress field read back in query; tag as the primary key is what
        // lets replace overwrite a row.
        db.execSQL("CREATE TABLE " + TABLE + " (tag TEXT PRIMARY KEY, url TEXT, folder TEXT, filePath TEXT,"
                + " fileName TEXT, fraction REAL, totalSize INTEGER, currentSize INTEGER, status INTEGER,"
                + " date INTEGER, extra1 BLOB, extra2 BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Progress> getAll() {
        return query(null, null);
    }

    public List<Progress> getFinished() {
        return query("status = ?", new String[]{String.valueOf(Progress.FINISH)});
    }

    public List<Progress> getDownloading() {
        // Returns every row whose status is anything other than FINISH.
        return query("status <> ?", new String[]{String.valueOf(Progress.FINISH)});
    }

    public Progress get(String tag) {
        List<Progress> list = query("tag = ?", new String[]{tag});
        // Returns null when no row has the tag; the primary key allows at most one.
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized void replace(Progress p) {
        ContentValues v = new ContentValues();
        v.put("tag", p.tag);
        v.put("url", p.url);
        v.put("folder", p.folder);
        v.put("filePath", p.filePath);
        v.put("fileName", p.fileName);
        v.put("fraction", p.fraction);
        v.put("totalSize", p.totalSize);
        v.put("currentSize", p.currentSize);
        v.put("status", p.status);
        v.put("date", p.date);
        // Extras are stored as serialized bytes; a null extra, or one that fails to serialize, is
        // stored as NULL.
        v.put("extra1", toBytes(p.extra1));
        v.put("extra2", toBytes(p.extra2));
        // replace deletes any row with the same tag and inserts this one, so saving a task again
        // updates it.
        getWritableDatabase().replace(TABLE, null, v);
    }

    public synchronized void delete(String tag) {
        getWritableDatabase().delete(TABLE, "tag = ?", new String[]{tag});
    }

    private synchronized List<Progress> query(String where, String[] args) {
        List<Progress> list = new ArrayList<>();
        // A null where clause returns every row, and date ASC puts the oldest task first.
        Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, "date ASC");
        try {
            while (c.moveToNext()) {
                Progress p = new Progress();
                p.tag = c.getString(c.getColumnIndex("tag"));
                p.url = c.getString(c.getColumnIndex("url"));
                p.folder = c.getString(c.getColumnIndex("folder"));
                p.filePath = c.getString(c.getColumnIndex("filePath"));
                p.fileName = c.getString(c.getColumnIndex("fileName"));
                p.fraction = c.getFloat(c.getColumnIndex("fraction"));
                p.totalSize = c.getLong(c.getColumnIndex("totalSize"));
                p.currentSize = c.getLong(c.getColumnIndex("currentSize"));
                p.status = c.getInt(c.getColumnIndex("status"));
                p.date = c.getLong(c.getColumnIndex("date"));
                p.extra1 = fromBytes(c.getBlob(c.getColumnIndex("extra1")));
                p.extra2 = fromBytes(c.getBlob(c.getColumnIndex("extra2")));
                list.add(p);
            }
        } finally {
            // The cursor is closed even if mapping a row throws.
            c.close();
        }
        return list;
    }

    private static byte[] toBytes(Serializable value) {
        if (value == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static Serializable fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            // A blob that cannot be read back into an object gives null, the same as a NULL
            // column.
            return (Serializable) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
