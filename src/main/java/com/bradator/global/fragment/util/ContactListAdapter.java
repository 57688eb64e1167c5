/*
 * Binds a contacts cursor into a RecyclerView where positions below headerCount show one shared
 * header view and the rest inflate a contact row. Each bind reads a row type and subtype from the
 * cursor extras. The header row switches its grid and empty-state sections by headerMode. Contact
 * rows take name, status message, photo and call button from the cached profile map keyed by
 * contact id, and fall back to the raw contacts row when no profile matches. Row views and call
 * buttons carry that key as a tag, which onClick and onCreateContextMenu read back to open the
 * call popup, the detail screen or the menu.
 */
package com.bradator.global.fragment.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.support.v7.widget.RecyclerView.LayoutParams;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.common.Constants;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.fragment.friend.PopupCallListActivity;
import com.bradator.global.listener.CursorListener;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.RoundedImageView;

import java.util.Map;

public class ContactListAdapter extends BaseCursorAdapter implements OnClickListener, OnCreateContextMenuListener,
		CursorListener {

	@SuppressWarnings("unused")
	private final String tag = this.getClass().getSimpleName();
	public int flags = 0;
	public int headerMode = 0;
	/**
	 * Sent as the contact id when a call button tag lacks the "Contact_id" prefix; nothing in this
	 * class assigns it.
	 */
	private String defaultContactId = null;
	
	/**
	 * Looked up with the same key bindRow stores as the row tag; taken from the application cache
	 * in the constructor and again in onRefreshed.
	 */
	public Map<String, ContactProfile> contactProfiles;
	public View headerView = null;
	public RecyclerView recyclerView = null;
	Context context;

	/**
	 * Sets lm on rv as a side effect, so rv must be non-null.
	 */
	public ContactListAdapter(Context context, Cursor c, RecyclerView rv,
			LayoutManager lm, View header, int flags) {
		super(context, c, flags);
		this.context = context;
		recyclerView = rv;
		this.flags = flags;
		contactProfiles = ((WhoWhoAPP) context.getApplicationContext())
				.getCacheHelper().getProfileMap();
		recyclerView.setLayoutManager(lm);
		headerView = header;
	}

	@Override
	public void onRowBound(Cursor cursor, int headerMode) {
		// headerMode is stored before the swap so that any bind that follows reads the new mode.
		this.headerMode = headerMode;
		super.swapCursor(cursor);
	}

	@Override
	public int getItemViewType(int position) {
		// Positions below headerCount are type 0 and reuse the single headerView; with headerCount
		// 1, only position 0 is a header.
		return (headerCount > position) ? 0 : 1;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
		bindRowView((RowViewHolder) holder, cursor);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createRowViewHolder(parent, viewType);
	}

	@Override
	public void onViewRecycled(ViewHolder holder) {
		recycleRowView((RowViewHolder) holder);
	}

	/**
	 * Type 0 wraps the one shared header view instead of inflating. Type 1 rows use this adapter
	 * as click and context-menu listener, and onClick tells them apart from the call button by
	 * view id.
	 */
	public RowViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			headerView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			return new RowViewHolder(headerView);
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);

			View itemView = inflater.inflate(
					com.bradator.global.R.layout.row_whowho_list, parent, false);
			itemView.setOnClickListener(this);

			itemView.setOnCreateContextMenuListener(this);

			return new RowViewHolder(itemView);
		}
	}

	public void recycleRowView(RowViewHolder viewHolder) {
		if (viewHolder.itemView != null) {
			// Clearing the tag and long-click listener stops a recycled row from carrying the
			// previous contact's key into clicks before it is rebound.
			viewHolder.itemView.setTag("");
			viewHolder.itemView.setOnLongClickListener(null);
		}
		super.onViewRecycled(viewHolder);
	}

	public void bindRowView(RowViewHolder holder, Cursor cursor) {
		bindRow(holder, cursor);
	}

	public void bindRow(RowViewHolder holder, final Cursor cursor) {
		if (cursor == null)
			return;

		// Bundle.getInt returns 0 for a missing key, so a cursor without these extras takes the
		// header branch.
		int rowType = cursor.getExtras().getInt(headerKey);
		int subType = cursor.getExtras().getInt(positionKey);

		switch (rowType) {
		case 0:
			// Only subtype 0 updates the header; any other type-0 row is hidden.
			if (subType == 0 && headerView != null) {
				LinearLayout ll_grid_layout = (LinearLayout) headerView
						.findViewById(R.id.llGridLayout);
				RelativeLayout rl_grid_header = (RelativeLayout) headerView
						.findViewById(R.id.rlGridHeader);
				TextView empty = (TextView) headerView.findViewById(R.id.empty);

				LinearLayout emptyLayout = (LinearLayout) headerView
						.findViewById(R.id.llempty_layout);

				// Mode 1 hides the grid sections and shows the search-empty text; other modes show
				// the grid and the no-number text. The empty layout shows only when the cursor has
				// zero rows.
				if (headerMode == 1) {
					rl_grid_header.setVisibility(View.GONE);
					ll_grid_layout.setVisibility(View.GONE);
					if (cursor.getCount() > 0) {
						emptyLayout.setVisibility(View.GONE);
					} else {
						emptyLayout.setVisibility(View.VISIBLE);
						empty.setText(context
								.getResources()
								.getString(R.string.STR_search_no_data));
					}

				} else {

					rl_grid_header.setVisibility(View.VISIBLE);
					ll_grid_layout.setVisibility(View.VISIBLE);

					if (cursor.getCount() > 0) {
						emptyLayout.setVisibility(View.GONE);
					} else {
						emptyLayout.setVisibility(View.VISIBLE);
						empty.setText(context.getResources().getString(
								R.string.STR_no_number_result1));
					}
				}
				return;
			}
			holder.itemView.setVisibility(View.GONE);

			return;
		case 1:
			holder.headerLayout.setVisibility(View.GONE);
			holder.bodyLayout.setVisibility(View.VISIBLE);

			TextView userNumber = holder.phoneNumberView; 		// 사용자번호
			String contactName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
			final ImageView callButton = holder.callButton; 	// 콜버튼

			holder.nameView.setText(contactName); 				// 사용자이름

			ContentValues data = new ContentValues();
			// Copying the row lets ids and PHOTO_ID be read by column name; a column the cursor
			// lacks reads as null.
			DatabaseUtils.cursorRowToContentValues(cursor, data);

			final String contactId = data.getAsString(Phone.CONTACT_ID);
			final String idContact = data.getAsString(Phone._ID);
			
			
			// isContactId is true when CONTACT_ID is blank; key then falls back to the row _ID,
			// and hasContactId holds the opposite value.
			boolean isContactId = StringUtil.isBlank(contactId);
			final String key = (isContactId) ? idContact : contactId; // prefer to use the contact id
			final boolean hasContactId = !isContactId;
			
			
			holder.itemView.setTag(key);
			
			
			// Stores the selection before the context menu opens. A contact id of "0" counts as
			// absent, and Integer.parseInt throws on a non-numeric id. Returning false lets the
			// long press go on to the context menu.
			holder.itemView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					
					if(!StringUtil.isBlank(contactId) && !"0".equals(contactId)){
						
						setSelectedPosition(Integer.parseInt(contactId));	// CONTACT ID가 제대로 넘어왔을 때
						
					}else{
						
						setSelectedPosition(Integer.parseInt(idContact));	// ID가 제대로 넘어왔을 때
						
					}
					
					return false;
				}
			});

			if (contactProfiles != null && contactProfiles.size() > 0
					&& contactProfiles.get(key) != null) {

				ContactProfile profile = contactProfiles.get(key);

				// With no contact id the number comes from DataUtil.getDisplayName(profile);
				// otherwise it comes from the row's Phone.NUMBER column.
				String phoneNum = (!hasContactId) ? DataUtil
						.getDisplayName(profile) : cursor.getString(cursor
						.getColumnIndex(Phone.NUMBER));

				if (phoneNum != null) {
					phoneNum = StringUtil.formatDisplayNumber(phoneNum,
							context);
				}

				userNumber.setText(phoneNum);

				// The number view is hidden even though its text is set; phoneNum still decides
				// below whether the call button is enabled.
				if (View.GONE != userNumber.getVisibility()) {
					userNumber.setVisibility(View.GONE);
				}

				// Only state "Y" shows a message. A blank message falls back to the base
				// lettering, and if that is null or empty too, "..." is shown.
				if (profile != null && "Y".equals(profile.getStateCode())) {

					TextView userMessage = holder.messageView; 		// Msg

					String userMsg = profile.getMessage();

					if (StringUtil.isBlank(userMsg)) {
						userMsg = AppSettings.getInstance().getBaseLettering(context);
					}

					if (userMessage.getVisibility() != View.VISIBLE) {
						userMessage.setVisibility(View.VISIBLE);
					}

					if (userMsg == null || userMsg.equals("")) {
						userMsg = "...";
					}

					userMessage.setText(userMsg);

				} else {

					TextView userMessage = holder.messageView; 		// Msg

					userMessage.setVisibility(View.GONE);
				}

				// Photo order is a stored bitmap, then a photo id or image URL, then a name-based
				// image, then the default icon. reset() clears the previous contact's image from
				// the recycled view first.
				if (profile != null && profile.getPhoto() != null) {

					ImageView backgroundIv = holder.backgroundImage;
					RoundedImageView userProfile = holder.photoView; // ProfileImage

					userProfile.reset();
					userProfile.setImageBitmap(profile.getPhoto());

				} else {

					ImageView backgroundIv = holder.backgroundImage;
					RoundedImageView userProfile = holder.photoView; // ProfileImage

					userProfile.reset();

					if (profile != null && (profile.getPhotoId() > 0 || !StringUtil.isBlank(profile.getImageUrl()))) {

						String filePath = null;

						// A server URL is built only for a non-blank image URL whose share type is
						// not "B"; otherwise filePath stays null and only the number and contact
						// id are passed.
						if (StringUtil.isBlank(profile.getImageUrl()) == false
								&& "B".equals(profile
										.getShareType()) == false) {
							filePath = Constants.imageServerUrl + profile.getImageUrl();
						}

						userProfile.setUrlContactAndProfile(filePath,
								profile.getPhoneNumber(), profile.getContactId(), profile);
					} else if (profile != null
							&& profile.getDisplayName().length() > 0
							&& profile.getDisplayName()
									.substring(0, 1)
									.matches(
											"[a-z|A-Z|ㄱ-ㅎ|ㅏ-ㅣ|가-힝]*")) {

						// Reached when the display name's first character matches the regex of
						// Latin letters and Hangul jamo or syllables; the name is drawn at size 20
						// over the gray background.
						backgroundIv.setVisibility(View.VISIBLE);
						if(CommonUtil.hasCustomTheme(context)) {
							ThemeDrawableLoader.getInstance().loadImage(context, backgroundIv, "theme_recent_info_ic_06");
						} else {
							backgroundIv.setImageResource(R.drawable.svg_recent_ic_gray_bg_copy);
						}
						
						userProfile.setImageWithSizeAndFlag(context, profile.getDisplayName(),20, ThemeColorManager.getInstance().getColorOrDefault("ContactNameText"), 0);

					} else {

						backgroundIv.setVisibility(View.INVISIBLE);
						if(CommonUtil.hasCustomTheme(context)) {
							ThemeDrawableLoader.getInstance().loadImage(context, userProfile, "theme_recent_info_ic_05");
						} else {
							userProfile.setImageResource(R.drawable.svg_recent_ic_05);
						}
					}
				}

				// The button is enabled only when a number was found; its "Contact_id:key" tag is
				// split on ':' in onClick.
				if (StringUtil.isBlank(phoneNum)) {

					callButton.setEnabled(false);

				} else {
					callButton.setEnabled(true);

				}
				callButton.setTag("Contact_id" + ":" + key);
				callButton.setOnClickListener(this);
				callButton.setFocusable(false);

			} else {

				// No cached profile: the message is hidden and the call button is always enabled,
				// since no number has been looked up yet.
				TextView userMessage = holder.messageView; 		// Msg
				userMessage.setVisibility(View.GONE);

				callButton.setEnabled(true);
				callButton.setTag("Contact_id" + ":" + key);
				callButton.setOnClickListener(this);
				callButton.setFocusable(false);

				String photoId = data.getAsString(Contacts.PHOTO_ID);

				// PHOTO_ID values of blank, "0" or the text "null" all mean no photo.
				if (StringUtil.isBlank(photoId) || "0".equals(photoId) || "null".equals(photoId)) {			// 프로필이미지가 없을 때

					ImageView backgroundIv = holder.backgroundImage;

					backgroundIv.setVisibility(View.VISIBLE);
					if(CommonUtil.hasCustomTheme(context)) {
						ThemeDrawableLoader.getInstance().loadImage(context, backgroundIv, "theme_recent_info_ic_06");
					} else {
						backgroundIv.setImageResource(R.drawable.svg_recent_ic_gray_bg_copy);
					}

					RoundedImageView userProfile = holder.photoView; // ProfileImage
					userProfile.reset();
					if(CommonUtil.hasCustomTheme(context)) {
						ThemeDrawableLoader.getInstance().loadImage(context, userProfile, "theme_recent_info_ic_05");
					} else {
						userProfile.setImageResource(R.drawable.svg_recent_ic_05);
					}
					
				} else {																									// 프로필이미지가 있을 때

					String contactIdStr = key;

					ImageView backgroundIv = holder.backgroundImage;

					backgroundIv.setVisibility(View.INVISIBLE);

					RoundedImageView userProfile = holder.photoView; // ProfileImage
					// The default icon is set first, and the contact photo is then requested by
					// key alone.
					userProfile.reset();
					
					if(CommonUtil.hasCustomTheme(context)) {
						ThemeDrawableLoader.getInstance().loadImage(context, userProfile, "theme_recent_info_ic_05");
					} else {
						userProfile.setImageResource(R.drawable.svg_recent_ic_05);
					}

					userProfile.setUrlContactAndProfile(null, null,
							contactIdStr, null);
				}
			}
			break;
		case 2:
			// Rows of type 2 keep whatever the view already shows.
			return;
		}
	}

	@Override
	public void onClick(View view) {

		// Every tag set in this class is a String, so the cast holds for these views.
		String tag = (String) view.getTag();
		String phoneNumber = null;
		Cursor cursor = null;

		switch (view.getId()) {
		case R.id.btnWhoWhoContactsCall:

			if (!StringUtil.isBlank(tag)) {

				ContentResolver cr = context.getContentResolver();

				if(tag.contains("Contact_id")) {
					String[] splited = tag.split(":");

					if (splited != null && splited.length > 1) {
						String contactId = splited[1];

						// Takes the first phone row by ascending _ID; " limit 1" is appended to
						// the sort order. With no rows, phoneNumber stays null and the popup still
						// opens.
						cursor = cr.query(
								Phone.CONTENT_URI,
								new String[] { Phone.DATA },
								Phone.CONTACT_ID + "=?",
								new String[] { contactId },
								Phone._ID + " ASC limit 1");

						if (cursor != null && cursor.getCount() > 0) {
							cursor.moveToFirst();
							phoneNumber = cursor.getString(0);
						}
						
						Intent i = new Intent(context, PopupCallListActivity.class);  
						i.putExtra(Phone.DATA, phoneNumber);
						i.putExtra(Phone.CONTACT_ID, contactId);
						context.startActivity(i);  
						
						// The cursor is closed only after the intent is built, since phoneNumber
						// has already been copied out of it.
						if(cursor != null){
							cursor.close();
						}

					}
				} else {
					// A tag without the prefix is taken as the phone number itself.
					Intent i = new Intent(context, PopupCallListActivity.class);  
					i.putExtra(Phone.DATA, view.getTag().toString());
					i.putExtra(Phone.CONTACT_ID, defaultContactId);
					context.startActivity(i);
				}

				StatUtil.getInstance().sendEvent(
						context.getApplicationContext(),
						"WhoWhoContactListCustomAdapterForCursor",
						"Press Call Button",
						"연락처 전화버튼");
			}
			break;
		default: // handle the row click event

			// The tag is the row key from bindRow, or "" after recycling, so profile may be null.
			// phoneNumber is still null in this branch, so a blank display name sends null as
			// PHONE_NUMBER.
			ContactProfile profile = contactProfiles.get((String) view.getTag());

			Intent i = new Intent(context, AtvRecentDetail.class);
			// CLEAR_TOP with SINGLE_TOP reuses a detail screen already on the task stack instead
			// of stacking another.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra(
					"PHONE_NUMBER",
					!StringUtil.isBlank(DataUtil.getDisplayName(profile)) ? StringUtil
							.normalizePhoneNumber(DataUtil
									.getDisplayName(profile)) : phoneNumber);
			i.putExtra("FROM", "CONTACT");
			context.startActivity(i);
			StatUtil.getInstance().sendEvent(
					context.getApplicationContext(), "연락처탭",
					"연락처상세", "연락처상세");
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		// The menu is built only when the cache is non-empty and the row's profile has a display
		// name.
		if (contactProfiles != null && contactProfiles.size() > 0) {

			ContactProfile profile = contactProfiles.get((String) v.getTag());

			String[] values = context.getResources().getStringArray(
					R.array.contacts_context_menu_array);
			int[] items = { 1, 2, 3 };

			if (profile != null && !StringUtil.isBlank(profile.getDisplayName())) {

				menu.setHeaderTitle(profile.getDisplayName());

				for (int i = 0; i < values.length; i++) {

					String item = values[i];
					// values[i] is paired with id items[i]; id 3 reads "remove favorite" or "add
					// favorite" by profile.isFavorite().
					if (3 == items[i]) {
						item = profile.isFavorite() ? context.getResources()
								.getString(R.string.MENU_delete_favorite)
								: context.getResources().getString(
										R.string.MENU_add_favorite);
					}
					menu.add(0, items[i], 0, item);

				}
			}
		}
	}

	@Override
	public void onRefreshed() {
		// Reloads the map from the cache, then notifyDataSetChanged rebinds every row against it.
		contactProfiles = ((WhoWhoAPP) context.getApplicationContext()).getCacheHelper().getProfileMap();
		super.notifyDataSetChanged();
	}

	/**
	 * Looks up each row view once; findViewById returns null for ids the view lacks, as in the
	 * header, and any exception during lookup leaves the remaining fields null.
	 */
	public static class RowViewHolder extends RecyclerView.ViewHolder {

		private ImageView backgroundImage = null;
		private RoundedImageView photoView = null;
		private TextView messageView = null;
		private ImageView callButton = null;
		private TextView nameView = null;
		private TextView phoneNumberView = null;
		LinearLayout headerLayout = null;
		RelativeLayout bodyLayout = null;

		/**
		 * Holds the same view as the base holder's itemView, which recycleRowView and bindRow use.
		 */
		private View itemView;

		public RowViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;

			try {
				backgroundImage = (ImageView) itemView.findViewById(R.id.ivBG);
				photoView = (RoundedImageView) itemView	.findViewById(R.id.img);
				nameView = (TextView) itemView.findViewById(R.id.txtName);
				callButton = (ImageView) itemView.findViewById(R.id.btnWhoWhoContactsCall);
				messageView = (TextView) itemView.findViewById(R.id.txtMsg);
				phoneNumberView = (TextView) itemView.findViewById(R.id.txtPhoneNumber);
				this.headerLayout = (LinearLayout) itemView.findViewById(R.id.header);
				this.bodyLayout = (RelativeLayout) itemView.findViewById(R.id.body);
			} catch (Exception e) {
			}
		}
	}
}
