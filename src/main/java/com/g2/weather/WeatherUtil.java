/*
 * Reads a city's weather from the server into a WeatherBean, and picks an icon for a weather text
 * by the characters the text contains.
 */
package com.g2.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;

import anhui.android.tsou.activity.R;

import com.google.gson.Gson;

import tiansou.help.HelpClass;
import tiansou.protocol.Protocol;

public class WeatherUtil {
	/** @return the server's weather of city, or an empty bean when there is none */
	public static WeatherBean getWeatherJosn(String city, Context context) {
		WeatherBean bean = null;
		try {
			String json = Protocol.getInstance(context).getJsonData("Weather?city=" + city);
			if (!HelpClass.isEmpty(json)) {
				bean = new Gson().fromJson(json, WeatherBean.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean == null ? new WeatherBean() : bean;
	}

	/** 天气图片: 雪, 雨, 云/阴, 晴, or other */
	public static Drawable getWeatherImgId(String weather, Context context) {
		int id = R.drawable.weather_other;
		// Order matters: "雨夹雪" holds both 雨 and 雪 and gets the snow icon, since 雪 is checked
		// first. weather must not be null; "" from an empty bean gets weather_other.
		if (weather.contains("雪")) {
			id = R.drawable.weather_snow;
		} else if (weather.contains("雨")) {
			id = R.drawable.weather_rain;
		} else if (weather.contains("云") || weather.contains("阴")) {
			id = R.drawable.weather_cloudy;
		} else if (weather.contains("晴")) {
			id = R.drawable.weather_sunny;
		}
		return context.getResources().getDrawable(id);
	}
}
