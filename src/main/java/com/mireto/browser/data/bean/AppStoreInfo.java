/*
 * Describes an app-store entry that Gson fills from JSON through the @SerializedName keys and that
 * Android can pass between components as a Parcelable. Every field is public, so code reads and
 * writes them directly. All values but id are kept as Strings, including version code, size and
 * download count. writeToParcel and the Parcel constructor form a pair that write and read the
 * same fifteen fields in the same order, and CREATOR ties that constructor to the framework.
 */
package com.mireto.browser.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppStoreInfo implements Parcelable {
    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name;
    @SerializedName("packageName")
    public String packageName;
    @SerializedName("downloadUrl")
    public String downloadUrl;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("versionCode")
    public String versionCode;
    @SerializedName("versionName")
    public String versionName;
    /**
     * apkSize, like versionCode and downloadTimes, is a String, so the JSON value is kept as text
     * and callers must parse it before any arithmetic.
     */
    @SerializedName("apkSize")
    public String apkSize;
    @SerializedName("istatus")
    public String istatus;
    @SerializedName("downloadTimes")
    public String downloadTimes;
    @SerializedName("screenshotsUrl")
    public String screenshotsUrl;
    @SerializedName("description")
    public String description;
    @SerializedName("brief")
    public String brief;
    @SerializedName("detailUrl")
    public String detailUrl;
    @SerializedName("appTypeId")
    public String appTypeId;

    public AppStoreInfo() {
    }

    public AppStoreInfo(long id, String name, String packageName, String downloadUrl, String iconUrl, String versionCode, String versionName, String apkSize, String istatus, String downloadTimes, String screenshotsUrl, String description, String brief, String detailUrl, String appTypeId) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.iconUrl = iconUrl;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkSize = apkSize;
        this.istatus = istatus;
        this.downloadTimes = downloadTimes;
        this.screenshotsUrl = screenshotsUrl;
        this.description = description;
        this.brief = brief;
        this.detailUrl = detailUrl;
        this.appTypeId = appTypeId;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them: one long, then fourteen
     * Strings; moving or adding a field on one side only shifts every later value into the wrong
     * field.
     */
    protected AppStoreInfo(Parcel in) {
        id = in.readLong();
        name = in.readString();
        packageName = in.readString();
        downloadUrl = in.readString();
        iconUrl = in.readString();
        versionCode = in.readString();
        versionName = in.readString();
        apkSize = in.readString();
        istatus = in.readString();
        downloadTimes = in.readString();
        screenshotsUrl = in.readString();
        description = in.readString();
        brief = in.readString();
        detailUrl = in.readString();
        appTypeId = in.readString();
    }

    /**
     * The framework looks up this static CREATOR by name to rebuild objects from a Parcel, so it
     * must stay public, static and named CREATOR.
     */
    public static final Creator<AppStoreInfo> CREATOR = new Creator<AppStoreInfo>() {
        @Override
        public AppStoreInfo createFromParcel(Parcel in) {
            return new AppStoreInfo(in);
        }

        @Override
        public AppStoreInfo[] newArray(int size) {
            return new AppStoreInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parceled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of the Parcel constructor above.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(downloadUrl);
        dest.writeString(iconUrl);
        dest.writeString(versionCode);
        dest.writeString(versionName);
        dest.writeString(apkSize);
        dest.writeString(istatus);
        dest.writeString(downloadTimes);
        dest.writeString(screenshotsUrl);
        dest.writeString(description);
        dest.writeString(brief);
        dest.writeString(detailUrl);
        dest.writeString(appTypeId);
    }
}
