/*
 * Holds a city's name, id, last-update text and a nested WeatherNowInfo as Gson-mapped fields,
 * exposed through getters only, and parcels them for Android. The Parcel constructor and
 * writeToParcel handle the three Strings first and the nested object last, in the same order.
 */
package com.mireto.browser.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeatherInfo implements Parcelable {
    protected WeatherInfo(Parcel in) {
        city_name = in.readString();
        city_id = in.readString();
        last_update = in.readString();
        // WeatherNowInfo's class loader lets the framework find the nested class's CREATOR; this
        // read must follow the three Strings to match writeToParcel.
        now = in.readParcelable(WeatherNowInfo.class.getClassLoader());
    }

    @SerializedName("city_name")
    private String city_name;

    @SerializedName("city_id")
    private String city_id;

    @SerializedName("last_update")
    private String last_update;

    @SerializedName("now")
    private WeatherNowInfo now;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city_name);
        dest.writeString(city_id);
        dest.writeString(last_update);
        dest.writeParcelable(now, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getLast_update() {
        return last_update;
    }

    public WeatherNowInfo getNow() {
        return now;
    }

    public static final Creator<WeatherInfo> CREATOR = new Creator<WeatherInfo>() {
        @Override
        public WeatherInfo createFromParcel(Parcel in) {
            return new WeatherInfo(in);
        }

        @Override
        public WeatherInfo[] newArray(int size) {
            return new WeatherInfo[size];
        }
    };
}
