/*
 * Shows a list of friends from a JSONObject whose values are the friend objects, taken in the
 * object's key iteration order. getItem maps a list position to the value under the position-th
 * key, and getView uses it to load that contact's photo by its CONTACT_ID field into a row that is
 * reused through a tagged view holder.
 */
package com.bradator.global.fragment.recent;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.RoundedImageView;

import org.json.JSONObject;

import java.util.Iterator;

public class FriendPopupAdapter extends BaseAdapter {
	
	private static String TAG = "frgAdapterPopupFrd";
	private JSONObject friends = null;
	private Context context = null;
	private int layoutResId = 0;
	
	public FriendPopupAdapter(Context context, int layoutResId, JSONObject friends) {
		this.friends = friends;
		this.context = context;
		this.layoutResId = layoutResId;
	}
	
	@Override
	public int getCount() {
		// The count is the number of top-level keys, so each key-value pair becomes one row.
		return friends.length();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder = null;	
		
		LogUtil.debug(TAG, "[DEV_FRD]getView count = "+getCount());
		// getItem walks the keys from the start on each call, so each row costs time in proportion
		// to its position.
		JSONObject friend = (JSONObject)getItem(position);
		LogUtil.debug(TAG, "[DEV_FRD]getView ID = "+JsonUtil.getIntOrMin(friend, "CONTACT_ID"));
		if (convertView == null) {	// 뷰가 없을 때만 새로 생성해서 리턴
			convertView = ViewUtil.inflate(context, layoutResId, null);
			holder = new FriendViewHolder();
			
			holder.photo = (RoundedImageView)convertView.findViewById(R.id.spamfrdimg);
			holder.nameLabel = (TextView)convertView.findViewById(R.id.tvfrdName);
			// Storing the holder on the view lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder)convertView.getTag();
		}
		
		Bitmap photo = AddressUtil.getContactPhoto(context,JsonUtil.getIntOrMin(friend, "CONTACT_ID"), false);
 
		// The default image is set when no photo is found, so a recycled row never keeps the
		// previous friend's photo.
		if (photo != null) {
			holder.photo.setImageBitmap(photo);
		}else{
			holder.photo.setImageResource(R.drawable.profile_img_none_65);
		}
		
		return convertView;
	}
	
	@Override
	public Object getItem(int position) {
		// Positions follow the key iterator's order; a position at or past the key count falls
		// through to null, and optJSONObject gives null when the value under the key is not an
		// object.
		Iterator<String> keys = friends.keys();
		for (int i = 0; keys.hasNext(); i++) {
			String key = keys.next();
			if (i == position) {
				return friends.optJSONObject(key);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class FriendViewHolder {
		RoundedImageView photo;
		TextView nameLabel;
	}
}
