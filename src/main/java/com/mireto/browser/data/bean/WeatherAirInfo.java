/*
 * Wraps the air-quality reading for one city: the outer object holds a single CityInfo under the
 * JSON key "city", and CityInfo carries four String values that Gson fills from keys of the same
 * names. Both classes are Parcelable, and the outer one parcels the inner one as a nested
 * Parcelable, so a WeatherAirInfo in a Parcel carries its CityInfo with it. Neither class declares
 * a constructor other than its protected Parcel one.
 */
package com.mireto.browser.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeatherAirInfo implements Parcelable {
    public static class CityInfo implements Parcelable {
        @SerializedName("aqi")
        public String aqi;
        @SerializedName("pm25")
        public String pm25;
        @SerializedName("quality")
        public String quality;
        @SerializedName("last_update")
        public String last_update;

        /**
         * Reads aqi, pm25, quality and last_update in the same order writeToParcel writes them.
         */
        protected CityInfo(Parcel in) {
            aqi = in.readString();
            pm25 = in.readString();
            quality = in.readString();
            last_update = in.readString();
        }

        public String getAqi() {
            return aqi;
        }

        public String getPm25() {
            return pm25;
        }

        public String getQuality() {
            return quality;
        }

        public String getLast_update() {
            return last_update;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(aqi);
            parcel.writeString(pm25);
            parcel.writeString(quality);
            parcel.writeString(last_update);
        }

        /**
         * This static CREATOR is what lets readParcelable in the outer class rebuild a CityInfo.
         */
        public static final Creator<CityInfo> CREATOR = new Creator<CityInfo>() {
            @Override
            public CityInfo createFromParcel(Parcel in) {
                return new CityInfo(in);
            }

            @Override
            public CityInfo[] newArray(int size) {
                return new CityInfo[size];
            }
        };
    }

    @SerializedName("city")
    private CityInfo city;

    public CityInfo getCity() {
        return city;
    }

    protected WeatherAirInfo(Parcel in) {
        // Passing CityInfo's class loader lets readParcelable resolve the class name that
        // writeParcelable stored; a null city is written as a null marker and read back as null.
        city = in.readParcelable(CityInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the class name and then CityInfo's own fields, so the reading side needs no
        // separate type hint.
        dest.writeParcelable(city, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WeatherAirInfo> CREATOR = new Creator<WeatherAirInfo>() {
        @Override
        public WeatherAirInfo createFromParcel(Parcel in) {
            return new WeatherAirInfo(in);
        }

        @Override
        public WeatherAirInfo[] newArray(int size) {
            return new WeatherAirInfo[size];
        }
    };
}
