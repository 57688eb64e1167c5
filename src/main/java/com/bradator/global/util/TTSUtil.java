/*
 * Speaks the caller's name or number for an incoming call through the platform TextToSpeech
 * engine. The constructor works out the guide text once and starts the engine. onInit sets the
 * device's default locale and, when speakOnInit is true, speaks at once; otherwise speak() should
 * come after a successful init. stop() releases the engine, and after that speak() does nothing.
 */
package com.bradator.global.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.bradator.global.callui.SCIDObject;

import java.util.Locale;

/**
 * The voice guide of an incoming call: says who is calling (the contact's name, else the name the
 * number info gives, else the number digit by digit), as many times as the repeat setting says.
 */
public class TTSUtil implements TextToSpeech.OnInitListener {

	private final Context context;
	private final String text;
	private final boolean speakOnInit;
	private TextToSpeech tts;

	public TTSUtil(Context context, SCIDObject info, boolean speakOnInit) {
		this.context = context;
		this.text = getGuideText(context, info);
		this.speakOnInit = speakOnInit;
		this.tts = new TextToSpeech(context, this);
	}

	static String getGuideText(Context context, SCIDObject info) {
		if (info == null) return "";
		for (String name : new String[]{StringUtil.isHiddenNumber(context, info.SCH_PH) ? "" : AddressUtil.getDisplayName(context, info.SCH_PH),
				info.PUB_NM, info.PH_PUB_NM, info.BUSI_NM, info.USER_NM}) {
			if (!StringUtil.isBlank(name)) return name.trim();
		}
		// When no name is found, every character but the last gets a space after it, so "0101"
		// becomes "0 1 0 1" and the engine reads it digit by digit.
		return StringUtil.normalizeNumber(info.SCH_PH).replaceAll("(.)(?!$)", "$1 ");
	}

	@Override
	public void onInit(int status) {
		if (status != TextToSpeech.SUCCESS || tts == null) return;
		tts.setLanguage(Locale.getDefault());
		if (speakOnInit) speak();
	}

	public void speak() {
		if (tts == null || StringUtil.isEmpty(text)) return;
		// A repeat setting below 1 is raised to 1. The first utterance flushes anything already
		// queued, and the later ones are added behind it.
		int repeat = Math.max(1, AppSettings.getInstance().getVoiceGuideRepeat(context));
		for (int i = 0; i < repeat; i++)
			tts.speak(text, i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, "voice_guide_" + i);
	}

	public void stop() {
		if (tts == null) return;
		tts.stop();
		tts.shutdown();
		tts = null;
	}
}
