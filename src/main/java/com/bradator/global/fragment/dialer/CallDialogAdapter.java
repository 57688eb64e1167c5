/*
 * Supplies the rows of a dialog list of quick-dial entries, each with a profile photo, a name, a
 * number and a call button. getView looks up each entry's profile in the application's cached
 * profile map by the entry's timestamp and fills the row. It then colours the part of the number
 * or name that matches searchText, in one of three modes chosen by query length and numberMatch.
 * Tapping the call button places the call directly and dismisses the owning dialog when one was
 * passed in. The context must be the WhoWhoAPP application object, because getView casts it to
 * reach the cache.
 */
package com.bradator.global.fragment.dialer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.common.Constants;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.RoundedImageView;

import java.util.ArrayList;

public class CallDialogAdapter extends BaseAdapter {
	
	private int layoutResId				= 0;
	private Context context 			= null;
	/**
	 * Only the six-argument constructor sets this. When it is null, the call button starts the
	 * call without dismissing anything.
	 */
	private Dialog dialog				= null;
	/**
	 * Must be non-null before getView runs, because indexOf and length are called on it without a
	 * check.
	 */
	private String searchText			= null;
	private ArrayList<QuickDialList> items		= null;
	/**
	 * Chooses number highlighting when searchText is shorter than four characters. The
	 * four-argument constructor leaves it false, so short queries are then highlighted in names.
	 */
	private boolean numberMatch			= false;
	
	@Override
	public Object getItem(int position) {
		return getNumberAt(position);
	}

	public CallDialogAdapter(Context context, int layoutResId, ArrayList<QuickDialList> listData, Dialog dialog, String searchText, boolean numMatch) {
		this.context = context;
		this.items = listData;
		this.layoutResId = layoutResId;
		this.dialog = dialog;
		this.searchText = searchText;
		this.numberMatch = numMatch;
	}
	
	/**
	 * Leaves dialog null and numberMatch false.
	 */
	public CallDialogAdapter(Context context, int layoutResId, ArrayList<QuickDialList> listData, String searchText) {
		this.context = context;
		this.items = listData;
		this.layoutResId = layoutResId;
		this.searchText = searchText;
	}
	

	/**
	 * Leaves dialog null, so the call button never dismisses a dialog.
	 */
	public CallDialogAdapter(Context context, int layoutResId, ArrayList<QuickDialList> listData, String searchText, boolean numMatch) {
		this.context = context;
		this.items = listData;
		this.layoutResId = layoutResId;
		this.searchText = searchText;
		this.numberMatch = numMatch;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
    public String getNumberAt(int position){
        return items.get(position).number;
    }

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class DialogRowHolder {
    	RoundedImageView photoView 	= null;
        TextView numberView 	= null;
        TextView nameView  		= null;
        ImageView callButton 	= null;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
    	DialogRowHolder holder = null;
    	
    	//	일단 convertView 가 null이면  inflate를 해서 View를 만든다. 
    	if(convertView == null) {
    		convertView = ViewUtil.inflate(context, layoutResId, null);
    		holder = new DialogRowHolder();
    		holder.photoView 	= (RoundedImageView)convertView.findViewById(R.id.rivProfile);
    		holder.nameView 	= (TextView)convertView.findViewById(R.id.tvResultName);
    		holder.numberView 	= (TextView)convertView.findViewById(R.id.tvResultNumber);
    		holder.callButton 	= (ImageView)convertView.findViewById(R.id.ivDialogCall);
    		convertView.setTag(holder);
    	} else { // 일단 찾은 convertView가 null이 아니면 다시 inflate 할 필요가 없다. 그냥 재활용한다. 
    		holder = (DialogRowHolder)convertView.getTag();	
    	}
    	
		String name = items.get(position).name;
		final String number = items.get(position).number;
		// Index of the query inside the number, or -1 when there is no match. The two
		// number-highlighting branches reuse it, and the name branch overwrites it. Example:
		// number "01012345678" with searchText "1234" gives 3.
		int searchMatch = number.indexOf(searchText);
    
		// Profiles are keyed by the entry's timestamp as a decimal string. A null result leaves
		// the placeholder image in place.
		ContactProfile cp = ((WhoWhoAPP)context).getCacheHelper().getProfileMap().get(String.valueOf(items.get(position).timestamp));
		
		// 1.Set the Picture
		if (cp != null){
			if (cp.getPhoto() != null){
    			holder.photoView.reset();
    			holder.photoView.setImageBitmap(cp.getPhoto());
			} else {
				holder.photoView.reset();
				holder.photoView.setImageResource(R.drawable.profile_img_none_45);
				// No remote URL is passed when the profile has no image URL or its share type is
				// "B". Otherwise the URL is the image server base followed by the profile's path.
				holder.photoView.setUrlContactAndProfile(
						(StringUtil.isEmpty(cp.getImageUrl()) || "B".equals(cp.getShareType()))
						? null : Constants.imageServerUrl + cp.getImageUrl(), cp.getPhoneNumber(), cp.getContactId(), cp);
			}
		} else {
			holder.photoView.setImageResource(R.drawable.profile_img_none_45);
		}
		
		//2. Set the names
		holder.nameView.setText(name);
		
		//3.Set the number 
		holder.numberView.setText(number);
		
		// 검색어가 4자 이상이면 번호에서 일치 부분을 강조
		if (searchText.length() >= 4) {
			// A query of four or more characters is always highlighted inside the number. With the
			// example index 3, the row shows "010", then a coloured "1234", then "5678". An index
			// of 0 or -1 takes the else branch, which colours the first searchText.length()
			// characters.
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
				// Reached when a substring bound passes the end, for instance when the number is
				// shorter than the query. The details are logged and the plain number is shown.
				LogUtil.info("XYZ", "Exception User Name : " + name);
				LogUtil.info("XYZ", "Exception User searchMatch : " + searchMatch);
				if (cp != null) {
					LogUtil.info("XYZ", "Exception cp.getquickDialerIndex_STR() : " + cp.getExtraInfo());
				}
				
				e.printStackTrace();
				holder.numberView.setText(number);
				
			}
			
		} else if(numberMatch) {
			// This branch needs no catch: a non-negative index means the whole query lies inside
			// the number, so every substring bound fits.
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
				searchMatch = name.indexOf(searchText);	// 이름에 대한 searchMatch 다시 구함 (앞의 값은 번호에 대한 index)
				
				// When the name lacks the query and a profile exists, the index found in the
				// profile's extra info is used instead. That index is still applied to the name's
				// characters.
				if (searchMatch < 0 && cp!=null) {
					searchMatch = cp.getExtraInfo().indexOf(searchText);
				}
				
				// Example: name "Alexander" with query "xan" gives 3, so "Ale" and "der" stay
				// plain around a coloured "xan". An index of 0 or -1 colours the name's first
				// query-length characters.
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
				// Reached when index plus query length runs past the end of the name. The name is
				// then shown without colour.
				LogUtil.info("XYZ", "Exception User Name : " + name);
				LogUtil.info("XYZ", "Exception User searchMatch : " + searchMatch);
				if (cp != null) {
					LogUtil.info("XYZ", "Exception cp.getquickDialerIndex_STR() : " + cp.getExtraInfo());
				}
				
				e.printStackTrace();
				holder.nameView.setText(name);
				
			}
		}
		
		// 번호 전화걸기 버튼 설정
		holder.callButton.setOnClickListener(new View.OnClickListener() {
			// Every getView call replaces the listener, so a recycled row dials the number
			// captured for its current entry.
			@Override
			public void onClick(View v) {
				if(!StringUtil.isEmpty(number)) {
					// ACTION_CALL places the call immediately instead of opening the dialer.
					// FLAG_ACTIVITY_NEW_TASK is needed because this context is the application,
					// not an Activity.
					Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ number));
					phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(phoneIntent);
				} else {
					DialogHelper.showShortToast(context, context.getResources().getString(R.string.TOAST_util_no_number));
				}
				
				// The dialog is dismissed whether or not a call was started.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		
		return convertView;
	}
}
