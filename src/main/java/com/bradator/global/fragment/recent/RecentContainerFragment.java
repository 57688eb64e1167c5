/*
 * Hosts a recent call log child fragment and passes it the events it gets: menu creation and
 * selection, activity results, position, visibility, search text and chosen sort value. onCreate
 * sends the user back to the intro activity when required permissions are missing. onCreateView
 * creates the child after a delay, wires the search box, the special permission banner and the
 * sort option adapter. Until the delayed child is created, currentFragment is null, so each
 * forwarding method checks it first. The sort dialog reuses one AlertDialog, which onDestroy
 * dismisses.
 */
package com.bradator.global.fragment.recent;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bradator.global.R;
import com.bradator.global.atv.main.AtvLogoIntro;
import com.bradator.global.common.Constants;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.listener.IndexListener;
import com.bradator.global.listener.LoadingListener;
import com.bradator.global.listener.PositionListener;
import com.bradator.global.listener.QueryListener;
import com.bradator.global.listener.VisibilityListener;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.BadgeManager;
import com.bradator.global.widget.SearchTextView;

import java.util.ArrayList;

public class RecentContainerFragment extends Fragment implements TextView.OnEditorActionListener, PositionListener, LoadingListener, QueryListener, VisibilityListener {

	private static final String TAG = "FrgRecentListFragmentContainer";
	private Fragment currentFragment;
	private View rootView;
	private ConstraintLayout specialPermissionLayout;
	private TextView specialPermissionText;
	private TextView sortButton;
	private View sortContainer;
	private RecentSortAdapter sortAdapter;
	AlertDialog dialog;
	private SearchTextView searchView;
    private Menu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When required permissions are missing, the intro activity is started and every activity
		// in the task is finished; the return skips the menu and loading setup.
		if (!getActivity().isFinishing() && !CommonUtil.hasRequiredPermissions(getActivity().getApplicationContext())) {
			//런처로 다시 이동
			Intent intent = new Intent(getActivity(), AtvLogoIntro.class);
			intent.putExtra("fromAtvMain", true);
			startActivity(intent);
			android.support.v4.app.ActivityCompat.finishAffinity(getActivity());
			return;
		}

		setHasOptionsMenu(true);
		// At this point currentFragment is still null, so this call only sends the screen view.
		setLoading(true);

		// 자동 기록 목록 태그로 생성된 경우
		if ("EXTRA_KEY_AUTO_RECORD_RECENT_LIST".equals(getTag())) {
			// The same tag check in onCreateOptionsMenu keeps this mode from getting any menu.
			autoRecordMode = true;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStop(getActivity());
	}

    @Override
    public void setLoading(boolean isLoading) {
		String name = "최근기록";
        // The screen view is sent on every call, whether loading starts or ends.
        if (getActivity() != null) {
            StatUtil.getInstance().sendScreenView(getActivity().getApplicationContext(), name);
		}

		// When loading ends, the child is told too, and the search box is emptied.
		if (isLoading == false && currentFragment != null) {
			if (currentFragment instanceof LoadingListener) {
				((LoadingListener) currentFragment).setLoading(false);
			}
			searchView.setText("");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.frg_whowho_recent_container, container, false);

		// With no arguments the delay is 1 ms, so the child is created in a later message; a value
		// of 0 or less creates it right away in this method.
		final int delay = getArguments() != null && getArguments().containsKey("EXTRA_KEY_CREATE_TAB_DELAY") ? getArguments().getInt("EXTRA_KEY_CREATE_TAB_DELAY") : 1;
		if (delay > 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The posted runnable can run after the fragment is detached, and committing a
					// child then would fail, so it stops here.
					if (!isAdded()) return;
					currentFragment = new RecentCallLogFragment(RecentContainerFragment.this);
					showFragment(currentFragment, false);
				}
			}, delay);
		} else {
			currentFragment = new RecentCallLogFragment(RecentContainerFragment.this);
			showFragment(currentFragment, false);
		}

		searchView = rootView.findViewById(R.id.etSearch);
		searchView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				// Only the press is counted, once per touch; returning false lets the view still
				// handle the touch itself.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					StatUtil.getInstance().sendEvent(getActivity().getApplication(), "2016_최근기록목록", "최근기록 검색창", "검색창");
				}
				return false;
			}
		});

		searchView.setTextWatcher(textWatcher);
		searchView.setOnDeleteClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping delete on an already empty box does not run a search.
				if (StringUtil.isEmpty(searchView.getText().toString())) {
					return;
				}
				applySearch("");
			}
		});

		specialPermissionLayout = rootView.findViewById(R.id.cl_special_permission);
		specialPermissionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AtvDisableSpecialPermission.class));
			}
		});
		specialPermissionText = rootView.findViewById(R.id.tv_disable_special_permission);
		sortButton = rootView.findViewById(R.id.btnSort);
		sortContainer = rootView.findViewById(R.id.lySortContainer);
		// The sort values are matched to the string array entries by position.
		Integer intArray[] = {0, 1, 2, 3, 4, 5, 6};
		String strArray[] = getResources().getStringArray(R.array.recent_sort_option_array);
		// In developer mode an option with value 77 is put first, so 7 values become 8: position 0
		// gives 77, position 1 gives 0, and so on.
		if (Constants.DEVELOPER_MODE) {	// 일반 운영 모드가 아닌 테스트 모드
			int plusIdx = 1;	// '테스트모드' 옵션을 맨 앞에 추가
			String rtnStrArray[] = new String[strArray.length + plusIdx];
			rtnStrArray[0] = "테스트모드";
			for (int i = 1; i < rtnStrArray.length; i++) {
				rtnStrArray[i] = strArray[i - 1];
			}
			Integer rtnIntArray[] = new Integer[intArray.length + plusIdx];
			rtnIntArray[0] = 77;
			for (int i = 1; i < rtnIntArray.length; i++) {
				rtnIntArray[i] = intArray[i - 1];
			}

			strArray = rtnStrArray;
			intArray = rtnIntArray;
		}

		sortAdapter = new RecentSortAdapter(getActivity(), R.layout.row_search_prelocal, intArray, strArray);


		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Run on each resume so the banner reflects permission changes made in another screen.
		updateSpecialPermissionBanner();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed so it does not outlive the fragment.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the child first, since it may have started the request.
		if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 해제가 필요한 특수 권한이 있으면 안내 배너를 보여준다
	private void updateSpecialPermissionBanner() {
		ArrayList<Integer> requestCodes = new ArrayList<>();
		// An empty list is passed in; only the size of the returned list is shown, formatted into
		// the banner text.
		ArrayList<Integer> actionableList = CommonUtil.getMissingPermissionRequestCodes(getActivity(), requestCodes);
		if (actionableList.size() > 0) {
			specialPermissionLayout.setVisibility(View.VISIBLE);
			specialPermissionText.setText(String.format(getString(R.string.STR_disable_special_permission), actionableList.size()));
		} else {
			specialPermissionLayout.setVisibility(View.GONE);
		}
	}

	public void clearSearchText() {
		if (searchView != null) {
			searchView.setText("");
		}
	}

	private void showFragment(Fragment fragment, boolean isReverse) {
		int container = R.id.layout_container;
		// The fragment is committed into layout_container through the child fragment manager, so
		// it lives and dies with this fragment.
		CommonUtil.commitFragment(this, getChildFragmentManager(), container, fragment, isReverse, getTag());
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

		if ("EXTRA_KEY_AUTO_RECORD_RECENT_LIST".equals(getTag())) {
			return;
		}

        inflater.inflate(R.menu.menu_recent_main, menu);
        this.menu = menu;
        updateMenuIcons();
        // The delete_all item is removed on KitKat or later.
        if (CommonUtil.isKitKatOrLater(getActivity())) {
            menu.removeItem(R.id.delete_all);
        }

        // Icons were tinted before this call, so items the child adds here are not tinted by
        // updateMenuIcons.
        if (getActivity() != null && currentFragment != null) {
            currentFragment.onCreateOptionsMenu(menu, inflater);
        }
    }

	private void updateMenuIcons() {
		if (menu == null) {
			return;
		}
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			Drawable drawable = item.getIcon();
			if (drawable != null) {
				ThemeColorManager.getInstance().setDrawableColor(drawable,"MainTabBtn");
			}
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getActivity() != null && currentFragment != null) {
            // Menu selections are handled entirely by the child; with no child, false lets other
            // handlers try.
            return currentFragment.onOptionsItemSelected(item);
        }
        return false;
    }

	@Override
	public void onPosition(int position) {
		if (getActivity() != null && currentFragment != null && currentFragment instanceof PositionListener) {
			((PositionListener)currentFragment).onPosition(position);
		}		
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// The badge is updated whether or not a child exists.
		if (getActivity() != null && currentFragment != null && currentFragment instanceof VisibilityListener) {
			((VisibilityListener)currentFragment).onVisibilityChanged(visible);
		}
		
		if (visible) {
			BadgeManager.getInstance().setRecentOn(getActivity(), true);
			// When this app is the default dialer and the list becomes visible, the missed call
			// notification is cleared.
			if (CommonUtil.isDefaultDialer(getActivity())) {
				com.android.calllog.utils.PermissionHelper.cancelMissedCallsNotification(getActivity());
			}
		}
		else {
			BadgeManager.getInstance().setRecentOn(getActivity(), false);
		}
	}

	@Override
	public void onQuery(String query) {
		
	}

	/**
	 * Does nothing when the child is missing or does not implement IndexListener.
	 */
	public void applySearch(String query) {
		if (getActivity() != null && currentFragment != null && currentFragment instanceof IndexListener) {
			((IndexListener)currentFragment).onNameChanged(query);
		}		
	}
	public void refreshRecentList() {
		if (getActivity() != null && currentFragment != null && currentFragment instanceof IndexListener) {
			((IndexListener)currentFragment).onSkip();
		}
	}
	/**
	 * A fresh view is inflated on each call, but one dialog is reused; if it is already showing,
	 * the method returns before anything else is changed.
	 */
	public void showSortDialog() {
		String title = null;
		View rootView = ViewUtil.inflate(getActivity(), R.layout.item_popup_dialer_contact_list, null);
		ListView List = rootView.findViewById(R.id.lvContactResult);
		List.setAdapter(sortAdapter);

		if (this.dialog == null) {
			this.dialog = new AlertDialog.Builder(getActivity(), R.style.CustomAlertTheme).create();
		} else {
			if (this.dialog.isShowing() == true) return;
		}
		
		TextView TitleTv = rootView.findViewById(R.id.tvTitleResultDialog);
		title = getString(R.string.STR_recent_sort_option);

		TitleTv.setText(title);
		List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (sortAdapter == null || currentFragment == null) {
					return;
				}

				// index is the sort value stored at that position, not the position; in developer
				// mode position 1 gives value 0.
				int index = sortAdapter.getItem(position);
				sortAdapter.setSelectedIndex(position);
			    sortButton.setText(sortAdapter.getSelectedOption());

				StatUtil.getInstance().sendEvent(getActivity().getApplication(),
						"2016_최근기록목록", "최근기록옵션", sortAdapter.getSelectedOption());

				if (currentFragment instanceof IndexListener) {
					((IndexListener)currentFragment).onIndexSelected(index);
				}

				// Value 0 hides the sort container and any other value shows it, so the developer
				// option 77 shows it.
				if (index == 0) {
					sortContainer.setVisibility(View.GONE);
				} else {
					sortContainer.setVisibility(View.VISIBLE);
				}
				dialog.dismiss();
			}
		});
		
		ImageButton closeButton = rootView.findViewById(R.id.ibClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// setView replaces the reused dialog's content with the view just built.
		dialog.setView(rootView);
		dialog.show();
		StatUtil.getInstance().sendEvent(getActivity().getApplication(),
				"2016_최근기록목록", "최근기록옵션", "최근기록옵션");
	}
	boolean autoRecordMode = false;
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only the search action from etSearch runs a search; returning true consumes every editor
		// action.
		if (v.getId() == R.id.etSearch) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				applySearch(v.getText().toString());
			}
		}
		return true;
	}

	/**
	 * Every change to the text runs a search at once, with no delay.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			applySearch(s.toString());
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

		}

		@Override
		public void afterTextChanged(final Editable s) {

		}
	};
}
