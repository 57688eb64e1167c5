/*
 * Adapter for call-log rows that binds each RowRecent to a CallRowHolder through a
 * RecentItemDetailsHelper, using contact and number-info caches. Rows come from a CallLogData
 * source cast to CallLogCursor, and setDataSource replaces the adapter's items with the cursor's
 * rows while carrying checked flags over by index. When a number has neither a cached contact with
 * an id nor cached number info, bindView asks NumberInfoCache to fetch it with this adapter as the
 * listener. The result arrives in onEvent, which forwards it to the helper. Every row holder is
 * registered with the helper, so rows update in place.
 */
package com.bradator.global.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.cache.ContactCache;
import com.android.cache.NumberInfoCache;
import com.bradator.global.R;
import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.ContactInfo;
import com.bradator.global.domain.ContactInfoList;
import com.bradator.global.domain.Recent;
import com.bradator.global.domain.RowBlock;
import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.domain.RowRecent;
import com.bradator.global.listener.CheckableView;
import com.bradator.global.listener.MessageListener;
import com.bradator.global.listener.ValueListener;
import com.bradator.global.loader.CallLogCursor;
import com.bradator.global.loader.CallLogData;
import com.bradator.global.recent.CallRowHolder;
import com.bradator.global.recent.RecentItemDetailsHelper;
import com.bradator.global.recent.RecentViewHolder;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;

import java.util.ArrayList;

public class BlockListAdapter extends BaseListAdapter<RowRecent> implements MessageListener{
	public static final String TAG = "BlockListAdapter";
	private final RecentItemDetailsHelper rowRenderer;
	private CallLogData dataSource;
	ArrayList<RowBlock> blocks = new ArrayList<RowBlock>(); 
	
	public BlockListAdapter(Context context, int layoutResId, int displayType) {
		super(context, layoutResId, displayType);
		rowRenderer = new RecentItemDetailsHelper(context);
	}
	
	@Override
	protected void initViewHolder(View convertView) {
		final View view = convertView;
		// The listener captures the row view and binds pushed number info only while that view's
		// tag is still a CallRowHolder. The key is passed on as the number.
		final CallRowHolder holder = CallRowHolder.create(convertView, new ValueListener() {
			@Override
			public void onValueChanged(String key, Object value, boolean isMine) {
				if (view.getTag() instanceof CallRowHolder) {
					rowRenderer.bindNumberInfo(((CallRowHolder) view.getTag()).itemViews, (RowNumberInfo) value, key);
				}
			}
			
			@Override
			public void onEnabledChanged(boolean enabled) {
			}
		});

		// Registers the holder so that notifyListeners, called from onEvent, reaches every row
		// this adapter created.
		rowRenderer.addListener(holder);
		convertView.setTag(holder);
	}
	
	@Override
	protected void bindView(int position, View convertView) {
		RowRecent row = getItem(position);
		CallRowHolder holder = (CallRowHolder) convertView.getTag();

		if (holder == null) {
			return;
		}

		// A null item clears the number kept by the recycled holder and leaves the rest of the row
		// untouched.
		if (row == null) {
			holder.setNumber(null);
			return;
		}
		holder.containerView.setVisibility(View.VISIBLE);
		holder.containerView.setTag(row);
		
		final String number = row.getNumber();
		holder.setNumber(number);

		// Attaches this number's contact from the cursor's contact list; when no cursor is open,
		// nothing is attached.
		ContactInfoList clist = getContactInfoList();
		if (clist != null) {
			row.setContactInfo(clist.get(number));
		}

		// If the view's R.id.txtName tag already holds this same number, the row counts as bound
		// and the rest of the binding is skipped.
		String cachedNumber = (String) convertView.getTag(R.id.txtName);
		if (cachedNumber != null && cachedNumber.equals(number)) {
			LogUtil.error("devlog01", "cachedNumber != null number" + number);
			return;
		}
		
		RowNumberInfo r = null;
		// The RowRecent item itself is cast to CheckableView to read its checked state.
		CheckableView ch = (CheckableView) getItem(position);

		holder.callButton.setVisibility(View.GONE);
		if (getCheckMode() == 1) {
			// Before KitKat, check mode gives the checkbox explicit margins: 16dp on the left and
			// 26dp on the right.
			if (!CommonUtil.isKitKatOrLater(context)) {
				RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)holder.checkBox.getLayoutParams();
				layout.setMargins(ImageUtil.dpToPx(context, 16), 0, ImageUtil.dpToPx(context, 26), 0);
				holder.checkBox.setLayoutParams(layout);
			}
		
			holder.checkBox.setVisibility(View.VISIBLE);
			if (ch != null) {
				holder.checkBox.setChecked(ch.isChecked());
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// There are three cases. A cached contact with an id above -1 is bound without number
		// info. Otherwise, cached number info is bound and a contact load is started. Otherwise, a
		// fetch is started and the row is bound with null info until onEvent delivers the result.
		ContactInfo info = ContactCache.getInstance().getContactInfo(number);
		if (info != null && info.getId() > -1) {
			rowRenderer.bindRowInfo(holder.itemViews, row, null, ch, getDisplayType(), getCheckMode());
		} else {
			r = NumberInfoCache.getInstance().getNumberInfo(number);
			if (r != null) {
				ContactCache.getInstance().loadContactInfo(context, number);
				rowRenderer.bindRowInfo(holder.itemViews, row, r, ch, getDisplayType(), getCheckMode());
			} else {
				NumberInfoCache.getInstance().fetchNumberInfo(context, number, this);
				rowRenderer.bindRowInfo(holder.itemViews, row, r, ch, getDisplayType(), getCheckMode());
			}
		}
	}
	
	@Override
	public void setCheckMode(int checkMode) {
		// Leaving check mode clears every item's checked flag before the redraw, so re-entering
		// check mode starts with nothing checked.
		if (checkMode == 0) {
			for (int i = 0; i < getCount(); i++) {
				((CheckableView) getItem(i)).setChecked(false);
			}
		}
		super.setCheckMode(checkMode);
	}
	
	public Recent getRecent(int position) {
		BaseList<Recent> list = getRecentList();
		// Returns null when there is no open cursor or list, or when the position is at or past
		// the list size.
		if (list != null && list.size() > position) {
			return list.get(position);
		}
		
		return null;
	}

	public ContactInfo getContactInfo(int position) {
		Recent r = getRecent(position);
		if (r != null) {
			ContactInfoList clist = getContactInfoList();
			if (clist != null) {
				return clist.get(r.getUSER_PH());
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public BaseList<Recent> getRecentList() {
		// A closed cursor is treated the same as having no data.
		CallLogCursor c = (CallLogCursor) getDataSource();
		if (c == null || c.isClosed()) {
			return null;
		}
		if (c.getRecentList2() == null) {
			return null;
		}
		
		return c.getRecentList2();
	}

	public ContactInfoList getContactInfoList() {
		CallLogCursor c = (CallLogCursor) getDataSource();
		if (c == null || c.isClosed()) {
			return null;
		}
		
		if (c.getContactInfoList2() == null) {
			return null;
		}
		
		return c.getContactInfoList2();
	}

	public CallLogData getDataSource() {
		return dataSource;
	}

	public void setDataSource(CallLogData data) {
		this.dataSource = data;
		@SuppressWarnings("unchecked")
		CallLogCursor c = (CallLogCursor) getDataSource();
		if (c != null) {
			ArrayList<RowRecent> list = c.getRowRecents();
			// Checked flags are copied by index, and only when the new list is at least as long as
			// the current one. For example, 5 current items and 8 new rows copy the flags of
			// indexes 0–4.
			if (list != null && list.size() >= getCount()) {
				for (int i = 0; i < getCount() && i < list.size(); i++) {
					RowRecent r = getItem(i);
					list.get(i).setChecked(r.isChecked());
				}
			}

			// Items are cleared even when the new list is null or empty, which leaves the adapter
			// empty.
			clear();
			if (list != null && list.size() > 0) {
				addAll(list);
			}
		}
	}

	public void setFilter(String filter) {
		CallLogCursor c = (CallLogCursor) getDataSource();
		// Without a data source the filter is dropped; otherwise it is passed to the cursor's
		// refreshContact.
		if (c == null ) {
			return;
		}
		c.refreshContact(filter);
	}

	private void bindRow(RecentViewHolder holder, String number, boolean animate, Object value) {
		// Hides the row's progress indicator, then binds full number info when the value is a
		// RowNumberInfo, or only the number's icon otherwise.
		this.rowRenderer.setProgressVisible(holder, false);

		if (value instanceof RowNumberInfo) {
			this.rowRenderer.bindNumberInfo(holder, (RowNumberInfo) value, number);
			
		} else {
			this.rowRenderer.bindNumberIcon(holder, number);
		}
	}
	@Override
	public void onEvent(int eventType, String key, boolean isMine, Object value) {
		// Results requested by fetchNumberInfo arrive here and are broadcast to the helper's
		// listeners, which include every registered row holder.
		this.rowRenderer.notifyListeners(eventType, key, isMine, value);
	}

	@Override
	public void onMessage(String value) {
	}
}
