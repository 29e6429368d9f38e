package com.mireto.browser.bookmark.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mireto.browser.bookmark.util.PrizeHandler;

import greendao.DBHelper;

/**
 * Base for the bookmark pages: a subclass supplies a layout id, binds views in initView, loads in
 * getData and renders in updateUi on the handler's thread.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected DBHelper mDbHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Created on attach and set to null in onDestroy, so background loaders read it once and
        // check that for null before use.
        this.mDbHelper = new DBHelper(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = findLayoutId(); // 得到 布局文件 id
        View inflate;
        // A layout id of 0 means the fragment has no layout of its own, so the default Fragment
        // view is returned and initView is not called.
        if (layoutId == 0) {
            // 如果该 fragment 没有创建界面就为 0，然后调用父类的 这个方法
            inflate = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            inflate = inflater.inflate(findLayoutId(), container, false);
            initView(inflate); // 初始化控件
        }
        return inflate;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so views and the handler built in initView already exist when
        // loading starts.
        getData();
    }

    @Override
    public void onDestroy() {
        this.mDbHelper = null;
        super.onDestroy();
    }
    
    /**
     * 寻找当前的布局文件并返回当前的布局文件的id
     */
    protected abstract int findLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView(View inflate);

    /**
     * 从数据库或者服务端获取
     */
    protected abstract void getData();

    /**
     * 更新 Ui
     */
    protected abstract void updateUi(Message msg, Fragment fragment);

    /**
     * 这是一个 Handler 的 子类，这类 handler 的 接口一样，都抽取出来一个方法让其他的 fragment 去实现。保证了
     * Handler使用同意性和标准性。
     */
    public final static class BookmarkHandler extends PrizeHandler<BaseFragment> {

        public BookmarkHandler(BaseFragment target) {
            super(target);
        }

        /**
         * 想要去更新当前的UI，只需要调用这个方法即可。
         *
         * @param target 更新的具体的fragment
         */
        @Override
        protected void handleMessage(Message msg, BaseFragment target) {
            // The fragment passed to updateUi is always the same object the method runs on.
            target.updateUi(msg, target);
        }
    }

}
