/*
 * Static helpers that turn telecom call data into UI values and drive video changes. They map
 * InCallSessionHandler.CallState codes to localized labels or debug names, extract and format the
 * number from a Call's handle, and read the in-call theme preference. They also compare calls,
 * test video state and capabilities, and send video upgrade or downgrade requests through the
 * session. None of them keeps state.
 */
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
	 * Maps a call state to its localized label. A null context, or a state without a label such as
	 * NEW or IDLE, yields an empty string.
	 */
	public static String getIncallStateText(Context context, int callState) {

		if (context == null) {
			return "";
		}

		String callStateText = "";

		switch (callState) {
		case InCallSessionHandler.CallState.INCOMING:
			callStateText = context.getResources().getString(R.string.STR_incall_state_incomming);
			break;

		case InCallSessionHandler.CallState.DIALING:
			callStateText = context.getResources().getString(R.string.STR_incall_state_outgoing);
			break;

		case InCallSessionHandler.CallState.ACTIVE:
			callStateText = context.getResources().getString(R.string.STR_incall_state_active);
			break;

		case InCallSessionHandler.CallState.ONHOLD:
			callStateText = context.getResources().getString(R.string.STR_incall_state_holding);
			break;

		case InCallSessionHandler.CallState.DISCONNECTED:
			callStateText = context.getResources().getString(R.string.STR_incall_state_endcall);
			break;

		case InCallSessionHandler.CallState.CONNECTING:
			callStateText = context.getResources().getString(R.string.STR_incall_state_connecting);
			break;

		case InCallSessionHandler.CallState.CALL_WAITING:
			callStateText = context.getResources().getString(R.string.STR_incall_state_waiting);
			break;

		default:
			callStateText = "";
			break;
		}
		return callStateText;
	}

	/**
	 * Convenience overload that passes a null context.
	 */
	public static String getCallNumber(Call call) {

		return getCallNumber(null, call);

	}

	/**
	 * Returns an empty string when the call, its details or its handle is missing. For a handle
	 * that prints as tel:%2B1555, every tel: is stripped, %2B decodes to +, and +1555 goes to
	 * StringUtil.formatNumber.
	 */
	public static String getCallNumber(Context context, Call call) {
		String tmp;
		String phoneNumber = "";

		if (call != null && call.getDetails() != null && call.getDetails().getHandle() != null && call.getDetails().getHandle().toString() != null) {
			tmp = call.getDetails().getHandle().toString();
			try {
				phoneNumber = URLDecoder.decode(tmp.replace("tel:", ""), "UTF-8");
				phoneNumber = StringUtil.formatNumber(null, phoneNumber);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return phoneNumber;
	}

	/**
	 * Reads the SPU_K_INCALL_THEME preference and falls back to 1 when it is unset.
	 */
	public static int getIncallTheme(Context context) {
		int theme = 1;
		theme = WhoWhoPreferenceContentProvider.getHelper(context).getInt("SPU_K_INCALL_THEME", 1);
		return theme;

	}

	/**
	 * Null-safe equality: two nulls count as the same call, and a single null never matches.
	 */
	public static boolean isSameCall(Call call1, Call call2) {

		if (call1 == null && call2 == null) {
			return true;
		}

		if (call1 != null && call2 != null) {
			return Objects.equals(call1, call2);
		}

		return false;
	}

	/**
	 * True when either direction is enabled, so one-way video counts as video; STATE_AUDIO_ONLY
	 * has neither bit and gives false.
	 */
	public static boolean isVideoCall(int videoState) {
		return VideoProfile.isTransmissionEnabled(videoState) || VideoProfile.isReceptionEnabled(videoState);
	}

	/**
	 * Asks the session to move to bidirectional video. A null session, or one whose requested
	 * video state is 1, is logged and left alone, so repeated calls while that state holds send
	 * nothing.
	 */
	public static void upgradeToVideo(InCallSessionHandler callBean) {
		if (callBean == null) {
			LogUtil.error(TAG, "upgradeVideoCall Error callBean is null");
			return;
		}

		if (callBean.getRequestedVideoState() == 1) {
			LogUtil.error(TAG, "upgradeVideoCall Error already nodify");
			return;
		}

		callBean.sendSessionModifyRequest(new VideoProfile(VideoProfile.STATE_BIDIRECTIONAL));
	}

	/**
	 * Mirrors upgradeToVideo with the same two guards, but requests an audio-only profile.
	 */
	public static void downgradeToAudio(InCallSessionHandler callBean) {
		if (callBean == null) {
			LogUtil.error(TAG, "upgradeVideoCall Error callBean is null");
			return;
		}

		if (callBean.getRequestedVideoState() == 1) {
			LogUtil.error(TAG, "upgradeVideoCall Error already nodify");
			return;
		}

		callBean.sendSessionModifyRequest(new VideoProfile(VideoProfile.STATE_AUDIO_ONLY));
	}

	/**
	 * A null session or a missing telecom call yields false.
	 */
	public static boolean hasCapability(final InCallSessionHandler callBean, final int capability) {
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

		// Details.can is true only when every bit of cap is set. If only the merge flag was asked
		// for and the check above passed, cap is now 0 and the result is true.
		return call.getDetails().can(cap);
	}

	/**
	 * Returns a fixed English name for logs; unmapped values give an empty string.
	 */
	public static String getCallStateName(int callState) {
		String stateName = "";
		switch (callState) {
		case InCallSessionHandler.CallState.INVALID:
			stateName = "INVALID";
			break;
		case InCallSessionHandler.CallState.NEW:
			stateName = "NEW";
			break;
		case InCallSessionHandler.CallState.IDLE:
			stateName = "IDLE";
			break;
		case InCallSessionHandler.CallState.ACTIVE:
			stateName = "ACTIVE";
			break;
		case InCallSessionHandler.CallState.INCOMING:
			stateName = "INCOMING";
			break;
		case InCallSessionHandler.CallState.CALL_WAITING:
			stateName = "CALL_WAITING";
			break;
		case InCallSessionHandler.CallState.DIALING:
			stateName = "DIALING";
			break;
		case InCallSessionHandler.CallState.REDIALING:
			stateName = "REDIALING";
			break;
		case InCallSessionHandler.CallState.ONHOLD:
			stateName = "ONHOLD";
			break;
		case InCallSessionHandler.CallState.DISCONNECTING:
			stateName = "DISCONNECTING";
			break;
		case InCallSessionHandler.CallState.DISCONNECTED:
			stateName = "DISCONNECTED";
			break;
		case InCallSessionHandler.CallState.CONFERENCED:
			stateName = "CONFERENCED";
			break;
		case InCallSessionHandler.CallState.SELECT_PHONE_ACCOUNT:
			stateName = "SELECT_PHONE_ACCOUNT";
			break;
		case InCallSessionHandler.CallState.CONNECTING:
			stateName = "CONNECTING";
			break;
		default:
			stateName = "";
			break;
		}

		return stateName;
	}
}
