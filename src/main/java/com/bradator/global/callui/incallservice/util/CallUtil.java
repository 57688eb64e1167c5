package com.bradator.global.callui.incallservice.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.telecom.Call;
import android.telecom.VideoProfile;

import com.bradator.global.R;
import com.bradator.global.database.WhoWhoPreferenceContentProvider;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;

@TargetApi(23)
public class CallUtil {

	private static final String TAG = "CallUtil";

	/**
	 * Maps a single state value to a label. A null context, combined bits or an unlisted state all
	 * give an empty string.
	 */
	public static String getIncallStateText(Context context, int callState) {

		if (context == null) {
			return "";
		}

		String callStateText = "";

		switch (callState) {
		case 16:
			callStateText = context.getResources().getString(R.string.STR_incall_state_incomming);
			break;

		case 64:
			callStateText = context.getResources().getString(R.string.STR_incall_state_outgoing);
			break;

		case 8:
			callStateText = context.getResources().getString(R.string.STR_incall_state_active);
			break;

		case 256:
			callStateText = context.getResources().getString(R.string.STR_incall_state_holding);
			break;

		case 1024:
			callStateText = context.getResources().getString(R.string.STR_incall_state_endcall);
			break;

		case 8192:
			callStateText = context.getResources().getString(R.string.STR_incall_state_connecting);
			break;

		case 32:
			callStateText = context.getResources().getString(R.string.STR_incall_state_waiting);
			break;

		default:
			callStateText = "";
			break;
		}
		return callStateText;
	}

	public static String getCallNumber(Call call) {

		// The two-argument form never reads its context, so passing null is harmless.
		return getCallNumber(null, call);

	}

	public static String getCallNumber(Context context, Call call) {
		String tmp;
		String phoneNumber = "";

		// Any null link in this chain leaves the result empty.
		if (call != null && call.getDetails() != null && call.getDetails().getHandle() != null && call.getDetails().getHandle().toString() != null) {
			tmp = call.getDetails().getHandle().toString();
			try {
				// Strips the tel: scheme and percent-decodes before formatting, e.g. tel:%2B1234
				// becomes +1234. UTF-8 is always supported, so the catch is not reached in
				// practice.
				phoneNumber = URLDecoder.decode(tmp.replace("tel:", ""), "UTF-8");
				phoneNumber = StringUtil.formatNumber(null, phoneNumber);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return phoneNumber;
	}

	public static int getIncallTheme(Context context) {
		int theme = 1;
		// Reads the stored theme preference, which defaults to 1 when unset, so the initial
		// assignment is always overwritten.
		theme = WhoWhoPreferenceContentProvider.getHelper(context).getInt("SPU_K_INCALL_THEME", 1);
		return theme;

	}

	public static boolean isSameCall(Call call1, Call call2) {

		// Two nulls count as the same call, and a single null never matches.
		if (call1 == null && call2 == null) {
			return true;
		}

		if (call1 != null && call2 != null) {
			return Objects.equals(call1, call2);
		}

		return false;
	}

	public static boolean isVideoCall(int videoState) {
		// True if either direction carries video, so one-way video counts as a video call.
		return VideoProfile.isTransmissionEnabled(videoState) || VideoProfile.isReceptionEnabled(videoState);
	}

	public static void upgradeToVideo(InCallSessionHandler callBean) {
		if (callBean == null) {
			LogUtil.error(TAG, "upgradeVideoCall Error callBean is null");
			return;
		}

		// A requested video state of 1 blocks any new request.
		if (callBean.getRequestedVideoState() == 1) {
			LogUtil.error(TAG, "upgradeVideoCall Error already nodify");
			return;
		}

		callBean.sendSessionModifyRequest(new VideoProfile(VideoProfile.STATE_BIDIRECTIONAL));
	}

	public static void downgradeToAudio(InCallSessionHandler callBean) {
		if (callBean == null) {
			LogUtil.error(TAG, "upgradeVideoCall Error callBean is null");
			return;
		}

		// Same guard as upgradeToVideo: a requested video state of 1 blocks the downgrade too.
		if (callBean.getRequestedVideoState() == 1) {
			LogUtil.error(TAG, "upgradeVideoCall Error already nodify");
			return;
		}

		callBean.sendSessionModifyRequest(new VideoProfile(VideoProfile.STATE_AUDIO_ONLY));
	}

	public static boolean hasCapability(final InCallSessionHandler callBean, final int capability) {
		// Returns false for a missing session or call. Details.can requires every remaining bit to
		// be set.
		if (callBean == null || callBean.getTelecomCall() == null) {
			return false;
		}
		Call call = callBean.getTelecomCall();
		final int callCapabilities = call.getDetails().getCallCapabilities();
		int cap = capability;
		// Merging needs either conferenceable calls or the merge capability on the call itself.
		if ((cap & android.telecom.Call.Details.CAPABILITY_MERGE_CONFERENCE) != 0) {
			if (call.getConferenceableCalls().isEmpty()
					&& ((callCapabilities & android.telecom.Call.Details.CAPABILITY_MERGE_CONFERENCE) == 0)) {
				return false;
			}
			// Check the remaining capabilities without the merge flag
			cap &= ~android.telecom.Call.Details.CAPABILITY_MERGE_CONFERENCE;

		}

		return call.getDetails().can(cap);
	}

	/**
	 * Values are single bits, so a combined mask or an unknown value gives an empty string.
	 */
	public static String getCallStateName(int callState) {
		String stateName = "";
		switch (callState) {
		case 1:
			stateName = "INVALID";
			break;
		case 2:
			stateName = "NEW";
			break;
		case 4:
			stateName = "IDLE";
			break;
		case 8:
			stateName = "ACTIVE";
			break;
		case 16:
			stateName = "INCOMING";
			break;
		case 32:
			stateName = "CALL_WAITING";
			break;
		case 64:
			stateName = "DIALING";
			break;
		case 128:
			stateName = "REDIALING";
			break;
		case 256:
			stateName = "ONHOLD";
			break;
		case 512:
			stateName = "DISCONNECTING";
			break;
		case 1024:
			stateName = "DISCONNECTED";
			break;
		case 2048:
			stateName = "CONFERENCED";
			break;
		case 4096:
			stateName = "SELECT_PHONE_ACCOUNT";
			break;
		case 8192:
			stateName = "CONNECTING";
			break;
		default:
			stateName = "";
			break;
		}

		return stateName;
	}
}
