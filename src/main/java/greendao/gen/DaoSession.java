/*
 * Builds one session over a database that owns two DAOs, one for AbsChannel entities and one for
 * CookieInfo entities. The constructor copies each DAO's config from the shared map, gives the
 * copy an identity scope of the requested type, builds the DAO on that copy and registers it under
 * its entity class. clear() empties both scopes; the getters return the same DAO instances each
 * time.
 */
package greendao.gen;

import com.mireto.browser.channel.base.AbsChannel;
import com.mireto.browser.data.bean.CookieInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {
    //缓存表
    private final DaoConfig absChannelDaoConfig;
    //Cookie表
    private final DaoConfig cookieInfoDaoConfig;

    private final AbsChannelDao absChannelDao;
    private final CookieInfoDao cookieInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);
        //缓存表
        absChannelDaoConfig =
                daoConfigMap.get(AbsChannelDao.class).clone();
        // The scope goes on the clone, so sessions built from the same map keep separate entity
        // caches; a map without this DAO's entry throws here.
        absChannelDaoConfig.initIdentityScope(type);
        //Cookie表
        cookieInfoDaoConfig = daoConfigMap.get(CookieInfoDao.class).clone();
        cookieInfoDaoConfig.initIdentityScope(type);

        absChannelDao = new AbsChannelDao(absChannelDaoConfig, this);
        cookieInfoDao = new CookieInfoDao(cookieInfoDaoConfig, this);

        registerDao(AbsChannel.class, absChannelDao);
        registerDao(CookieInfo.class, cookieInfoDao);
    }

    /**
     * 释放
     */
    public void clear() {
        // This drops only cached entities; rows in the database stay.
        absChannelDaoConfig.getIdentityScope().clear();
        cookieInfoDaoConfig.getIdentityScope().clear();
    }

    /**
     * 返回缓存表
     */
    public AbsChannelDao getAbsChannelDao() {
        return absChannelDao;
    }

    /**
     * 返回Cookie表
     */
    public CookieInfoDao getCookieInfoDao() {
        return cookieInfoDao;
    }
}
