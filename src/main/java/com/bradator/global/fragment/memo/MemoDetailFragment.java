/*
 * Shows, creates and edits the memos tied to one phone number, which comes from the host
 * activity's intent or from a later intent passed to handleIntent. The edit form holds a headline
 * type, a schedule date and time, and the memo text. Its state lives in the fields year, month,
 * day, hour, minute and memo: showMemo fills them from a chosen memo, and resetInputs sets them to
 * the unset values 0 and -1. The date and time pickers write back into those fields through their
 * set listeners, guided by the confirmed flags. saveMemo copies the fields into memo and writes it
 * through DbHelper, and MemoLoadTask reloads the number's memos off the UI thread after each save,
 * after a resume that follows a pause, and at start-up.
 */
package com.bradator.global.fragment.memo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bradator.global.R;
import com.bradator.global.atv.memo.AtvMemoList;
import com.bradator.global.domain.Memo;
import com.bradator.global.fragment.BaseContainerFragment;
import com.bradator.global.fragment.recent.RecentSortAdapter;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own header, date, time, save, cancel, all-memos and delete
 * views, as the row listener for the memo list, and as the watcher of the memo text field.
 */
public class MemoDetailFragment extends BaseContainerFragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

	/**
	 * Used as the log tag and as the event category passed to StatUtil.sendEvent.
	 */
	private final String tag = "FrgWhoWhoMemo";
	/**
	 * 메모 제목 선택 팝업
	 */
	private AlertDialog popupDialog;
	/**
	 * 메모 type 설정 Adapter
	 */
	private RecentSortAdapter typeAdapter;

	/**
	 * 메모 리스트 Adapter
	 */
	private MemoAdapter adapter;
	/**
	 * 삭제확인 팝업
	 */
	private Dialog confirmDialog = null;
	/**
	 * load된 메모가 50개를 넘어가는지 확인하기위해 사용
	 */
	private final int maxMemoCount = 50;
	/**
	 * 날짜설정 팝업
	 */
	private DatePickerDialog datePickerDialog = null;
	/**
	 * 시간설정 팝업
	 */
	private TimePickerDialog timePickerDialog = null;
	/**
	 * 선택된 일자
	 */
	private int year, month, day, hour, minute;
	/**
	 * 날짜/시간 선택후 확인버튼 클릭되었는지 확인하는 flag
	 */
	private boolean dateConfirmed = false, timeConfirmed = false;

	/**
	 * 화면에 보여질 메모에 들어있는 전화번호
	 */
	private String phoneNumber = "";

	/**
	 * The memo being edited. showMemo swaps in the tapped or intent-selected memo, resetInputs
	 * swaps in a fresh Memo, and saveMemo writes whichever instance is held here.
	 */
	private Memo memo;

	/**
	 * Set in onPause so that onResume reloads only when returning from a pause, not on the first
	 * resume after onActivityCreated has already started a load.
	 */
	private boolean paused = false;

	private EditText memoInput = null;


	/**
	 * Set by handleIntent and cleared at the end of every onResume.
	 */
	boolean fromIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required for onCreateOptionsMenu to be called, which adds the Call and Msg items.
		setHasOptionsMenu(true);



		if (getActivity() != null) {
			StatUtil.getInstance().sendScreenView(getActivity().getApplicationContext(), "상세보기 메모");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop, so analytics records the span in which the
		// host activity is visible.
		GoogleAnalytics.getInstance(this.getActivity().getApplicationContext()).reportActivityStart(this.getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this.getActivity().getApplicationContext()).reportActivityStop(this.getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = ViewUtil.inflate(getActivity(), R.layout.frg_memo_detail_view, null);
		this.addContentView(view);

		// getStringExtra yields null when the extra is absent, and that value goes unchanged into
		// the memo query and into saved memos.
		this.phoneNumber = this.getActivity().getIntent().getStringExtra("PHONE_NUMBER");
		Memo initialMemo = null;
		String detail = this.getActivity().getIntent().getStringExtra("EXTRA_KEY_DETAIL");
		LogUtil.debug(this.tag, "onActivityCreated " + detail);
		// For the MEMO_ALL entry the memo is fetched by id, with -1 used when the extra is
		// missing. If getMemoJson gives null, initialMemo stays null and showMemo falls back to a
		// blank form.
		if ("MEMO_ALL".equals(detail)) {
			// 통합 메모 리스트에서 온거면 먼저 데이타를 query해본다.
			int id = this.getActivity().getIntent().getIntExtra("id", -1);
			JSONObject object = DbHelper.getInstance(getActivity()).getMemoJson(id);

			if (object != null) {
				initialMemo = new Memo(this.getActivity(), object);
			}
		}

		// Must run before showMemo, because showMemo and resetInputs read typeAdapter, which
		// initViews creates.
		initViews();
		showMemo(initialMemo);

		// The form is shown first, and the list fills in when the background load finishes.
		new MemoLoadTask().execute();
	}

	private void initViews() {

		TextView header = (TextView) this.rootView.findViewById(R.id.tvMemoHeader);
		TextView date = (TextView) this.rootView.findViewById(R.id.tvMemoDate);
		TextView time = (TextView) this.rootView.findViewById(R.id.tvMemoTime);
		TextView all = (TextView) this.rootView.findViewById(R.id.tvAllMemo);
		Button save = (Button) this.rootView.findViewById(R.id.btnSave);
		Button cancel = (Button) this.rootView.findViewById(R.id.btnCancel);
		this.memoInput = (EditText) this.rootView.findViewById(R.id.txtInputMemo);

		// 업무메모 리스트
		ListView memoList = (ListView) this.rootView.findViewById(R.id.listMemo);
		// 삭제
		TextView deleteMemo = (TextView) this.rootView.findViewById(R.id.btnDelete);
		// 선택삭제
		TextView deleteListMemo = (TextView) this.rootView.findViewById(R.id.btnOk);

		header.setOnClickListener(this);
		date.setOnClickListener(this);
		time.setOnClickListener(this);
		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
		all.setOnClickListener(this);
		deleteListMemo.setOnClickListener(this);
		deleteMemo.setOnClickListener(this);
		memoList.setOnItemClickListener(this);

		((EditText) this.rootView.findViewById(R.id.txtInputMemo)).addTextChangedListener(this);

		// Built only once, holding option values 1 to 6 paired with the memo_spinner strings.
		// Later calls keep the existing adapter and its selected index.
		if (this.typeAdapter == null) {
			// memo type setting
			Integer[] types = { 1, 2, 3, 4, 5, 6 };
			String[] stringsArray = this.getResources().getStringArray(R.array.memo_spinner);
			this.typeAdapter = new RecentSortAdapter(getActivity(), R.layout.row_search_prelocal, types, stringsArray);
		}

	}

	private void showMemo(Memo selected) {

		if (selected != null) {
			this.memo = selected;
			TextView header = (TextView) this.rootView.findViewById(R.id.tvMemoHeader);
			TextView date = (TextView) this.rootView.findViewById(R.id.tvMemoDate);
			TextView time = (TextView) this.rootView.findViewById(R.id.tvMemoTime);
			this.memoInput = (EditText) this.rootView.findViewById(R.id.txtInputMemo);

			String year = selected.getScheduleYear();
			String scheduleDate = selected.getScheduleDate();
			String scheduleTime = selected.getScheduleTime();
			String month = selected.getMounth();
			String day = selected.getDay();
			String hour = selected.getHour();
			String minute = selected.getMinute();
			String contents = selected.getMEMO();
			String selectedTitle = selected.getHEADLINE();

			// Empty parts map to the unset values: 0 for year, month and day, and -1 for hour and
			// minute. These are the same values that resetInputs and the picker listeners use.
			if (!StringUtil.isEmpty(year)) {
				this.year = NumberParser.parseInt(year);
			} else {
				this.year = 0;
			}
			if (!StringUtil.isEmpty(month)) {
				this.month = NumberParser.parseInt(month);
			} else {
				this.month = 0;
			}
			if (!StringUtil.isEmpty(day)) {
				this.day = NumberParser.parseInt(day);
			} else {
				this.day = 0;
			}
			if (!StringUtil.isEmpty(hour)) {
				this.hour = NumberParser.parseInt(hour);
			} else {
				this.hour = -1;
			}
			if (!StringUtil.isEmpty(minute)) {
				this.minute = NumberParser.parseInt(minute);
			} else {
				this.minute = -1;
			}

			// If any part is set, the missing date parts are filled with today. For example, a
			// memo stored with only hour 9 and minute 30 gets today's year, month and day, with
			// month taken as Calendar.MONTH plus 1 because Calendar counts from 0. A memo with no
			// parts keeps all the unset values.
			if (this.year > 0 || this.month > 0 || this.day > 0 || this.hour > -1 || this.minute > -1) {
				Calendar cal = new GregorianCalendar();
				// 선택된 일자를 채워줌
				if (this.year == 0) {
					this.year = cal.get(Calendar.YEAR);
				}
				if (this.month == 0) {
					this.month = cal.get(Calendar.MONTH) + 1;
				}
				if (this.day == 0) {
					this.day = cal.get(Calendar.DATE);
				}
			}

			if (this.typeAdapter != null) {
				// The type row is chosen by matching the headline text against the option strings,
				// so the popup highlights the stored headline.
				this.typeAdapter.setSelectedIndex(this.typeAdapter.indexOfOption(selectedTitle));
			}

			// Empty stored strings show the placeholder labels instead.
			date.setText(StringUtil.isEmpty(scheduleDate) ? this.getString(R.string.STR_date) : scheduleDate);
			time.setText(StringUtil.isEmpty(scheduleTime) ? this.getString(R.string.STR_time) : scheduleTime);
			header.setText(StringUtil.isEmpty(selectedTitle) ? this.getActivity().getString(R.string.STR_memo_header) : selectedTitle);
			this.memoInput.setText(contents);
		} else {
			this.resetInputs();
		}
	}

	private void resetInputs() {
		// 새로운 메모를 쓰기위해 입력창을 리셋
		this.memo = new Memo(this.getActivity());
		// Dereferences typeAdapter without a check, so it relies on initViews having run first.
		this.typeAdapter.setSelectedIndex(-1);
		TextView date = (TextView) this.rootView.findViewById(R.id.tvMemoDate);
		TextView time = (TextView) this.rootView.findViewById(R.id.tvMemoTime);
		TextView header = (TextView) this.rootView.findViewById(R.id.tvMemoHeader);
		EditText contentInput = (EditText) this.rootView.findViewById(R.id.txtInputMemo);
		date.setText(this.getString(R.string.STR_date));
		time.setText(this.getString(R.string.STR_time));
		header.setText(this.getString(R.string.STR_memo_header));
		contentInput.setText("");


		// Restores the unset values that showMemo, the pickers and saveMemo test against.
		this.year = 0;
		this.month = 0;
		this.day = 0;
		this.hour = -1;
		this.minute = -1;
	}



	@Override
	public void onPause() {
		super.onPause();
		this.paused = true;
		// Passes the memo field to CommonUtil.toggleSoftInput, as saveMemo does after a successful
		// write.
		CommonUtil.toggleSoftInput(this.memoInput, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a resume that follows onPause reloads the list. dbUpdate is true on both paths, so
		// every such resume starts a MemoLoadTask.
		if (this.paused) {
			this.paused = false;

			boolean dbUpdate = true;

			if (this.fromIntent) {
				dbUpdate = true;
			}

			if (dbUpdate) {
				new MemoLoadTask().execute();
			}
		}
		this.fromIntent = false;
	}

	/**
	 * Repeats the intent handling of onActivityCreated for a newly delivered intent: it switches
	 * phoneNumber and shows the MEMO_ALL memo or a blank form. It does not reload the list itself;
	 * onResume does that when it follows a pause.
	 */
	public void handleIntent(Intent intent) {
		if (intent != null) {
			this.fromIntent = true;
			this.phoneNumber = intent.getStringExtra("PHONE_NUMBER");

			Memo initialMemo = null;
			String detail = intent.getStringExtra("EXTRA_KEY_DETAIL");
			LogUtil.debug(this.tag, "onActivityCreated " + detail);
			if ("MEMO_ALL".equals(detail)) {
				// 통합 메모 리스트에서 온거면 먼저 데이타를 query해본다.
				int id = intent.getIntExtra("id", -1);
				JSONObject object = DbHelper.getInstance(getActivity()).getMemoJson(id);

				if (object != null) {
					initialMemo = new Memo(this.getActivity(), object);
				}
			}

			showMemo(initialMemo);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The items carry no ids, so onOptionsItemSelected identifies them by these exact titles.
		MenuItem menuItemCall = menu.add("Call");
		menuItemCall.setIcon(R.drawable.subtop_btn_call_d);
		menuItemCall.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem menuItemMsg = menu.add("Msg");
		menuItemMsg.setIcon(R.drawable.subtop_btn_mess_d);
		menuItemMsg.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		String title = item.getTitle().toString();
		// Returns true for every item, handled or not.
		if (!StringUtil.isEmpty(title)) {
			if (title.equals("Call")) {
				// Calls only while the fragment is attached. The Msg branch has no such check and
				// reads getActivity directly.
				if (this.getActivity() != null && this.isAdded()) {
					StatUtil.getInstance().sendEvent(this.getActivity().getApplication(), this.tag, "RecentDetail Go Call", "최근상세기록 전화버튼");
					ActionUtil.callNumber(this.getActivity().getApplicationContext(), this.phoneNumber);
				}
			} else if (title.equals("Msg")) {
				this.startActivity(ActionUtil.createSmsViewIntent(this.getActivity().getApplicationContext(), this.phoneNumber));
			}
		}

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing open dialogs here keeps them from outliving the activity window they belong
		// to.
		if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
			this.confirmDialog.dismiss();
		}
		if (this.popupDialog != null && this.popupDialog.isShowing()) {
			this.popupDialog.dismiss();
		}
	}

	/**
	 * 메모 제목(유형) 선택 팝업
	 */
	private void showContactPicker() {
		// Reuses the dialer contact-list popup layout to show the headline type options.
		View contactView = ViewUtil.inflate(this.getActivity(), R.layout.item_popup_dialer_contact_list, null);
		// 메모 유형 리스트
		final ListView ctList = (ListView) contactView.findViewById(R.id.lvContactResult);
		final TextView headerText = (TextView) this.rootView.findViewById(R.id.tvMemoHeader);


		// Preselects the row whose option text matches the current header, so the popup reflects
		// the current choice.
		this.typeAdapter.setSelectedIndex(this.typeAdapter.indexOfOption(headerText.getText().toString()));
		ctList.setAdapter(this.typeAdapter);

		// 팝업 처리
		if (this.popupDialog == null) {
			this.popupDialog = new AlertDialog.Builder(getActivity(), R.style.CustomAlertTheme).create();
		} else {
			// One dialog instance is created and then reused. If it is already showing, the method
			// returns before rebuilding its view, which prevents a second popup.
			if (this.popupDialog.isShowing()) {
				return;
			}
		}

		// 팝업 타이틀 설정
		TextView confirmText = (TextView) contactView.findViewById(R.id.tvTitleResultDialog);
		confirmText.setText(this.getString(R.string.STR_memo_header));

		ctList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (MemoDetailFragment.this.typeAdapter == null) {
					return;
				}
				// selected is fetched but not used further. The header takes the option string,
				// and saveMemo later stores that string as HEADLINE.
				Integer selected = MemoDetailFragment.this.typeAdapter.getItem(position);

				MemoDetailFragment.this.typeAdapter.setSelectedIndex(position);
				headerText.setText(MemoDetailFragment.this.typeAdapter.getSelectedOption());
				MemoDetailFragment.this.popupDialog.dismiss();
			}
		});

		ImageButton close = (ImageButton) contactView.findViewById(R.id.ibClose);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MemoDetailFragment.this.popupDialog.dismiss();
			}
		});

		this.popupDialog.setView(contactView);
		this.popupDialog.show();

	}

	/**
	 * 시각설정 팝업
	 */
	private void showTimePicker() {
		// Both values at -1 means no time has been chosen, so the picker opens at the current
		// time. These fields keep that time afterwards.
		if (this.hour < 0 && this.minute < 0) {
			// 시, 분이 안잡혀있으면 현재시간을 화면에 보여줌
			Calendar cal = new GregorianCalendar();
			this.hour = cal.get(Calendar.HOUR_OF_DAY);
			this.minute = cal.get(Calendar.MINUTE);

		}

		// The final false asks for a 12-hour picker.
		this.timePickerDialog = new TimePickerDialog(this.getActivity(), this.timeSetListener, this.hour, this.minute, false);

		// Each custom button records the confirmed flag before delegating to the dialog's own
		// onClick. The positive delegate then calls timeSetListener, which reads that flag, so the
		// order matters.
		this.timePickerDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.getString(R.string.STR_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == AlertDialog.BUTTON_NEGATIVE) {
					MemoDetailFragment.this.timeConfirmed = false;
					MemoDetailFragment.this.timePickerDialog.onClick(dialog, which);
				}
			}
		});
		this.timePickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.getString(R.string.STR_save), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == AlertDialog.BUTTON_POSITIVE) {
					MemoDetailFragment.this.timeConfirmed = true;
					MemoDetailFragment.this.timePickerDialog.onClick(dialog, which);
				}
			}
		});
		this.timePickerDialog.show();
	}

	/**
	 * 날자설정 팝업
	 */
	private void showDatePicker() {
		// 새로 날짜를 입력할때 사용됨.
		Calendar cal = new GregorianCalendar();
		// Unset parts default to today. month is stored 1-based but DatePickerDialog expects
		// 0-based, hence month - 1: for example, March stored as 3 is passed as 2.
		if (this.year == 0) {
			this.year = cal.get(Calendar.YEAR);
		}
		if (this.month == 0) {
			this.month = cal.get(Calendar.MONTH) + 1;
		}
		if (this.day == 0) {
			this.day = cal.get(Calendar.DATE);
		}
		this.datePickerDialog = new DatePickerDialog(this.getActivity(), this.dateSetListener, this.year, this.month - 1, this.day);

		// As in showTimePicker, the flag is set first because the positive delegate calls
		// dateSetListener, which reads dateConfirmed.
		this.datePickerDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.getString(R.string.STR_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == AlertDialog.BUTTON_NEGATIVE) {
					MemoDetailFragment.this.dateConfirmed = false;
					MemoDetailFragment.this.datePickerDialog.onClick(dialog, which);
				}
			}
		});
		this.datePickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.getString(R.string.STR_save), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == AlertDialog.BUTTON_POSITIVE) {
					MemoDetailFragment.this.dateConfirmed = true;
					MemoDetailFragment.this.datePickerDialog.onClick(dialog, which);
				}
			}
		});
		this.datePickerDialog.show();
	}

	private void saveMemo() {
		if (this.getActivity() == null) {
			return;
		}
		TextView header = (TextView) this.rootView.findViewById(R.id.tvMemoHeader);
		this.memoInput = (EditText) this.rootView.findViewById(R.id.txtInputMemo);
		// When no headline type is chosen, blank text aborts with a toast. Otherwise option 0 is
		// selected and the header shows STR_normal, which becomes the saved HEADLINE.
		if (this.typeAdapter != null && this.typeAdapter.getSelectedIndex() == -1) {
			if (StringUtil.isEmpty(this.memoInput.getText().toString())) {
				DialogHelper.showLongToast(this.getActivity(), this.getActivity().getString(R.string.TOAST_no_input_item_memo_calendar));
				return;
			} else {
				this.typeAdapter.setSelectedIndex(0);
				header.setText(this.getString(R.string.STR_normal));
			}
		}

		// 새로만드는 메모가 아니면entity를 재사용한다.
		if (this.memo == null) {
			this.memo = new Memo(this.getActivity());
		}
		// The limit applies only when isValuable is false and _ID is below 1 and the list already
		// holds more than 49 rows. For example, with 50 memos listed a new memo is refused, while
		// re-saving a listed memo with an id still passes.
		if (!this.memo.isValuable() && this.memo.get_ID() < 1 && this.adapter != null && this.adapter.getCount() > maxMemoCount - 1) {
			DialogHelper.showLongToast(this.getActivity(), this.getActivity().getString(R.string.COMP_memo_limit_max_count));
			return;
		}

		// 최초 저장시 안내 다이얼로그를 띄움.
		if (AppSettings.isProviderMode().isFirstSaveMemo(this.getActivity())) {
			AppSettings.isProviderMode().setFirstSaveMemo(this.getActivity(), false);
			String title = this.getString(R.string.memo_calendar_remove_header);
			String body = this.getString(R.string.memo_calendar_remove_body);

			DialogHelper dialogHelper = new DialogHelper();
			this.confirmDialog = dialogHelper.createTitledButtonsDialog(this.getActivity(), title, body, false,
					new String[] { this.getString(R.string.STR_ok) }).create();
			this.confirmDialog.show();
			dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {
				@Override
				public void onButtonClick(DialogInterface dialog, int which) {

				}
			});
		}

		long current = System.currentTimeMillis();

		// Same fill-in as in showMemo, so a memo with only a time gets today's date stored with
		// it.
		if (this.year > 0 || this.month > 0 || this.day > 0 || this.hour > -1 || this.minute > -1) {
			Calendar cal = new GregorianCalendar();
			// 선택된 일자를 채워줌
			if (this.year == 0) {
				this.year = cal.get(Calendar.YEAR);
			}
			if (this.month == 0) {
				this.month = cal.get(Calendar.MONTH) + 1;
			}
			if (this.day == 0) {
				this.day = cal.get(Calendar.DATE);
			}
		}

		this.memo.setUSER_PH(this.phoneNumber);
		this.memo.setHEADLINE(header.getText().toString());
		this.memo.setMEMO(this.memoInput.getText().toString());
		this.memo.setYear(this.year);
		this.memo.setMounth(this.month);
		this.memo.setDay(this.day);
		this.memo.setHour(this.hour);
		this.memo.setMinute(this.minute);
		this.memo.initDates();
		this.memo.setDATE(current);
		// _DATE holds the save day as MM/dd, for example "03/07" for the seventh of March.
		this.memo.set_DATE(StringUtil.formatDate(current, "MM") + "/" + StringUtil.formatDate(current, "dd"));
		// Marks this memo as the shown one; insertMemo then clears that flag on every other listed
		// memo.
		this.memo.setISSHOW(1);

		int result = this.insertMemo(this.memo);
		// A failed write returns before the reload and the reset, so the form keeps what was
		// typed.
		if (result < 0) {
			return;
		}

		// The reload runs asynchronously, so resetInputs and updateEmptyView below act on the list
		// as it was before this save.
		new MemoLoadTask().execute();
		/* 작성후 키보드 내리기 */
		CommonUtil.toggleSoftInput(this.memoInput, true);
		this.resetInputs();
		updateEmptyView();
	}

	/**
	 * Swaps between the no-data view and the button bar. A null adapter (list not loaded yet)
	 * counts as non-empty.
	 */
	private void updateEmptyView() {
		LinearLayout memoViewing = (LinearLayout) this.rootView.findViewById(R.id.nodata);
		LinearLayout btns = (LinearLayout) this.rootView.findViewById(R.id.lyBtnContainer);

		// 메모가 없으면 빈 화면을, 있으면 버튼 영역을 보여줌
		if (this.adapter != null && this.adapter.getCount() == 0) {
			btns.setVisibility(View.GONE);
			memoViewing.setVisibility(View.VISIBLE);
		} else {
			btns.setVisibility(View.VISIBLE);
			this.setButtonVisible(false);
			memoViewing.setVisibility(View.GONE);
		}
	}

	/**
	 * 저장해야할 메모를전달함
	 * 
	 * @param memo
	 * @return 저장된 메모 id, 실패시 -1
	 */
	private int insertMemo(Memo memo) {
		long current = System.currentTimeMillis();

		if (this.getActivity() == null || memo == null) {
			return -1;
		}

		// A negative id from the database write aborts before any other memo is changed.
		long id = DbHelper.getInstance(this.getActivity()).insertOrUpdateMemo(memo);
		if (id < 0) {
			return -1;
		}

		int showedIsShowId = -1;
		// Every other listed memo with ISSHOW above 0 is cleared both in memory and in the
		// database, leaving the saved memo as the only one marked shown. showedIsShowId keeps the
		// id of the last memo cleared.
		for (int i = 0; this.adapter != null && i < this.adapter.getCount(); i++) {
			Memo m = this.adapter.getItem(i);
			if (m.getISSHOW() > 0 && m.get_ID() != id) {
				m.setISSHOW(0);
				DbHelper.getInstance(this.getActivity()).updateShowState(0, m.get_ID());
				showedIsShowId = m.get_ID();
			}
		}

		// The toast is posted to the UI thread. The edit-versus-save message depends on isValuable
		// and get_ID, read when the runnable runs.
		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (memo.isValuable() && memo.get_ID() > -1) {
					DialogHelper.showLongToastRes(MemoDetailFragment.this.getActivity(), R.string.TOAST_edit_successed);
				} else {
					DialogHelper.showLongToastRes(MemoDetailFragment.this.getActivity(), R.string.TOAST_save_successed);
					StatUtil.getInstance().sendEvent(MemoDetailFragment.this.getActivity().getApplication(), MemoDetailFragment.this.tag, "Memo Save",
							"메모저장");
				}
			}
		});

		// Builds a summary of the saved memo using the id returned by the database, with ISSHOW
		// fixed at 1. SHOWOFF is added only when another memo lost its shown flag.
		JSONObject maker = new JSONObject();
		JsonUtil.putValue(maker, "_ID", Long.valueOf(id));
		JsonUtil.putValue(maker, "USER_PH", (Object) this.phoneNumber);
		JsonUtil.putValue(maker, "MEMO", (Object) memo.getMEMO());
		JsonUtil.putValue(maker, "HEADLINE", (Object) memo.getHEADLINE());
		JsonUtil.putValue(maker, "ISSHOW", Integer.valueOf(1));
		JsonUtil.putValue(maker, "DATE", Long.valueOf(memo.getDATE()));
		JsonUtil.putValue(maker, "TIME", (Object) memo.getScheduleTime());
		JsonUtil.putValue(maker, "DATES", (Object) memo.getDATES());
		JsonUtil.putValue(maker, "_DATE", (Object) memo.get_DATE());
		if (showedIsShowId > -1) {
			JsonUtil.putValue(maker, "SHOWOFF", Integer.valueOf(showedIsShowId));
		}
		
		notifySaved(maker);
		
		// The long id from the database is narrowed to int for callers, which test only whether it
		// is negative.
		return (int) id;
	}

	private void notifySaved(JSONObject maker) {
	}

	private void notifyDeleted(String string) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvMemoHeader:
			this.showContactPicker();
			break;
		case R.id.tvMemoDate:
			this.showDatePicker();
			break;
		case R.id.tvMemoTime:
			this.showTimePicker();
			break;
		case R.id.btnSave:

			this.saveMemo();
			break;
		case R.id.btnCancel:
			this.resetInputs();
			DialogHelper.showLongToastRes(this.getActivity(), R.string.TOAST_cancel_successed);
			break;
		case R.id.tvAllMemo:
			// Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed.
			// CLEAR_TOP with SINGLE_TOP brings an existing memo list instance to the front instead
			// of stacking a new one.
			Intent intent = new Intent(this.getActivity().getApplicationContext(), AtvMemoList.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.getActivity().getApplicationContext().startActivity(intent);
			break;
		case R.id.btnDelete:
			if (this.adapter != null) {
				final TextView deleteBtn = (TextView) this.rootView.findViewById(R.id.btnDelete);
				final TextView actionBtn = (TextView) this.rootView.findViewById(R.id.btnOk);
				final View optionDiv = this.rootView.findViewById(R.id.optionDiv);

				// Toggles selection mode. Entering it relabels the button as cancel and reveals
				// the delete-selected button and its divider, and leaving it restores them.
				boolean isSelection = this.adapter.isSelectionMode();
				if (isSelection) {
					deleteBtn.setText(this.getString(R.string.STR_delete));
					actionBtn.setVisibility(View.GONE);
					optionDiv.setVisibility(View.GONE);
				} else {
					deleteBtn.setText(this.getString(R.string.STR_cancel));
					actionBtn.setVisibility(View.VISIBLE);
					optionDiv.setVisibility(View.VISIBLE);
				}
				this.adapter.setSelectionMode(!isSelection);
			}
			break;
		case R.id.btnOk:
			// 메모 리스트 일괄 삭제 팝업
			final ArrayList<Memo> selected = new ArrayList<Memo>();
			// Collects the checked rows. With none checked, only a toast is shown.
			for (int i = 0; i < this.adapter.getCount(); i++) {
				Memo memo = this.adapter.getItem(i);
				if (memo.isChecked()) {
					selected.add(memo);
				}
			}

			if (selected.size() > 0) {
				String title = this.getString(R.string.COMP_memo_delete);
				String body = this.getString(R.string.COMP_memo_delete_question);

				DialogHelper dialogHelper = new DialogHelper();
				this.confirmDialog = dialogHelper.createTitledButtonsDialog(this.getActivity(), title, body, false,
						new String[] { this.getString(R.string.STR_delete), this.getString(R.string.STR_cancel) }).create();
				this.confirmDialog.show();
				dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {
					@Override
					public void onButtonClick(DialogInterface dialog, int which) {
						// Only button value 1 deletes; any other value leaves the list and
						// database untouched.
						switch (which) {

						case 1:

							// indexes holds memo IDs, not list positions, and ids joins them with
							// commas. For example, checked memos with IDs 4 and 9 give {4, 9} and
							// "4,9". Rows leave the adapter before the database delete runs.
							int[] indexes = new int[selected.size()];
							StringBuffer ids = new StringBuffer();
							for (int i = 0; i < selected.size(); i++) {
								Memo memo = selected.get(i);
								indexes[i] = memo.get_ID();
								MemoDetailFragment.this.adapter.remove(memo);

								if (i == 0) {
									ids.append(String.valueOf(indexes[i]));
								} else {
									ids.append("," + indexes[i]);
								}

							}

							DbHelper.getInstance(MemoDetailFragment.this.getActivity().getApplicationContext()).deleteMemos(indexes);
							notifyDeleted(ids.toString());
							// The form is cleared after any delete, even when the memo being
							// edited was not among those removed.
							resetInputs();

							// Leaves selection mode and restores the button labels, just as the
							// btnDelete branch does when it exits selection mode.
							MemoDetailFragment.this.adapter.setSelectionMode(false);
							final TextView deleteBtn = (TextView) MemoDetailFragment.this.rootView.findViewById(R.id.btnDelete);
							final TextView actionBtn = (TextView) MemoDetailFragment.this.rootView.findViewById(R.id.btnOk);
							final View optionDiv = MemoDetailFragment.this.rootView.findViewById(R.id.optionDiv);
							deleteBtn.setText(MemoDetailFragment.this.getString(R.string.STR_delete));
							actionBtn.setVisibility(View.GONE);
							optionDiv.setVisibility(View.GONE);

							updateEmptyView();
							break;
						default:
							break;
						}
					}
				});

			} else {
				DialogHelper.showLongToast(this.getActivity(), this.getString(R.string.TOAST_select_item_for_delete));
			}

			break;

		default:
			break;
		}

	}

	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (MemoDetailFragment.this.getActivity() == null) {
				return;
			}
			// On API level 26 and above every call is treated as confirmed, whatever the button
			// handlers set.
			if (Build.VERSION.SDK_INT >= 26) {
				MemoDetailFragment.this.timeConfirmed = true;
			}
			// A confirmed time is stored, and any unset date parts become today, so a time never
			// exists without a date. An unconfirmed call resets hour and minute to the unset value
			// -1.
			if (MemoDetailFragment.this.timeConfirmed) {
				MemoDetailFragment.this.hour = hourOfDay;
				MemoDetailFragment.this.minute = minute;
				/* 시간/분이 설정되었을때 날자가 설정되지 않았다면 현재 년/월/일을 설정함. */
				Calendar cal = new GregorianCalendar();
				if (MemoDetailFragment.this.year == 0) {
					MemoDetailFragment.this.year = cal.get(Calendar.YEAR);
				}
				if (MemoDetailFragment.this.month == 0) {
					MemoDetailFragment.this.month = cal.get(Calendar.MONTH) + 1;
				}
				if (MemoDetailFragment.this.day == 0) {
					MemoDetailFragment.this.day = cal.get(Calendar.DATE);
				}
			} else {
				MemoDetailFragment.this.hour = -1;
				MemoDetailFragment.this.minute = -1;
			}
			
			// The memo is created on demand so the label can be rebuilt from it. initDates must
			// run before getScheduleTime for the text to reflect the new values.
			if (MemoDetailFragment.this.memo == null) {
				MemoDetailFragment.this.memo = new Memo(MemoDetailFragment.this.getActivity());
			}
			MemoDetailFragment.this.memo.setHour(MemoDetailFragment.this.hour);
			MemoDetailFragment.this.memo.setMinute(MemoDetailFragment.this.minute);
			MemoDetailFragment.this.memo.initDates();
			String timeStr = MemoDetailFragment.this.memo.getScheduleTime();
			TextView time = (TextView) MemoDetailFragment.this.rootView.findViewById(R.id.tvMemoTime);
			time.setText((StringUtil.isEmpty(timeStr)) ? MemoDetailFragment.this.getString(R.string.STR_time) : timeStr);
		}
	};

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (MemoDetailFragment.this.getActivity() == null) {
				return;
			}
			if (MemoDetailFragment.this.dateConfirmed) {
				MemoDetailFragment.this.year = year;
				// The picker's month is 0-based and is stored 1-based: for example, December comes
				// as 11 and is stored as 12.
				MemoDetailFragment.this.month = monthOfYear + 1;
				if (MemoDetailFragment.this.month == 13) {
					MemoDetailFragment.this.month = 1;
				}
				MemoDetailFragment.this.day = dayOfMonth;

			} else {
				// An unconfirmed call resets the date to the unset value 0.
				MemoDetailFragment.this.year = 0;
				MemoDetailFragment.this.month = 0;
				MemoDetailFragment.this.day = 0;
			}
			
			if (MemoDetailFragment.this.memo == null) {
				MemoDetailFragment.this.memo = new Memo(MemoDetailFragment.this.getActivity());
			}
			MemoDetailFragment.this.memo.setYear(MemoDetailFragment.this.year);
			MemoDetailFragment.this.memo.setMounth(MemoDetailFragment.this.month);
			MemoDetailFragment.this.memo.setDay(MemoDetailFragment.this.day);
			// As in the time listener, initDates refreshes the memo before getScheduleDate builds
			// the label text.
			MemoDetailFragment.this.memo.initDates();
			String dateStr = MemoDetailFragment.this.memo.getScheduleDate();
			TextView date = (TextView) MemoDetailFragment.this.rootView.findViewById(R.id.tvMemoDate);
			date.setText((StringUtil.isEmpty(dateStr)) ? MemoDetailFragment.this.getString(R.string.STR_date) : dateStr);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.adapter != null || this.adapter.getCount() > position) {
			Memo selected = this.adapter.getItem(position);
			// In selection mode a tap toggles the row's check mark and redraws the list. Otherwise
			// the tapped memo is loaded into the form for editing, and a later save writes back to
			// that same entity.
			if (this.adapter.isSelectionMode()) {
				selected.setChecked(!selected.isChecked());
				this.adapter.notifyDataSetChanged();
			} else {
				this.showMemo(selected);
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.memoInput.length();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Text longer than 50 characters loses its final character and triggers a toast. Deleting
		// from s fires this watcher again, so pasting 55 characters trims back to 50 over five
		// nested calls, each showing the toast.
		if (this.memoInput.length() > 50) {
			s.delete(s.length() - 1, s.length());
			DialogHelper.showLongToast(this.getActivity(), String.format(this.getString(R.string.TOAST_noti_max_text_count), 50));
		}
	}

	// AsyncTask
	class MemoLoadTask extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Filled on the background thread by loadMemos and read on the UI thread by applyMemos
		 * once the task finishes.
		 */
		private List<Memo> memos = new ArrayList<Memo>();

		@Override
		protected Integer doInBackground(Integer... values) {
			return loadMemos(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			applyMemos(result);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background query starts.
			MemoDetailFragment.this.setProgressVisible(false);
			super.onPreExecute();
		}

		/**
		 * Returns -1 when the fragment is detached, and null otherwise. applyMemos does not branch
		 * on this value.
		 */
		protected Integer loadMemos(Integer... values) {
			if (MemoDetailFragment.this.getActivity() == null) {
				return -1;
			}
			this.memos = DbHelper.getInstance(MemoDetailFragment.this.getActivity()).getMemos(MemoDetailFragment.this.getActivity(),
					MemoDetailFragment.this.phoneNumber);
			return null;
		}

		protected void applyMemos(Integer result) {
			// Skips all view work if the fragment was detached while the query ran.
			if(getActivity() != null) {
				// The first load creates the adapter and binds it to the list view. Later loads
				// replace its contents through clear and addAll, keeping the same adapter instance
				// that saveMemo, insertMemo and the click handlers read.
				if (MemoDetailFragment.this.adapter == null) {
					MemoDetailFragment.this.adapter = new MemoAdapter(MemoDetailFragment.this.getActivity(), R.layout.item_list_memo, this.memos, 0);
					ListView memoList = (ListView) MemoDetailFragment.this.rootView.findViewById(R.id.listMemo);
					memoList.setAdapter(MemoDetailFragment.this.adapter);
				} else {
					MemoDetailFragment.this.adapter.clear();
					MemoDetailFragment.this.adapter.addAll(this.memos);
				}
				MemoDetailFragment.this.setButtonVisible(false);
				updateEmptyView();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

}
