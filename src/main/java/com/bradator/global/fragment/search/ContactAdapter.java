/*
 * List adapter that shows each ContactItem as a row with an optional name, a phone number and a
 * call button. Rows are inflated once and reused through a ViewHolder kept in the view's tag. The
 * call button carries its row's number in its own tag, so a recycled row dials the item it
 * currently shows. addAll picks a bulk or a per-item path by SDK level.
 */
package com.bradator.global.fragment.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;

import java.util.Collection;

/**
 * 추가번호 리스트 아답터
 * 
 */
public class ContactAdapter extends ArrayAdapter<ContactItem> {

	/**
	 * Used to inflate rows, to send the stat event and to place the call.
	 */
	private Context context = null;

	public ContactAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
	}

	public class ViewHolder {
		TextView nameView;
		TextView phoneView;
		ImageButton callButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			v = ViewUtil.inflate(context,
					R.layout.row_searchdetail_addnumber_list, null);

			holder = new ViewHolder();
			holder.nameView = (TextView) v.findViewById(R.id.txtName);
			holder.phoneView = (TextView) v.findViewById(R.id.txtPhoneNumber);
			holder.callButton = (ImageButton) v.findViewById(R.id.btnCall);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		ContactItem data = getItem(position);

		// An empty name hides its view; the else branch sets VISIBLE again because a recycled row
		// may arrive hidden.
		if (StringUtil.isEmpty(data.getName())) {
			holder.nameView.setVisibility(View.GONE);
		} else {
			holder.nameView.setText(data.getName());
			holder.nameView.setVisibility(View.VISIBLE);
		}
		holder.phoneView.setText(data.getPhoneNumber());
		// The number travels on the button's tag instead of being captured, so the listener reads
		// the value bound by the latest getView call.
		holder.callButton.setTag(data.getPhoneNumber());
		holder.callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNumber = (String) v.getTag();
				if (!StringUtil.isEmpty(phoneNumber)) {
					StatUtil.getInstance().sendEvent(
							context.getApplicationContext(),
							"후후114", "상세보기화면", "통화버튼");
					// The number is formatted with StringUtil.formatPhoneNumber before
					// ActionUtil.callNumber receives it.
					String callNumber = StringUtil.isEmpty(phoneNumber) ? ""
							: StringUtil.formatPhoneNumber(phoneNumber);
					ActionUtil.callNumber(context, callNumber);
				}
			}
		});

		return v;
	}

	@SuppressLint("NewApi")
	@Override
	public void addAll(Collection<? extends ContactItem> collection) {
		// ArrayAdapter.addAll exists from API 11; at API 10 and below, items are added one at a
		// time through add.
		if (CommonUtil.getSdkVersion(context) > 10) {
			super.addAll(collection);
		} else {
			for (ContactItem item : collection) {
				this.add(item);
			}
		}
	}
}
