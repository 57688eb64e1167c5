/*
 * Builds search-result rows from entries held in the ArrayAdapter's own list, which is filled
 * through add and addAll, and colours the part of each row that matches the query. The constructor
 * and setters set searchText and numberMode, and every getView call reads them. numberMode chooses
 * number highlighting for queries shorter than four characters. Photos come from the application's
 * profile cache, keyed by each entry's timestamp. On older platforms, where the bulk method is
 * missing, addAll adds entries one at a time.
 */
package com.bradator.global.fragment.dialer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.common.Constants;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.RoundedImageView;

import java.util.Collection;

public class SearchDialerAdapter extends ArrayAdapter<QuickDialList> {
    
    /*===========================================================================  
    *                               FIELDS
    *===========================================================================*/
    private final String TAG = "FrgWhoWhoDialerAdapter";
    private int layoutResId = 0;
    private Context context = null;
    /**
     * Set by the constructor or setSearchText. It must be non-null before rows are drawn, because
     * indexOf and length are called on it without a check.
     */
    private String searchText = null;
    /**
     * Starts false, so short queries are highlighted in names until setNumberMode(true) is called.
     */
    private boolean numberMode = false;
	/*===========================================================================  
    *                               SUB-CLASSES
    *===========================================================================*/
    class SearchRowHolder {
    	RoundedImageView photoView 	= null;
		TextView numberView 	= null;
		TextView nameView  		= null;
	}
    
    /*===========================================================================  
    *                           CONSTRUCTORS
    *===========================================================================*/
    public SearchDialerAdapter(Context context, int textViewResId, String query) {
        // No list is passed, so the adapter starts empty and relies on the superclass's internal
        // list.
        super(context, textViewResId);
        this.context 	= context;
        this.layoutResId 	= textViewResId;
        this.searchText = query;
    }
    
    /*===========================================================================  
    *                           METHODS
    *===========================================================================*/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
		// Rows past the current count return convertView unchanged.
		if(this.getCount() > position) {
			SearchRowHolder holder = null;
			
			if(convertView == null) {
				convertView = ViewUtil.inflate(context, layoutResId, null);
				// The 15-pixel vertical padding is set only when a row is first inflated, and
				// recycled rows keep it.
				convertView.setPadding(convertView.getPaddingLeft(), 15, convertView.getPaddingRight(), 15);
				holder = new SearchRowHolder();
				holder.photoView 	= (RoundedImageView)convertView.findViewById(R.id.img);
				holder.nameView 	= (TextView)convertView.findViewById(R.id.txtName);
				holder.numberView 	= (TextView)convertView.findViewById(R.id.txtPhoneNumber);
				convertView.setTag(holder);
			} else {
				holder = (SearchRowHolder)convertView.getTag();
			}
			
			String name = getItem(position).name;
			String number = getItem(position).number;
			
			// Example: number "01012345678" with query "1234" gives 3. A result of -1 means the
			// query is not in the number.
			int searchMatch = number.indexOf(searchText);
			// The cast requires the context to be the WhoWhoAPP application. Profiles are looked
			// up by the entry's timestamp as a decimal string, and a miss leaves the placeholder
			// image.
			ContactProfile cp = ((WhoWhoAPP)context).getCacheHelper().getProfileMap().get(String.valueOf(getItem(position).timestamp));
			
			// 1.Set the Picture
			if (cp != null){
				if (cp.getPhoto() != null){
					holder.photoView.reset();
					holder.photoView.setImageBitmap(cp.getPhoto());
				} else {
					holder.photoView.reset();
					holder.photoView.setImageResource(R.drawable.profile_img_none_45);
					// No URL is passed when the profile lacks an image URL or has share type "B".
					// Otherwise the image server base is prefixed to the path.
					holder.photoView.setUrlContactAndProfile(
							(StringUtil.isEmpty(cp.getImageUrl()) || "B".equals(cp.getShareType()))
							? null : Constants.imageServerUrl + cp.getImageUrl(), cp.getPhoneNumber(), cp.getContactId(), cp);
				}
			} else {
				holder.photoView.setImageResource(R.drawable.profile_img_none_45);
			}
		
			//2. Set the name
			if(!StringUtil.isEmpty(name)){
				holder.nameView.setText(name);
				holder.nameView.setVisibility(View.VISIBLE);
			} else {
				holder.nameView.setVisibility(View.GONE);
			}
			
			//3.Set the number 
			if(!StringUtil.isEmpty(number)){
				holder.numberView.setText(number);
				holder.numberView.setVisibility(View.VISIBLE);
			} else {
				holder.numberView.setVisibility(View.GONE);
			}
			
			// 검색어가 4자 이상이면 번호에서 일치 부분을 강조
			if (searchText.length() >= 4) {
				// With index 3, the number shows "010", then a coloured "1234", then "5678". Index
				// 0 and -1 both colour the first searchText.length() characters.
				try {
					if (searchMatch > 0) {
						holder.numberView.setText(Html.fromHtml(number.substring(0, searchMatch) 
								+ "<Font color=#33affd>" + number.substring(searchMatch, (searchText.length()+searchMatch)) + "</Font>"
								+ number.substring((searchText.length()+searchMatch), number.length())));
					} else {
						holder.numberView.setText(Html.fromHtml("<Font color=#33affd>" + number.substring(0, searchText.length()) + "</Font>"
								+number.substring(searchText.length(), number.length())));
					}
				} catch(StringIndexOutOfBoundsException e) {
					// Bounds past the end, such as a number shorter than the query, land here, and
					// the plain number is shown.
					LogUtil.info("XYZ", "Exception User Name : " + name);
					LogUtil.info("XYZ", "Exception User searchMatch : " + searchMatch);
					if (cp != null) {
						LogUtil.info("XYZ", "Exception cp.getquickDialerIndex_STR() : " + cp.getExtraInfo());
					}
					
					e.printStackTrace();
					holder.numberView.setText(number);
				}
				
			} else if(numberMode) {
				// No catch is needed here, because a non-negative index means the query fits
				// inside the number.
				if (searchMatch > 0) {
					holder.numberView.setText(Html.fromHtml(number.substring(0, searchMatch) 
							+ "<Font color=#33affd>" + number.substring(searchMatch, (searchText.length()+searchMatch)) + "</Font>"
							+ number.substring((searchText.length()+searchMatch), number.length())));
				} else if ( searchMatch == 0 ){
					holder.numberView.setText(Html.fromHtml("<Font color=#33affd>" + number.substring(0, searchText.length()) + "</Font>"
							+number.substring(searchText.length(), number.length())));
				} else {
					holder.numberView.setText(number);
				}
				
			} else {
				try {
					searchMatch = name.indexOf(searchText);	// 이름에 대한 searchMatch를 다시 구함 (앞의 값은 번호에 대한 index)
					
					// If the name lacks the query and a profile exists, the index from the
					// profile's extra info is used and applied to the name.
					if (searchMatch < 0 && cp!=null) {
						searchMatch = cp.getExtraInfo().indexOf(searchText);
					}
					
					// Example: name "Alexander" with query "xan" gives 3, leaving "Ale" and "der"
					// plain around a coloured "xan".
					if (searchMatch > 0) {
						holder.nameView.setText(Html.fromHtml(name.substring(0, searchMatch) 
								+ "<Font color=#33affd>" + name.substring(searchMatch, (searchText.length()+searchMatch)) + "</Font>"
								+ name.substring((searchText.length()+searchMatch), name.length())));
					} else { 
						holder.nameView.setText(Html.fromHtml("<Font color=#33affd>" + name.substring(0, searchText.length()) + "</Font>"
								+name.substring(searchText.length(), name.length())));
					}
					
					holder.numberView.setText(number);
				} catch(StringIndexOutOfBoundsException e) {
					// A name shorter than index plus query length lands here and is shown without
					// colour.
					LogUtil.info("XYZ", "Exception User Name : " + name);
					LogUtil.info("XYZ", "Exception User searchMatch : " + searchMatch);
					if (cp != null) {
						LogUtil.info("XYZ", "Exception cp.getquickDialerIndex_STR() : " + cp.getExtraInfo());
					}
					
					e.printStackTrace();
					holder.nameView.setText(name);
				}
			}
		}
		return convertView;
    }

	/**
	 * @return the searchText
	 */
	public String getSearchText() {
		return searchText;
	}

	/**
	 * @return the numberMode
	 */
	public boolean isNumberMode() {
		return numberMode;
	}

	/**
	 * @param searchText the searchText to set
	 */
	public void setSearchText(String searchText) {
		// Only stores the value, without notifying the adapter. Rows pick it up the next time
		// getView runs for them.
		this.searchText = searchText;
	}

	/**
	 * @param numberMode the numberMode to set
	 */
	public void setNumberMode(boolean numberMode) {
		// Only stores the flag. Rows already on screen keep their highlighting until they are
		// drawn again.
		this.numberMode = numberMode;
	}

	@SuppressLint("NewApi")
	@Override
	public void addAll(Collection<? extends QuickDialList> collection) {
		// ArrayAdapter.addAll exists only above GINGERBREAD_MR1, so older platforms take the loop
		// below.
		if(CommonUtil.getSdkVersion(context) > Build.VERSION_CODES.GINGERBREAD_MR1) {
			super.addAll(collection);
		} else {
			Object [] objects = collection.toArray();
	        // Notification is switched off while adding, so the list view is notified once at the
	        // end rather than once per entry.
	        this.setNotifyOnChange(false);
	        for (int i = 0; i < objects.length; i++) {
	            this.add((QuickDialList)objects[i]);
	        }
	        this.setNotifyOnChange(true);
	        this.notifyDataSetChanged();
		}
		
	}
}
