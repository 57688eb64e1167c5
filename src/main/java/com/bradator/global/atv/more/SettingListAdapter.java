/*
 * Rows come only from items; an adapter position maps to it with an offset of one whenever a
 * header is shown. Each row's kind doubles as its RecyclerView view type, and all rows but the
 * header share one layout whose parts are shown or hidden by kind. A group opens by splicing sub
 * rows into items right after it, so whether it is open is read from the list and never stored.
 * Subclasses fill groups through loadSubItems or loadItems and react to taps through the hook
 * methods.
 */
package com.bradator.global.atv.more;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;

import java.util.ArrayList;

/**
 * Settings list over BannerState rows. A row's index gives its kind: 0 text with summary, 1 switch,
 * 2 group that shows the rows loadSubItems gives when tapped, 4096/4098 sub rows, 4097 sub switch
 * and 4099 sub row with a remove button. A label starts a section ("untitle": a section without
 * text, which onBindHeader may fill). Hooks get the row's position code and its description.
 */
public class SettingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Kept apart from the row kinds 0 to 4099 that getItemViewType otherwise returns.
	 */
	private static final int TYPE_HEADER = -1;

	protected Activity activity;
	/**
	 * Replaced, not copied, by setItems, and changed in place by insertItem, removeItem and
	 * toggleGroup.
	 */
	private ArrayList<BannerState> items = new ArrayList<>();
	// Non-zero: the list starts with a header row (R.layout.row_setting_header).
	private int headerType = 0;

	public SettingListAdapter(Activity activity) {
		this.activity = activity;
	}

	public String getString(int resId) {
		return activity.getString(resId);
	}

	public String getStringResource(int resId) {
		return activity.getString(resId);
	}

	/** expandPosition: index of a group row to open at once, -1 for none. */
	public void setItems(ArrayList<BannerState> items, int headerType, int expandPosition) {
		this.items = items;
		this.headerType = headerType;
		// expandPosition indexes items, not adapter positions; the group opens before the single
		// notify below.
		if (expandPosition >= 0 && expandPosition < items.size()) {
			toggleGroup(items.get(expandPosition));
		}
		notifyDataSetChanged();
	}

	/** The row whose position code is positionCode. */
	public BannerState getItem(int positionCode) {
		return findItemByPosition(positionCode);
	}

	public BannerState findItemByPosition(int positionCode) {
		for (BannerState item : items) {
			if (item.getPosition() == positionCode) return item;
		}
		return null;
	}

	public BannerState findItem(String title) {
		int index = indexOf(title);
		return index < 0 ? null : items.get(index);
	}

	public BannerState findBannerState(String title) {
		return findItem(title);
	}

	public int indexOf(String title) {
		for (int i = 0; i < items.size(); i++) {
			// A null title never matches; when descriptions repeat, the first row wins.
			if (title != null && title.equals(items.get(i).getDescription())) return i;
		}
		return -1;
	}

	public void insertItem(int index, BannerState item) {
		// An index past the end appends. Neither insertItem nor removeItem notifies the adapter,
		// so the caller must call notifyDataSetChanged afterwards.
		items.add(Math.min(index, items.size()), item);
	}

	public void removeItem(BannerState item) {
		items.remove(item);
	}

	public void setItemNew(String title, boolean isNew) {
		BannerState item = findItem(title);
		if (item != null) {
			item.setNew(isNew);
			notifyDataSetChanged();
		}
	}

	private boolean isExpanded(int index) {
		// A group is open exactly when the next row is a sub row of kind 4096 or more. With rows
		// [group, 4096, 4097, 0], the group at 0 is open and both sub rows belong to it.
		return index + 1 < items.size() && items.get(index + 1).getIndex() >= 4096;
	}

	/** Opens a group with the rows loadSubItems gives for its description, or closes it. */
	public void toggleGroup(BannerState group) {
		int index = items.indexOf(group);
		// Removal stops at the first row below 4096, so only this group's sub rows go. A group
		// whose loadSubItems list is empty still looks closed after opening.
		if (isExpanded(index)) {
			while (isExpanded(index)) items.remove(index + 1);
		} else {
			items.addAll(index + 1, loadSubItems(group.getDescription()));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// One extra row when headerType is non-zero.
		return items.size() + (headerType != 0 ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		if (headerType != 0 && position == 0) return TYPE_HEADER;
		// Returning the kind as the view type gives each kind its own recycled holders.
		return items.get(position - (headerType != 0 ? 1 : 0)).getIndex();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			View header = ViewUtil.inflate(activity, R.layout.row_setting_header, null);
			// initHeader runs once for each header view created; onHeaderBound runs on every bind.
			initHeader(header);
			return new ItemViewHolder(header);
		}
		View view = ViewUtil.inflate(activity, R.layout.row_setting_list_item, null);
		// Inflated without a parent, so full-width layout params are set by hand.
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
		final ItemViewHolder holder = (ItemViewHolder) viewHolder;
		if (getItemViewType(position) == TYPE_HEADER) {
			// The header holder's row fields are never touched, because binding returns here.
			onHeaderBound(holder.itemView);
			return;
		}
		final int index = position - (headerType != 0 ? 1 : 0);
		final BannerState item = items.get(index);
		final int kind = item.getIndex();
		// Only kinds 1 and 4097 show the switch; a tap anywhere on such a row flips it.
		final boolean isSwitch = kind == 1 || kind == 4097;

		holder.tvLabel.setVisibility(item.getLabel() == null ? View.GONE : View.VISIBLE);
		// "untitle" keeps the label visible with empty text and lets onBindHeader fill it; a null
		// label hides the label.
		holder.tvLabel.setText("untitle".equals(item.getLabel()) ? "" : item.getLabel());
		if ("untitle".equals(item.getLabel())) onBindHeader(holder.tvLabel);
		holder.tvTitle.setText(item.getDescription());
		holder.tvSummary.setText(item.getTitle());
		holder.tvSummary.setVisibility(StringUtil.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
		// Runs after the summary is set from getTitle, so a subclass can overwrite that text.
		onBindDescription(item.getPosition(), item.getDescription(), holder.tvSummary);
		holder.tvNew.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
		holder.tvArrow.setVisibility(kind == 2 ? View.VISIBLE : View.GONE);
		// Shows "-" for an open group and "+" otherwise, read fresh from items on every bind.
		holder.tvArrow.setText(isExpanded(index) ? "-" : "+");
		holder.tvRemove.setVisibility(kind == 4099 ? View.VISIBLE : View.GONE);
		holder.swSetting.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
		holder.swSetting.setChecked(item.isSelected());
		holder.swSetting.setEnabled(item.isClickable());
		// Non-clickable rows are dimmed to 40% and their switch is disabled, but the row itself
		// still takes clicks and long clicks.
		holder.rowLayout.setAlpha(item.isClickable() ? 1f : 0.4f);
		// Sub rows are indented by 48, which setPadding takes as pixels.
		holder.rowLayout.setPadding(kind >= 4096 ? 48 : 0, 0, 0, 0);

		holder.swSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switch has already toggled itself when onClick runs, so the item copies the
				// new state before the hook hears of it.
				item.setSelected(holder.swSetting.isChecked());
				onSwitchChanged(item.getPosition(), item.getDescription(), holder.swSetting);
			}
		});
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (kind == 2) {
					toggleGroup(item);
				} else if (isSwitch) {
					// performClick toggles the switch and then runs the listener above, so a row
					// tap and a switch tap take the same path.
					if (holder.swSetting.isEnabled()) holder.swSetting.performClick();
				} else {
					// Plain rows call both hooks, onItemClicked first.
					onItemClicked(item.getPosition(), item.getDescription(), holder.tvSummary);
					onItemClick(item.getPosition(), item.getDescription());
				}
			}
		});
		holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				onItemAction(item.getPosition(), item.getDescription());
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		holder.tvRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemRemoved(item.getPosition(), item.getDescription());
			}
		});
		// Runs last, after every part of the row has been bound.
		onBindInclude(holder.itemView);
	}

	@Override
	public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		onViewAttached(holder.itemView);
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		onViewDetached(holder.itemView);
	}

	// Hooks for the subclasses; each is a no-op here.
	public void onViewAttached(View view) {
	}

	public void onViewDetached(View view) {
	}

	public void initHeader(View header) {
	}

	public void onHeaderBound(View header) {
	}

	public void onBindHeader(View groupTitle) {
	}

	public void onBindDescription(int position, String title, TextView description) {
	}

	public void onBindInclude(View include) {
	}

	public void onSwitchChanged(int position, String title, SwitchCompat switchView) {
	}

	public void onItemClicked(int position, String title, TextView descView) {
	}

	public void onItemClick(int position, String title) {
	}

	public void onItemAction(int position, String title) {
	}

	public void onItemRemoved(int position, String title) {
	}

	/**
	 * By default sub rows come from loadItems, which gives none, so a group opens only when a
	 * subclass supplies rows.
	 */
	public ArrayList<BannerState> loadSubItems(String title) {
		return loadItems(title);
	}

	public ArrayList<BannerState> loadItems(String title) {
		return new ArrayList<>();
	}

	public String buildSummary(int code) {
		return "";
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder {
		View rowLayout;
		TextView tvLabel, tvTitle, tvSummary, tvNew, tvArrow, tvRemove;
		SwitchCompat swSetting;

		/**
		 * Shared by the header and the row layouts; any id the header layout lacks leaves its
		 * field null.
		 */
		public ItemViewHolder(View itemView) {
			super(itemView);
			rowLayout = itemView.findViewById(R.id.rowSettingLayout);
			tvLabel = itemView.findViewById(R.id.tvSettingLabel);
			tvTitle = itemView.findViewById(R.id.tvSettingTitle);
			tvSummary = itemView.findViewById(R.id.tvSettingSummary);
			tvNew = itemView.findViewById(R.id.tvSettingNew);
			tvArrow = itemView.findViewById(R.id.tvSettingArrow);
			tvRemove = itemView.findViewById(R.id.tvSettingRemove);
			swSetting = itemView.findViewById(R.id.swSetting);
		}
	}
}
