/*
 * Binds a contacts cursor to the same row layout, merging each row with cached ContactProfile data
 * from the application's cache helper. bindView reads the name and ids from the current cursor
 * row. When the cache has a profile for the contact id, it fills the number, status message, photo
 * and a call button carrying the number; otherwise it hides the number and message and tags the
 * button with the contact id, so onClick can query the phone number later. The cache map is
 * fetched in notifyDataSetChanged and getProfileAt, and rows bound before either call take the
 * uncached path. totalCount feeds both the single header at position 0 and the section indexer.
 */
package com.bradator.global.fragment.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.common.Constants;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactCursorAdapter2 extends CursorAdapter implements
		View.OnClickListener, SectionIndexer {
	/**
	 * Screen label sent with the call-button statistics event in onClick.
	 */
	private static final String SCREEN_NAME = "WhoWhoContactListCustomAdapterForCursor";

	/**
	 * Projection for the click-time phone lookup in onClick; its single column is read at index 0.
	 */
	static final String[] PHONE_PROJECTION = new String[] {
			ContactsContract.CommonDataKinds.Phone.NUMBER, };

	/**
	 * Null until rebuildSectionIndexer runs with rows, and cleared again when the cursor has none.
	 */
	private SectionIndexer sectionIndexer;

	Context context;
	CursorViewHolder viewHolder;
	/**
	 * Maps contact id to cached profile; it is replaced with the cache helper's map whenever
	 * notifyDataSetChanged or getProfileAt runs, and is null until then.
	 */
	Map<String, ContactProfile> profileMap;
	/**
	 * Only read and written through its setter and getter in this class.
	 */
	public Map<String, ContactProfile> overrideProfiles;
	/**
	 * Count shown in the position-0 header and used as the indexer's only entry; the two-argument
	 * constructor sets it from the cursor, and otherwise setTotalCount does.
	 */
	public int totalCount = 0;
	
	/**
	 * Returns a ContactProfile built from the cursor row instead of the cursor that CursorAdapter
	 * would return.
	 */
	@Override
	public Object getItem(int position) {
		return getProfileAt(position);
	}

	public void setOverrideProfiles(Map<String, ContactProfile> overrideProfiles) {
		this.overrideProfiles = overrideProfiles;
	}

	public Map<String, ContactProfile> getOverrideProfiles() {
		return overrideProfiles;
	}

	/**
	 * Starts with no cursor, so totalCount stays 0 and no indexer exists until the caller sets a
	 * count and rebuilds.
	 */
	public ContactCursorAdapter2(Fragment fragment) {
		super(fragment.getActivity(), null);
		context = fragment.getActivity();

	}
	
	/**
	 * With a cursor, the count and indexer are set at once; the fragment must be attached because
	 * its activity is the context.
	 */
	public ContactCursorAdapter2(Fragment fragment,Cursor cursor ) {
		super(fragment.getActivity(), cursor);
		context = fragment.getActivity();

		if(cursor!=null){
			setTotalCount(cursor.getCount());
			rebuildSectionIndexer();
		}
		
	}

	/**
	 * Reloads the cached profile map each time the data is reported changed, so rows bound
	 * afterwards see current profiles.
	 */
	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();

		profileMap = ((WhoWhoAPP) context.getApplicationContext())
				.getCacheHelper().getProfileMap();
	}
	

	public int getTotalCount(){
		return totalCount;
	}
	
	public void setTotalCount(int count) {
		totalCount = count;
	}
	
	/**
	 * Only clears the counter; the indexer keeps its old table until rebuildSectionIndexer runs
	 * again.
	 */
	public void resetTotalCount(){
		totalCount = 0;
	}
	
	/**
	 * CursorAdapter reports 0 rows for a null cursor, which clears the indexer. Otherwise a single
	 * unlabeled entry carries totalCount, for example {120} for 120 contacts.
	 */
	public void rebuildSectionIndexer() {
		if (getCount() == 0) {
			sectionIndexer = null;
			return;
		}

		List<Integer> table = new ArrayList<Integer>();
		List<String> index = new ArrayList<String>();
		
		
		table.add( totalCount);
		index.add(null);

		sectionIndexer = new ContactSectionIndexer(
				index.toArray(new String[index.size()]), StringUtil.toIntArray(table));
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// A null or closed cursor cannot be read, so the row keeps whatever it showed before.
		if (cursor == null || cursor.isClosed()) {
			return;
		}

		CursorViewHolder viewHolder = (CursorViewHolder) view.getTag();
		TextView nameText = viewHolder.getNameText();
		TextView numberText = viewHolder.getPhoneText();
		
		// The header is keyed by the cursor's current position, which CursorAdapter has moved to
		// this row before calling bindView.
		if (!CountryUtil.getInstance().isKorea()) {
			int position = cursor.getPosition();

			bindHeader(viewHolder, position);
		}


		// The cursor must contain a column named by PhoneLookup's display-name constant.
		nameText.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));




		// Copying the row into ContentValues makes absent columns read as null, so the same code
		// handles phone rows that carry contact_id and contact rows that only have _ID.
		ContentValues values = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(cursor, values);
		String contactId = values.getAsString(Phone.CONTACT_ID);


		boolean defUseRaw = false;
		// With no contact id the row is treated as a contact row: its _ID becomes the key, and
		// defUseRaw makes the number come from the cached profile instead of the cursor.
		if(StringUtil.isEmpty(contactId)){
			contactId = values.getAsString(BaseColumns._ID);
			defUseRaw = true;
		}
		// The cached-profile branch fills every field. The else branch hides the number and binds
		// only the message, button and photo.
		if (profileMap != null && profileMap.size() > 0
				&& profileMap.get(contactId) != null) {
			ContactProfile profile = profileMap.get(contactId);
			String number;
			
			if(defUseRaw){
				number = DataUtil.getDisplayName(profile);
			}else{
				number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
			
			// Null numbers skip formatting and leave the field blank.
			if(number!=null){
				number = StringUtil.formatNumber(number, this.context);
			}
			
			numberText.setText(number);
			numberText.setVisibility(View.VISIBLE);

			// Same message rule as the array adapter: shown only for state code Y, falling back to
			// the base lettering and then to three dots.
			if (profile != null && "Y".equals(profile.getStateCode())) {
				TextView messageText = viewHolder.getMessageText();

				String msg = profile.getMessage();
				if (StringUtil.isEmpty(msg))
					msg = AppSettings.getInstance().getBaseLettering(this.context);

				messageText.setVisibility(View.VISIBLE);
				messageText.setText(msg == null || msg.equals("") ? "..." : msg);

			} else {
				viewHolder.getMessageText().setVisibility(View.GONE);
			}

			// The cached bitmap is used when present; otherwise the placeholder is set and the
			// image view gets the server path, except for share type B, along with the phone
			// number and contact id.
			if (profile.getPhoto() != null) {
				RoundedImageView image = (RoundedImageView) viewHolder
						.getPhotoView();
				image.reset();
				image.setImageBitmap(profile.getPhoto());
			} else {
				RoundedImageView image = (RoundedImageView) viewHolder
						.getPhotoView();
				image.reset();
				image.setImageDrawable(this.context.getResources().getDrawable(
						R.drawable.profile_img_none_45));

				if (profile.getPhotoId() > 0
						|| !StringUtil.isEmpty(profile.getImageUrl())) {
					String profileImageUrl = null;

					if (!StringUtil.isEmpty(profile.getImageUrl())
							&& !"B".equals(profile.getShareType())) {
						profileImageUrl = Constants.imageServerUrl + profile.getImageUrl();
					}

					image.setUrlContactAndProfile(profileImageUrl,
							profile.getPhoneNumber(), profile.getContactId(), profile);

				}
			}

			// Enabled only for a non-empty number, which the tag carries to onClick; the button is
			// not focusable so the row stays clickable.
			ImageButton btn = viewHolder.getCallButton();
			if(StringUtil.isEmpty(number)){
				btn.setEnabled(false);
			}else{
				btn.setEnabled(true);
			}

			btn.setTag(number);
			btn.setOnClickListener(this);
			btn.setFocusable(false);
		}else{
			viewHolder.getMessageText().setVisibility(View.GONE);
			numberText.setVisibility(View.GONE);
			
			ImageButton btn = viewHolder.getCallButton();
			btn.setEnabled(true);
			
			// Without a cached profile the number is looked up by contact id on click
			btn.setTag("Contact_id:"+contactId);
			btn.setOnClickListener(this);
			btn.setFocusable(false);
			
			
			// A photo id that is empty, 0 or the text null means no photo; otherwise the image
			// view gets only the contact id to load from.
			String photoId = values.getAsString(Contacts.PHOTO_ID);
			if(!StringUtil.isEmpty(photoId)&&!"0".equals(photoId)&&!"null".equals(photoId)){
					RoundedImageView image = (RoundedImageView) viewHolder.getPhotoView();
					image.reset();
					image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.profile_img_none_45));
					image.setUrlContactAndProfile(null, null, contactId, null);
			}else{
				// Both branches reset and set the placeholder first because the recycled view may
				// still show another contact's image.
				RoundedImageView image = (RoundedImageView) viewHolder.getPhotoView();
				image.reset();
				image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.profile_img_none_45));
			}
		}


	}

	/**
	 * Inflates without attaching to the parent and stores a CursorViewHolder, which bindView reads
	 * from the tag.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.row_whowho_list, parent, false);

		convertView.setTag(new CursorViewHolder(convertView));

		return convertView;
	}




	 /**
	  * Only position 0 gets a header, showing totalCount; every other row hides it, so a recycled
	  * view drops a header left from position 0.
	  */
	 private void bindHeader(CursorViewHolder holder, int position) {
		 if (position == 0
				 ) {
			 LinearLayout headerLayout = holder.getHeaderLayout();
			 TextView headerText = holder.getHeadText();
			 holder.getHeadSuffixText();
			 
					
					headerText
					.setText(String
							.format(context
									.getResources()
									.getString(
											R.string.STR_total_whowho_contacts_count),
											totalCount));
			 
			 headerLayout.setVisibility(View.VISIBLE);
		 }else{
			 holder.getHeaderLayout().setVisibility(View.GONE);
		 }
	
		 
	 }

	/**
	 * Returns -1 when no indexer exists, as before any rebuild or after a rebuild on an empty
	 * cursor.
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
	 * A tag is either a formatted number, which is dialed directly, or Contact_id:<id> from an
	 * uncached row. Example: Contact_id:42 splits into Contact_id and 42, the phone table is
	 * queried for contact 42 ordered by row id, with limit 1 appended to the sort clause, and that
	 * row's number is dialed. If no phone row exists, the call screen opens with null. The
	 * statistics event is sent on every click, even with an empty tag.
	 */
	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		
		if(!StringUtil.isEmpty(tag)){
			if(tag.contains("Contact_id")){
				String[] tags = tag.split(":");
				
				if(tags!= null && tags.length > 1){
					String contact_id = tags[1];
					
					Cursor cursor = context.getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									PHONE_PROJECTION, Phone.CONTACT_ID + "=?", new String[]{ contact_id }, Phone._ID+" ASC limit 1");
					String phoneNumber = null;
					
					// moveToFirst is needed because a new cursor sits before its first row.
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						phoneNumber = cursor.getString(0);
					}
					
					ActionUtil.openCallScreen(null, context, phoneNumber);
					if(cursor!=null){
						cursor.close();
					}
				}
			}else{
				ActionUtil.openCallScreen(null, context, (String) v.getTag());
			}
		}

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
	 * Each call fetches the cache map again, moves the adapter's own cursor to the row, and uses
	 * the contact id as the cache key; the cursor's position stays changed afterwards.
	 */
	public ContactProfile getProfileAt(int pos) {
		profileMap = ((WhoWhoAPP) context.getApplicationContext())
			.getCacheHelper().getProfileMap();
		
		Cursor c = getCursor();		

		// A position one past the end falls back to the last row
		if(c!=null && pos!=0 && c.getCount()==pos){
			pos = pos-1;
		}

		// Example: with 10 rows, position 10 becomes 9; position 0 is never adjusted.
		getCursor().moveToPosition(pos);


		String contactId = null;
		boolean hasContactId;
		// If reading contact_id throws, the row is treated as a contact row keyed by _ID. An empty
		// contact_id without an exception sets hasContactId to false but is still used as the key.
		try{
			contactId = c .getString( c.getColumnIndex(Phone.CONTACT_ID));
			hasContactId = !StringUtil.isEmpty(contactId);
		}catch(Exception e){
			if(StringUtil.isEmpty(contactId)){
				contactId = c.getString(c.getColumnIndex(BaseColumns._ID));
			}
			hasContactId = false;
		}
		
		// A starred value of "1" marks a favorite; the cursor must have this column.
		String starred = c .getString(c.getColumnIndex(Contacts.STARRED));


				

		ContactProfile profile = profileMap.get(contactId);

		
		
		// An uncached contact gets a new profile built from the cursor's name, starred flag and
		// photo id, where an empty photo id, 0 or the text null gives photo id 0.
		if (profile == null) {
			String name = c .getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String photoId = c .getString(c.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));

			profile = new ContactProfile();
			profile.setContactId(contactId);
			profile.setFavorite("1".equals(starred)); 
			profile.setDisplayName(name);
			if (!StringUtil.isEmpty(photoId)
					&& !"0".equals(photoId)&&!"null".equals(photoId)) {

				profile.setPhotoId(NumberParser.parseInt(photoId));
			} else {
				profile.setPhotoId(0);
			}
			

		} else {
			// The favorite flag is set on the object held in the cache map itself. The phone
			// number, by contrast, goes on a new ContactProfile built from the cached one, and
			// that new object is returned.
			profile.setFavorite("1".equals(starred));
			
			if (hasContactId) {
				String name = c .getString(c.getColumnIndex(Phone.NUMBER ));
				
				if(!StringUtil.isEmpty(name)){
					ContactProfile temp = new ContactProfile(profile);
					temp.setPhoneNumber(StringUtil.normalizeNumber(name));
					profile = temp;
				}
			}

		}

		return profile;
	}

	public void updateList(ArrayList<ContactProfile> objects) {
	}

	/**
	 * Ids are just positions, so they do not stay with a contact when the cursor changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Same lazily filled view cache as the array adapter's holder, except that the call button is
	 * cast to ImageButton, so the layout's button must be one.
	 */
	public class CursorViewHolder {
		private ImageView photoView = null;
		private ImageView newBadge = null;
		private TextView messageText = null;
		private ImageButton callButton = null;
		private TextView nameText = null;
		private TextView phoneText = null;
		boolean loaded = false;

		LinearLayout headerLayout = null;
		TextView headText = null;
		TextView headSuffixText = null;


		private View rowView;

		CursorViewHolder(View rowView) {

			this.rowView = rowView;
			photoView = (ImageView) rowView.findViewById(R.id.img);
			callButton = (ImageButton) rowView
					.findViewById(R.id.btnWhoWhoContactsCall);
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
				headSuffixText = (TextView) rowView
						.findViewById(R.id.head_suffix);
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

		ImageButton getCallButton() {
			if (callButton == null) {
				callButton = (ImageButton) rowView
						.findViewById(R.id.btnWhoWhoContactsCall);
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
