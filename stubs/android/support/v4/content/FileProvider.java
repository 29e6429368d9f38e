/*
 * Stand-in for android.support.v4.content.FileProvider (support library): a ContentProvider whose manifest entry names
 * an XML file of paths (meta-data android.support.FILE_PROVIDER_PATHS); getUriForFile turns a file under one of them
 * into content://<authority>/<name>/<rest of path>. Only getUriForFile is called; the provider serves nothing itself.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        Map.Entry<String, String> best = null;
        for (Map.Entry<String, String> root : roots(context, authority).entrySet()) {
            String rootPath = root.getValue();
            if ((path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/"))
                    && (best == null || rootPath.length() > best.getValue().length())) {
                best = root;
            }
        }
        if (best == null) throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        String rest = path.substring(best.getValue().length());
        if (rest.startsWith("/")) rest = rest.substring(1);
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(best.getKey()) + '/' + Uri.encode(rest, "/")).build();
    }

    /** The configured roots of the provider with this authority, by name, as canonical paths. */
    private static Map<String, String> roots(Context context, String authority) {
        ProviderInfo info = context.getPackageManager()
                .resolveContentProvider(authority, PackageManager.GET_META_DATA);
        int xml = info == null || info.metaData == null ? 0 : info.metaData.getInt(META_DATA_FILE_PROVIDER_PATHS);
        if (xml == 0) {
            throw new IllegalArgumentException("No " + META_DATA_FILE_PROVIDER_PATHS + " meta-data for " + authority);
        }
        Map<String, String> roots = new LinkedHashMap<>();
        try (XmlResourceParser in = context.getResources().getXml(xml)) {
            while (in.next() != XmlResourceParser.END_DOCUMENT) {
                if (in.getEventType() != XmlResourceParser.START_TAG) continue;
                String tag = in.getName();
                File base = "root-path".equals(tag) ? new File("/")
                        : "files-path".equals(tag) ? context.getFilesDir()
                        : "cache-path".equals(tag) ? context.getCacheDir()
                        : "external-path".equals(tag) ? Environment.getExternalStorageDirectory() : null;
                String name = in.getAttributeValue(null, "name");
                String sub = in.getAttributeValue(null, "path");
                if (base != null && !TextUtils.isEmpty(name)) {
                    File root = TextUtils.isEmpty(sub) ? base : new File(base, sub);
                    roots.put(name, root.getCanonicalPath());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS, e);
        }
        return roots;
    }

    /**
     * The support library checks in attachInfo that the provider is not exported and grants URI
     * permissions, throwing SecurityException otherwise; this stub makes no such check.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The support library answers getType from the file extension, answers query with display name
     * and size, and serves the file through openFile; this stub returns null or zero and serves no
     * files.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
