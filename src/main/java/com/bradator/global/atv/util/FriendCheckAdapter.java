/*
 * Binds contact rows from a cursor into list rows that show a photo, name, formatted phone number
 * and a checkbox. bindView reads the contact id, number and name columns by name and looks the
 * contact id up in the application's profile cache to choose a photo. It pre-checks a row when its
 * dash-free number is a key of the map passed to setProfiles, which is read at bind time, so
 * setProfiles should come before binding. getItem returns a ContentValues copy of the row rather
 * than the cursor.
 */
package com.bradator.global.atv.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.common.Constants;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.RoundedImageView;

import java.util.Map;

public class FriendCheckAdapter  extends CursorAdapter {
	private final String TAG = this.getClass().getSimpleName();
    /**
     * Built once per inflated row and kept in the view's tag, so recycled rows skip the
     * findViewById lookups.
     */
    public class FriendViewHolder {
        public RoundedImageView photoView;
        public TextView nameView;
        public TextView phoneView;
        public TextView msgView;
        public CheckBox checkBox;

        FriendViewHolder (View v) {
	        photoView = (RoundedImageView) v.findViewById (R.id.img);
	        nameView = (TextView) v.findViewById (R.id.txtName);
	        phoneView = (TextView) v.findViewById (R.id.txtPhoneNumber);
	        msgView = (TextView) v.findViewById (R.id.txtMsg);
	        checkBox = (CheckBox) v.findViewById(R.id.btn_check_whowho_friend);
        }
    }

    /**
     * Keys are phone numbers with dashes removed, the form bindView builds; null means no row is
     * pre-checked.
     */
    Map<String, ContactProfile> profileMap = null;
    /**
     * bindView uses only indices 1, 2 and 4; getColumnIndexOrThrow throws if the bound cursor
     * lacks any of those names.
     */
    final String[] projection = new String[]{"_id", "contact_id", "data1", "data2", "display_name", "starred", "photo_id"};

    public FriendCheckAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

	public void setProfiles(Map<String, ContactProfile> profiles) {
		profileMap = profiles;
	}
    
    /**
     * Copies every column into a new ContentValues keyed by column name and leaves the adapter's
     * cursor at that position.
     */
    public ContentValues getRowValues(int position) {
		Cursor theCursor = getCursor();
		theCursor.moveToPosition(position);
		ContentValues values = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(theCursor, values);
		
		return values;
	}
    
	@Override
	public Object getItem(int position) {
		return getRowValues(position);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent){
        View view = ViewUtil.inflate (context, R.layout.row_whowho_list_multi_check_friends, null);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Rows from newView have no tag yet, so the holder is created on the first bind and reused
        // afterwards.
        FriendViewHolder holder = (FriendViewHolder) view.getTag();
        if (holder == null) {
            holder = new FriendViewHolder(view);
            view.setTag(holder);
        }

        long contact_id = cursor.getLong (cursor.getColumnIndexOrThrow (projection[1]));
        String name = cursor.getString (cursor.getColumnIndexOrThrow (projection[4]));
        String phoneNumber = cursor.getString (cursor.getColumnIndexOrThrow(projection[2]));

        ContactProfile whowhoProfile = ((WhoWhoAPP)context.getApplicationContext()).getCacheHelper().getProfileMap().get(String.valueOf(contact_id));
        // The message line, checkbox and photo are reset on every bind because a recycled row
        // still shows the previous contact's state.
        holder.msgView.setVisibility (View.GONE);

        holder.checkBox.setChecked (false);
        // data1 must not be null here. Stripping dashes turns "555-0100" into "5550100", the form
        // used for display formatting and as the profileMap key.
        phoneNumber = phoneNumber.replaceAll("-", "");
        holder.photoView.reset();
        holder.photoView.setImageResource(R.drawable.profile_img_none_45);
        if( whowhoProfile != null) {
            // Contact Image 표출
            // No image URL is passed when the profile has no image or its share type is "B".
            // Otherwise the URL gets the image prefix.
            holder.photoView.setUrlContactAndProfile(
                    ((StringUtil.isEmpty (whowhoProfile.getImageUrl ()) || "B".equals (whowhoProfile.getShareType ())) ? null : Constants.imageServerUrl + whowhoProfile.getImageUrl ())
                    , whowhoProfile.getPhoneNumber (), whowhoProfile.getContactId (), whowhoProfile);
        }
        holder.nameView.setText (name);
        holder.phoneView.setText (StringUtil.formatPhoneNumber (context, phoneNumber));

        if (profileMap != null) {
            LogUtil.info ("ABC", "input NUM : " + phoneNumber);
            ContactProfile profile = profileMap.get (phoneNumber);
            LogUtil.info ("ABC", "find DATA : " + profile);
            if (profile != null) {
                holder.checkBox.setChecked (true);
            }
        }
        // Keeps the checkbox from taking focus so the list row still receives its own clicks.
        holder.checkBox.setFocusable(false);
    }
}
