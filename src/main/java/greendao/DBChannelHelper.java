package greendao;

import android.content.Context;

import com.google.gson.Gson;
import com.mireto.browser.channel.base.AbsChannel;
import com.mireto.browser.utils.TestUtils;

import java.util.List;

import greendao.gen.AbsChannelDao;

/**
 * The news channels. An empty table is filled with the app's default channels, all subscribed,
 * in their listed order.
 */
public class DBChannelHelper {

    private final Context mContext;

    public DBChannelHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The subscribed channels in tab order.
     */
    public List<AbsChannel> getSubscribedList() {
        seedDefaults();
        return dao().queryBuilder().where(AbsChannelDao.Properties.Subscribed.eq(true))
                .orderAsc(AbsChannelDao.Properties.Sort).list();
    }

    public AbsChannel getChannelById(long id) {
        seedDefaults();
        return dao().load(id);
    }

    private AbsChannelDao dao() {
        return DBHelper.getDaoSession(mContext).getAbsChannelDao();
    }

    private synchronized void seedDefaults() {
        if (dao().count() > 0) {
            return;
        }
        ChannelRsp rsp = new Gson().fromJson(TestUtils.getNewsChannelJsonString(), ChannelRsp.class);
        List<AbsChannel> channels = rsp.data.channelList;
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).setSubscribed(true);
            channels.get(i).setSort(i);
        }
        dao().insertInTx(channels);
    }

    private static class ChannelRsp {
        Data data;

        static class Data {
            List<AbsChannel> channelList;
        }
    }
}
