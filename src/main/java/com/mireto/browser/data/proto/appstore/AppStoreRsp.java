/*
 * Gson fills the app store response from the JSON keys "code", "msg" and "data", where "data" is
 * an object that holds an "apps" array. The nested AppStoreList also implements Parcelable, so the
 * list can be passed between Android components. writeToParcel and the protected constructor must
 * stay in step: they write and read one typed list, in the same order.
 */
package com.mireto.browser.data.proto.appstore;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mireto.browser.data.bean.AppStoreInfo;
import com.mireto.browser.data.proto.BaseRespone;

import java.util.List;

/**
 * 应用商店
 */

public class AppStoreRsp extends BaseRespone {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public AppStoreList data;

    public static class AppStoreList implements Parcelable {

        @SerializedName("apps")
        public List<AppStoreInfo> apps;

        protected AppStoreList(Parcel in) {
            // Reads the list with AppStoreInfo.CREATOR to mirror writeTypedList below; changing
            // one side without the other corrupts unparcelling.
            apps = in.createTypedArrayList(AppStoreInfo.CREATOR);
        }

        public static final Parcelable.Creator<AppStoreList> CREATOR =new Parcelable.Creator<AppStoreList>() {
            @Override
            public AppStoreList createFromParcel(Parcel in) {
                return new AppStoreList( in);
            }

            @Override
            public AppStoreList[] newArray(int size) {
                return new AppStoreList[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeTypedList(apps);
        }
    }


}
