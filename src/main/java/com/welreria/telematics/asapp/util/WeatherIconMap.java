/*
 * Maps Chinese weather descriptions to icon file names through a static HashMap that is filled
 * once, when the class loads.
 */
package com.welreria.telematics.asapp.util;

import com.welreria.telematics.asapp.entity.json.BaseInfo;

import java.util.HashMap;

/**
 * Description:天气-英文图标-中文名称-映射表
 */
public class WeatherIconMap extends BaseInfo {
    /**
     * Public and mutable, so any code can add or replace entries. Lookups need the exact
     * description string, and get returns null for an unknown description.
     */
    public static HashMap<String, String> weatherIcons = new HashMap<String, String>();

    static {
        // Keys are whole phrases, so "大雨" and "大暴雨" are separate entries rather than prefix
        // matches.
        weatherIcons.put("晴", "clear.png");
        weatherIcons.put("多云", "cloudy.png");
        weatherIcons.put("小雨", "drizzle.png");
        weatherIcons.put("浮尘", "dust.png");
        weatherIcons.put("雾", "fog.png");
        weatherIcons.put("冻雨", "freezingrain.png");
        weatherIcons.put("霜冻", "frost.png");
        weatherIcons.put("冰雹", "hail.png");
        weatherIcons.put("霾", "haze.png");
        weatherIcons.put("浓雾", "heavyfog.png");
        weatherIcons.put("大雨", "heavyrain.png");
        weatherIcons.put("大暴雨", "heavyrainstorm.png");
        weatherIcons.put("强沙尘暴", "heavysandsstorm.png");
        weatherIcons.put("大雪", "heavysnow.png");
        weatherIcons.put("轻雾", "lightfog.png");
        weatherIcons.put("小雪", "lightsnow.png");
        weatherIcons.put("中雨", "moderaterain.png");
        weatherIcons.put("中雪", "moderatesnow.png");
        weatherIcons.put("阴", "overcast.png");
        weatherIcons.put("暴雨", "rainstorm.png");
        weatherIcons.put("扬沙", "sand.png");
        weatherIcons.put("沙尘暴", "sandsstorm.png");
        weatherIcons.put("阵雨", "showers.png");
        weatherIcons.put("雨夹雪", "sleet.png");
        weatherIcons.put("烟", "smoke.png");
        weatherIcons.put("阵雪", "snowshowers.png");
        weatherIcons.put("暴雪", "snowstorm.png");
        weatherIcons.put("雷阵雨", "thunderyshower.png");
        // The only key that is not a weather description; it maps to nodata.png.
        weatherIcons.put("nodata", "nodata.png");
    }
}
