package greendao;

import android.content.Context;

import com.mireto.browser.app.AppBase;
import com.mireto.browser.data.bean.CookieInfo;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.ArrayList;
import java.util.List;

import greendao.gen.CookieInfoDao;
import greendao.gen.DaoMaster;
import greendao.gen.DaoSession;

/**
 * The CookieInfo table by row type: 1 home sites, 2 hot sites, 3 favourites, 4 history.
 * Every instance shares the application's one database and session. The session keeps no identity
 * scope, so each query returns new objects that callers may change freely.
 */
public class DBHelper {
    public static final String DB_NAME = "browser.db";

    /**
     * The application the current session was opened for. It is compared by reference below.
     */
    private static Context sAppContext;
    private static DaoSession sDaoSession;

    private final Context mContext;

    public DBHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The shared session of the running application, opened again when the application object
     * changes.
     */
    static synchronized DaoSession getDaoSession(Context context) {
        // Uses the caller's context while AppBase has no instance.
        Context app = AppBase.getInstance() != null ? AppBase.getInstance() : context;
        if (sDaoSession == null || sAppContext != app) {
            // DevOpenHelper drops and recreates all tables when the schema version rises, so the
            // stored rows are lost.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(app, DB_NAME);
            sDaoSession = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
            sAppContext = app;
        }
        return sDaoSession;
    }

    private CookieInfoDao dao() {
        return getDaoSession(mContext).getCookieInfoDao();
    }

    /**
     * Inserts with a new id, written back into the row.
     */
    public void insert(CookieInfo info) {
        dao().insert(info);
    }

    public void insertBookMarker(CookieInfo info) {
        dao().insert(info);
    }

    /**
     * Finds the stored row by the entity's id.
     */
    public void modify(CookieInfo info) {
        dao().update(info);
    }

    public void deleteById(Long id) {
        dao().deleteByKey(id);
    }

    public void deleteByType(int type) {
        // Deleting without detaching is enough here, because the session caches no entities.
        dao().queryBuilder().where(CookieInfoDao.Properties.Type.eq(type))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Deletes the listed rows that have the given type.
     */
    public void deleteByType(int type, List<CookieInfo> list) {
        // A null or empty list deletes nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (CookieInfo info : list) {
            // Rows with no id are left out of the IN list.
            if (info.getId() != null) {
                ids.add(info.getId());
            }
        }
        // The type condition protects rows of other types even when their id is in the list.
        dao().queryBuilder().where(CookieInfoDao.Properties.Type.eq(type), CookieInfoDao.Properties.Id.in(ids))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Every row of the type, oldest first.
     */
    public List<CookieInfo> getCookies(int type) {
        // Generated ids only rise under AUTOINCREMENT, so id order is insertion order unless a
        // caller supplied an id.
        return dao().queryBuilder().where(CookieInfoDao.Properties.Type.eq(type))
                .orderAsc(CookieInfoDao.Properties.Id).list();
    }

    /**
     * At most limit rows of the type, oldest first.
     */
    public List<CookieInfo> getCookies(int type, int limit) {
        // The limit applies after the sort, so the oldest rows are kept. A negative limit means no
        // limit in SQLite.
        return dao().queryBuilder().where(CookieInfoDao.Properties.Type.eq(type))
                .orderAsc(CookieInfoDao.Properties.Id).limit(limit).list();
    }

    /**
     * Type 1 holds the home sites.
     */
    public boolean isExistInWebsite(String url) {
        return !getCookieList(url, 1).isEmpty();
    }

    /**
     * Type 2 holds the hot sites.
     */
    public boolean isExistInHotsite(String url) {
        return !getCookieList(url, 2).isEmpty();
    }

    /**
     * Matches rows of every type.
     */
    public List<CookieInfo> getCookieList(String url) {
        return dao().queryBuilder().where(CookieInfoDao.Properties.Url.eq(url)).list();
    }

    public List<CookieInfo> getCookieList(String url, int type) {
        return dao().queryBuilder()
                .where(CookieInfoDao.Properties.Url.eq(url), CookieInfoDao.Properties.Type.eq(type)).list();
    }
}
