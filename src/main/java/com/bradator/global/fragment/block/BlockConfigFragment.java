/*
 * Shows the call-blocking settings screen: a list of switch rows for blanket blocking options, a
 * row that opens manual number entry, and an expandable row listing the numbers stored with type
 * "Y". Switch changes go through confirmSwitchOn. Turning an option off happens at once. Turning
 * one on opens a confirmation dialog whose callback, switchListener, either stores the value or
 * puts the switch back. Each change is saved in AppSettings and sent through configApi. Number
 * edits go to DbHelper and are mirrored in the adapter's rows. A single static dialog reference
 * tracks whichever dialog is open, and onDestroy closes it.
 */
package com.bradator.global.fragment.block;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.more.AtvKitkatNotice;
import com.bradator.global.atv.more.BannerState;
import com.bradator.global.atv.more.SettingListAdapter;
import com.bradator.global.domain.UserAppConfigList;
import com.bradator.global.fragment.BaseContainerFragment;
import com.bradator.global.listener.TabListener;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.BlockOptionCallback;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.lib.api.WhoApiManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class BlockConfigFragment extends BaseContainerFragment {

	private final String logTag = "FrgBlockConfigFragment";

	/**
	 * Set only when the hosting activity implements TabListener, otherwise it stays null, so every
	 * use checks it first.
	 */
	private TabListener callback = null;

	/**
	 * Static, so every instance shares one reference; each show method overwrites it, and
	 * dismissDialog and the switch callback close whichever dialog was shown last.
	 */
	private static Dialog dialog = null;
    private WhoApiManager configApi;
	private Context context;
	private ArrayList<String> blockedNumbers = null;
	/**
	 * Indexed by block type 0 to 3 (unknown, international, CLIR, notification) and filled in
	 * setupGuide; confirmSwitchOn reads them by that index, so each array needs at least four
	 * entries.
	 */
	static String[] blockTitles, blockMessages;
	/**
	 * True from API 19 upward; it only picks which message array setupGuide loads.
	 */
	private boolean isAboveKitkat = false;
	
	private SettingListAdapter adapter = null;

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() instanceof TabListener) {
			callback = (TabListener) getActivity();
		}

		// KITKAT is API 19, so the flag is true for KITKAT itself and every later release.
		if (android.os.Build.VERSION.SDK_INT > 18) {
			isAboveKitkat = true;
		}

		configApi = new WhoApiManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = ViewUtil.inflate(getActivity(), R.layout.frg_block_config, null);
		addContentView(view);
		
		// Must be assigned before the adapter is built on the next lines, because the adapter
		// constructor reads AppSettings through this field.
		context = getActivity();

		adapter = new BlockConfigListAdapter(getActivity());
		RecyclerView list = view.findViewById(R.id.frgBlockSettingList);
		list.setLayoutManager(new LinearLayoutManager(getActivity()));
		list.setAdapter(adapter);

		setupGuide();
		
		return rootView;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		if (configApi != null) {
			configApi.clear();
		}
	
		// The API manager is cleared and the dialog closed before the settings report is
		// assembled.
		dismissDialog();

		reportBlockConfig();
	}
	
	private void reportBlockConfig() {
		// Gathers the spam-block settings JSON, the current theme number and the call-settings
		// JSON as strings in a Bundle under I_ keys.
		JSONObject encrypObject = DataUtil.getSpamSettingsJson(getActivity());
		LogUtil.error(logTag, "callApi : callApi_BlcokConfigReport");

		Bundle param = new Bundle();
		param.putString("I_BLOCK_SETTING", encrypObject.toString());
		param.putString("I_INIT_THEME", String.valueOf(AppSettings.getInstance().getWhowhoAppTheme(getActivity())));
		param.putString("I_SETTING", DataUtil.getCallSettingsJson(getActivity()).toString());
		
	}

	private void setupGuide() {
		LinearLayout btnBotInfo = (LinearLayout) rootView.findViewById(R.id.blockGuideLayout);

		// Titles are the same on every API level; messages come from the nuga set on API 19+ when
		// a dialer prompt is needed, the kitkat set on API 19+ otherwise, and the plain set below
		// API 19.
		blockTitles = getResources().getStringArray(R.array.block_config_title);
		if(isAboveKitkat){
			if(CommonUtil.isDialerPromptNeeded(getActivity())) {
				blockMessages = getResources().getStringArray(R.array.block_config_msg_nuga_on);
			} else {
				blockMessages = getResources().getStringArray(R.array.block_config_msg_kitkat_on);
			}
		}else {
			blockMessages = getResources().getStringArray(R.array.block_config_msg_on);
		}
		
		// The guide row is active only on exactly API 19, where tapping it opens AtvKitkatNotice;
		// on every other level it is hidden.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			btnBotInfo.setClickable(true);
			btnBotInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), AtvKitkatNotice.class);
					startActivity(intent);
				}
			});
			
			TextView tvInfo = (TextView) rootView.findViewById(R.id.tvBotInfo);
			tvInfo.setText(getString(R.string.STR_block_config_no_support_os_msg));
		} else {
			btnBotInfo.setVisibility(View.GONE);
		}
	}

	private void showBlockInputDialog(Context c) {
		DialogHelper dialogHelper = new DialogHelper();
		// The bare Dialog is replaced at once by the helper-built one, which becomes the shared
		// reference that dismissDialog closes.
		dialog = new Dialog(c);
		dialog = dialogHelper.createBlockInputDialog(c).create();
		dialog.show();
		dialogHelper.setInputListener(new DialogHelper.InputListener() {
			@Override
			public void onInputConfirmed(DialogInterface dialog, int which, String msg) {
				// 입력 버튼 눌렀을 때 code
				int result = DbHelper.getInstance(getActivity()).insertBlockedNumber(getActivity(), msg, "N", null);
				// A positive result shows success, passes the number to blockNumber and switches
				// to tab 0; zero means already blocked; negative results show nothing.
				if (result > 0) {
					DialogHelper.showShortToast(getActivity(), getString(R.string.TOAST_blockatv_block_successed));
					blockNumber(msg);
					if(callback != null) {
						callback.onTabSelected(0);
					}
				} else if (result == 0) {
					DialogHelper.showLongToast(c, getString(R.string.TOAST_blockatv_already_blocked));
				}
			}
		});
	}
	
	/**
	 * Returns early once detached, since every step needs the activity; it inserts with type "N"
	 * plus the formatted number, shows a toast only when the insert returns exactly 1, and always
	 * reports the number through configApi.
	 */
	private void blockNumber(String number) {
		if(getActivity() == null)
			return;
		int result = DbHelper.getInstance(getActivity()).insertBlockedNumber(getActivity(), number, "N", StringUtil.formatNumber(getActivity(), number));
		if (result == 1) {
			DialogHelper.showShortToast(getActivity(), getActivity().getString(R.string.TOAST_blockatv_block_successed));
		}
		configApi.blockNumber(getActivity(), number, null);
	}
	
	boolean userVisible = false;
	public void setUserVisible(boolean userVisible) {
		this.userVisible = userVisible;
	}
	
	/**
	 * The constructor builds the fixed rows; loadItems supplies child rows for the ahead-block
	 * row; the callbacks turn taps, switches and removals into dialogs, setting changes and row
	 * edits.
	 */
	private class BlockConfigListAdapter extends SettingListAdapter{

		private TextView headerText;
		private ImageView headerImage;
		/**
		 * Number of child rows under the ahead-block row: the add row plus one per stored number.
		 * loadItems resets it, and inserts and removals adjust it, so new numbers land after the
		 * last child.
		 */
		private int itemCount = 0; 

		public BlockConfigListAdapter(Activity atv) {
			super(atv);
			// Row order is manual input, ahead block, unknown, international, CLIR, notification;
			// each switch row starts selected when its AppSettings value is above zero or true.
			ArrayList<BannerState> list = new ArrayList<BannerState>();
			BannerState bs = new BannerState();
			bs.setLabel(getString(R.string.STR_block_config_title2));
			bs.setDescription(getString(R.string.MENU_input_number_block));
			bs.setIndex(0);
			list.add(bs);
			
			bs = new BannerState();
			bs.setDescription(getString(R.string.MENU_ahead_block));
			bs.setIndex(2);
			list.add(bs);
			
			bs = new BannerState();
			bs.setDescription(getString(R.string.MENU_unknown_all_block));
			bs.setIndex(1);
			bs.setSelected(AppSettings.getInstance().getUnknownAllBlock(context)>0);
			bs.setPressed(false);
			
			list.add(bs);
			
			bs = new BannerState();
			bs.setDescription(getString(R.string.MENU_international_block));
			bs.setIndex(1);
			bs.setSelected(AppSettings.getInstance().getInternationalAllBlock(context)>0);
			bs.setPressed(false);
			list.add(bs);
			
			bs = new BannerState();
			bs.setDescription(getString(R.string.MENU_CLIR_all_block));
			bs.setIndex(1);
			bs.setSelected(AppSettings.getInstance().getClirAllBlock(context)>0);
			bs.setPressed(false);
			list.add(bs);
			
			bs = new BannerState();
			bs.setLabel(getString(R.string.STR_block_config_title3));
			bs.setDescription(getString(R.string.MENU_block_call_noti));
			bs.setIndex(1);
			bs.setSelected(AppSettings.getInstance().isNotiBlockCall(context));
			bs.setPressed(false);
			list.add(bs);
			setItems(list, 100, -1);
		}
		
		@Override
		public ArrayList<BannerState> loadItems(String label) {
			ArrayList<BannerState> list = new ArrayList<BannerState>();
			itemCount = 0;
			BannerState bs;
			if (getString(R.string.MENU_ahead_block).equals(label)) {
				// 차단번호 추가하기
				bs = new BannerState();
				bs.setDescription(getString(R.string.MENU_add_ahead_nubber));
				bs.setIndex(4096);
				bs.setLoaded(true);
				list.add(bs);
				itemCount++;
				
				// 착신 차단 리스트
				blockedNumbers = DbHelper.getInstance(context).getBlockNumbers("Y");

				if (blockedNumbers != null && blockedNumbers.size() > 0) {
					for (String number : blockedNumbers) {
						bs = new BannerState();
						bs.setDescription(number);
						bs.setIndex(4099);
						list.add(bs);
						itemCount++;
					}
				}
			}
			return list;
		}

		@Override
		public void onHeaderBound(View v) {
		}

		@Override
		public void initHeader(View v) {
			headerText = (TextView) v.findViewById(R.id.tvHeader);
			headerImage = (ImageView) v.findViewById(R.id.ivHeader);
			
			if (headerText != null) {
				headerText.setText(getString(R.string.STR_block_config_top_msg));
			}
			if (headerImage != null) {
				headerImage.setImageResource(R.drawable.svg_more_attention_02);
			}
		}

		@Override
		public void onSwitchChanged(int position, String label,
				SwitchCompat switchButton) {
			// Maps each label to a block type: unknown 0, international 1, CLIR 2, notification 3;
			// other labels are ignored.
			BannerState item = findBannerState(label);
			if (label.equals(getString(R.string.MENU_international_block))) {
				confirmSwitchOn(context, 1, item, switchButton);
			} else if (label.equals(getString(R.string.MENU_CLIR_all_block))) {
				confirmSwitchOn(context, 2, item, switchButton);
			} else if (label.equals(getString(R.string.MENU_unknown_all_block))) {
				confirmSwitchOn(context, 0, item, switchButton);
			} else if (label.equals(getString(R.string.MENU_block_call_noti))) {
				confirmSwitchOn(context, 3, item, switchButton);
			}
		}

		@Override
		public void onItemClicked(int position, String label, TextView summary) {
			if (label.equals(getString(R.string.MENU_add_ahead_nubber))) {
				showAddBlockDialog(context);
			} else if (label.equals(getString(R.string.MENU_input_number_block))) {
				showBlockInputDialog(context);
			}
		}

		private void showAddBlockDialog(Context context) {
			DialogHelper dialogHelper = new DialogHelper();
			dialog = new Dialog(context);
			dialog = dialogHelper.createBlockAheadDialog(context).create();
			dialog.show();
			dialogHelper.setInputListener(new DialogHelper.InputListener() {
				@Override
				public void onInputConfirmed(DialogInterface dialog, int which, String msg) {
					// 차단번호 데이터베이스에 추가
					if(DbHelper.getInstance(context).countByType("Y") > 100) {
						DialogHelper.showLongToast(context, getString(R.string.TOAST_blockatv_blockfailed_because_maxcount));
					} else if(DbHelper.getInstance(context).insertBlockedNumber(context.getApplicationContext(), msg, "Y", StringUtil.formatNumber(context, msg)) > 0) {
						
						int position = indexOf(getString(R.string.MENU_ahead_block));
						BannerState item = new BannerState();
						item.setDescription(msg);
						item.setIndex(4099);
						
						// Places the row after the last child. With ahead-block at position 2 and
						// itemCount 3 (add row at 3, numbers at 4 and 5), it inserts at 2 + 1 + 3
						// = 6.
						adapter.insertItem((position + 1)+itemCount, item);
						adapter.notifyDataSetChanged();
						itemCount++;
						
						DialogHelper.showShortToast(context, getString(R.string.TOAST_blockatv_block_successed));
					} else {
						DialogHelper.showShortToast(context, getString(R.string.TOAST_blockatv_already_blocked));
					}
				}
			});
		}
		
		@Override
		public void onItemRemoved(int position, String label) {
			// The row label is the number itself; the row is removed only when the database
			// deleted something and a matching row is found; otherwise a retry toast shows.
			int count = DbHelper.getInstance(context).deleteBlockedNumber(context, label, "Y");
			if(count > 0) {
				BannerState bs;
				bs = findBannerState(label);
				if(bs != null) {
					adapter.removeItem(bs);
					adapter.notifyDataSetChanged();
					itemCount--;
				}
			} else {
				DialogHelper.showLongToast(context, getString(R.string.TOAST_failed_plz_retry));
			}
		}
		
		/**
		 * value > 0 stores the option and sends an ON config; otherwise the stored setting is read
		 * back so the switch and row return to their saved state. For type 3, optionCount stays 0,
		 * so a refusal always leaves the switch off.
		 */
		private BlockOptionCallback switchListener = new BlockOptionCallback() {
			@Override
			public void onOptionConfirmed(final int blockType, int value, BannerState item, SwitchCompat switchCompat) {
				int optionCount = 0;
				
				switch (blockType) {
				case 0: // unknown callers
					if (value > 0) {
						AppSettings.getInstance().setUnknownAllBlock(BlockConfigFragment.this.context, value);
						refreshList();
						configApi.sendUserAppConfig(
								getContext(),
								new UserAppConfigList("MEN", "BLM", "UKN", "", "", "UKN", "ON"), null);
					} else {
						optionCount = AppSettings.getInstance().getUnknownAllBlock(context);
					}
					break;
				case 1: // international calls
					if (value > 0) {
						AppSettings.getInstance().setInternationalAllBlock(BlockConfigFragment.this.context, value);
						configApi.sendUserAppConfig(
								getContext(),
								new UserAppConfigList("MEN", "BLM", "ICB", "", "", "ICB", "ON"), null);
					} else {
						optionCount = AppSettings.getInstance().getInternationalAllBlock(context);
					}
					break;

				case 2: // hidden (CLIR) numbers
					if (value > 0) {
						AppSettings.getInstance().setClirAllBlock(BlockConfigFragment.this.context, value);
						configApi.sendUserAppConfig(
								getContext(),
								new UserAppConfigList("MEN", "BLM", "ODB", "", "", "ODB", "ON"), null);
					} else {
						optionCount = AppSettings.getInstance().getClirAllBlock(context);
					}
					break;
				case 3: // blocked call notification
					if (value > 0) {
						// Notification is stored as on only when value is exactly 1.
						AppSettings.getInstance().setNotiBlockCall(BlockConfigFragment.this.context, value == 1);
						configApi.sendUserAppConfig(
								getContext(),
								new UserAppConfigList("MEN", "BLM", "BLA", "", "", "BLA", "ON"), null);
					}
					break;
				}
				// Example: cancelling international blocking while the stored count is 0 gives
				// optionCount 0, so the switch is unchecked and the row deselected.
				if (value <= 0) {
					switchCompat.setChecked(optionCount > 0);
					item.setSelected(optionCount > 0);
				}
				
				if(dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		private void confirmSwitchOn(Context c, final int blockType,
				BannerState item, SwitchCompat switchCompat) {
			
			// Turning an option off needs no confirmation; only the off-to-on direction reaches
			// the dialog below.
			if (turnOffOption(blockType, switchCompat)) {
				item.setSelected(switchCompat.isChecked());
				return;
			}
			// The row mirrors the switch before the dialog opens; switchListener corrects both if
			// the user declines.
			item.setSelected(switchCompat.isChecked());

			String title = blockTitles[blockType];
			String msg = blockMessages[blockType];
			DialogHelper dialogHelper = new DialogHelper();
			// The item and switch go into the dialog so switchListener receives them back for its
			// update or revert.
			dialog = dialogHelper.createBlockOptionDialog(c, title, msg, true, blockType, 0, switchListener, item, switchCompat).create();
			dialog.show();
		}
		
		/**
		 * Returns true when the option was on and has now been switched off, saved and sent as
		 * OFF; when it was off, or the type is outside 0 to 3, count stays 0 and nothing changes.
		 */
		private boolean turnOffOption(final int blockType, SwitchCompat switchCompat) {
			int count = 0;

			switch (blockType) {
			case 0: // unknown callers
				count = AppSettings.getInstance().getUnknownAllBlock(BlockConfigFragment.this.context);
				if (count > 0) {
					AppSettings.getInstance().setUnknownAllBlock(BlockConfigFragment.this.context, 0);
					switchCompat.setChecked(false);
					refreshList();
					configApi.sendUserAppConfig(
							getContext(),
							new UserAppConfigList("MEN", "BLM", "UKN", "", "", "UKN", "OFF"), null);
				}
				break;
			case 1: // international calls
				count = AppSettings.getInstance().getInternationalAllBlock(BlockConfigFragment.this.context);
				if (count > 0) {
					AppSettings.getInstance().setInternationalAllBlock(BlockConfigFragment.this.context, 0);
					switchCompat.setChecked(false);
					refreshList();
					
					configApi.sendUserAppConfig(
							getContext(),
							new UserAppConfigList("MEN", "BLM", "ICB", "", "", "ICB", "OFF"), null);
				}
				break;
			case 2: // hidden (CLIR) numbers
				count = AppSettings.getInstance().getClirAllBlock(BlockConfigFragment.this.context);

				if (count > 0) {
					AppSettings.getInstance().setClirAllBlock(BlockConfigFragment.this.context, 0);
					switchCompat.setChecked(false);
					refreshList();
					
					configApi.sendUserAppConfig(
							getContext(),
							new UserAppConfigList("MEN", "BLM", "ODB", "", "", "ODB", "OFF"), null);
				}
				break;
			case 3: // blocked call notification
				// The boolean is turned into 1 or 0 so the same count > 0 test covers all four
				// types.
				count = AppSettings.getInstance().isNotiBlockCall(BlockConfigFragment.this.context)?1:0;
				if (count > 0) {
					AppSettings.getInstance().setNotiBlockCall(BlockConfigFragment.this.context, false);
					switchCompat.setChecked(false);
					refreshList();
					configApi.sendUserAppConfig(
							getContext(),
							new UserAppConfigList("MEN", "BLM", "BLA", "", "", "BLA", "OFF"), null);
				}
				break;

			}
			return count > 0;
		}
		/**
		 * Works through the fragment's adapter field, which points to this adapter once
		 * onCreateView has set it; before then it is null and nothing is notified.
		 */
		private void refreshList() {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
}
