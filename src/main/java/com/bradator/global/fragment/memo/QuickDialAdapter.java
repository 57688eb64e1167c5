/*
 * Binds QuickDialList entries to rows with a photo, a name and a display-formatted number, and
 * hides the call button on every row. The constructor takes a string-keyed profile map from the
 * application's cache helper, so the context's application context must be a WhoWhoAPP or the cast
 * throws. Each row looks up a cached photo under its entry's timestamp value. When no photo is
 * found, the photo view is asked to load one by number, with that same value as the contact
 * argument. Rows reuse a ViewHolder kept in the view tag.
 */
package com.bradator.global.fragment.memo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.fragment.dialer.QuickDialList;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.Map;

public class QuickDialAdapter extends ArrayAdapter<QuickDialList>{

	int layoutResId = 0;
	Context context = null;
	
	Map<String, ContactProfile> contactMap = null;
	
	public QuickDialAdapter(Context context, int resId, ArrayList<QuickDialList> objects) {
		super(context, resId, objects);

		this.layoutResId = resId;
		this.context = context;
		WhoWhoAPP whoApp = (WhoWhoAPP)context.getApplicationContext();
		
		// The map is read once here, so rows see only the map object obtained at construction.
		this.contactMap = whoApp.getCacheHelper().getProfileMap();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null){
			convertView = ViewUtil.inflate(context, layoutResId, null);
			
			holder = new ViewHolder();
			holder.photo = (RoundedImageView) convertView.findViewById(R.id.rivProfile);
			holder.name = (TextView) convertView.findViewById(R.id.tvResultName);
			holder.number = (TextView) convertView.findViewById(R.id.tvResultNumber);
			
			holder.callButton = (ImageView) convertView.findViewById(R.id.ivDialogCall);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		long timestamp = getItem(position).timestamp;
		Bitmap bitmap = null;
		if(contactMap != null){
			// The key is the timestamp as text: a timestamp of 42 looks up "42".
			ContactProfile profile =contactMap.get(String.valueOf(timestamp));
			if(profile != null){
				bitmap = profile.getPhoto();
			}
		}
		
		String name = getItem(position).name;
		String number = getItem(position).number;
		
		String displayNumber = StringUtil.getDisplayName(this.context, number);
		
		// The placeholder is set on every bind before either branch, so a recycled row's earlier
		// image is always overwritten.
		holder.photo.setImageResource(R.drawable.profile_img_none_45);
		if(bitmap != null){
			holder.photo.setImageBitmap(bitmap);
		}else{
			holder.photo.setUrlPhoneAndContact(null, number, String.valueOf(timestamp));
		}
		
		holder.name.setText(name);
		holder.number.setText(displayNumber);
		
		holder.callButton.setVisibility(View.GONE);
		
		return convertView;
	}
	
	class ViewHolder{
		RoundedImageView photo = null;
		TextView number = null;
		TextView name = null;
		ImageView callButton = null;
	}
}
