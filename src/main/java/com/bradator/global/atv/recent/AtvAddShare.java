/*
 * Shows the share entries recorded for one phone number and lets the user add, edit or delete
 * their own share keyword for it. `onCreate` and `onNewIntent` both run `handleIntent`, which
 * reads the extras, binds the views, installs the input watcher and calls `requestShareInfo`. The
 * answer comes back through `onNext` or `onError` under a numeric caller id, and those handlers
 * render the list (`showShareList`) or the empty state (`refreshLayout`). Saving first runs a
 * banned-word check (`checkShareKeyword`); only a clean result goes on to `confirmAddShare` and
 * `requestAddShare`. Fields such as `myShareInfo`, `prefillPending` and `editMode` are shared
 * between the text watcher, the focus listener and the click handlers, and they decide which mode
 * the input row shows.
 */
package com.bradator.global.atv.recent;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.AtvBaseToolbarAndEmpty;
import com.bradator.global.atv.more.AtvQuestionList;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.ClickUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.IntentUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.common.ExceptionStatusCode;
import com.bradator.lib.model.GmShareInfoGroupDetail;
import com.bradator.lib.model.ReqPhoneInfo;
import com.bradator.lib.model.ReqQna;
import com.bradator.lib.model.ReqShSpSaBlDel;
import com.bradator.lib.model.ReqShareAdd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtvAddShare extends AtvBaseToolbarAndEmpty implements View.OnClickListener, ResultCallback {
	
	private final String tag = "AtvAddShare";
	/**
	 * Longest keyword the watcher allows; with 26 characters typed it keeps the first 25, moves
	 * the cursor to 25 and shows a toast.
	 */
	private final int maxLength = 25;
	private ListView listView = null;
	private LinearLayout container3 = null;
	private EditText searchEdit = null;
	private Button questionButton = null;
	private TextView shareNumberText = null;
	private RelativeLayout countContainer = null;
	private TextView shareTimeText = null;
	private TextView shareCountText = null;
	private ImageView editDeleteIcon = null;
	private RelativeLayout clickArea = null;
	private LinearLayout bottomButtons = null;
	private Button saveEditButton = null;
	private Button cancelDeleteButton = null;
	
	private String phoneNumber = "";
	private boolean isMyWhoWho = false;
	private boolean isSpecialNumber = false;
	private boolean showContent = true;
	/**
	 * Checked before the delete-request dialog opens; anything other than "Y" only shows the
	 * already-requested toast.
	 */
	private String deleteRequestFlag = "Y";
	/**
	 * The user's existing keyword, taken from the `MY_SHARE_INFO` extra. When it is non-empty the
	 * screen works in edit mode: the text is prefilled, the cancel button becomes delete, and
	 * saving skips the confirmation popup.
	 */
	private String myShareInfo = "";
	/**
	 * Default category passed to the new-share popup; the `category` extra replaces it.
	 */
	private String category = "2016_최근기록상세";
	
	/**
	 * Holds whichever dialog was opened most recently (delete confirmation, add popup or
	 * banned-word notice), so `onDestroy` can dismiss a dialog that is still showing.
	 */
	protected Dialog dialog = null;
	private boolean shown = false;
	private Menu optionsMenu = null;

	/**
	 * Set just before the code writes `myShareInfo` into the field. The next non-empty
	 * `afterTextChanged` then clears it instead of switching to the editing icons, so a prefill
	 * does not count as user typing.
	 */
	private boolean prefillPending = false;
	private boolean editMode = false;
	/**
	 * Set after banned words are highlighted in a one-character input; the next non-empty text
	 * change re-applies styled text once.
	 */
	private boolean needsFormatting = false;

	private WhoApiManager shareApi = null;
	/**
	 * Kept so `setupSearchWatcher` can remove the old watcher before adding a new one when
	 * `handleIntent` runs again.
	 */
	private TextWatcher searchWatcher = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_add_share);
		initToolbar();

		shareApi = new WhoApiManager();

		Intent iin = getIntent();
		handleIntent(iin);
	}
	
	/**
	 * The activity is reused for a new number, and `handleIntent` only overwrites values whose
	 * extras are present. Every per-number field is therefore reset first. `isSpecialNumber` in
	 * particular is only assigned while it is false.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		phoneNumber = "";
		isMyWhoWho = false;
		deleteRequestFlag = "Y";
		prefillPending = false;
		editMode = false;
		isSpecialNumber = false;
		needsFormatting = false;
		myShareInfo = "";

		// Hides the delete item of the previous number and drops the menu reference.
		// `invalidateOptionsMenu` then rebuilds the menu from the new `isMyWhoWho` value.
		try {
			if(optionsMenu != null) {
        		optionsMenu.getItem(0).setVisible(false);
        		optionsMenu = null;
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}

		invalidateOptionsMenu();
		handleIntent(intent);
	}
	
	/**
	 * Hides the keyboard before finishing, and reports `RESULT_OK` so the caller can refresh.
	 */
	@Override
	public void navigateUp() {
		hideKeyboard();
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Releases the API manager and dismisses any open dialog so it does not outlive the activity
	 * window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		shareApi.release();
		if(dialog != null && dialog.isShowing()) {
        	dialog.dismiss();
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		shown = false;
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	
	/**
	 * The delete-request menu is only inflated for the user's own number. The reference is kept so
	 * `showShareList` can make item 0 visible once entries exist.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(isMyWhoWho) {
			getMenuInflater().inflate(R.menu.menu_myinfo_delete, menu);
			optionsMenu = menu;
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * The delete-request dialog collects optional text. An empty input falls back to the default
	 * request string. The text is then sent as an inquiry, whose success handler (id 25) opens the
	 * question list.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if(item.getItemId() == R.id.menu_mywhowho_info_delete) {
			if("Y".equals(deleteRequestFlag)) {
				final DialogHelper dialogHelper = new DialogHelper();
				final Dialog du = dialogHelper.createDeleteRequestDialog(this, getString(R.string.STR_mywhowho_request_delete_share_info)).create();
				du.show();
				dialogHelper.setInputListener(new DialogHelper.InputListener() {
					@Override
					public void onInputConfirmed(DialogInterface dialog, int which, String input) {
						String cnt = getString(R.string.STR_mywhowho_request_delete_share_info);
						
						if(StringUtil.isEmpty(input) == false && input.length() > 0) {
							cnt = input;
						}
						sendInquiry(cnt);
						du.dismiss();
						
					}
				});
			} else {
				DialogHelper.showLongToast(AtvAddShare.this, getString(R.string.TOAST_already_delete_request_done));
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void setContentVisible(boolean isVisible) {
		super.setContentVisible(isVisible);
	}

	@Override
	public void setLoadingVisible(boolean visible) {
		super.setLoadingVisible(visible);
	}

	@Override
	public void showEmptyMessage(CharSequence title, CharSequence description) {
		super.showEmptyMessage(title, description);
	}

	@Override
	public void setRetryView(View v) {
		super.setRetryView(v);
	}
	
	/**
	 * Routes clicks from the save button, the cancel/delete button and the area around the input's
	 * icon.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
			case R.id.btnSaveEdit:
				// Saving requires non-empty text, a network connection and no double click, in
				// that order. Only then is the keyword sent for the banned-word check, not saved
				// directly.
				String keyword = searchEdit.getText().toString();
				if(StringUtil.isEmpty(keyword)) {
		            return;
		        }
				
				if(CommonUtil.isNetworkConnected(getApplicationContext()) == false) {
					DialogHelper.showShortToast(getApplicationContext(), getApplicationContext().getString(R.string.NET_network_instability));
					return;
				}
		        
		        if (ClickUtil.isDoubleClick()) {
		            return;
		        }
		        checkShareKeyword(keyword);
			break;

			case R.id.btnCancelDelete:
				// With an existing keyword this button deletes it after confirmation, and only a
				// button index of 1 sends the delete. Otherwise it acts as cancel: it clears the
				// input, drops focus, calls the same keyboard toggle `hideKeyboard` uses, and
				// hides the bottom buttons.
				if(StringUtil.isEmpty(myShareInfo) == false) {
					DialogHelper dialogHelper = new DialogHelper();
					dialog = dialogHelper.createTitledButtonsDialog(this, "",
							getString(R.string.STR_delete_my_share), false, new String[]{getString(R.string.STR_ok), getString(R.string.STR_no)}).create();
					dialog.show();

					dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {

						@Override
						public void onButtonClick(DialogInterface dialog, int which) {
							if(which == 1) {
								requestDeleteShare(phoneNumber);
							}
						}
					});
				} else {
					if(searchEdit != null) {
						searchEdit.setText("");
						searchEdit.clearFocus();
						CommonUtil.toggleSoftInput(searchEdit, true);
						bottomButtons.setVisibility(View.GONE);
					}
				}
			break;

			case R.id.rlClickArea:
				// While the help/modify button is showing, a tap starts editing. When the clear
				// icon is showing instead, a tap empties the input.
				if(questionButton.getVisibility() == View.VISIBLE) {				// 편집 모드 시작
					enterEditMode();
				} else {
					searchEdit.setText("");	// 입력 내용 지우기
				}
			break;
		}
	}
	
	/**
	 * The container and empty views must be registered with the base class before any result
	 * arrives, because both `showEmptyMessage` and `setContentVisible` act on them.
	 */
	private void handleIntent(Intent iin) {
		
		setEmptyContainer(findViewById(R.id.empty_container2));
		setContainerView(findViewById(R.id.container2));
		
		// 전화번호 처리
		if(IntentUtil.hasExtra(iin, "PHONE_NUMBER")) {
			phoneNumber = iin.getStringExtra("PHONE_NUMBER");
			// The number is normalized once here. Both the header text and every request use this
			// normalized value.
			phoneNumber = StringUtil.normalizePhoneNumber(phoneNumber);
		}
		
		// MY 인지 아닌지 처리
		if(IntentUtil.hasExtra(iin, "isMyWhoWho")) {
			isMyWhoWho = iin.getBooleanExtra("isMyWhoWho", false);
		}
		
		if(IntentUtil.hasExtra(iin, "MY_SHARE_INFO")) {
			myShareInfo = iin.getStringExtra("MY_SHARE_INFO");
		}
		if(IntentUtil.hasExtra(iin, "category")) {
			category = iin.getStringExtra("category");
		}
		
		// 특수번호 처리
		if(IntentUtil.hasExtra(iin, "isSpecialNumber") 
				&& isSpecialNumber == false) {
			isSpecialNumber = iin.getBooleanExtra("isSpecialNumber", false);
		}
		
		// Re-enabled on each intent, then turned off for the user's own number so the input area
		// stays hidden there.
		showContent = true;
		
		findViews();
		setupSearchWatcher();
		
		if(isMyWhoWho) {
			getSupportActionBar().setTitle(getString(R.string.STR_recent_detail_add_share_mywhowho));
			setInputEnabled(true);
			showContent = false;
		} else {
			getSupportActionBar().setTitle(getString(R.string.STR_recent_detail_add_share));
		}

		// Starts the share-list load. Its result (id 39) decides between the list and the empty
		// state.
		requestShareInfo();
	}
	
	/**
	 * Also sets the initial button state. Save starts grey and non-clickable until the text
	 * watcher sees input, and the bottom buttons stay hidden until the input gains focus.
	 */
	private void findViews() {
		
		listView = (ListView)findViewById(R.id.listView);
		container3 = (LinearLayout)findViewById(R.id.container2);
		searchEdit = (EditText)findViewById(R.id.etSearch);
		questionButton = (Button)findViewById(R.id.btnQuestion);
		countContainer = (RelativeLayout)findViewById(R.id.cntContainer);
		shareTimeText = (TextView)findViewById(R.id.tvShareTime);
		shareCountText = (TextView)findViewById(R.id.tvShareCnt);
		clickArea = (RelativeLayout)findViewById(R.id.rlClickArea);
		clickArea.setOnClickListener(this);
		editDeleteIcon = (ImageView)findViewById(R.id.ivShareEditDelete);
		shareNumberText = (TextView)findViewById(R.id.tvShareNumber);
		shareNumberText.setText(StringUtil.formatPhoneNumber(getApplicationContext(), phoneNumber));

		bottomButtons = (LinearLayout)findViewById(R.id.layoutBottomBtn);		//아래 버튼
		bottomButtons.setVisibility(View.GONE);
		saveEditButton = (Button)findViewById(R.id.btnSaveEdit);
		saveEditButton.setTextColor(getResources().getColor(R.color.text_4));
		saveEditButton.setClickable(false);
		saveEditButton.setOnClickListener(this);
		cancelDeleteButton = (Button)findViewById(R.id.btnCancelDelete);
		editDeleteIcon.setVisibility(View.GONE);
		cancelDeleteButton.setOnClickListener(this);
	}
	
	/**
	 * Empty state for special numbers; it also swaps in the share icon when the base class
	 * provides that view.
	 */
	private void showEmptyShareView() {
		showEmptyMessage(getResources().getString(R.string.STR_no_share_data2), "");

		ImageView shareIconView = (ImageView) getShareIconView();
		if(shareIconView != null) {
			shareIconView.setImageResource(R.drawable.business_share_ic);
		}
	}

	/**
	 * Used when the share-list request fails: it shows the empty message, hides the count row and
	 * then prepares the input row exactly as `showShareList` does.
	 */
	private void refreshLayout() {
		
		View topContainer = findViewById(R.id.topContainer);
		View shadow = findViewById(R.id.shadow);
		
		if(isSpecialNumber) {				// 특수번호 예외 처리
			showEmptyShareView();
		} else {
			showEmptyMessage(getResources().getString(R.string.STR_no_share_data), "");
		}
		countContainer.setVisibility(View.GONE);

		if(showContent) {
			topContainer.setVisibility(View.VISIBLE);
			shadow.setVisibility(View.VISIBLE);
			
			// Edit mode turns the help button into a 42x24 dp "modify" button. `prefillPending`
			// stops the resulting text change from being treated as typing.
			if(searchEdit != null && StringUtil.isEmpty(myShareInfo) == false) {	// Edit Mode
				prefillPending = true;
				searchEdit.setText(myShareInfo);
				searchEdit.setSelection(myShareInfo.length());
				cancelDeleteButton.setText(R.string.STR_delete);
				
				questionButton.setText(R.string.STR_modify);
				questionButton.setTextColor(getResources().getColor(R.color.whowho_blue));
				questionButton.setBackgroundResource(R.drawable.shape_share_btn_edit);
				ViewGroup.LayoutParams params = questionButton.getLayoutParams();
				params.width = CommonUtil.dpToPx(42);
				params.height = CommonUtil.dpToPx(24);
				questionButton.setLayoutParams(params);
			} else {																// New Mode
				setInputEnabled(true);
				cancelDeleteButton.setText(R.string.STR_cancel);
				resetEditButton();
			}
		} else {
			topContainer.setVisibility(View.GONE);
			shadow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Parses the response into group entries and fills the time/count header and the list. It then
	 * sets up the input row for edit or new mode. A null result leaves the screen unchanged.
	 */
	private void showShareList(JsonObject result) {
		
        if(result == null) {
        	return;
        }
		JSONObject jo = JsonUtil.parseObject(result.toString());
		int shareCount = JsonUtil.getIntOrMin(jo, "totalCount");
		List<ShareKeywordItem> shareList = new ArrayList<ShareKeywordItem>();
		String shareTime = StringUtil.extractDate(JsonUtil.getStringOrNull(jo, "lastCreateDatetime"));
		
		// 공유 현황
		ArrayList<GmShareInfoGroupDetail> shareInfoGroupDetailList = new ArrayList<GmShareInfoGroupDetail>();
		JSONArray shareInfoGroupDetailArray = JsonUtil.getArray(jo, "shareInfoGroupList");
		if(shareInfoGroupDetailArray != null && shareInfoGroupDetailArray.length() > 0) {
			for(int i = 0 ;i < shareInfoGroupDetailArray.length() ;i++) {
				JSONObject shareInfoGroupDetailObject = JsonUtil.getObjectAt(shareInfoGroupDetailArray, i);
				
				if(shareInfoGroupDetailObject != null) {
					GmShareInfoGroupDetail shareInfoGroupDetail = new GmShareInfoGroupDetail();
					shareInfoGroupDetail.setShareInfo(JsonUtil.getStringOrNull(shareInfoGroupDetailObject, "shareInfo"));
					shareInfoGroupDetail.setShareInfoCount(JsonUtil.getIntOrMin(shareInfoGroupDetailObject, "shareInfoCount"));
					
					shareInfoGroupDetailList.add(shareInfoGroupDetail);
				}
			}
		}

		View topContainer = findViewById(R.id.topContainer);
		View shadow = findViewById(R.id.shadow);
		/*
		 * 특수번호 예외 처리
		 */
		if (isSpecialNumber) {
			showEmptyShareView();
		} else {
			/*
			 * 공유 정보 시간 표시
			 */
			if (!StringUtil.isEmpty(shareTime)) {
				// Keeps only the part before the first space; for "X Y" the label shows "X".
				String shareTimeArray[] = shareTime.split(" ");
				if(shareTimeArray.length > 1) {
					shareTime = shareTimeArray[0];
				}
				countContainer.setVisibility(View.VISIBLE);
				if (isMyWhoWho) {
					shareTimeText.setVisibility(View.GONE);
				} else {
					shareTimeText.setText(getString(R.string.STR_share_time) + " : " + shareTime);
				}
			} else {
				countContainer.setVisibility(View.GONE);
			}
			/*
			 * 공유 현황
			 */
			listView.setAdapter(null);
			if (shareInfoGroupDetailList.size() > 0) {
				if(isMyWhoWho) {
					shareCountText.setTextColor(getResources().getColor(R.color.text_3));
					shareCountText.setText(String.format(getString(R.string.STR_share_my_total_cnt), shareCount));
				} else {
					shareCountText.setTextColor(getResources().getColor(R.color.text_1));
					shareCountText.setText(String.format(getString(R.string.STR_share_person_total), shareCount));
				}

				int totalSize = shareInfoGroupDetailList.size();

				if (isMyWhoWho && totalSize > 0 && optionsMenu != null) {
					// Makes the delete-request item visible and always shown in the action bar (2
					// is `SHOW_AS_ACTION_ALWAYS`), but only for the user's own number once at
					// least one group exists.
					optionsMenu.getItem(0).setShowAsAction(2);
					optionsMenu.getItem(0).setVisible(true);
				}
				
				if (totalSize > 0) {
					for (int i = 0; i < totalSize; i++) {
						ShareKeywordItem pDL = new ShareKeywordItem();
						pDL.setLabel(shareInfoGroupDetailList.get(i).getShareInfo());
						// The item's position field carries each group's share count, which the
						// adapter shows next to the label.
						pDL.setPosition(shareInfoGroupDetailList.get(i).getShareInfoCount());
						shareList.add(pDL);
					}

					ShareKeywordAdapter adapter = new ShareKeywordAdapter(getApplicationContext(), R.layout.row_share_list, shareList);
					listView.setAdapter(adapter);
				}
			}
			
			// An adapter with no rows falls back to the empty message. Otherwise the base content
			// state is hidden so the list shows.
			if (listView == null || listView.getCount() <= 0) {
				showEmptyMessage(getResources().getString(R.string.STR_no_share_data), "");
			} else {
				setContentVisible(false);
				listView.setVisibility(View.VISIBLE);
			}
		}

		if(showContent) {
			topContainer.setVisibility(View.VISIBLE);
			shadow.setVisibility(View.VISIBLE);

			if(searchEdit != null && StringUtil.isEmpty(myShareInfo) == false) {	// Edit Mode
				prefillPending = true;
				searchEdit.setText(myShareInfo);
				searchEdit.setSelection(myShareInfo.length());
				cancelDeleteButton.setText(R.string.STR_delete);
				
				questionButton.setText(R.string.STR_modify);
				questionButton.setTextColor(getResources().getColor(R.color.whowho_blue));
				questionButton.setBackgroundResource(R.drawable.shape_share_btn_edit);
				ViewGroup.LayoutParams params = questionButton.getLayoutParams();
				params.width = CommonUtil.dpToPx(42);
				params.height = CommonUtil.dpToPx(24);
				questionButton.setLayoutParams(params);
			} else {																// New Mode
				setInputEnabled(true);
				cancelDeleteButton.setText(R.string.STR_cancel);
				resetEditButton();
			}
		} else {
			topContainer.setVisibility(View.GONE);
			shadow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Restores the 18x18 dp help icon with no text, undoing the modify-button styling used in edit
	 * mode.
	 */
	private void resetEditButton() {
		questionButton.setText("");
		questionButton.setTextColor(getResources().getColor(R.color.color_white));
		questionButton.setBackgroundResource(R.drawable.input_help);
		ViewGroup.LayoutParams params = questionButton.getLayoutParams();
		params.width = CommonUtil.dpToPx(18);
		params.height = CommonUtil.dpToPx(18);
		questionButton.setLayoutParams(params);
	}

	private void setInputEnabled(boolean enabled) {
		if(searchEdit != null) {
			searchEdit.setEnabled(enabled);
		}
		
		if(questionButton != null) {
			questionButton.setEnabled(enabled);
		}
	}

	/**
	 * The country value is parsed as an integer, so a non-numeric country string throws
	 * `NumberFormatException` here. The same holds in `requestAddShare` and `requestDeleteShare`.
	 */
	private void requestShareInfo() {
		shareApi.logShareDetail(getApplicationContext(), phoneNumber,
				Integer.parseInt(AppSettings.isProviderMode().getCountry(this)), this);
	}

	private void checkShareKeyword(String keyword) {
		shareApi.loadInfoById(getApplicationContext(), keyword, this);
	}
	
	/**
	 * Sends the keyword for this number with the user's country number; success finishes the
	 * screen via `onNext` id 37.
	 */
	private void requestAddShare(String phoneNumber, String shareInfo) {
		ReqShareAdd param = new ReqShareAdd();
		param.userCountryNumber = Integer.parseInt(AppSettings.isProviderMode().getCountry(this));
		param.phoneNumber = phoneNumber;
		param.shareInfo = shareInfo;

		shareApi.sendShareAdd(this, param, this);
	}
	
	/**
	 * Sends a share-type inquiry carrying the delete-request text.
	 */
	private void sendInquiry(String content) {
		ReqQna param = new ReqQna(this);
		param.contents = content;
		param.qnaType = "SHR";

		shareApi.sendQna(getApplicationContext(), param, this);
	}
	
	/**
	 * Row view holder that looks each child view up on first use and caches it for recycled rows.
	 */
	private class ShareItemHolder {
		private View itemView = null;
		private TextView keywordText = null;
		private TextView countText = null;
		
		public ShareItemHolder(View itemView) {
			this.itemView = itemView;
		}

		public TextView getKeywordText() {
			if(keywordText == null) {
				keywordText = (TextView)itemView.findViewById(R.id.tvShareKeyword);
			}
			return keywordText;
		}

		public TextView getCountText() {
			if(countText == null) {
				countText = (TextView)itemView.findViewById(R.id.tvShareCnt);
			}
			return countText;
		}
	}
	
	/**
	 * List adapter for the share groups. `isEnabled` returns false, so rows do not react to
	 * selection.
	 */
	private class ShareKeywordAdapter extends ArrayAdapter<ShareKeywordItem> {
		
		ShareItemHolder holder = null;
		Context context = null;
		int layoutRes = 0;
		List<ShareKeywordItem> items = null;
		Map<String, Integer> indexMap = null;

		public ShareKeywordAdapter(Context context, int layoutRes, List<ShareKeywordItem> items) {
			super(context, layoutRes, items);
			this.context = context;
			this.layoutRes = layoutRes;
			this.items = items;
			indexMap = new HashMap<String, Integer>();
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		/**
		 * Reuses `convertView` when the list passes one back and reads the holder from its tag. A
		 * count is shown only when it is above zero, for example " (3 " followed by the count-unit
		 * string and ")".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = View.inflate(context, layoutRes, null);
				holder = new ShareItemHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ShareItemHolder)convertView.getTag();
			}

			ShareKeywordItem pdl = items.get(position);

			TextView title = holder.getKeywordText();
			TextView desc = holder.getCountText();

			title.setText(pdl.getLabel());

			if(isMyWhoWho) {
				holder.itemView.setClickable(true);
			}

			if(pdl.getPosition() > 0) {
				desc.setText(" (" + pdl.getPosition() + " " + getString(R.string.STR_share_person_cnt) + ")");
				desc.setVisibility(View.VISIBLE);
			} else {
				desc.setVisibility(View.GONE);
			}

			return convertView;
		}

	}	
	
	/**
	 * Installed only for numbers that are not the user's own, since that screen hides the input.
	 */
	private void setupSearchWatcher() {
		if(isMyWhoWho == false) {
			if(searchWatcher != null) {
				searchEdit.removeTextChangedListener(searchWatcher);
			}
			searchWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					if (s != null && s.length() > 0) {
						if(needsFormatting) {
							needsFormatting = false;
							CommonUtil.setStyledText(getApplicationContext(), searchEdit, s.toString());
						}

						saveEditButton.setClickable(true);
						saveEditButton.setTextColor(getResources().getColor(R.color.text_1));

						if(prefillPending) {			// 기존 내용을 set 해준 경우
							prefillPending = false;
						} else {						// 글자가 1개 이상인 경우
							editDeleteIcon.setVisibility(View.VISIBLE);
							questionButton.setVisibility(View.GONE);
						}
						if(s.toString().length() > maxLength) {
							searchEdit.setText(s.toString().substring(0, maxLength));
							searchEdit.setSelection(maxLength);
							DialogHelper.showShortToastRes(AtvAddShare.this, R.string.STR_inputed_editor_max_length);
						}
					} else {
						saveEditButton.setClickable(false);
						saveEditButton.setTextColor(getResources().getColor(R.color.text_4));
						editDeleteIcon.setVisibility(View.GONE);
						questionButton.setVisibility(View.VISIBLE);
						if(StringUtil.isEmpty(myShareInfo) == false) {
							resetEditButton();
						}
					}
				}
			};
			searchEdit.addTextChangedListener(searchWatcher);
			
			searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus) {
						prefillPending = false;
						bottomButtons.setVisibility(View.VISIBLE);
						if(StringUtil.isEmpty(myShareInfo) == false) {
							editMode = true;
							editDeleteIcon.setVisibility(View.VISIBLE);
							questionButton.setVisibility(View.GONE);
						}
					} else {
						bottomButtons.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	/**
	 * Runs only after the banned-word check passes. Double quotes are stripped from the keyword.
	 * An existing keyword is updated at once; a first keyword needs the popup's action 1 to be
	 * sent.
	 */
	private void confirmAddShare() {

		String keyword = searchEdit.getText().toString();
		if(StringUtil.isEmpty(keyword)) {
            return;
        }

		/*
		 * myshare 값이 없을 경우 팝업 활성화
		 */
		if(StringUtil.isEmpty(myShareInfo) == false) {
			requestAddShare(phoneNumber, keyword.replaceAll("\"", ""));
		} else {
			final DialogHelper dialogHelper = new DialogHelper();
			dialog = dialogHelper.createNewPopupDialog(AtvAddShare.this, 1, phoneNumber, category, keyword).create();
			dialog.show();

			dialogHelper.setPopupListener(new DialogHelper.PopupActionListener() {
				
				@Override
				public void onPopupAction(int which, int viewPosition, boolean viewChecked) {
					/*
					 * 공유 추가
					 */
					if(which == 1) {
						requestAddShare(phoneNumber, keyword.replaceAll("\"", ""));
					}
					
					// The popup is dismissed for any action, whether or not a request was sent.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Deletes this number's share only, as a one-entry list with `allDeleteFlag` off.
	 */
	private void requestDeleteShare(String phoneNumber) {
		ArrayList<ReqPhoneInfo> reqPhoneList = new ArrayList<ReqPhoneInfo>();

		ReqPhoneInfo reqPhoneInfo = new ReqPhoneInfo();
		reqPhoneInfo.phoneNumber = phoneNumber;
		reqPhoneInfo.countryNumber =  Integer.parseInt(AppSettings.isProviderMode().getCountry(this));

		reqPhoneList.add(reqPhoneInfo);

		ReqShSpSaBlDel param = new ReqShSpSaBlDel();
		param.reqPhoneList = reqPhoneList;
		param.allDeleteFlag = false;

		shareApi.sendShareDelete(this, param, this);
	}

	/**
	 * The toast is posted to the UI thread, and the result is set and the activity finished right
	 * away.
	 */
	private void onDeleteSuccess() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogHelper.showLongToast(AtvAddShare.this, getString(R.string.TOAST_delete_successed));
			}
		});
		setResult(RESULT_OK);
		finish();
	}

	/*
	 * 편집 모드로 진입하기
	 */
	private void enterEditMode() {
		if(StringUtil.isEmpty(myShareInfo) == false && editMode == false) {
			editMode = true;

			searchEdit.requestFocus();
			CommonUtil.toggleSoftInput(searchEdit, false);
			searchEdit.setSelection(myShareInfo.length());

			questionButton.setVisibility(View.GONE);
			editDeleteIcon.setVisibility(View.VISIBLE);
			setInputEnabled(true);
		} else {
			Toast.makeText(AtvAddShare.this, R.string.STR_hint_add_share_msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Toggles the keyboard off, then blocks the calling thread for 50 ms before returning.
	 */
	private void hideKeyboard() {
		if(searchEdit != null) {
			CommonUtil.toggleSoftInput(searchEdit, true);
		}
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getCallerName() {
		return null;
	}

	/**
	 * Dispatches results by caller id: 37 finishes after an add, 32 carries the banned-word
	 * result, 39 the share list, 38 finishes after a delete, and 25 opens the question list.
	 */
	@Override
	public void onNext(int callerId, Object response) {
		switch (callerId) {
			/*
			 * 공유정보 추가
			 */
			case 37:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogHelper.showLongToast(AtvAddShare.this, getString(R.string.TOAST_regist_successed));
					}
				});
				
				setResult(RESULT_OK);
				finish();
				
				// Runs after `finish()`; finishing does not stop this method, so the app-wide
				// refresh still starts.
				WhoWhoAPP wta = (WhoWhoAPP)getApplicationContext();
				wta.refreshAsync();
				break;
			/*
			 * 금지어 검사
			 */
			case 32:
				if(!(response instanceof JsonObject)) {
					return;
				}
				JSONObject jo = JsonUtil.parseObject(response.toString());
				final boolean bannedFlag = JsonUtil.getBooleanOrFalse(jo, "bannedFlag");
				
				// With no banned words the add flow continues. Otherwise the banned strings are
				// highlighted in the input and a notice dialog is shown.
				if(!bannedFlag) {
					confirmAddShare();
					return;
				}


				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONArray banned = JsonUtil.getArray(jo, "banned");
						String[] strings = new String[banned.length()];
						for(int i = 0 ; i < strings.length ; i++) {
							strings[i] = banned.optString(i);
						}

						CommonUtil.highlightMatchedText(AtvAddShare.this, searchEdit, strings, true, true);

						// A single remaining character is marked so the next text change re-styles
						// it.
						if(searchEdit != null && searchEdit.getText().toString().length() == 1) {
							needsFormatting = true;
						}
						
						DialogHelper dialogHelper = new DialogHelper();
						dialog = dialogHelper.createOkDialog(AtvAddShare.this,
								getString(R.string.COMP_add_share_filter_error)).create();
						dialog.show();
					}
				});
				break;

			/*
			 * 공유 현황
			 */
			case 39:
				if(!(response instanceof JsonObject)) {
					return;
				}
				
				showShareList((JsonObject) response);
				break;
			case 38:
				onDeleteSuccess();
				break;
			case 25:
				startActivity(new Intent(this, AtvQuestionList.class));
				DialogHelper.showLongToast(getApplicationContext(), getString(R.string.TOAST_share_delete_request_success));
				break;
		}
	}

	/**
	 * For ids 25, 37 and 38, client-error statuses show the request-error toast and server-error
	 * statuses show the no-response toast; other failures show nothing. A failed list load (39)
	 * shows the empty layout, and a failed banned-word check (32) asks the user to retry.
	 */
	@Override
	public void onError(int callerId, final Throwable throwable) {
		switch (callerId) {
			case 25:
				if (ExceptionStatusCode.isBadRequest(throwable)
						|| ExceptionStatusCode.isUnauthorized(throwable) || ExceptionStatusCode.isPaymentRequired(throwable)
						|| ExceptionStatusCode.isForbidden(throwable) || ExceptionStatusCode.isNotFound(throwable)
						|| ExceptionStatusCode.isMethodNotAllowed(throwable) || ExceptionStatusCode.isNotAcceptable(throwable)
						|| ExceptionStatusCode.isProxyAuthenticationRequired(throwable) || ExceptionStatusCode.isRequestTimeout(throwable)
						|| ExceptionStatusCode.isConflict(throwable) || ExceptionStatusCode.isGone(throwable)
						|| ExceptionStatusCode.isLengthRequired(throwable) || ExceptionStatusCode.isPreconditionFailed(throwable)
						|| ExceptionStatusCode.isPayloadTooLarge(throwable) || ExceptionStatusCode.isUriTooLong(throwable)) {
					DialogHelper.showShortToast(this, getString(R.string.STR_theme_error_request_error));
					break;
				}

				if (ExceptionStatusCode.isInternalServerError(throwable) || ExceptionStatusCode.isNotImplemented(throwable)
						|| ExceptionStatusCode.isBadGateway(throwable) || ExceptionStatusCode.isGatewayTimeout(throwable)
						|| ExceptionStatusCode.isHttpVersionNotSupported(throwable)) {
					DialogHelper.showShortToast(this, getString(R.string.STR_theme_error_server_no_response));
					break;
				}
				break;
			case 37:
			case 38:
				if (ExceptionStatusCode.isBadRequest(throwable)
						|| ExceptionStatusCode.isUnauthorized(throwable) || ExceptionStatusCode.isPaymentRequired(throwable)
						|| ExceptionStatusCode.isForbidden(throwable) || ExceptionStatusCode.isNotFound(throwable)
						|| ExceptionStatusCode.isMethodNotAllowed(throwable) || ExceptionStatusCode.isNotAcceptable(throwable)
						|| ExceptionStatusCode.isProxyAuthenticationRequired(throwable) || ExceptionStatusCode.isRequestTimeout(throwable)
						|| ExceptionStatusCode.isConflict(throwable) || ExceptionStatusCode.isGone(throwable)
						|| ExceptionStatusCode.isLengthRequired(throwable) || ExceptionStatusCode.isPreconditionFailed(throwable)
						|| ExceptionStatusCode.isPayloadTooLarge(throwable) || ExceptionStatusCode.isUriTooLong(throwable)) {
					DialogHelper.showShortToast(this, getString(R.string.STR_theme_error_request_error));
					break;
				}

				if (ExceptionStatusCode.isInternalServerError(throwable) || ExceptionStatusCode.isNotImplemented(throwable)
						|| ExceptionStatusCode.isBadGateway(throwable) || ExceptionStatusCode.isGatewayTimeout(throwable)
						|| ExceptionStatusCode.isHttpVersionNotSupported(throwable)) {
					DialogHelper.showShortToast(this, getString(R.string.STR_theme_error_server_no_response));
					break;
				}
				break;
			case 39:
				refreshLayout();
				break;
			case 32:
				Toast.makeText(this, getString(R.string.TOAST_failed_plz_retry), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onComplete(int callerId) {
		
	}
}
