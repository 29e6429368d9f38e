/*
 * Sends feedback traffic in two forms: a GET for the list of problem categories, parsed into
 * FeedbackClassifyRsp, and a POST of the user's category, contact and text. Each constructor fills
 * only one callback and one URL, so an instance serves only the request that matches how it was
 * built. Both requests send an encoded PARAMS header and the package name. Both treat a body
 * containing an HTML tag as a network error rather than as data.
 */
package com.mireto.browser.http.require.feedback;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.google.gson.Gson;
import com.mireto.browser.data.proto.feedback.FeedbackClassifyRsp;
import com.mireto.browser.http.CmdConnector;
import com.mireto.browser.utils.SystemUtil;
import com.mireto.http.okhttp.OkHttpUtils;
import com.mireto.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 反馈
 */

public class FeedBackRequest {
    private Context mContext;
    private IFeedbackClassifyRequest callback;
    private IUserIMsgRequest mUserMsgRequest;
    private String api_url;//问题分类
    private String mApiUrl;//用户信息post

    /**
     * Sets up the category GET; mUserMsgRequest and mApiUrl stay null, so only
     * sendFeedBackClassifyRequest fits this instance.
     */
    public FeedBackRequest(Context context,IFeedbackClassifyRequest callback,String api_url){
        this.mContext = context;
        this.callback = callback;
        this.api_url = api_url;
    }
    /**
     * Sets up the message POST; callback and api_url stay null, so only sendUserInfoRequest fits
     * this instance.
     */
    public FeedBackRequest (Context context,IUserIMsgRequest pMsgRequest,String apiUrl){
        this.mContext = context;
        this.mUserMsgRequest = pMsgRequest;
        this.mApiUrl = apiUrl;
    }
    public void sendFeedBackClassifyRequest(){
        getFeedBackClassifyRequest();
    }

    public void sendUserInfoRequest(int position,String contact,String contentVal){
        postUserMsgRequest(position,contact,contentVal);
    }

    /**
     * 问题分类Get请求
     */
    private void getFeedBackClassifyRequest(){

        OkHttpUtils
                .get()
                .url(api_url)
                .addHeader("PARAMS", CmdConnector.getParamsEncypt(mContext))
                .addParams("package_name","com.mireto.browser")
                .addParams("package_version", String.valueOf(3))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(callback != null)
                        callback.onError(call,e,id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Matches only "<html>" or "<HTML>", not mixed case. A body such as
                        // "<!DOCTYPE html><html>..." is reported as a NetworkErrorException with a
                        // null call instead of being parsed.
                        if(response.contains("<html>".toLowerCase())||response.contains("<html>".toUpperCase())){
                            if(callback != null)
                            callback.onError(null,new NetworkErrorException("请检查网络"),id);
                        }else {
                            // A malformed body is reported as an error, with no call.
                            FeedbackClassifyRsp rsp;
                            try {
                                rsp = new Gson()
                                        .fromJson(response, FeedbackClassifyRsp.class);
                            } catch (Exception e) {
                                if(callback != null) callback.onError(null,e,id);
                                return;
                            }
                            // onSuccess is outside the try, so an exception thrown by the listener
                            // is not turned into onError.
                            if(callback != null) callback.onSuccess(rsp);
                        }
                    }

                });
    }

    /**
     * 用户信息通知反馈Post
     */
    private void postUserMsgRequest(int position,String contact,String contentVal){
        OkHttpUtils
                .post()
                .url(mApiUrl)
                .addHeader("PARAMS", CmdConnector.getParamsEncypt(mContext))
                .addParams("package_name","com.mireto.browser")
                .addParams("type_id",position+"")
                .addParams("tid",SystemUtil.getKEY_TID(mContext)==null?"":SystemUtil.getKEY_TID(mContext))
                .addParams("contact",contact)
                .addParams("content",contentVal==null?"":contentVal)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(mUserMsgRequest!=null)
                        mUserMsgRequest.onError(call,e,id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(response.contains("<html>".toLowerCase())||response.contains("<html>".toUpperCase())){
                            if(mUserMsgRequest != null)
                            mUserMsgRequest.onError(null,
                                    new NetworkErrorException("请检查网络"),id);
                        }else {
                            // Any body without the HTML tag counts as success, and the reply is
                            // not parsed.
                            if(mUserMsgRequest != null)
                            mUserMsgRequest.onSuccess();
                        }
                    }
                });
    }

    /**
     * Listener for the category GET; onError gets a null call when the error comes from the
     * response body rather than the transport.
     */
    public interface IFeedbackClassifyRequest{
        void onSuccess(FeedbackClassifyRsp rsp);
        void onError(Call call, Exception e, int id);
    }
    public interface IUserIMsgRequest{
        void onSuccess();
        void onError(Call call, Exception e, int id);
    }
}
