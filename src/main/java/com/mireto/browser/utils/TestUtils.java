/*
 * Supplies fixed sample data for the browser's screens. Menu entries, news tabs and feedback
 * categories come back as bean lists, while shortcut grids, news channels and API settings come
 * back as JSON text for a caller to parse. Only getMenuItem reads stored state, the "theme"
 * integer through DataKeeper. Every other method takes no input and returns identical content on
 * each call. Each list is newly allocated per call, so a caller that edits one does not affect
 * later calls.
 */
package com.mireto.browser.utils;

import android.content.Context;

import com.mireto.browser.R;
import com.mireto.browser.data.bean.FeedbackClassifyInfo;
import com.mireto.browser.data.bean.MenuItemInfo;
import com.mireto.browser.data.bean.NewsCatInfo;
import com.mireto.utils.DataKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and keeps no fields, so nothing is shared between calls and no call
 * order is required.
 */
public class TestUtils {

    /**
     * Builds the five-entry overflow menu with ids 0 to 4 in list order. Only entry 3 changes with
     * the stored theme, so a handler keyed on id or position sees the same layout either way.
     */
    public static List<MenuItemInfo> getMenuItem(Context context){

        // The DataKeeper is created and read on every call rather than kept, so the returned menu
        // always reflects the theme value stored at the moment of the call.
        int theme = new DataKeeper(context).getInt("theme");

        // A fresh list per call lets the caller append or remove entries without touching a shared
        // instance.
        List<MenuItemInfo> list = new ArrayList<>();

        // Entries 0 to 2 are share, favourite and refresh. Like every entry here they pass the
        // same icon id and an empty last argument, which only the night mode entry fills.
        list.add(new MenuItemInfo(0,"分享", R.mipmap.ic_launcher,""));
        list.add(new MenuItemInfo(1,"收藏", R.mipmap.ic_launcher,""));
        list.add(new MenuItemInfo(2,"刷新", R.mipmap.ic_launcher,""));
        // The night mode entry's label and extra value depend on the stored theme
        if(theme == 1){
            // A stored theme of exactly 1 gives the label that turns night mode on and the extra
            // value "1".
            list.add(new MenuItemInfo(3,"开启夜间模式", R.mipmap.ic_launcher,"1"));
        }else{
            // Any other theme value, for example 0 or whatever getInt yields for a key never
            // written, gives the label that turns night mode off and the extra value "2". The id
            // stays 3 in both branches.
            list.add(new MenuItemInfo(3,"关闭夜间模式", R.mipmap.ic_launcher,"2"));
        }


        // The font size entry is always added last with id 4, so the list always has five items
        // whatever the theme.
        list.add(new MenuItemInfo(4,"字体大小", R.mipmap.ic_launcher,""));

        // The list is returned in insertion order, which matches ascending id order.
        return list;
    }

    /**
     * Returns the seven fixed news tabs. It needs no Context because nothing is read from storage.
     */
    public static List<NewsCatInfo> getTabLists(){
        // A new list is built on each call, so reordering or trimming tabs in a caller leaves
        // later calls unaffected.
        List<NewsCatInfo> tabs = new ArrayList<>();
        // Ids run 0 to 6 in insertion order, so a tab's id equals its index in the list. The first
        // tab, id 0, is the recommended feed.
        tabs.add(new NewsCatInfo(0,"推荐"));
        tabs.add(new NewsCatInfo(1,"视频"));
        tabs.add(new NewsCatInfo(2,"娱乐"));
        tabs.add(new NewsCatInfo(3,"科技"));
        tabs.add(new NewsCatInfo(4,"军事"));
        tabs.add(new NewsCatInfo(5,"汽车"));
        tabs.add(new NewsCatInfo(6,"搞笑"));
        // Exactly seven tabs are returned. Adding one means giving it the next id, 7, to keep id
        // and index equal.
        return tabs;
    }

    /**
     * Returns a JSON object whose "data" array lists five shortcut entries, each with icon, name,
     * url, sort and can_delete.
     */
    public static String getClassifyJsonString(){
        // The "sort" values run 1 to 5 in the same order as the array, and every entry has
        // can_delete set to 1. A caller that sorts by "sort" therefore gets the array order
        // unchanged.
        return "{\n" +
                "  \"data\": [\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/wangzhi.png\",\n" +
                "      \"name\": \"网址\",\n" +
                "      \"url\": \"https://m.hao123.com/\",\n" +
                "      \"sort\": 1,\n" +
                "      \"can_delete\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/dabbf0af6b9b86414a7f7251756245ba.png\",\n" +
                "      \"name\": \"小说\",\n" +
                "      \"url\": \"https://m.readnovel.com/\",\n" +
                "      \"sort\": 2,\n" +
                "      \"can_delete\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/9594e3f1630ffe236c8b80cc085c026d.png\",\n" +
                "      \"name\": \"视频\",\n" +
                "      \"url\": \"http://www.meipai.com/\",\n" +
                "      \"sort\": 3,\n" +
                "      \"can_delete\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/5dc75eb97aae1256aa8eb8f8cabf5389.png\",\n" +
                "      \"name\": \"美图\",\n" +
                "      \"url\": \"https://photo.sina.cn/?vt=4&pos=108&wm=4007_0010&his=0\",\n" +
                "      \"sort\": 4,\n" +
                "      \"can_delete\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/xiaohua.png\",\n" +
                "      \"name\": \"笑话\",\n" +
                "      \"url\": \"https://m.pengfu.com/\",\n" +
                "      \"sort\": 5,\n" +
                "      \"can_delete\": 1\n" +
                "    }\n" +
                "  ]\n" +
                "}";
    }
    /**
     * Returns a second shortcut grid in the same JSON shape as getClassifyJsonString, so one
     * parser can handle both strings.
     */
    public static String getPortJsonString(){
        // Ten entries with sort 1 to 10 matching array position, all with can_delete 1. Inserting
        // an entry in the middle requires renumbering every later "sort" value to keep the two
        // orders equal.
        return "{\n" +
                "  \"data\": [\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/百度.png\",\n" +
                "      \"name\": \"百度\",\n" +
                "      \"url\": \"http://m.baidu.com/\",\n" +
                "      \"sort\": 1,\n" +
                "      \"can_delete\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/672da540de418798b9a40fcece593eef.png\",\n" +
                "      \"name\": \"淘宝\",\n" +
                "      \"url\": \"https://m.taobao.com/?sprefer=sypc00#index\",\n" +
                "      \"sort\": 2,\n" +
                "      \"can_delete\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/f9eabafed42dd221534b2c9d20203ae5.png\",\n" +
                "      \"name\": \"微博\",\n" +
                "      \"url\": \"http://m.weibo.cn/p/index?containerid=102803&client=h5&featurecode=H5tuiguang0623&need_head_cards=1&wm=90091_90001\",\n" +
                "      \"sort\": 3,\n" +
                "      \"can_delete\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/0ebdae1bdbc3dc71635073b7659265a9.png\",\n" +
                "      \"name\": \"腾讯\",\n" +
                "      \"url\": \"https://xw.qq.com/index.htm\",\n" +
                "      \"sort\": 4,\n" +
                "      \"can_delete\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/lALPBbCc1buXH9lqag_106_106.png\",\n" +
                "      \"name\": \"游戏\",\n" +
                "      \"url\": \"http://apps.vendor.example/appstore/H5/storehome/#/informationList\",\n" +
                "      \"sort\": 5,\n" +
                "      \"can_delete\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/JD.png\",\n" +
                "      \"name\": \"京东\",\n" +
                "      \"url\": \"https://m.jd.com/\",\n" +
                "      \"sort\": 6,\n" +
                "      \"can_delete\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/9b00f596593dc944df56b74a61531196.png\",\n" +
                "      \"name\": \"搜狐\",\n" +
                "      \"url\": \"https://m.sohu.com/?pvid=000115_3w_index&jump=front\",\n" +
                "      \"sort\": 7,\n" +
                "      \"can_delete\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/ca67368699e798c3012ae862dc87eeaf.png\",\n" +
                "      \"name\": \"爱奇艺\",\n" +
                "      \"url\": \"http://www.iqiyi.com/\",\n" +
                "      \"sort\": 8,\n" +
                "      \"can_delete\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/58.png\",\n" +
                "      \"name\": \"同城\",\n" +
                "      \"url\": \"http://m.58.com\",\n" +
                "      \"sort\": 9,\n" +
                "      \"can_delete\": 1\n" +
                "    },\n" +
                "    {\n" +
                "      \"icon\": \"http://cdn.vendor.example/image/5434a09605c6477e94ffd435a9e4385e.png\",\n" +
                "      \"name\": \"应用\",\n" +
                "      \"url\": \"http://apps.vendor.example/appstore/H5/storehome/#/appstoreHome\",\n" +
                "      \"sort\": 10,\n" +
                "      \"can_delete\": 1\n" +
                "    }\n" +
                "  ]\n" +
                "}";
    }
    /**
     * Returns a news channel response wrapped in code, msg and data fields, with data.channelList
     * holding ten channels.
     */
    public static String getNewsChannelJsonString(){
        // The first channel (id 0) has canDelete false, and its comma-separated code lists all
        // nine other channels' codes. Every other channel has canDelete true and a single code.
        // After id 0 the ids descend from 9 to 1. Each url's query repeats its entry's own code,
        // with commas written as %2C, along with its type and source. Changing a code therefore
        // means editing both the code field and the url. Every channel has recommend true, type
        // "0", an empty channel and intervalNews 5.
        return "{\n" +
                "  \"code\": \"00000\",\n" +
                "  \"msg\": \"OK\",\n" +
                "  \"data\": {\n" +
                "    \"channelList\": [\n" +
                "      {\n" +
                "        \"id\": 0,\n" +
                "        \"name\": \"推荐\",\n" +
                "        \"code\": \"1001,1024,1012,1025,1019,1002,1031,1006,1016\",\n" +
                "        \"channel\": \"\",\n" +
                "        \"recommend\": true,\n" +
                "        \"canDelete\": false,\n" +
                "        \"source\": \"BaiduSource\",\n" +
                "        \"type\": \"0\",\n" +
                "        \"url\": \"192.168.1.148/api/news/v2/app/get?package_name=com.mireto.browser&package_version=42&page_size=0&channel=null&code=1001%2C1024%2C1012%2C1025%2C1019%2C1002%2C1031%2C1006%2C1016&type=0&source=BaiduSource&\",\n" +
                "        \"intervalNews\": 5\n" +
                "      },\n" +
                "      {\n" +
                "        \"id\": 9,\n" +
                "        \"name\": \"社会\",\n" +
                "        \"code\": \"1016\",\n" +
                "        \"channel\": \"\",\n" +
                "        \"recommend\": true,\n" +
                "        \"canDelete\": true,\n" +
                "        \"source\": \"BaiduSource\",\n" +
                "        \"type\": \"0\",\n" +
                "        \"url\": \"192.168.1.148/api/news/v2/app/get?package_name=com.mireto.browser&package_version=42&page_size=0&channel=null&code=1016&type=0&source=BaiduSource&\",\n" +
                "        \"intervalNews\": 5\n" +
                "      },\n" +
                "      {\n" +
                "        \"id\": 8,\n" +
                "        \"name\": \"财经\",\n" +
                "        \"code\": \"1006\",\n" +
                "        \"channel\": \"\",\n" +
                "        \"recommend\": true,\n" +
                "        \"canDelete\": true,\n" +
                "        \"source\": \"BaiduSource\",\n" +
                "        \"type\": \"0\",\n" +
                "        \"url\": \"192.168.1.148/api/news/v2/app/get?package_name=com.mireto.browser&package_version=42&page_size=0&channel=null&code=1006&type=0&source=BaiduSource&\",\n" +
                "        \"intervalNews\": 5\n" +
                "      },\n" +
                "      {\n" +
                "        \"id\": 7,\n" +
                "        \"name\": \"动漫\",\n" +
                "        \"code\": \"1031\",\n" +
                "        \"channel\": \"\",\n" +
                "        \"recommend\": true,\n" +
                "        \"canDelete\": true,\n" +
                "        \"source\": \"BaiduSource\",\n" +
                "        \"type\": \"0\",\n" +
                "        \"url\": \"192.168.1.148/api/news/v2/app/get?package_name=com.mireto.browser&package_version=42&page_size=0&channel=null&code=1031&type=0&source=BaiduSource&\",\n" +
                "        \"intervalNews\": 5\n" +
                "      },\n" +
                "      {\n" +
                "        \"id\": 6,\n" +
                "        \"name\": \"体育\",\n" +
                "        \"code\": \"1002\",\n" +
                "        \"channel\": \"\",\n" +
                "        \"recommend\": true,\n" +
                "        \"canDelete\": true,\n" +
                "        \"source\": \"BaiduSource\",\n" +
                "        \"type\": \"0\",\n" +
                "        \"url\": \"192.168.1.148/api/news/v2/app/get?package_name=com.mireto.browser&package_version=42&page_size=0&channel=null&code=1002&type=0&source=BaiduSource&\",\n" +
                "        \"intervalNews\": 5\n" +
                "      },\n" +
                "      {\n" +
                "        \"id\": 5,\n" +
                "        \"name\": \"游戏\",\n" +
                "        \"code\": \"1019\",\n" +
                "        \"channel\": \"\",\n" +
                "        \"recommend\": true,\n" +
                "        \"canDelete\": true,\n" +
                "        \"source\": \"BaiduSource\",\n" +
                "        \"type\": \"0\",\n" +
                "        \"url\": \"192.168.1.148/api/news/v2/app/get?package_name=com.mireto.browser&package_version=42&page_size=0&channel=null&code=1019&type=0&source=BaiduSource&\",\n" +
                "        \"intervalNews\": 5\n" +
                "      },\n" +
                "      {\n" +
                "        \"id\": 4,\n" +
                "        \"name\": \"搞笑\",\n" +
                "        \"code\": \"1025\",\n" +
                "        \"channel\": \"\",\n" +
                "        \"recommend\": true,\n" +
                "        \"canDelete\": true,\n" +
                "        \"source\": \"BaiduSource\",\n" +
                "        \"type\": \"0\",\n" +
                "        \"url\": \"192.168.1.148/api/news/v2/app/get?package_name=com.mireto.browser&package_version=42&page_size=0&channel=null&code=1025&type=0&source=BaiduSource&\",\n" +
                "        \"intervalNews\": 5\n" +
                "      },\n" +
                "      {\n" +
                "        \"id\": 3,\n" +
                "        \"name\": \"军事\",\n" +
                "        \"code\": \"1012\",\n" +
                "        \"channel\": \"\",\n" +
                "        \"recommend\": true,\n" +
                "        \"canDelete\": true,\n" +
                "        \"source\": \"BaiduSource\",\n" +
                "        \"type\": \"0\",\n" +
                "        \"url\": \"192.168.1.148/api/news/v2/app/get?package_name=com.mireto.browser&package_version=42&page_size=0&channel=null&code=1012&type=0&source=BaiduSource&\",\n" +
                "        \"intervalNews\": 5\n" +
                "      },\n" +
                "      {\n" +
                "        \"id\": 2,\n" +
                "        \"name\": \"美女\",\n" +
                "        \"code\": \"1024\",\n" +
                "        \"channel\": \"\",\n" +
                "        \"recommend\": true,\n" +
                "        \"canDelete\": true,\n" +
                "        \"source\": \"BaiduSource\",\n" +
                "        \"type\": \"0\",\n" +
                "        \"url\": \"192.168.1.148/api/news/v2/app/get?package_name=com.mireto.browser&package_version=42&page_size=0&channel=null&code=1024&type=0&source=BaiduSource&\",\n" +
                "        \"intervalNews\": 5\n" +
                "      },\n" +
                "      {\n" +
                "        \"id\": 1,\n" +
                "        \"name\": \"娱乐\",\n" +
                "        \"code\": \"1001\",\n" +
                "        \"channel\": \"\",\n" +
                "        \"recommend\": true,\n" +
                "        \"canDelete\": true,\n" +
                "        \"source\": \"BaiduSource\",\n" +
                "        \"type\": \"0\",\n" +
                "        \"url\": \"192.168.1.148/api/news/v2/app/get?package_name=com.mireto.browser&package_version=42&page_size=0&channel=null&code=1001&type=0&source=BaiduSource&\",\n" +
                "        \"intervalNews\": 5\n" +
                "      }\n" +
                "    ]\n" +
                "  }\n" +
                "}";
    }

    /**
     * Returns seven API settings as one JSON line. Each entry holds a name used as a lookup key, a
     * url, expire, package_name, package_version "1" and status 1. The Java literal writes \\/ so
     * the JSON text contains \/, which a JSON parser reads back as a plain slash.
     */
    public static String getAllApiConfigs(){

        // Some urls carry placeholders ({citye}, {word}) that must be substituted before use.
        // The search engine url ends in "q=", so the query is appended directly. Only url_up_grade
        // has a non-zero expire, 1000. Every other entry has 0.
        return "{\"data\":[{\"name\":\"url_link_get\",\"url\":\"http:\\/\\/api.vendor.example\\/api\\/package\\/link\\/get\",\"expire\":0,\"package_name\":\"com.prize.browser\",\"package_version\":\"1\",\"status\":1},{\"name\":\"url_up_grade\",\"url\":\"http:\\/\\/api.vendor.example\\/api\\/package\\/upgrade\\/get\",\"expire\":1000,\"package_name\":\"com.prize.browser\",\"package_version\":\"1\",\"status\":1},{\"name\":\"url_feedback_classify\",\"url\":\"http:\\/\\/api.vendor.example\\/api\\/feedback\\/classify\\/get\",\"expire\":0,\"package_name\":\"com.prize.browser\",\"package_version\":\"1\",\"status\":1},{\"name\":\"url_feedback_record\",\"url\":\"http:\\/\\/api.vendor.example\\/api\\/feedback\\/record\\/add\",\"expire\":0,\"package_name\":\"com.prize.browser\",\"package_version\":\"1\",\"status\":1},{\"name\":\"url_weather\",\"url\":\"http:\\/\\/wx.vendor.example\\/weathernow_name.php?name={citye}\",\"expire\":0,\"package_name\":\"com.prize.browser\",\"package_version\":\"1\",\"status\":1},{\"name\":\"url_search_antistop\",\"url\":\"https:\\/\\/mbsug.ssl.so.com\\/sug?channel=type_webpage&word={word}&count=5&srcg=xxx\",\"expire\":0,\"package_name\":\"com.prize.browser\",\"package_version\":\"1\",\"status\":1},{\"name\":\"url_search_engine\",\"url\":\"https:\\/\\/m.so.com\\/s?src=home&srcg=PARTNER_ID&q=\",\"expire\":0,\"package_name\":\"com.prize.browser\",\"package_version\":\"1\",\"status\":1}]}";
    }

    /**
     * Returns the seven feedback categories with ids starting at 1 rather than 0, unlike the menu
     * and tab lists above.
     */
    public static List<FeedbackClassifyInfo> getFeedbackClassify(){
        // Built fresh on each call, so a caller that marks or removes categories does not alter
        // later results.
        List<FeedbackClassifyInfo> infoList = new ArrayList<>();
        // The third argument is 0 for every category. Ids run 1 to 7 in list order, so a
        // category's id is its index plus one.
        infoList.add(new FeedbackClassifyInfo(1,"广告",0));
        infoList.add(new FeedbackClassifyInfo(2,"新闻",0));
        infoList.add(new FeedbackClassifyInfo(3,"小说",0));
        infoList.add(new FeedbackClassifyInfo(4,"视频",0));
        infoList.add(new FeedbackClassifyInfo(5,"功能下载",0));
        infoList.add(new FeedbackClassifyInfo(6,"联网使用",0));
        // The catch-all "other" category stays last with id 7. A new category added before it
        // would need the following ids shifted to keep them consecutive.
        infoList.add(new FeedbackClassifyInfo(7,"其他",0));
        // The returned order is the insertion order, which is also ascending id order.
        return infoList;
    }
}
