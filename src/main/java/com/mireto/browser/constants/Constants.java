package com.mireto.browser.constants;

import com.mireto.browser.R;

/**
 * WeatherIcons is indexed directly, so its order must follow STATE_*. A state past the last entry
 * throws ArrayIndexOutOfBoundsException.
 */
public class Constants {

    /**
     * Weather icons indexed by WeatherNowInfo.STATE_* (scorching, sunshine, overcast, rainy,
     * thunderstorm, sleet, snow).
     */
    public static final int[] WeatherIcons = {
            R.drawable.weather_scorching,
            R.drawable.weather_sunshine,
            R.drawable.weather_overcast,
            R.drawable.weather_rainy,
            R.drawable.weather_thunderstorm,
            R.drawable.weather_sleet,
            R.drawable.weather_snow
    };
}
