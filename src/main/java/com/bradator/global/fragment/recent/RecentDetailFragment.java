/*
 * Shows the action buttons for one phone number under a recent-call or number-info screen, and
 * runs the chosen action: edit the contact, share info, report or withdraw spam, block or unblock,
 * mark or unmark as safe, or write a memo. onCreateView reads the number from the host activity's
 * intent and takes the host's SCIDObject, or builds one from the local database. It hands that
 * object to refreshButtons, which the host can run again through refresh. refreshButtons picks
 * which buttons show and how they read, and caches the share info, spam code and special-number
 * flag that the click handlers use later. Each action updates the local block table where needed
 * and then tells the server through one WhoApiManager, which onDestroy clears.
 */
package com.bradator.global.fragment.recent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.memo.AtvMemoDetail;
import com.bradator.global.atv.recent.AtvAddShare;
import com.bradator.global.atv.recent.AtvAddSpam;
import com.bradator.global.atv.recent.AtvNumberInfo;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.callui.SCIDObject;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.ClickUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;

import org.json.JSONObject;

public class RecentDetailFragment extends Fragment implements View.OnClickListener {
	private static final String logTag = "FrgRecentDetailButton";
	private View rootView = null;

	/**
	 * Slot i holds the layout found from buttonLayoutIds[i], and its label is buttonTextIds[i].
	 * Going by the switch in onClick, slots 0 to 5 are contact, share, spam report, block, safe
	 * number and memo.
	 */
	private RelativeLayout[] buttonLayouts = new RelativeLayout[6];
	private int[] buttonLayoutIds = { R.id.lyBtn02, R.id.lyBtn03, R.id.lyBtn04, R.id.lyBtn05, R.id.lyBtn06, R.id.lyBtn07 };
	private int[] buttonTextIds = { R.id.tvBtnText02, R.id.tvBtnText03, R.id.tvBtnText04, R.id.tvBtnText05, R.id.tvBtnText06, R.id.tvBtnText07 };

	private String phoneNumber = "";
	private JSONObject contactInfo = null;
	private String shareInfo = null; // 나의 공유정보 or null
	private String shareSeq = null; // 나의 공유정보 SEQ or null
	/**
	 * Set true by refreshButtons when the caller info has a non-empty PUB_NM, and passed to the
	 * share screen only in that case; nothing here sets it back to false.
	 */
	private boolean isSpecialNumber = false;

	private WhoApiManager apiCaller;

	private Dialog pendingDialog = null;
	/**
	 * Holds the last dialog opened by the toggle methods, so the block popup can close itself and
	 * onDestroy can dismiss it if it is still showing.
	 */
	private Dialog currentDialog = null;

	/**
	 * Label sent with every statistics event; refreshButtons switches it between two values
	 * depending on whether the number is found in the contacts.
	 */
	private String statLabel = "모르는번호";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		Intent intent = getActivity().getIntent();
		phoneNumber = intent.getStringExtra("PHONE_NUMBER");
		// Normalized before any lookup, so the database, the contacts and the server all receive
		// the number in the same form.
		phoneNumber = StringUtil.normalizeNumber(phoneNumber);

		rootView = inflater.inflate(R.layout.include_recent_button_layout, container, false);

		apiCaller = new WhoApiManager();

		SCIDObject callInfo = null;

		// The host activity decides where the caller info comes from; under AtvNumberInfo the
		// bottom padding view is also hidden.
		if (getActivity() instanceof AtvRecentDetail) {
			callInfo = ((AtvRecentDetail) getActivity()).getScidObject();
		} else if (getActivity() instanceof AtvNumberInfo) {
			callInfo = ((AtvNumberInfo) getActivity()).getScidObject();
			rootView.findViewById(R.id.botPadding).setVisibility(View.GONE);
		}

		// Falls back to a SCIDObject built from the locally stored row for this number when the
		// host supplies none.
		if (callInfo == null) {
			JsonObject scidInfo = DbHelper.getInstance(getActivity()).getNumberInfo(phoneNumber);
			callInfo = new SCIDObject(getActivity(), phoneNumber, scidInfo);
		}

		refreshButtons(callInfo);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Dismissing here keeps a dialog from staying attached to a window whose activity is going
		// away.
		if (pendingDialog != null && pendingDialog.isShowing()) {
			pendingDialog.dismiss();
		}

		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}

		if (apiCaller != null) {
			apiCaller.clear();
		}
	}

	/**
	 * May run many times: each call looks up the six layouts again, re-reads the contacts and the
	 * block table, and resets the cached share fields and the spam tag before refilling them, so
	 * values from an earlier call do not carry over. Returns early when the fragment is detached
	 * or has no view yet.
	 */
	private void refreshButtons(SCIDObject callInfo) {
		if (getActivity() == null || !isAdded())
			return;

		if (rootView == null)
			return;

		for (int i = 0; i < buttonLayouts.length; i++) {
			buttonLayouts[i] = (RelativeLayout) rootView.findViewById(buttonLayoutIds[i]);
			buttonLayouts[i].setOnClickListener(this);
		}

		contactInfo = AddressUtil.getContactInfo(getActivity(), phoneNumber);

		// 연락처 등록 여부에 따라 버튼 구성
		if (StringUtil.isEmpty(contactInfo)) {
			// Number not in contacts: the contact and memo slots are hidden, and share, spam,
			// block and safe are shown.
			statLabel = "모르는번호";

			buttonLayouts[0].setVisibility(View.GONE);
			buttonLayouts[1].setVisibility(View.VISIBLE);
			buttonLayouts[2].setVisibility(View.VISIBLE);
			buttonLayouts[3].setVisibility(View.VISIBLE);
			buttonLayouts[4].setVisibility(View.VISIBLE);
			buttonLayouts[5].setVisibility(View.GONE);
		} else {
			// Number in contacts: only the contact and block slots are shown.
			statLabel = "연락처등록번호";

			buttonLayouts[0].setVisibility(View.VISIBLE);
			buttonLayouts[1].setVisibility(View.GONE);
			buttonLayouts[2].setVisibility(View.GONE);
			buttonLayouts[3].setVisibility(View.VISIBLE);
			buttonLayouts[4].setVisibility(View.GONE);
			buttonLayouts[5].setVisibility(View.GONE);
		}

		shareInfo = null;
		shareSeq = null;
		// Cleared on every call, so the spam button withdraws a report only when this refresh
		// finds the number in the user's own spam list.
		buttonLayouts[2].setTag(null);

		// A positive type N count shows the block button as on, and a negative one shows the safe
		// button as on, the same sign rule toggleSafeNumber uses; zero leaves both plain.
		int blockState = DbHelper.getInstance(getActivity()).getCountByType(phoneNumber, "N");

		if (blockState > 0) {
			((TextView) rootView.findViewById(buttonTextIds[3])).setText(getResources().getString(R.string.recent_detail_btn_block_on));
			((TextView) rootView.findViewById(buttonTextIds[4])).setText(getResources().getString(R.string.recent_detail_btn_safe));
		} else if (blockState < 0) {
			((TextView) rootView.findViewById(buttonTextIds[3])).setText(getResources().getString(R.string.recent_detail_btn_block));
			((TextView) rootView.findViewById(buttonTextIds[4])).setText(getResources().getString(R.string.recent_detail_btn_safe_on));
		} else {
			((TextView) rootView.findViewById(buttonTextIds[3])).setText(getResources().getString(R.string.recent_detail_btn_block));
			((TextView) rootView.findViewById(buttonTextIds[4])).setText(getResources().getString(R.string.recent_detail_btn_safe));
		}

		// MY 안심 번호라면,
		if (callInfo != null && callInfo.isMySafeNumber) {
			// 앱 내 안심번호

			((TextView) rootView.findViewById(buttonTextIds[4])).setText(getResources().getString(R.string.recent_detail_btn_safe_on));
			// A number the user marked safe hides the spam report button.
			buttonLayouts[2].setVisibility(View.GONE);
		} else if (callInfo != null && callInfo.isMySpam) {
			// 앱 내 스팸번호

			buttonLayouts[2].setTag(callInfo.MY_SPAM_CODE);

			((TextView) rootView.findViewById(buttonTextIds[2])).setText(getResources().getString(R.string.recent_detail_btn_spam_on));
			// A number the user reported as spam hides the safe button, and its spam code was
			// stored on the spam button as a tag for onClick.
			buttonLayouts[4].setVisibility(View.GONE);
		} else {
			((TextView) rootView.findViewById(buttonTextIds[4])).setText(getResources().getString(R.string.recent_detail_btn_safe));
			((TextView) rootView.findViewById(buttonTextIds[2])).setText(getResources().getString(R.string.recent_detail_btn_spam));
		}

		// MY 공유 번호라면,
		if (callInfo != null && callInfo.isMyShare) {

			// Kept so the share, spam and block screens open with the user's earlier share text
			// and its sequence.
			shareInfo = callInfo.MY_SHARE_INFO;
			shareSeq = callInfo.MY_SHARE_SEQ;
		}

		// 특수번호 판별
		if (callInfo != null && !StringUtil.isEmpty(callInfo.PUB_NM)) {
			isSpecialNumber = true;
		}

		// Type S entries decide whether the share and spam icons get the accent style; with no
		// such entries both stay plain.
		boolean hitting = DbHelper.getInstance(getActivity()).getCountByType(phoneNumber, "S") > 0;

		if (hitting == false) {
			((ImageView) rootView.findViewById(R.id.ivBtnIcon03)).setImageResource(R.drawable.recent_icon_01);
			((TextView) rootView.findViewById(buttonTextIds[1])).setTextColor(getResources().getColor(R.color.color_calltheme_v3_share_default));

			((ImageView) rootView.findViewById(R.id.ivBtnIcon04)).setImageResource(R.drawable.recent_icon_02);
			((TextView) rootView.findViewById(buttonTextIds[2])).setTextColor(getResources().getColor(R.color.color_calltheme_v3_share_default));
		} else {
			// 스팸 수와 안심 수를 비교해서 분류
			int safeCount = callInfo.TOTAL_SAFE_CNT;
			int spamCount = callInfo.TOTAL_SPAM_CNT;

			// The accent goes to the larger total, and a tie goes to safe. For example, spam 5
			// against safe 3 accents the spam icon with red text, while 3 against 3 accents the
			// share icon with blue text.
			if (spamCount > safeCount) {
				((ImageView) rootView.findViewById(R.id.ivBtnIcon03)).setImageResource(R.drawable.recent_icon_01);
				((TextView) rootView.findViewById(buttonTextIds[1])).setTextColor(getResources().getColor(R.color.color_calltheme_v3_share_default));

				((ImageView) rootView.findViewById(R.id.ivBtnIcon04)).setImageResource(R.drawable.recent_icon_02_accent);
				((TextView) rootView.findViewById(buttonTextIds[2])).setTextColor(getResources().getColor(R.color.s3_spam_red));
			} else {
				((ImageView) rootView.findViewById(R.id.ivBtnIcon03)).setImageResource(R.drawable.recent_icon_01_accent);
				((TextView) rootView.findViewById(buttonTextIds[1])).setTextColor(getResources().getColor(R.color.s3_whowho_blue));

				((ImageView) rootView.findViewById(R.id.ivBtnIcon04)).setImageResource(R.drawable.recent_icon_02);
				((TextView) rootView.findViewById(buttonTextIds[2])).setTextColor(getResources().getColor(R.color.color_calltheme_v3_share_default));
			}
		}
	}

	/**
	 * Lets the host apply refreshButtons again with a newer SCIDObject; the same detached and
	 * no-view guards apply.
	 */
	public void refresh(SCIDObject callInfo) {
		refreshButtons(callInfo);
	}

	/**
	 * Opens AtvAddShare for this number. The earlier share text, its sequence and the
	 * special-number flag are added only when present. Because the activity starts it, the result
	 * for request code 2799 goes to the activity, not this fragment.
	 */
	private void shareNumber() {
		if (getActivity() == null)
			return;

		Intent intent = new Intent(getActivity(), AtvAddShare.class);
		intent.putExtra("PHONE_NUMBER", phoneNumber);

		if (!StringUtil.isEmpty(shareInfo)) {

			intent.putExtra("MY_SHARE_INFO", shareInfo);
		}

		if (!StringUtil.isEmpty(shareSeq)) {
			intent.putExtra("MY_SHARE_SEQ", shareSeq);
		}

		intent.putExtra("category", "2016_" + "최근기록상세");

		if (isSpecialNumber) {
			intent.putExtra("isSpecialNumber", isSpecialNumber);
		}

		getActivity().startActivityForResult(intent, 2799);
	}

	/**
	 * 안심번호를 해제한다.
	 */
	private void unregisterSafeNumber() {
		if (getActivity() == null)
			return;

		// No callback is passed, so a server failure is not seen here; the caller removes the
		// local W row itself.
		apiCaller.removeSafeNumber(getActivity(), phoneNumber, null);
	}

	/**
	 * Writes a type W row locally first and shows numberWare only when the insert returns 1, then
	 * reports the number as safe to the server whatever that result was.
	 */
	private void registerSafeNumber(String numberWare) {
		if (getActivity() == null)
			return;

		String contactId = StringUtil.getContactId(getActivity(), phoneNumber);

		int blockState = DbHelper.getInstance(getActivity()).insertBlockedNumber(getActivity(), phoneNumber, "W", contactId);

		if (blockState == 1) {
			DialogHelper.showLongToast(getActivity(), numberWare);
		}

		apiCaller.addSafeNumber(getActivity(), phoneNumber, null);
	}

	/**
	 * 스팸 신고를 삭제한다.
	 * 
	 * @param whereCondition 스팸 신고 코드
	 * @param phoneNumber 전화번호
	 */
	private void deleteCallRecord(String whereCondition, final String phoneNumber) {
		if (getActivity() == null)
			return;

		// The success toast appears before the server answers; whereCondition plays no part in the
		// call below.
		DialogHelper.showLongToast(getActivity(), getString(R.string.TOAST_delete_successed));
		// Captured now because the completion callback may run after the fragment has left its
		// activity, when getActivity would give null.
		final WhoWhoAPP app = (WhoWhoAPP) getActivity().getApplicationContext();
		apiCaller.removeSpamNumber(getActivity(), phoneNumber, new ResultCallback<Object>() {
			@Override
			public void onNext(int id, Object result) {
			}

			@Override
			public void onError(int id, Throwable e) {
			}

			// Once removed, the number is asked of the server again and the detail shows its answer.
			@Override
			public void onComplete(int id) {
				app.lookupPhoneNumber(phoneNumber, 4);
			}
		});
	}

	/**
	 * Asks the server to drop this number from the blocked list, with no callback;
	 * toggleBlockNumber calls it when the user lifts a block.
	 */
	private void requestPreloading() {
		if (getActivity() == null)
			return;

		LogUtil.error(logTag, "callApi : callApi_getPreloading");
		apiCaller.removeBlockedNumber(getActivity(), phoneNumber, null);
	}

	/**
	 * 번호를 차단한다.
	 */
	private void blockNumber() {
		if (getActivity() == null)
			return;

		String contactId = StringUtil.getContactId(getActivity(), phoneNumber);
		// The toast needs the local insert to return 1, but the server block request below is sent
		// either way.
		int blockState = DbHelper.getInstance(getActivity()).insertBlockedNumber(getActivity(), phoneNumber, "N", contactId);

		if (blockState == 1) {
			DialogHelper.showShortToast(getActivity(), (getActivity().getString(R.string.TOAST_blockatv_block_successed)));
		}

		apiCaller.blockNumber(getActivity(), phoneNumber, null);
	}

	/**
	 * Uses the sign of the type N count: below zero the number is already safe, so the dialog
	 * offers removal. Otherwise it offers registration, unless the number is unavailable. The
	 * choice is copied into a final local so the listener sees the value from when the dialog
	 * opened.
	 */
	private void toggleSafeNumber() {
		if (StringUtil.isEmpty(phoneNumber)) {
			DialogHelper.showShortToastRes(getActivity(), R.string.STR_app_error_data_not_found);
			return;
		}

		boolean registering = true;
		DialogHelper dh = new DialogHelper();

		if (DbHelper.getInstance(getActivity()).getCountByType(phoneNumber, "N") < 0) {
			registering = false;

			currentDialog = dh.createTitledButtonsDialog(getActivity(), "", getString(R.string.COMP_blockatv_safe_number_do_not_saved_nomore), false,
					new String[] { getString(R.string.STR_ok), getString(R.string.STR_cancel) }).create();
		} else {
			if (StringUtil.isUnavailableNumber(getActivity(), phoneNumber)) {
				DialogHelper.showShortToastRes(getActivity(), R.string.STR_who_recent_unavailable);
				return;
			}

			currentDialog = dh.createTitledButtonsDialog(getActivity(), "", getString(R.string.COMP_blockatv_safe_number_regist_long_dialog_msg), false,
					new String[] { getString(R.string.STR_ok), getString(R.string.STR_cancel) }).create();
		}

		currentDialog.show();

		final boolean isRegistering = registering;

		// Only button index 1 acts. Unregistering sends the server removal, deletes the local W
		// row, and shows a toast only when exactly one row was deleted.
		dh.setButtonListener(new DialogHelper.ButtonListener() {
			@Override
			public void onButtonClick(DialogInterface dialog, int midx) {
				if (midx == 1) {
					if (isRegistering) {
						final String showMessage = getString(R.string.TOAST_blockatv_safe_number_regist_success);

						registerSafeNumber(showMessage);

						StatUtil.getInstance().sendEvent(getActivity().getApplicationContext(), "2016_" + "최근기록상세", statLabel, "안심등록");
					} else {
						unregisterSafeNumber();

						int updateCount = DbHelper.getInstance(getActivity()).deleteBlockedNumber(getActivity(), phoneNumber, "W");

						if (updateCount == 1) {
							DialogHelper.showShortToast(getActivity(), (getString(R.string.TOAST_blockatv_safe_number_unregist)));
						}
					}
				}
			}
		});
	}

	/**
	 * Re-reads the contact, since it may have changed after the last refresh. The message shows
	 * the contact name, when it differs from the number, followed by the number. A positive type N
	 * count offers to lift the block; any other value opens the block popup.
	 */
	private void toggleBlockNumber() {
		if (StringUtil.isEmpty(phoneNumber)) {
			DialogHelper.showShortToastRes(getActivity(), R.string.STR_app_error_data_not_found);
			return;
		}

		DialogHelper dh = new DialogHelper();

		StringBuilder dialogMessage = new StringBuilder();

		contactInfo = AddressUtil.getContactInfo(getActivity(), phoneNumber);

		String name = JsonUtil.getString(contactInfo, "displayName", "");

		if (!StringUtil.isEmpty(name) && !phoneNumber.equals(name)) {
			dialogMessage.append(name + "\n");
		}

		dialogMessage.append(phoneNumber + "\n");

		int blockState = DbHelper.getInstance(getActivity()).getCountByType(phoneNumber, "N");

		if (blockState > 0) {
			dialogMessage.append(getString(R.string.COMP_blockatv_release_block_number_ask));

			currentDialog = dh.createTitledButtonsDialog(getActivity(), getString(R.string.MENU_item_cancel_block), dialogMessage.toString(),
					false, new String[] { getString(R.string.STR_ok), getString(R.string.STR_cancel) }).create();

			dh.setButtonListener(new DialogHelper.ButtonListener() {
				@Override
				public void onButtonClick(DialogInterface dialog, int midx) {
					if (midx == 1) {
						// Order is server removal, then the local type N row, then a toast that
						// shows whatever the delete count was.
						requestPreloading();

						DbHelper.getInstance(getActivity()).deleteBlockedNumber(getActivity(), phoneNumber, "N");

						DialogHelper.showShortToast(getActivity(), (getString(R.string.TOAST_recentatv_block_unregist)));
					}
				}
			});
		} else {
			if (StringUtil.isUnavailableNumber(getActivity(), phoneNumber)) {
				DialogHelper.showShortToastRes(getActivity(), R.string.STR_who_recent_unavailable);
				return;
			}

			// Popup type 2 carries the number, the statistics category and the earlier share text,
			// which the popup can offer to reuse.
			currentDialog = dh.createNewPopupDialog(
					getActivity(), 2, phoneNumber, 
					"2016_" + "최근기록상세", shareInfo)
					.create();

			dh.setPopupListener(new DialogHelper.PopupActionListener() {
				@Override
				public void onPopupAction(int which, int spamCode, boolean share) {
					// which equal to 1 blocks the number and, if the user chose to share, opens
					// the spam report screen with the earlier share text. The popup is dismissed
					// for every action.
					if (which == 1) {
						blockNumber();

						StatUtil.getInstance().sendEvent(getActivity().getApplicationContext(), "2016_" + "최근기록상세", statLabel, "차단하기");

						if (share) {
							CommonUtil.startAddSpamActivity(getActivity(), phoneNumber, shareInfo, true, true);
						}
					}

					if (currentDialog != null && currentDialog.isShowing()) {
						currentDialog.dismiss();
					}
				}
			});
		}

		currentDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (getActivity() == null)
			return;

		// A tap that ClickUtil counts as a repeat is ignored, so one press cannot open two screens
		// or dialogs.
		if (ClickUtil.isDoubleClick())
			return;

		switch (v.getId()) {
		case R.id.lyBtn02: // 연락처
			StatUtil.getInstance().sendEvent(getActivity().getApplicationContext(), "2016_" + "최근기록상세", statLabel, "연락처");
			ActionUtil.addOrEditContact(getActivity(), phoneNumber);
			break;
		case R.id.lyBtn03: // 공유
			if (StringUtil.isUnavailableNumber(getActivity(), phoneNumber)) {
				DialogHelper.showShortToastRes(getActivity(), R.string.STR_who_recent_unavailable);
				return;
			}

			StatUtil.getInstance().sendEvent(getActivity().getApplicationContext(), "2016_" + "최근기록상세", statLabel, "공유정보등록");
			shareNumber();
			break;
		case R.id.lyBtn04: // 스팸신고
			// The tag is the user's own spam code set by refreshButtons; when it is present the
			// tap withdraws that report instead of filing a new one.
			final String spamLogSeq = (String) v.getTag();

			if (!StringUtil.isEmpty(spamLogSeq))	{
				deleteCallRecord(spamLogSeq, phoneNumber);

			} else {
				if (StringUtil.isUnavailableNumber(getActivity(), phoneNumber)) {
					DialogHelper.showShortToastRes(getActivity(), R.string.STR_who_recent_unavailable);
					return;
				}

				// Counts how often the spam report screen is opened from this detail view.
				AppSettings.getInstance().incrementCount(getActivity(), "SPU_S_RECENT_DETAIL_GO_SPAM");

				Intent coreIntent = new Intent(getActivity(), AtvAddSpam.class);
				coreIntent.putExtra("isNeedScidGet", false);
				coreIntent.putExtra("PHONE_NUMBER", phoneNumber);

				coreIntent.putExtra("ShareEditStr", shareInfo);
				// Like the share and memo screens, this uses request code 2799 through the
				// activity, so the activity handles every result.
				getActivity().startActivityForResult(coreIntent, 2799);

				StatUtil.getInstance().sendEvent(getActivity().getApplicationContext(), "2016_" + "최근기록상세", statLabel, "스팸신고");
			}
			break;
		case R.id.lyBtn05: // 1:1차단
			toggleBlockNumber();
			break;
		case R.id.lyBtn06: // 안심번호
			toggleSafeNumber();
			break;
		case R.id.lyBtn07: // 메모등록
			// Unavailable numbers get a toast instead of the memo screen, the same check used for
			// share, spam and block.
			if (StringUtil.isUnavailableNumber(getActivity(), phoneNumber)) {
				DialogHelper.showShortToastRes(getActivity(), R.string.STR_who_recent_unavailable);
				return;
			}
			
			Intent intent = new Intent(getActivity(), AtvMemoDetail.class);
			intent.putExtra("PHONE_NUMBER", phoneNumber);
			getActivity().startActivityForResult(intent, 2799);
			StatUtil.getInstance().sendEvent(getActivity().getApplicationContext(), "2016_" + "최근기록상세", statLabel, "메모작성");
			break;
		}
	}
}
