/*
 * Holds current weather readings that Gson maps from JSON, parcels them for Android, and turns the
 * raw weather code into one of seven state constants. Most readings stay Strings exactly as
 * received, while air quality nests a WeatherAirInfo and alarms is a String array. getCode does
 * not return the stored code: it passes it to getWeatherState, which compares it against fixed
 * code strings and returns a STATE_ value, so callers always get an int from 0 to 6.
 */
package com.mireto.browser.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeatherNowInfo implements Parcelable {
    /**
     * Each state is the previous one plus one, so the values run 0 to 6 in this order; inserting a
     * constant in the middle shifts every later value.
     */
    public static final int STATE_SCORCHING = 0; //灼热
    public static final int STATE_SUNSHINE = STATE_SCORCHING + 1; //阳光
    public static final int STATE_OVERCAST = STATE_SUNSHINE + 1; //阴天
    public static final int STATE_RAINY = STATE_OVERCAST + 1; //多雨
    public static final int STATE_THUNDERSTORM = STATE_RAINY + 1; //雷雨
    public static final int STATE_SLEET = STATE_THUNDERSTORM + 1; //雨夹雪
    public static final int STATE_SNOW = STATE_SLEET + 1; //下雪

    @SerializedName("text")
    private String text;
    @SerializedName("code")
    private String code;
    @SerializedName("temperature")
    private String temperature;
    @SerializedName("wind_direction")
    private String wind_direction;
    @SerializedName("wind_speed")
    private String wind_speed;
    @SerializedName("humidity")
    private String humidity;
    @SerializedName("now_high")
    private String now_high;
    @SerializedName("now_low")
    private String now_low;
    @SerializedName("air_quality")
    private WeatherAirInfo air_quality;
    @SerializedName("alarms")
    private String[] alarms;

    /**
     * Reads eight Strings, then the nested WeatherAirInfo, then the String array, mirroring
     * writeToParcel; createStringArray returns null when a null array was written.
     */
    protected WeatherNowInfo(Parcel in) {
        text = in.readString();
        code = in.readString();
        temperature = in.readString();
        wind_direction = in.readString();
        wind_speed = in.readString();
        humidity = in.readString();
        now_high = in.readString();
        now_low = in.readString();
        air_quality = in.readParcelable(WeatherAirInfo.class.getClassLoader());
        alarms = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(code);
        dest.writeString(temperature);
        dest.writeString(wind_direction);
        dest.writeString(wind_speed);
        dest.writeString(humidity);
        dest.writeString(now_high);
        dest.writeString(now_low);
        // Nested Parcelable first, then the array, the same order the constructor reads them.
        dest.writeParcelable(air_quality, flags);
        dest.writeStringArray(alarms);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the mapped state, not the stored code string: a code of "04" gives
     * STATE_THUNDERSTORM, which is 4.
     */
    public int getCode() {
        return getWeatherState(code);
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public String getWind_speed() {
        return wind_speed;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getNow_high() {
        return now_high;
    }

    public String getNow_low() {
        return now_low;
    }

    public WeatherAirInfo getAir_quality() {
        return air_quality;
    }

    public String[] getAlarms() {
        return alarms;
    }

    public static final Creator<WeatherNowInfo> CREATOR = new Creator<WeatherNowInfo>() {
        @Override
        public WeatherNowInfo createFromParcel(Parcel in) {
            return new WeatherNowInfo(in);
        }

        @Override
        public WeatherNowInfo[] newArray(int size) {
            return new WeatherNowInfo[size];
        }
    };

    // Maps a weather code to one of the STATE_ constants; unknown codes give STATE_SUNSHINE.
    public int getWeatherState(String code) {
        // This default covers unknown codes and a null code, since each check calls equals on the
        // literal and so never throws on null.
        int state = STATE_SUNSHINE;
        if ("00".equals(code)) {
            state = STATE_SCORCHING;
        } else if ("01".equals(code)) {
            // Same value as the default, so "01" and an unmatched code give the same result.
            state = STATE_SUNSHINE;
        } else if ("02".equals(code) || "18".equals(code) || "20".equals(code) || "29".equals(code)
                || "30".equals(code) || "31".equals(code) || "53".equals(code)) {
            state = STATE_OVERCAST;
        } else if ("03".equals(code) || "07".equals(code) || "08".equals(code) || "09".equals(code)
                || "10".equals(code) || "11".equals(code) || "12".equals(code) || "19".equals(code)
                || "21".equals(code) || "22".equals(code) || "23".equals(code) || "24".equals(code)
                || "25".equals(code) || "301".equals(code)) {
            // Rainy covers fourteen codes, including the three-character "301"; matching is on
            // exact strings, so "3" or " 03" fall through to the default.
            state = STATE_RAINY;
        } else if ("04".equals(code) || "05".equals(code)) {
            state = STATE_THUNDERSTORM;
        } else if ("06".equals(code)) {
            state = STATE_SLEET;
        } else if ("13".equals(code) || "14".equals(code) || "15".equals(code) || "16".equals(code)
                || "17".equals(code) || "27".equals(code) || "28".equals(code)) {
            // Snow covers seven codes; a code such as "26", absent from every list, ends as
            // STATE_SUNSHINE.
            state = STATE_SNOW;
        }
        return state;
    }

}
