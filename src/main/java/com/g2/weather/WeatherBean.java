/*
 * All three fields start as "", so a bean that Gson leaves unfilled still returns "" rather than
 * null.
 */
package com.g2.weather;

/** 天气; empty until the server answers */
public class WeatherBean {
	private String temp1 = "", weather = "", city = "";

	public String getTemp1() {
		return temp1;
	}

	public String getWeather() {
		return weather;
	}

	public String getCityName() {
		return city;
	}
}
