/*
 * Decides for each incoming call whether the system lets it ring, using stored settings and the
 * app's block database. It records the last blocked call in static fields that other code reads
 * through the two getters. A call with no caller handle is blocked only when SPU_K_CLIR_ALL_BLOCK
 * is 1. Otherwise the number is checked against the block list, the unknown-number rule and a
 * per-number flag that can force the call through.
 */
package com.bradator.global.callui;

import android.annotation.TargetApi;
import android.telecom.Call;

import com.bradator.global.R;
import com.bradator.global.atv.block.AtvBlock;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.CommonUtil;

import org.json.JSONObject;

/**
 * 수신 전화를 가로채서 차단 대상 번호인 경우, 연결하지 않음
 */
@TargetApi(24)
public class CallScreeningService extends android.telecom.CallScreeningService {

	private String logTag = this.getClass().getSimpleName();
	
	/**
	 * Static, so they outlive this service instance. onScreenCall sets both on a block and clears
	 * them on any allowed call, so they describe only the latest screened call.
	 */
	private static String lastBlockedNumber;
	private static long lastBlockedTime;
	
	public static long getLastBlockedTime() {
		return lastBlockedTime;
	}

	public static String getLastBlockedNumber() {
		return lastBlockedNumber;
	}
	
	@Override
	public void onScreenCall(Call.Details callDetails) {
		
		CallResponse.Builder response = new CallResponse.Builder();
		
		boolean rejectCall = false;
		String phoneNumber = "";
		
		// 발신번호가 없는 경우
		if(callDetails.getHandle() == null) {
			
			// A missing key defaults to 0, so calls without a number ring unless this setting was
			// stored as exactly 1.
			int blockAllClir = AppSettings.getInstance().getIntPref(getApplicationContext(), "SPU_K_CLIR_ALL_BLOCK", 0);
			
			if(blockAllClir == 1) {
				rejectCall = true;
			}

		}
		// 발신번호가 있는 경우
		else {
			// A stored replacement number, when not empty, is screened instead of the real caller
			// number.
			String changeNum = AppSettings.getInstance().getChangeCallNum(getApplicationContext());
			if(StringUtil.isEmpty(changeNum)) {
				phoneNumber = callDetails.getHandle().getSchemeSpecificPart();
			}else {
				phoneNumber = changeNum;
			}
			LogUtil.debug(logTag, "phone_number: " + phoneNumber);
			
			// Only a negative result rejects the call in the test below.
			int result = DbHelper.getInstance(getApplicationContext()).checkBlockedNumber(getApplicationContext(), phoneNumber, 0, true);

			// 모르는번호 차단이면서 주소록에 없는 번호인 경우
			boolean blockUnknown = false;
			int unknownAllBlock = AppSettings.getInstance().getIntPref(getApplicationContext(), "SPU_K_UNKNOWN_ALL_BLOCK", 0);
			if(unknownAllBlock > 0) {
				// A contact id of zero or below is treated as a number that is not in the address
				// book.
				if(AddressUtil.getContactIdByNumber(getApplicationContext(), phoneNumber) <= 0) {
					blockUnknown = true;
				}
			}

			LogUtil.debug(logTag, "result: " + result + ", 모르는번호차단: " + blockUnknown);
			
			// 모르는번호는 긴급 전화번호가 아닌 경우에만 차단
			if((result < 0) || (blockUnknown && !CommonUtil.isEmergencyNumber(getApplicationContext(), phoneNumber)) ) {
				rejectCall = true;				
			}
			
			// 플래그 값이 음수면 차단하지 않음
			int flagBlock = DbHelper.getInstance(getApplicationContext()).getCountByType(phoneNumber, "N");
			// Checked last, so a negative flag count overrides both the block list and the
			// unknown-number rule. This check runs only when a number is present.
			if(flagBlock < 0) {
				rejectCall = false;
			}

		}
		
		// All four flags share one value: a rejected call is disallowed, rejected, left out of the
		// call log and shown no system notification.
		response.setDisallowCall(rejectCall)
				.setRejectCall(rejectCall)
				.setSkipCallLog(rejectCall)
				.setSkipNotification(rejectCall);

		// The response goes out before the bookkeeping below, so the decision does not wait on the
		// notification work.
		respondToCall(callDetails, response.build());
		
		// 블로킹 처리
		if(rejectCall) {
			
			lastBlockedTime = System.currentTimeMillis();
			// The number is stored normalized, while the notification below gets it as screened.
			lastBlockedNumber = StringUtil.normalizeNumber(phoneNumber);
			
			// 차단할 때 noti 보이도록 
			boolean isNotiBlockCall = AppSettings.getInstance().isNotiBlockCall(this);
			// This call runs on every block; the setting is passed along as a flag rather than
			// skipping the call.
			ActionUtil.notifyBlockedCall(this, System.currentTimeMillis(), phoneNumber, isNotiBlockCall);
			
		}else {
			lastBlockedTime = 0;
			lastBlockedNumber = null;
		}
		
	}

	private void rejectCall2(String phoneNumber) {
		try {
			LogUtil.debug(logTag, "rejectCall() phoneNumber : " + phoneNumber);

			long newCurrTime = System.currentTimeMillis();
			long oldCurrTime = DbHelper.getInstance(getApplicationContext()).getLatestTime();
			long currTimeGap = newCurrTime - oldCurrTime;
			if (currTimeGap > 1000) {

				// 거절 성공 알림 확인
				boolean notiBlockCall = AppSettings.getInstance().getBooleanPref(getApplicationContext(), "SPU_K_NOTI_BLOCK_CALL", true);
				if (notiBlockCall) {
					String phoneNumberMsg = StringUtil.getDisplayLabel(getApplicationContext(), phoneNumber);
					String msg = phoneNumberMsg + " " + getString(R.string.NOTI_block_call);

					Class<?> actClass = AtvBlock.class;
					CommonUtil.showNotification(getApplicationContext(), msg, actClass.getName());
				}

				// 차단된 전화의 전화번호, 차단시간을 통화기록에 입력
				String userNm = JsonUtil.getStringOrNull(
						DbHelper.getInstance(getApplicationContext()).getUserInfo(phoneNumber), "USER_NM");

				JSONObject callLog = new JSONObject();
				JsonUtil.putValue(callLog, "CONTACT_IDX", 0);
				JsonUtil.putValue(callLog, "CONTACT_TYPE_ID", (Object) "1");
				JsonUtil.putValue(callLog, "USER_PH", (Object) phoneNumber);
				JsonUtil.putValue(callLog, "USER_NM", (Object) userNm);
				JsonUtil.putValue(callLog, "DATE", newCurrTime);
				JsonUtil.putValue(callLog, "CALL_TYPE", 6);
				JsonUtil.putValue(callLog, "LOG_TYPE", 1);
				JsonUtil.putValue(callLog, "CALL_DURATION", 0);
				JsonUtil.putValue(callLog, "SMS_CONTENT", (Object) "");
				JsonUtil.putValue(callLog, "SMS_TYPE", 0);
				JsonUtil.putValue(callLog, "DATES",
						(Object) StringUtil.formatDate(newCurrTime, "yyyyMMddHHmmss"));
				DbHelper.getInstance(getApplicationContext()).insertCallLog(callLog);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
