/*
 * Builds rows for a list of quick-dial entries and colours the part of each row that matches the
 * current query. The adapter reads its own items field rather than the ArrayAdapter's copy:
 * getCount, getItem and getView all use it. refreshData swaps in a new list, query and mode before
 * notifying the list view. Each row's photo comes from the application's profile cache, keyed by
 * the entry's timestamp. Empty names or numbers hide their views.
 */
package com.bradator.global.fragment.dialer;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.common.Constants;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.RoundedImageView;

import java.util.ArrayList;

public class QuickDialListAdapter extends ArrayAdapter<QuickDialList> {
    
    /*===========================================================================  
    *                               FIELDS
    *===========================================================================*/
    private final String TAG = "DialerListAdapter";
    private Context context = null;
    private int layoutResId = 0;
    /**
     * The list that every override reads. refreshData replaces it, while the superclass keeps the
     * list given to the constructor.
     */
    private ArrayList<QuickDialList> items = null;
	/**
	 * Must be non-null when getView runs, because indexOf and length are called on it without a
	 * check.
	 */
	private String searchText = "";
	/**
	 * Picks number highlighting for queries shorter than four characters. When false, such queries
	 * are highlighted in the name.
	 */
	private boolean matchNumberOnly = false;
    
    /*===========================================================================  
    *                               SUB-CLASSES
    *===========================================================================*/
    class ContactRowHolder {
    	RoundedImageView photoView 	= null;
		TextView numberView 	= null;
		TextView nameView  		= null;
	}
    
    /*===========================================================================  
    *                           CONSTRUCTORS
    *===========================================================================*/
    public QuickDialListAdapter(Context context, int textViewResId, ArrayList<QuickDialList> list, String searchText, boolean matchNumberOnly) {
        super(context, textViewResId, list);
        this.context 	= context;
        this.layoutResId 	= textViewResId;
        this.items 		= list;
        this.searchText	= searchText;
        this.matchNumberOnly = matchNumberOnly;
    }
    
    /*===========================================================================  
    *                           METHODS
    *===========================================================================*/
    // 커스터마이징 된 리스트 아이템을 만드는 핵심코드
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A null list yields a blank View instead of a row.
    	if(null == items) {
    		LogUtil.info(TAG, "getView return null (list is null)!");
    		return new View(context);
    	}
    	
		// Positions past the end of items return convertView unchanged.
		if(items.size() > position) {
			ContactRowHolder holder = null;
			
			if(convertView == null) {
				convertView = ViewUtil.inflate(context, layoutResId, null);
				// The fixed 15-pixel top and bottom padding is applied only at inflation, and
				// recycled rows keep it.
				convertView.setPadding(convertView.getPaddingLeft(), 15, convertView.getPaddingRight(), 15);
				holder = new ContactRowHolder();
				holder.photoView 	= (RoundedImageView)convertView.findViewById(R.id.img);
				holder.nameView 	= (TextView)convertView.findViewById(R.id.txtName);
				holder.numberView 	= (TextView)convertView.findViewById(R.id.txtPhoneNumber);
				convertView.setTag(holder);
			} else {
				holder = (ContactRowHolder)convertView.getTag();
			}
			
			String name = items.get(position).name;
			String number = items.get(position).number;
			
			// Example: number "01012345678" with searchText "1234" gives 3. A result of -1 means
			// the query is not in the number.
			int searchMatch = number.indexOf(searchText);
			// The context must be the WhoWhoAPP application, since it is cast to reach the cached
			// profiles. Profiles are keyed by the entry's timestamp as a string.
			ContactProfile cp = ((WhoWhoAPP)context).getCacheHelper().getProfileMap().get(String.valueOf(items.get(position).timestamp));
			
			// 1.Set the Picture
			if (cp != null){
				if (cp.getPhoto() != null){
					holder.photoView.reset();
    				holder.photoView.setImageBitmap(cp.getPhoto());
				} else {
					holder.photoView.reset();
					holder.photoView.setImageResource(R.drawable.profile_img_none_50);
					// A null URL is passed when the profile has no image URL or its share type is
					// "B". Otherwise the image server base is prefixed to the path.
					holder.photoView.setUrlContactAndProfile(
							(StringUtil.isEmpty(cp.getImageUrl()) || "B".equals(cp.getShareType()))
							? null : Constants.imageServerUrl + cp.getImageUrl(), cp.getPhoneNumber(), cp.getContactId(), cp);
				}
			} else {
				holder.photoView.setImageResource(R.drawable.profile_img_none_50);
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
				// With the example index 3, the row shows "010", then a coloured "1234", then
				// "5678". Index 0 and -1 both take the else branch, which colours the first
				// searchText.length() characters.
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
					// Substring bounds past the end, as with a number shorter than the query, land
					// here. The number is then shown without colour.
					LogUtil.info("XYZ", "Exception User Name : " + name);
					LogUtil.info("XYZ", "Exception User searchMatch : " + searchMatch);
					if (cp != null) {
						LogUtil.info("XYZ", "Exception cp.getquickDialerIndex_STR() : " + cp.getExtraInfo());
					}
					
					e.printStackTrace();
					holder.numberView.setText(number);
				}
				
			} else if(matchNumberOnly) {
				// No catch is needed here, because a non-negative index means the whole query lies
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
					
					// When the name lacks the query and a profile exists, the index is taken from
					// the profile's extra info but still applied to the name.
					if (searchMatch < 0 && cp!=null) {
						searchMatch = cp.getExtraInfo().indexOf(searchText);
					}
					
					// Example: name "Alexander" with query "xan" gives 3, so "Ale" and "der" stay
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
					// Reached when index plus query length runs past the end of the name. The name
					// is then shown uncoloured.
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
    
    @Override
    public int getCount() {
    	// Returns zero rows when the list is null, which matches getView's blank-view guard.
    	return (null == items) ? 0 : items.size();
    }
    
    @Override
    public QuickDialList getItem(int position) {
    	// Reads items directly, so it throws for a position outside the list.
    	return items.get(position);
    }
    
    public void refreshData(ArrayList<QuickDialList> list, String searchText, boolean matchNumberOnly) {
    	// A null list is ignored, and the previous list, query and mode stay in place.
    	if (null != list) {
    		items = list;
    		this.searchText = searchText;
    		this.matchNumberOnly = matchNumberOnly;
    		
    		LogUtil.info(TAG, "refreshData list : " + items.size());
    		
    		// All three fields are replaced before notifying, so the redraw sees the new query and
    		// mode together.
    		this.notifyDataSetChanged();
    	} else {
    		LogUtil.info(TAG, "refreshData return!");
    	}
    }
}
