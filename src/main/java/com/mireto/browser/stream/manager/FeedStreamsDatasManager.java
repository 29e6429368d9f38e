/*
 * Fetches and shapes news feed items. A lazily created singleton sends a signed JSON POST to the
 * Baidu content list API and a GET for the app's own stream, and each hands the raw response text
 * to a callback. Parse methods turn that JSON into item lists and pick a display item type from
 * image count and title length; operateAllItemData then merges own items into the Baidu list at
 * their insertLine. Shared state is the mItemsForBD list reused by every parseItemData call and a
 * static isRunning flag that keeps selfRequest to one request in flight.
 */
package com.mireto.browser.stream.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.mireto.browser.stream.bean.feed.FeedStreamsBean;
import com.mireto.browser.stream.bean.feed.FeedStreamsItem;
import com.mireto.browser.stream.bean.feed.FeedStreamsItemDatas;
import com.mireto.browser.stream.bean.feed.FeedStreamsSelfBean;
import com.mireto.browser.stream.bean.feed.FeedStreamsSelfListBean;
import com.mireto.browser.stream.bean.request.RequestBDBaseInfo;
import com.mireto.browser.stream.bean.request.RequsetBDBaseData;
import com.mireto.browser.stream.publicutils.CommonUtils;
import com.mireto.browser.stream.publicutils.PreferencesUtils;
import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.MediaType;

public class FeedStreamsDatasManager {

    public interface BDPostCallBack {
        void getBDPostCallBack(String str, Boolean isSucess);
    }

    public interface SelfPostCallBack {
        void getSelfStreamCallBack(String str, Boolean isSucess);
    }

    private static final String TAG = "huang-FeedStreamsDatasManager";

    /**
     * Set when selfRequest starts and cleared in both of its callbacks; calls made while it is
     * true are dropped and their callback is never invoked.
     */
    private static Boolean isRunning = false;


    private static FeedStreamsDatasManager mInstance = null;

    /**
     * Cleared and refilled on each parseItemData call and returned as the same instance, so a list
     * a caller got earlier changes on the next parse.
     */
    private ArrayList<FeedStreamsItemDatas> mItemsForBD = new ArrayList<FeedStreamsItemDatas>();

    private Random random;

    /**
     * Created on first call; the recheck inside the lock stops two threads from each building an
     * instance.
     */
    public static FeedStreamsDatasManager getInstance() {
        if (null == mInstance) {
            synchronized (FeedStreamsDatasManager.class) {
                if (null == mInstance) {
                    mInstance = new FeedStreamsDatasManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null for null input, a failed parse or any code other than 200; when baseResponse is
     * null the code stays 0, so that case returns null too.
     */
    public ArrayList<FeedStreamsItem> parseItemDatas(String jsonString) {
        if (null == jsonString) {
            return null;
        }
        FeedStreamsBean feedStreamsBean = CommonUtils.getObject(jsonString, FeedStreamsBean.class);
        if (null == feedStreamsBean) {
            return null;
        }
        int code = 0;
        try {
            code = feedStreamsBean.baseResponse.code;
        } catch (Exception e) {
            Log.i(TAG, " The Values of FeedStreams maybe contains NULL");
        }
        ArrayList<FeedStreamsItem> datas = null;
        if (code == 200) {
            try {
                datas = feedStreamsBean.items;
            } catch (Exception e) {
            }
            Log.i(TAG, "parseItemDatas: return items:" + (null == datas ? 0 : datas.size()));
            return datas;
        } else {
            Log.i(TAG, "parseItemDatas: return null  !!!!");
            return null;
        }
    }

    /**
     * Walks the input from last to first, so the output is reversed: items A, B, C come out as C,
     * B, A, minus any whose data fails to parse.
     */
    public ArrayList<FeedStreamsItemDatas> parseItemData(ArrayList<FeedStreamsItem> ItemDatas) {
        if (null != ItemDatas && ItemDatas.size() > 0) {
            if (this.mItemsForBD.size() > 0) {
                this.mItemsForBD.clear();
            }
            for (int i = ItemDatas.size() - 1; i >= 0; i--) {
                String data = ItemDatas.get(i).data;
                FeedStreamsItemDatas itemdata = CommonUtils.getObject(data, FeedStreamsItemDatas.class);
                if (null == itemdata) {
                    continue;
                }
                // Every Baidu item gets jumpType 3.
                itemdata.jumpType = 3;
                int imgSize = 0;
                if (null != itemdata) {
                    imgSize = itemdata.images.size();
                }
                // Type rule: no images gives 0; one or two images give 4 when the title is longer
                // than 28 characters, else 1 (also 1 for a null title, via the catch); three
                // images go to a random pick; items with more than three images are left out.
                if (imgSize == 0) {
                    itemdata.setItemType(0);
                    this.mItemsForBD.add(itemdata);
                } else if (imgSize <= 2 && imgSize > 0) {
                    try{
                        if (itemdata.title.length() > 28) {
                            itemdata.setItemType(4);
                        } else {
                            itemdata.setItemType(1);
                        }
                    } catch (Exception e) {
                        itemdata.setItemType(1);
                    }
                    this.mItemsForBD.add(itemdata);
                } else if (imgSize == 3) {
                    // getRandomNum(false) returns 0 for about 20% of items and 1 or 2 for about
                    // 40% each; only a pick of 1 goes through the 28-character title check.
                    int itemIype = this.getRandomNum(false);
                    if (itemIype == 1) {
                        try {
                            if (itemdata.title.length() > 28) {
                                itemdata.setItemType(4);
                            } else {
                                itemdata.setItemType(1);
                            }
                        } catch (Exception e) {
                            itemdata.setItemType(itemIype);
                        }
                    } else {
                        itemdata.setItemType(itemIype);
                    }
                    this.mItemsForBD.add(itemdata);
                }
            }
            Log.i(TAG, "return mItemsForBD.size():" + this.mItemsForBD.size());
            return this.mItemsForBD;
        } else {
            return null;
        }
    }

    /**
     * With isMultiNum true the result is uniform over 0 to 2. Otherwise nextInt(100) is banded:
     * 0–19 gives 0, 20–59 gives 1 and 60–99 gives 2, so a draw of 45 returns 1. The Random is
     * created on first use.
     */
    private int getRandomNum(Boolean isMultiNum) {
        int randomNum = 0;
        if (random == null) {
            random = new Random();
        }
        if (isMultiNum == true) {
            randomNum = random.nextInt(3);
        } else {
            randomNum = random.nextInt(100);
            if (randomNum < 20) {
                return 0;
            } else if (randomNum >= 20 && randomNum < 60) {
                return 1;
            }else {
                return 2;
            }
        }
        return randomNum;
    }

    //将自有新闻插入到百度新闻里
    public ArrayList<FeedStreamsItemDatas> operateAllItemData(ArrayList<FeedStreamsItemDatas> selfList, ArrayList<FeedStreamsItemDatas> BDlist) {
        ArrayList<FeedStreamsItemDatas> allList = new ArrayList<>();
        if (null == selfList || selfList.size() <= 0) {
            if (null == BDlist || BDlist.size() <= 0) {
                return BDlist;
            } else {
                return BDlist;
            }
        }
        if (null == BDlist || BDlist.size() <= 0) {
            return allList;
        }
        allList.addAll(BDlist);
        for (int i = 0; i < selfList.size(); i++) {
            try {
                FeedStreamsItemDatas item = selfList.get(i);
                int insertLine = item.insertLine;
                if (allList.size() > insertLine) {
                    allList.add(insertLine, item);
                } else {
                    allList.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "operateAllItemData-allList:" + allList.size());
        return allList;
    }

    /**
     * Prepends a new item of type 6 unless the first item already has that type, so repeated calls
     * add only one; an empty list throws at get(0).
     */
    private List<FeedStreamsItemDatas> addNullitem(ArrayList<FeedStreamsItemDatas> datas) {
        FeedStreamsItemDatas item = datas.get(0);
        if (item.itemType != 6) {
            FeedStreamsItemDatas nullItem = new FeedStreamsItemDatas();
            nullItem.itemType = 6;
            datas.add(0, nullItem);
        }
        return datas;
    }

    /**
     * 转换images值
     * 解包：分号
     * 封包：以分号的形式
     */
    private ArrayList<FeedStreamsItemDatas> convertImagesToString(ArrayList<FeedStreamsItemDatas> list) {
        for (int i = 0; i < list.size(); i++) {
            String imagesUrl = new String();
            FeedStreamsItemDatas feedStreamsItemDatas = list.get(i);
            if (null != feedStreamsItemDatas.images) {
                List<String> images = new ArrayList<>(feedStreamsItemDatas.images);
                for (int j = 0; j < images.size(); j++) {
                    imagesUrl += images.get(j) + ";";
                }
                feedStreamsItemDatas.imagesDb = imagesUrl;
            }
        }
        return list;
    }

    /**
     * 转换images值
     * 解包：分号
     * 封包：以分号的形式
     */
    public List<FeedStreamsItemDatas> convertImagesToArray(List<FeedStreamsItemDatas> list) {
        for (int i = 0; i < list.size(); i++) {
            FeedStreamsItemDatas feedStreamsItemDatas = list.get(i);
            String[] imageUrls = feedStreamsItemDatas.imagesDb.split(";");
            List<String> images = Arrays.asList(imageUrls);
            feedStreamsItemDatas.images.addAll(images);
        }
        return list;
    }

    //解析自有新闻json
    public ArrayList<FeedStreamsItemDatas> parseItemDataForSelf(Context context, String selfJsonString) {
        ArrayList<FeedStreamsItemDatas> list = new ArrayList<FeedStreamsItemDatas>();
        try {
            Log.i(TAG, "parseItemDataForSelf:" + selfJsonString);
            FeedStreamsSelfBean itemdata = CommonUtils.getObject(selfJsonString, FeedStreamsSelfBean.class);
            if (itemdata.code == 0) {
                FeedStreamsSelfListBean data = itemdata.data;
                list = data.list;
                int channel = data.channel;
                Log.i(TAG, "this is self channel:" + channel);
                PreferencesUtils.putInt(context, "left_main_channel_sp", channel);
                for (FeedStreamsItemDatas item : list) {
                    if (item.itemType == 1 && item.title != null && item.title.length() > 26) {
                        item.itemType = 4;
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "parseItemDataForSelf: Error!" + e.toString());
        }
        return list;
    }

    //获取百度的新闻
    public void dopostBD(Context context, final BDPostCallBack callBack) {
        // Locks on the given context, so calls that share it take turns signing and sending.
        synchronized (context) {
            RequestBDBaseInfo bdinfo = RequestBDBaseInfo.getInstance(context);
            bdinfo.setSign(context);
            //向百度请求新闻
            OkHttpRequest(context, bdinfo, callBack);
        }
    }

    /**
     * 从百度获取Json
     */
    private void OkHttpRequest(Context context, RequestBDBaseInfo bdinfo, final BDPostCallBack callBack) {
        RequsetBDBaseData data = new RequsetBDBaseData();
        data.appsid = bdinfo.appsid;
        data.signature = bdinfo.signature;
        data.timestamp = bdinfo.timestamp;
        data.data = bdinfo.data;
        String json = new Gson().toJson(data);
        Log.i(TAG, json);
        OkHttpUtils
                .postString()
                .url("http://api.cpu.baidu.com/api/v1/data/list")
                .content(json)
                .mediaType(MediaType.parse("application/json;charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callBack.getBDPostCallBack(e.toString(), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, response);
                        callBack.getBDPostCallBack(response, true);
                    }
                });
    }

    //自有新闻接口
    public interface SelfItemCallBack {
        void getSelfItem(ArrayList<FeedStreamsItemDatas> BDitems);
    }

    /**
     * Parses the own-stream JSON like parseItemDataForSelf but off the main thread and without the
     * title-length type change. Inputs come from the constructor and the execute arguments are
     * ignored; onPostExecute hands the list to the callback on the main thread.
     */
    class parseItemSelfTask extends AsyncTask<String, Void, ArrayList<FeedStreamsItemDatas>> {

        private SelfItemCallBack _callBack;
        private String _json;
        private Context _context;

        public parseItemSelfTask(Context context, String selfJsonString, SelfItemCallBack callBack) {
            _context = context;
            _json = selfJsonString;
            _callBack = callBack;
        }

        @Override
        protected ArrayList<FeedStreamsItemDatas> doInBackground(String... strings) {
            ArrayList<FeedStreamsItemDatas> list = new ArrayList<FeedStreamsItemDatas>();
            try {
                Log.i(TAG, "parseItemDataForSelf:" + _json);
                FeedStreamsSelfBean itemdata = CommonUtils.getObject(_json, FeedStreamsSelfBean.class);
                if (itemdata.code == 0) {
                    FeedStreamsSelfListBean data = itemdata.data;
                    list = data.list;
                    int channel = data.channel;
                    Log.i(TAG, "this is self channel:" + channel);
                    PreferencesUtils.putInt(_context, "left_main_channel_sp", channel);
                }
            } catch (Exception e) {
                Log.i(TAG, "parseItemDataForSelf: Error!" + e.toString());
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<FeedStreamsItemDatas> itemDatas) {
            _callBack.getSelfItem(itemDatas);
        }
    }

    //自有新闻接口
    public interface SelfCallBack {
        void getItem(ArrayList<FeedStreamsItemDatas> BDitems);
    }
    /**
     * The synchronized method together with isRunning allows one request at a time. On error the
     * callback gets null and false, on success the body and true.
     */
    public synchronized void selfRequest( final SelfPostCallBack callback){
        if( !isRunning ){
            isRunning = true;
            OkHttpUtils.get()
                    .url("http://launcher.feedvendor.example/zyp/api/ownStream")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.i(TAG,"request self error! "+ e.toString());
                            isRunning = false;
                            callback.getSelfStreamCallBack(null,false);
                        }

                        @Override
                        public void onResponse(String result, int id) {
                            Log.i(TAG,"request self sucess!");
                            isRunning = false;
                            callback.getSelfStreamCallBack(result,true);
                        }
                    });
        }
    }
}
