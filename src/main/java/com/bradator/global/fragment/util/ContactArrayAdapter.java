/*
 * Fills a list of contact rows from an in-memory list of ContactProfile objects, each row showing
 * a name, a formatted number, an optional status message, a photo, a call button and a new badge.
 * Four counters set by the caller split the list into consecutive blocks: the first
 * newContactCount rows get the new badge, the next favoriteCount rows follow, and the rest come
 * after. Outside Korea, bindHeader places a header at the start of each block. getView inflates or
 * reuses a row, then bindRowView and bindHeader fill it through the ArrayViewHolder kept in the
 * row's tag, so the counts must be set before rows are drawn. Call rebuildSectionIndexer after the
 * counts change so the fast-scroll sections match them.
 */
package com.bradator.global.fragment.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.common.Constants;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ContactArrayAdapter extends ArrayAdapter implements
		View.OnClickListener, SectionIndexer {
	/**
	 * Screen label sent with the call-button statistics event in onClick.
	 */
	private static final String SCREEN_NAME = "WhoWhoContactListCustomAdapterForArrayList";

	/**
	 * Projection holding only the phone number column of the contacts provider's phone table.
	 */
	static final String[] PHONE_PROJECTION = new String[] {
			ContactsContract.CommonDataKinds.Phone.NUMBER, };

	/**
	 * Country code read from CountryUtil once, at construction.
	 */
	private final String appKey;
	/**
	 * Null until rebuildSectionIndexer runs on a non-empty list, and reset to null when the list
	 * is empty; the SectionIndexer methods below check for that.
	 */
	private SectionIndexer sectionIndexer;

	Context context;
	ArrayViewHolder viewHolder;

	public Map<String, ContactProfile> profileMap;

	/**
	 * Rows at positions below this value show the new badge, and bindHeader starts the favorites
	 * block at this position.
	 */
	public int newContactCount = 0;
	/**
	 * Size of the block after the new rows; with newContactCount it fixes where the all-contacts
	 * header appears.
	 */
	public int favoriteCount = 0;

	/**
	 * Shown in the all-contacts header text and added to favoriteCount for the section indexer's
	 * single entry.
	 */
	public int contactCount = 0;
	/**
	 * Shown in the all-contacts header's suffix text.
	 */
	public int friendCount = 0;

	/**
	 * Delegates to getProfile, so an empty adapter yields null instead of an exception.
	 */
	@Override
	public Object getItem(int position) {
		return getProfile(position);
	}

	/**
	 * The fragment must be attached, because its activity is the context for both the adapter and
	 * the country lookup.
	 */
	public ContactArrayAdapter(Fragment fragment,
			ArrayList<ContactProfile> objects) {
		super(fragment.getActivity(), R.layout.row_whowho_list, objects);
		context = fragment.getActivity();
		appKey = CountryUtil.getInstance().getSavedCountryCode(context);
	}

	/**
	 * Rebuilds the section indexer from the current counts and adapter contents.
	 */
	public void updateList(ArrayList<ContactProfile> objects) {
		rebuildSectionIndexer();
	}

	public void setProfileMap(Map<String, ContactProfile> profileMap) {
		this.profileMap = profileMap;
	}

	public Map<String, ContactProfile> getProfileMap() {
		return profileMap;
	}

	public int getNewContactCount() {
		return newContactCount;
	}

	public void setNewContactCount(int newContactCount) {
		this.newContactCount = newContactCount;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public int getContactCount() {
		return contactCount;
	}

	public void setContactCount(int contactCount) {
		this.contactCount = contactCount;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	/**
	 * After this, the badge stays hidden and bindHeader matches only position 0, where it shows
	 * the all-contacts header.
	 */
	public void resetCounts() {
		this.newContactCount = 0;
		this.favoriteCount = 0;
		this.contactCount = 0;
		this.friendCount = 0;
	}

	/**
	 * ArrayAdapter.addAll exists only from API 11, so older devices add each element one at a
	 * time; on that path every element must be a ContactProfile or the cast fails.
	 */
	@Override
	@SuppressLint("NewApi")
	public void addAll(Collection collection) {
		LogUtil.error("DEV", "list size : "+collection.size());
		if (Build.VERSION.SDK_INT >= 11) {
			super.addAll(collection);
		} else {
			for (ContactProfile c : (Collection<ContactProfile>) collection) {
				super.add(c);
			}
		}
	}
	
	/**
	 * Builds one unlabeled entry whose count is favoriteCount + contactCount; for example, 3
	 * favorites and 40 contacts give the table {43}. An empty adapter clears the indexer instead.
	 */
	public void rebuildSectionIndexer(){
		if(getCount() == 0){
			sectionIndexer = null;
			return;
		}
		
		List<Integer> table = new ArrayList<Integer>();
		List<String> index = new ArrayList<String>();
		
		
		table.add(favoriteCount + contactCount);
		index.add(null);

		sectionIndexer = new ContactSectionIndexer(
				index.toArray(new String[index.size()]), StringUtil.toIntArray(table));
	};


	/**
	 * A recycled row already carries its ArrayViewHolder in the tag, so only new rows are
	 * inflated; every row is rebound because a recycled view still holds another position's data.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createRowView(context, parent, position);
		}

		bindRowView((ArrayViewHolder) convertView.getTag(), context, position);
		
		// In Korea this adapter leaves the header layout's visibility unchanged.
		if (!CountryUtil.getInstance().isKorea()) {
			bindHeader((ArrayViewHolder) convertView.getTag(), position);
		}

		return convertView;
	}


	/**
	 * Inflates without attaching to the parent and stores the holder in the tag, where getView
	 * reads it.
	 */
	public View createRowView(Context context, ViewGroup parent, int position) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.row_whowho_list, parent, false);

		convertView.setTag(new ArrayViewHolder(convertView));

		return convertView;
	}

	/**
	 * Returns without binding when getProfile gives null, which happens when the adapter is empty.
	 */
	public void bindRowView(ArrayViewHolder holder, Context context, int position) {
		final ContactProfile profile = getProfile(position);
		
		if(profile==null) return;
		
		TextView nameText = holder.getNameText();
		TextView numberText = holder.getPhoneText();
		
		nameText.setText(profile.getDisplayName());

		
		// The number field's text comes from DataUtil.getDisplayName and is formatted only when
		// non-null; a null value leaves the field blank but visible.
		String number = DataUtil.getDisplayName(profile);
		if(number!=null){
			number = StringUtil.formatNumber(number, this.context);
		}
		numberText.setText(number);
		numberText.setVisibility(View.VISIBLE);
		
		// An empty message falls back to the app's base lettering, and if that is also empty the
		// row shows three dots.
		if (profile != null && "Y".equals(profile.getStateCode())) {
			TextView messageText = holder.getMessageText();

			String msg = profile.getMessage();
			if (StringUtil.isEmpty(msg))
				msg = AppSettings.getInstance().getBaseLettering(this.context);

			messageText.setVisibility(View.VISIBLE);
			messageText.setText(msg == null || msg.equals("") ? "..." : msg);
		} else {
			holder.getMessageText().setVisibility(View.GONE);
		}

		// reset runs before every image is set because the photo view is reused across rows.
		if (profile.getPhoto() != null) {
			RoundedImageView image = (RoundedImageView) holder.getPhotoView();
			image.reset();
			image.setImageBitmap(profile.getPhoto());
		} else {
			// Without a loaded bitmap the placeholder is shown first, and the image view is asked
			// to load only when a photo id or a server image path exists.
			RoundedImageView image = (RoundedImageView) holder.getPhotoView();
			image.reset();
			image.setImageDrawable(this.context.getResources().getDrawable(
					R.drawable.profile_img_none_45));

			if (profile.getPhotoId() > 0
					|| !StringUtil.isEmpty(profile.getImageUrl())) {
				String profileImageUrl = null;

				// For share type B, or when no image path exists, null is passed as the URL
				// together with the phone number, contact id and profile.
				if (!StringUtil.isEmpty(profile.getImageUrl())
						&& !"B".equals(profile.getShareType())) {
					profileImageUrl = Constants.imageServerUrl + profile.getImageUrl();
				}

				image.setUrlContactAndProfile(profileImageUrl,
						profile.getPhoneNumber(), profile.getContactId(), profile);

			}
		}

		// The tag carries the number that onClick dials. setFocusable(false) keeps the button from
		// taking focus from the list row, so the row itself stays clickable.
		ImageView btn = holder.getCallButton();
		if(StringUtil.isEmpty(number)){
			btn.setEnabled(false);
		}else{
			btn.setEnabled(true);
		}
		btn.setTag(number);
		btn.setOnClickListener(this);
		btn.setFocusable(false);
		
		ImageView newBadgeImg = holder.getNewBadge();
		// Example: with newContactCount 3, positions 0 to 2 show the badge and position 3 onward
		// hide it.
		if(newContactCount >0 && newContactCount>position){
			newBadgeImg.setVisibility(View.VISIBLE);
		}else{
			newBadgeImg.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Example with newContactCount 2 and favoriteCount 3: position 0 gets the fixed Korean label,
	 * position 2 the favorites count, and position 5 the contacts and friends totals; every other
	 * row hides the header.
	 */
	@SuppressLint("StringFormatMatches")
	private void bindHeader(ArrayViewHolder holder, int position) {
		// Headers sit at the start of the new, favorite and all-contacts sections
		if(position == newContactCount+favoriteCount || position == (newContactCount) || (position==0 && newContactCount >0)){
			LinearLayout headerLayout = holder.getHeaderLayout();
			TextView headerText = holder.getHeadText();
			TextView headerSuffixText = holder.getHeadSuffixText();
			
			// The second test covers both counts being zero, where position 0 gets the total
			// header. It also covers newContactCount 2 with no favorites, where position 2 takes
			// this branch.
			if (position == (newContactCount + favoriteCount)
					|| (newContactCount + favoriteCount) == 0) {
	
				headerText
						.setText(String
								.format(context
										.getResources()
										.getString(
												R.string.STR_total_whowho_contacts_count),
										contactCount));
				headerSuffixText
						.setText(String.format(
								context.getResources().getString(
										R.string.STR_total_whowho_friends_count),
								friendCount));
			} else if (favoriteCount != 0 && position == newContactCount) {
				// Reached only when favorites exist, because with none this position equals the
				// all-contacts start and the first branch wins.
				headerText
						.setText(String.format(context.getResources().getString(
										R.string.STR_total_whowho_favorite_count),
										favoriteCount));
				headerSuffixText.setText(null);
			}else if(position == 0 && newContactCount > 0) {
				// The suffix is cleared so a recycled header does not keep the counts from another
				// block.
				headerText.setText("새로운 친구");
				headerSuffixText.setText(null);
			}
			
			headerLayout.setVisibility(View.VISIBLE);
		}else{
			holder.getHeaderLayout().setVisibility(View.GONE);
		}

	}

	/**
	 * Returns -1 when no indexer exists, which is the case before any rebuild or after a rebuild
	 * on an empty list.
	 */
	@Override
	public int getPositionForSection(int position) {
		if (sectionIndexer == null)
			return -1;

		return sectionIndexer.getPositionForSection(position);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (sectionIndexer == null)
			return -1;
		return sectionIndexer.getSectionForPosition(position);
	}

	/**
	 * With no indexer, a single blank section is reported instead of null.
	 */
	@Override
	public Object[] getSections() {
		if (sectionIndexer == null)
			return new String[] { " " };
		return sectionIndexer.getSections();
	}

	/**
	 * Dials the number that bindRowView stored in the button's tag, then logs the call-button
	 * event under SCREEN_NAME.
	 */
	@Override
	public void onClick(View v) {
		ActionUtil.openCallScreen(null, context, (String) v.getTag());

		StatUtil.getInstance().sendEvent(
				context.getApplicationContext(),
				SCREEN_NAME,
				"Press Call Button",
				"연락처 전화버튼");
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	/**
	 * Returns null only when the adapter is empty; on a non-empty list, a position outside its
	 * range goes to ArrayAdapter.getItem unchanged.
	 */
	public ContactProfile getProfile(int pos) {
		if (getCount() > 0) {
			return (ContactProfile) super.getItem(pos);
		}

		return null;
	}

	/**
	 * Ids are just positions, so they do not stay with a contact when the data changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Keeps a row's child views so binding does not search the layout each time. The constructor
	 * finds most views up front, and each getter repeats the lookup only while its field is null;
	 * the new badge is first found this way, on first use.
	 */
	public class ArrayViewHolder {
		private ImageView photoView = null, newBadge = null;
		private TextView messageText = null;
		private ImageView callButton = null;
		private TextView nameText = null;
		private TextView phoneText = null;
		boolean loaded = false;

		LinearLayout headerLayout = null;
		TextView headText = null;
		TextView headSuffixText = null;


		private View rowView;

		ArrayViewHolder(View rowView) {

			this.rowView = rowView;
			photoView = (ImageView) rowView.findViewById(R.id.img);
			callButton = (ImageView) rowView.findViewById( R.id.btnWhoWhoContactsCall);
			messageText = (TextView) rowView.findViewById(R.id.txtMsg);
			nameText = (TextView) rowView.findViewById(R.id.txtName);
			phoneText = (TextView) rowView.findViewById(R.id.txtPhoneNumber);

			headerLayout = (LinearLayout) rowView.findViewById(R.id.header);
			headText = (TextView) rowView.findViewById(R.id.head);
			headSuffixText = (TextView) rowView.findViewById(R.id.head_suffix);
		}

		LinearLayout getHeaderLayout() {
			if (headerLayout == null) {
				headerLayout = (LinearLayout) rowView.findViewById(R.id.header);
			}
			return headerLayout;
		}

		TextView getHeadText() {
			if (headText == null) {
				headText = (TextView) rowView.findViewById(R.id.head);
			}
			return headText;
		}

		TextView getHeadSuffixText() {
			if (headSuffixText == null) {
				headSuffixText = (TextView) rowView.findViewById(R.id.head_suffix);
			}
			return headSuffixText;
		}

		ImageView getPhotoView() {
			if (photoView == null) {
				photoView = (ImageView) rowView.findViewById(R.id.img);
			}
			return photoView;
		}
		ImageView getNewBadge() {
			if (newBadge == null) {
				newBadge = (ImageView) rowView.findViewById(R.id.new_img);
			}
			return newBadge;
		}

		ImageView getCallButton() {
			if (callButton == null) {
				callButton = (ImageView) rowView.findViewById(R.id.btnWhoWhoContactsCall);
			}
			return callButton;
		}

		TextView getMessageText() {
			if (messageText == null) {
				messageText = (TextView) rowView.findViewById(R.id.txtMsg);
			}
			return messageText;
		}

		TextView getNameText() {
			if (nameText == null) {
				nameText = (TextView) rowView.findViewById(R.id.txtName);
			}
			return nameText;
		}

		TextView getPhoneText() {
			if (phoneText == null) {
				phoneText = (TextView) rowView.findViewById(R.id.txtPhoneNumber);
			}
			return phoneText;
		}

	}

}
