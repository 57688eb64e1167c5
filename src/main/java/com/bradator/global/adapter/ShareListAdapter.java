/*
 * Adapter for share rows that binds IRowInfo items into CallRowHolder views through a
 * RecentItemDetailsHelper, with null number info and no cache lookups. In check mode each row
 * shows a checkbox that mirrors the item's checked state. Otherwise the row shows a call button,
 * which is disabled for restricted or unavailable numbers. The item list is given at construction
 * and handed to ArrayAdapter.
 */
package com.bradator.global.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.bradator.global.R;
import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.IRowInfo;
import com.bradator.global.domain.RowShare;
import com.bradator.global.listener.CheckableView;
import com.bradator.global.listener.LabelListener;
import com.bradator.global.recent.CallRowHolder;
import com.bradator.global.recent.RecentItemDetailsHelper;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

public class ShareListAdapter extends BaseListAdapter<IRowInfo>{
	public static final String TAG = "BlockListAdapter";
	private final RecentItemDetailsHelper rowRenderer;
	private LabelListener selectionListener;
	public void setSelectionListener(LabelListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public ShareListAdapter(Context context, int layoutResId, int displayType, BaseList<IRowInfo> items) {
		super(context, layoutResId, displayType, items);
		rowRenderer = new RecentItemDetailsHelper(context);
	}
	
	@Override
	protected void initViewHolder(View convertView) {
		// No value listener is passed, since rows here are always bound with null number info.
		final CallRowHolder holder = CallRowHolder.create(convertView, null);
		convertView.setTag(holder);
	}
	
	@Override
	protected void bindView(int position, View convertView) {
		IRowInfo row = getItem(position);
		CallRowHolder holder = (CallRowHolder) convertView.getTag();

		if (holder == null) {
			return;
		}
		
		if (row == null) {
			return;
		}
		
		holder.containerView.setVisibility(View.VISIBLE);
		holder.containerView.setTag(row);
		
		final String number = row.getNumber();

		// Skips rebinding when the view's R.id.txtName tag already equals this row's number.
		String cachedNumber = (String) convertView.getTag(R.id.txtName);
		if (cachedNumber != null && cachedNumber.equals(number)) {
			LogUtil.error("devlog01", "cachedNumber != null number" + number);
			return;
		}

		// The item itself is cast to CheckableView to read its checked state.
		CheckableView ch = (CheckableView) getItem(position);
		
		if (getCheckMode() == 1) {
			// Before KitKat, the checkbox gets 16dp left and 26dp right margins.
			if (!CommonUtil.isKitKatOrLater(context)) {
				RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)holder.checkBox.getLayoutParams();
				layout.setMargins(ImageUtil.dpToPx(context, 16), 0, ImageUtil.dpToPx(context, 26), 0);
				holder.checkBox.setLayoutParams(layout);
			}
		
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.callButton.setVisibility(View.GONE);
			if (ch != null) {
				holder.checkBox.setChecked(ch.isChecked());
			}
		}  else {
			holder.checkBox.setVisibility(View.GONE);
			holder.callButton.setVisibility(View.VISIBLE);
			// The button is re-enabled explicitly in the other branch because a recycled view may
			// still carry the disabled state from an earlier row.
			if (StringUtil.isRestrictedNumber(context, number)
					|| StringUtil.isUnavailableNumber(context, number)) {
				holder.callButton.setEnabled(false);
			} else {
				holder.callButton.setEnabled(true);
			}
		}
		rowRenderer.bindRowInfo(holder.itemViews, row, null, ch, getDisplayType(), getCheckMode());
	}
	
	@Override
	public void setCheckMode(int checkMode) {
		// Leaving check mode clears every item's checked flag before the redraw. Each item must
		// implement CheckableView, or the cast fails.
		if (checkMode == 0) {
			for (int i = 0; i < getCount(); i++) {
				CheckableView ch = (CheckableView) getItem(i);
				ch.setChecked(false);
			}
		}
		super.setCheckMode(checkMode);
	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RowShare row = (RowShare) v.getTag();
			final LabelListener listener = selectionListener;
		}
	};
	
}
