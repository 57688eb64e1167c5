/*
 * SpamWeather turns a weather code into a level from 0 to 3 and looks up the display name, icon,
 * background and banner image for that level. The constructor does all the work, and the fields it
 * sets are read through the getters. isSpam is true for levels 1 to 3. The setters change single
 * fields without recomputing the others.
 */
package com.bradator.global.domain;

import android.content.Context;

import com.bradator.global.R;
import com.bradator.global.util.StringUtil;

public class SpamWeather {
	private int level;
	private String weather;
	private String text;
	private boolean isSpam;
	/**
	 * Each array is indexed by level, so all three need exactly four entries in level order.
	 */
	private int[] weatherIds = {R.drawable.weather_ic_01, R.drawable.weather_ic_02, R.drawable.weather_ic_03, R.drawable.weather_ic_04};
	/**
	 * Levels 1 to 3 share one background drawable; only level 0 has its own.
	 */
	private int[] weatherBgIds = {R.drawable.weather_bg_01, R.drawable.weather_bg_02, R.drawable.weather_bg_02, R.drawable.weather_bg_02};
	private int[] weatherBannerIds = {R.drawable.weather_ic_picto_01, R.drawable.weather_ic_picto_02, R.drawable.weather_ic_picto_03, R.drawable.weather_ic_picto_04};
	private int imageId;
	private int imageBgId;
	private int imageBannerId;

	public SpamWeather(Context context, String weatherCode, String weatherText) {
		if(!StringUtil.isEmpty(weatherCode)) {
			// Lowercasing lets W2 and w2 both match; an empty or null code skips this and ends up
			// at level 0.
			weatherCode = weatherCode.toLowerCase();
		}

		if("w2".equals(weatherCode)) {
			level = 1;
		} else if("w3".equals(weatherCode)) {
			level = 2;
		} else if("w4".equals(weatherCode)) {
			level = 3;
		} else {
			// Any unknown, empty or null code is level 0, e.g. w1 or x9 both give 0.
			level = 0;
		}

		// The string array resource must have at least four entries, because it is indexed by
		// level up to 3.
		String[] weatherArray = context.getResources().getStringArray(R.array.STR_weather_array);
		weather = weatherArray[level];
		imageId = weatherIds[level];
		imageBgId = weatherBgIds[level];
		imageBannerId = weatherBannerIds[level];
		// Derived once here; setLevel later does not update it.
		isSpam = level > 0;
		text = weatherText;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isSpam() {
		return isSpam;
	}

	public void setSpam(boolean spam) {
		isSpam = spam;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getImageBgId() {
		return imageBgId;
	}

	public void setImageBgId(int imageBgId) {
		this.imageBgId = imageBgId;
	}

	public int getWeatherBannerIds() {
		return imageBannerId;
	}
}
