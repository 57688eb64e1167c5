package com.bradator.global.atv.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bradator.global.R;
import com.bradator.global.callui.incallservice.extras.SimInfoManager;
import com.bradator.global.common.Constants;
import com.bradator.global.domain.UserAppConfigList;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.widget.ThemeImageView;
import com.bradator.lib.api.WhoApiManager;

import java.util.ArrayList;

/**
 * Shows the icon of the active USIM position and, on dual-SIM phones, steps to the next position
 * on each click, then saves and reports the choice.
 */
public class UsimImageView extends ThemeImageView{

	/**
	 * Slot index of each inserted SIM in slot order, with -1 always last. A position in this list
	 * is both the saved dual-SIM position and the icon index.
	 */
	private ArrayList<Integer> simIds = null;
	private WhoApiManager configSender;
	
	public UsimImageView(Context context) {
		super(context);
		init(context);
	}

	public UsimImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UsimImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Icon order follows simIds positions. With two SIMs, [slot1, slot2, -1] maps to icons 01, 02
	 * and 03.
	 */
	private int[] imageResources = {
			R.drawable.svg_call_usim_b_ic_01, 
			R.drawable.svg_call_usim_b_ic_02,
			R.drawable.svg_call_usim_b_ic_03
        };
	
	private void init(Context context) {
		
		simIds = new ArrayList<Integer>();
		configSender = new WhoApiManager();
		
		// 현재 Active SimSlot 출력
		showImageIndex(AppSettings.getInstance().getDualSimPos(context));
		
		// 이미 Insert 된 UsimInfo Id 취합
		if(!TextUtils.isEmpty(SimInfoManager.getInstance().getIccId1())) { 
			simIds.add(SimInfoManager.getInstance().getSlotIndex1());			
		}
		if(!TextUtils.isEmpty(SimInfoManager.getInstance().getIccId2())) {
			simIds.add(SimInfoManager.getInstance().getSlotIndex2());			
		}
		// The -1 entry is always appended, so the list holds 1 to 3 entries even when no SIM is
		// inserted.
		simIds.add(-1);	
	}
	
	/**
	 * Dual Sim 여부에 따라 표시 여부 및 Click Listener 셋팅
	 * @param context
	 */
	public void updateVisibilityAndClick(Context context, boolean isLock ) {
		if(!SimInfoManager.getInstance().isDualSim()) {
			this.setVisibility(View.GONE);
			return;
		}
		this.setVisibility(View.VISIBLE);
		updateClickListener(context, isLock);		
	}
	
	/**
	 * Dual Sim 여부에 따라 표시 여부 셋팅
	 * @param context
	 */
	public void updateVisibility(Context context) {
		if(!SimInfoManager.getInstance().isDualSim()) {
			this.setVisibility(View.GONE);
			return;
		}
		this.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Usim Slot 변경에 따라 이미지 셋팅
	 * @param context
	 */
	public void setImageBg(Context context) {
		if(!SimInfoManager.getInstance().isDualSim()) {
			return;
		}

		// 현제 Active 값에 따라 이미지 셋팅
		for(int i=0; i<simIds.size(); i++) {
			// The first position whose slot equals the active slot picks the icon. If none
			// matches, the saved position is used instead.
			if(simIds.get(i) == SimInfoManager.getInstance().getActiveSlotIdx(context)) {
				showImageIndex(i);
				return;
			}
		}
		showImageIndex(AppSettings.getInstance().getDualSimPos(context));
	}
	

	
	
	/**
	 * Usim 변경 이미지 업데이트.
	 * @param context
	 */
	public void refreshUsim(Context context) {
		
		if (context == null) {
			return;
		}
		
		// Dual Sim 정보가 없는경우 일반 폰처럼 처리
		if(!SimInfoManager.getInstance().isDualSim()) {
			this.setVisibility(View.GONE);
			updateClickListener(context, false);
			return;
		}
		
		this.setVisibility(View.VISIBLE);
		updateClickListener(context, true);
		int position  = AppSettings.getInstance().getDualSimPos(context);
		showImageIndex(position);
		
	}

	private View.OnClickListener clickListener;
	/**
	 * When bAdd is false, the listener is removed if one is set. When true, it is created once and
	 * reused on later calls.
	 */
	private void updateClickListener (final Context context ,boolean bAdd ) {
		if(!bAdd) {
			if (clickListener != null) {
				this.setOnClickListener(null);
				clickListener = null;
			}
			return;
		} 
		
		else {
			// simIds: 삽입된 usim slot 값 목록, 마지막은 -1
			// 클릭 시 다음 위치로 변경하고 안내 toast 출력
			if(clickListener == null) {
				clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// simIds 값에서 다음 데이터 값을 얻어옴. 
						int pos = AppSettings.getInstance().getDualSimPos(context) + 1;
						// Wraps past the end. With [0, 1, -1] and saved position 2, pos becomes 3
						// and then 0.
						if(simIds.size() <= pos) {
							pos = 0;
						}
						
						// The operator name is taken from whichever slot matches. The -1 entry
						// matches neither and gets no operator.
						if (simIds.get(pos) == SimInfoManager.getInstance().getSlotIndex1()) {
							DialogHelper.showShortToast(context, getChangeInfoText(context,  simIds.get(pos), SimInfoManager.getInstance().getOperator1()));
						} else if (simIds.get(pos) == SimInfoManager.getInstance().getSlotIndex2()) {
							DialogHelper.showShortToast(context, getChangeInfoText(context,  simIds.get(pos), SimInfoManager.getInstance().getOperator2()));
						} else {
							// 알 수 없는 SIM 정보
							DialogHelper.showShortToast(context, getChangeInfoText(context,  simIds.get(pos), null));
						}
						
						// 이미지 변경 및 설정 저장
						showImageIndex(pos);
						switchToSlot(context, pos);
					}
				};
				
				this.setOnClickListener(clickListener);
			} 
		}
	}

	

	/**
	 * image view index에 따라 이미지 변경
	 * @param index 2개 이상 usim slot 에 대한 위치 값
	 */
	private void showImageIndex(int index) {
		int usedIndex;
		// An index at or beyond the icon count falls back to the first icon.
		if(imageResources.length <= index) {
			usedIndex = 0;
		} else {
			usedIndex = index;
		}

		setImageResource(imageResources[usedIndex]);
	}
	
	// Usim Slot 변경에 따라 설정 저장
	private void switchToSlot(Context context, int simIdx) {
		AppSettings.getInstance().setDualSimPos(context, simIdx);
		// Both the list position and the slot index at that position are stored, so simIdx must be
		// a valid simIds position.
		AppSettings.getInstance().setDualSimSlotIdx(context, simIds.get(simIdx));
		
		UserAppConfigList config = new UserAppConfigList(
				true,
				false,
				"TOC", 
				"MAN", 
				"SIM", 
				"", 
				"", 
				"", 
				"SIM",
				Constants.CallSettingOptions.SIM_VALUES[AppSettings.getInstance().getDualSimPos(context)]);	
		configSender.sendUserAppConfig(context, config, null );
	}
	
	
	// 변경 팝업시 toast 메시지
	@SuppressLint("StringFormatMatches")
	private String getChangeInfoText(Context context, int index, String op) {
		// The -1 entry gets the generic change text. Other slots are shown 1-based, so slot 0
		// appears as 1.
		if(index ==-1) {
			return context.getString(R.string.dual_usim_popup_change_info);
		} else {
			if(TextUtils.isEmpty(op)) {
				return context.getString(R.string.dual_usim_unknown_network_op_change_info, index+1);
			}
			return String.format(context.getString(R.string.dual_usim_noaml_change_info), index+1, op);
		} 
		
	}
}
