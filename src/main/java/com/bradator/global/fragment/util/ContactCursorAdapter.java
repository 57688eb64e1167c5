/*
 * Shows contacts from a cursor in a grid RecyclerView, with one full-width header cell at position
 * 0 and contact cells after it. The constructor installs a span lookup that widens position 0.
 * createItemViewHolder reuses the supplied header view for header rows and inflates a grid row for
 * every other row, registering this adapter for clicks and context menus. bindContactCursor reads
 * the row's position and type from the cursor extras, then either switches header sections by
 * headerMode or fills the name and photo, choosing the photo source from the shared profile map.
 * onRowBound and onRefreshed drive rebinding, and click handlers read the contact key that binding
 * stores as each view's tag.
 */
package com.bradator.global.fragment.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.common.Constants;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.fragment.friend.AtvWhoWhoQuickContactBadge;
import com.bradator.global.listener.CursorListener;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.RoundedImageView;

import java.util.Map;

/**
 * 커서를 이용하여 연락처 리스트를 보여주는 어댑터.
 */
public class ContactCursorAdapter extends BaseCursorAdapter 
		implements View.OnClickListener, View.OnCreateContextMenuListener, CursorListener {
	
	/**
	 * getItemViewType returns these view types, and bindContactCursor compares them with the
	 * header type stored in the cursor extras.
	 */
	public static final int HEADER_TYPE = 0;
	public static final int CONTACT_TYPE = 1;

	/**
	 * Profile cache from the application's cache helper, keyed by the same key strings that
	 * binding stores as item view tags; onRefreshed replaces it.
	 */
	public Map<String, ContactProfile> contactProfiles = null;

	/**
	 * A value of 1 shows only the footer section of the header view; any other value shows the
	 * header section, plus the empty notice when the cursor has no rows. Set by onRowBound.
	 */
	public int headerMode = 0;

	// header view objects.	
	public int flags = 0;
	
	/**
	 * One header view instance, supplied by the constructor, backs every HEADER_TYPE holder.
	 */
	public View headerView = null;
	public RecyclerView recyclerView = null;

    /**
     * Binds the cursor to the adapter
     * @param cursor
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The cast holds because createItemViewHolder only ever returns ContactViewHolder.
        bindItem((ContactViewHolder) holder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Only the photo and name views are looked up, and binding uses only those two; the remaining
     * view fields stay null.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder
	{
		private ImageView photoView = null;

		// Not used.
		private ImageView thumbView = null;

		private TextView subtitleView = null;
		private ImageButton callButton = null;
		private TextView nameView = null;
		private TextView secondaryText = null;

		LinearLayout gridLayout = null;
		RelativeLayout headerLayout = null;

		private View itemView;
		public ContactViewHolder(View view)
		{
			super(view);
			itemView = view;

			// Any exception during lookup is swallowed, so a view without these ids yields a
			// holder whose fields are null.
			try{
				this.photoView = (ImageView) view.findViewById(R.id.img);
				this.nameView = (TextView) view.findViewById(R.id.txtName);
			}catch(Exception e){
			}
		}

	}
	

	/**
	 * layoutmanager must be a GridLayoutManager, or the cast below throws ClassCastException; a
	 * null headerView leaves the headerView field null.
	 */
	public ContactCursorAdapter(Context context, Cursor cursor, RecyclerView recyclerView, 
			RecyclerView.LayoutManager layoutmanager, View headerView, int flags) {

		super(context, cursor, flags);
		this.recyclerView = recyclerView;
		this.flags = flags;
		this.contactProfiles = ((WhoWhoAPP)context.getApplicationContext()).getCacheHelper().getProfileMap();

        GridLayoutManager gridmanager = (GridLayoutManager)layoutmanager;
        // Only position 0 spans the whole row; with a span count of 3 the header takes all 3
        // columns and each contact takes 1, giving three contacts per row.
        gridmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Returns header as full width and rest of the items as regular.

                return position == 0? ((GridLayoutManager)layoutmanager).getSpanCount() : 1;
            }
        });

        this.recyclerView.setLayoutManager(layoutmanager);

		if(headerView != null) {
			this.headerView = headerView;
		}
	}

    /**
     * Creates a ViewHolder for a RecyclerView Item
     */
    public ContactViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        View v;

        // Header holders wrap the shared header view and get no click or context menu listener.
        if(viewType == HEADER_TYPE) {

            return new ContactViewHolder(headerView);
        }
        else {

            // Inflated against parent but not attached, because RecyclerView adds the view itself;
            // clicks and long presses come back to this adapter.
            v = LayoutInflater.from(context).inflate(R.layout.row_whowho_list_grid, parent, false);
            v.setOnClickListener(this);
            v.setOnCreateContextMenuListener(this);

            return new ContactViewHolder(v);
        }
    }


	public void bindItem(ContactViewHolder holder, Cursor cursor) {
        bindContactCursor(holder, cursor);
    }


	/**
	 * Binds item to the gridview.
	 */
    public void bindContactCursor(ContactViewHolder holder, Cursor cursor) {

		if(cursor == null) {
			return;
		}

		// Position and row type are read from the cursor's extras bundle, under keys supplied by
		// the base class, rather than from the adapter position.
		int index = cursor.getExtras().getInt(positionKey);
		int headertype = cursor.getExtras().getInt(headerKey);

		// Clearing the tag first means a recycled view does not carry the key of the contact it
		// showed before.
		if(holder.itemView != null) {
			holder.itemView.setTag("");
		}

		if(headertype == HEADER_TYPE) 
		{	
			// Only the header row at index 0 is drawn, and only when a header view exists; any
			// other header-type row is hidden.
			if(index == 0 && headerView != null) 
			{
					final LinearLayout gridLayout = (LinearLayout) headerView.findViewById(R.id.llGridLayout);
					final LinearLayout footerLayout = (LinearLayout) headerView.findViewById(R.id.llGridFooter);
					final RelativeLayout headerLayout = (RelativeLayout) headerView.findViewById(R.id.rlGridHeader);
					final LinearLayout emptyLayout = (LinearLayout) headerView.findViewById(R.id.llempty_layout);
					
					if(headerMode == 1) 
					{
						headerLayout.setVisibility(View.GONE);
						footerLayout.setVisibility(View.VISIBLE);
						gridLayout.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.GONE);
					} 
					else 
					{
						headerLayout.setVisibility(View.VISIBLE);
						footerLayout.setVisibility(View.GONE);
						gridLayout.setVisibility(View.GONE);
						
						// An empty cursor shows the empty layout and sets its text to the
						// no-result string.
						if(cursor.getCount() > 0) 
							emptyLayout.setVisibility(View.GONE);
						else 
						{
							final TextView emptyView = (TextView)headerView.findViewById(R.id.empty);
							emptyLayout.setVisibility(View.VISIBLE);
							emptyView.setText(context.getResources().getString(R.string.STR_no_number_result1));
						}
					}
					
					LogUtil.info("HSJ", "HEADER MAKE!!");
				return;
			}

			LogUtil.info("HSJ", "HEADER FUCKKKKKKKKKKKKK!!");
			// Hides header-type rows that are not at index 0.
			holder.itemView.setVisibility(View.GONE);
			return;
		}

		switch (headertype)
		{
		case CONTACT_TYPE:

			// Display name은 화면에 바인딩 할 때 쓰임.
			final TextView secondaryText = holder.secondaryText;
			// The display name fills the name view and is also the input for the generated
			// placeholder photo below.
			final String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			holder.nameView.setText(displayName);
			ContentValues contentValues = new ContentValues();
			// Copying the row into ContentValues lets both ids be read as strings whatever the
			// column type.
			DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
			final String contactId = contentValues.getAsString(Phone.CONTACT_ID);
			final String androidId = contentValues.getAsString(Phone._ID);

			// contact_id가 없으면 _id를 키로 사용.
			final String callKey = StringUtil.isEmpty(contactId) ? androidId : contactId;
			holder.itemView.setTag(callKey);
			// A long press records the numeric id as the selected position, falling back to _id
			// when contact_id is empty or "0". Integer.parseInt throws on non-numeric text.
			// Returning false leaves the event unconsumed, so the context menu still opens.
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if(StringUtil.isEmpty(contactId) || "0".equals(contactId)) {
						setSelectedPosition(Integer.parseInt(androidId));
					} else {
						setSelectedPosition(Integer.parseInt(contactId));
					}


					return false;
				}
			});

			// With no cached profile, a placeholder built from the name, size 22, the theme text
			// colour and index+5 is drawn. When the cursor also has a real photo id, the key is
			// handed to setUrlContactAndProfile to load that photo.
			if(contactProfiles == null || contactProfiles.size() <= 0 || contactProfiles.get(callKey) == null) {
				final String photoId = contentValues.getAsString(Phone.PHOTO_ID);

				if(StringUtil.isEmpty(photoId) || "0".equals(photoId) || "null".equals(photoId)) {
					((RoundedImageView)holder.photoView).reset();
					((RoundedImageView)holder.photoView).setImageWithSizeAndFlag(context, displayName, 22, ThemeColorManager.getInstance().getColorOrDefault("ContactNameText"), index+5);
				} else {
					((RoundedImageView)holder.photoView).reset();
					((RoundedImageView)holder.photoView).setImageWithSizeAndFlag(context, displayName, 22, ThemeColorManager.getInstance().getColorOrDefault("ContactNameText"), index+5);
					((RoundedImageView)holder.photoView).setUrlContactAndProfile(null, null, callKey, null);
				}
			} else {
				// A cached bitmap wins. Otherwise the placeholder is drawn first, then a load
				// starts when a photo id or image URL exists. The URL is null when imageUrl is
				// empty or the share type is "B"; imageUrl "a.jpg" with share type "A" gives
				// imageServerUrl + "a.jpg".
				ContactProfile profile = contactProfiles.get(callKey);
				
				if(profile.getPhoto() != null) {
					//USE BITMAP
					((RoundedImageView)holder.photoView).reset();
					((RoundedImageView)holder.photoView).setImageBitmap(profile.getPhoto());
				}
				else {
					
					((RoundedImageView)holder.photoView).reset();

					((RoundedImageView)holder.photoView).setImageWithSizeAndFlag(context, displayName, 22, ThemeColorManager.getInstance().getColorOrDefault("ContactNameText"), index+5);

					if(profile.getPhotoId() > 0 || !StringUtil.isEmpty(profile.getImageUrl())) {
						String profileUrl = StringUtil.isEmpty(profile.getImageUrl()) || "B".equals(profile.getShareType()) ? null : Constants.imageServerUrl + profile.getImageUrl();
						((RoundedImageView)holder.photoView).setUrlContactAndProfile(profileUrl, profile.getPhoneNumber(), profile.getContactId(), profile);
					}
				}
			}
			break;
		}


    }


    @Override
    public void onClick(View v)
    {
        // The tag is the contact key set during binding, or "" for a row that was not bound as a
        // contact.
        String id = (String) v.getTag();
        
        switch (v.getId())
        {
        // Tags containing "Contact_id" are split on ":", and the second part is used as the
        // contact id to look up a phone number. Any other non-empty tag is dialled as it stands.
        case R.id.btnWhoWhoContactsCall:
            if (!StringUtil.isEmpty(id)) {
                String contact_id = (String) v.getTag();
                if(contact_id.contains("Contact_id"))
                {
                    //Parse the contact_id not phone number!!
                    final String[] contactIds = contact_id.split(":");
					if(contactIds != null && contactIds.length > 1) {
						final ContentResolver resolver = context.getContentResolver();
						// The sort clause also carries "limit 1", so only the phone row with the
						// lowest _ID is read. When no row matches, a null number is passed to
						// openCallScreen.
						final Cursor cursor = resolver.query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
								new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", 
								new String[]{ contactIds[1]}, ContactsContract.CommonDataKinds.Phone._ID+" ASC limit 1");
						String phoneNumber = null;

						if (cursor != null && cursor.getCount() > 0) {
							cursor.moveToFirst();
							phoneNumber = cursor.getString(0);
						}
						ActionUtil.openCallScreen(null, context, phoneNumber);
						
						if(cursor != null)
							cursor.close();
					}
                }
                else
                {
                    ActionUtil.openCallScreen(null, context, (String)v.getTag());                    
                }
                StatUtil.getInstance().sendEvent(context.getApplicationContext(), "WhoWhoContactListCustomAdapterForCursor", "Press Call Button", "연락처 전화버튼");
            }
            
            break;
        // Any other view, such as a grid row, opens the quick contact screen with the cached
        // profile for its tag (possibly null) and the on-screen position of its photo as the start
        // point.
        default:
            String contact_id = (String) v.getTag();
            Intent quickcontactintent = new Intent(context, AtvWhoWhoQuickContactBadge.class);

            if (this.contactProfiles != null) {
                quickcontactintent.putExtra("ContactProfile", contactProfiles.get((String) v.getTag()));               
                quickcontactintent.putExtra("isContactlistcall", true);
                quickcontactintent.putExtra("Contact_id", contact_id);
                
            } else {
                quickcontactintent.putExtra("isContactlistcall", true);
                quickcontactintent.putExtra("Contact_id", contact_id);
            }
            
            final View item = v.findViewById(R.id.img);
            final int pos[] = new int[2];
            
            // getLocationOnScreen fills pos with the x and y of the photo view, which are sent as
            // startX and startY.
            item.getLocationOnScreen(pos);
            quickcontactintent.putExtra("startX", pos[0]);
            quickcontactintent.putExtra("startY", pos[1]);
            
            context.startActivity(quickcontactintent);
            
            StatUtil.getInstance().sendEvent(context.getApplicationContext(), "연락처탭", "즐겨찾기", "즐겨찾기 목록");
        }
    }
    
    @Override
    public void onRefreshed() {
        // Reloading the map before notifyDataSetChanged makes every rebound row read the fresh
        // profiles.
        contactProfiles = ((WhoWhoAPP) context.getApplicationContext()).getCacheHelper().getProfileMap();
        super.notifyDataSetChanged();
    }

    @Override
    public void onRowBound(Cursor cursor, int headerMode)
    {
        // headerMode is stored before the cursor swap so that rows rebound from the new cursor see
        // the new mode.
        this.headerMode = headerMode;
        super.swapCursor(cursor);
        
    }

    /**
     * @param position
     * @return HEADER_TYPE for header rows, CONTACT_TYPE otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        // With headerCount 1, position 0 is the header and positions 1 and above are contacts.
        return headerCount > position ? HEADER_TYPE : CONTACT_TYPE;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        
        
        // A menu is built only when the profile map is non-empty and holds a profile with a
        // display name for the tapped view's tag.
        if(contactProfiles != null && contactProfiles.size() > 0) {
            final String key = (String) view.getTag();
            ContactProfile profile = this.contactProfiles.get(key);          
            
            final String contextMenu[] = context.getResources().getStringArray(R.array.contacts_context_menu_array);

            if(profile != null && StringUtil.isEmpty(profile.getDisplayName()) == false) {
                menu.setHeaderTitle(profile.getDisplayName());
                
                // count is how many trailing entries of the menu array are dropped. For a
                // hypothetical 6-entry array, state code "N" drops 1 and leaves items 0 to 4, "Y"
                // keeps all 6, and an empty DataUtil display name keeps only the first. An array
                // shorter than count adds nothing.
                int count = 5;
                if(StringUtil.isEmpty(DataUtil.getDisplayName(profile))) {
                    count = 5;
                
                } else if("Y".equals(profile.getStateCode()) == false) {
                    count = 1;
                } else {
                    count = 0;
                }
                
                for(int i=0;i<contextMenu.length - count;i++) {
                    menu.add(Menu.NONE, i, Menu.NONE, contextMenu[i]);
                }
            }
        }
    }

}
