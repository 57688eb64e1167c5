/*
 * Binds each row of a contacts list from a phone-data cursor: it fills in the name and the
 * formatted number, then picks the row's picture. The picture follows a fixed order of precedence.
 * First comes the device's contact photo, then a bitmap held on the cached profile, then a letter
 * avatar when the profile has neither a photo id nor an image URL, and otherwise a load from the
 * image server. Profiles come from the application's cache map keyed by contact id, and rows with
 * no cached profile keep the default icon.
 */
package com.bradator.global.fragment.dialer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.common.Constants;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.RoundedImageView;

public class ContactListAdapter extends CursorAdapter {

  private final String logTag = this.getClass().getSimpleName();

  private boolean showPhotos = false;
  
  /**
   * Column names read by position in bindView: index 1 gives the contact id, 4 the display name
   * and 2 the number, so reordering this array changes which column each value comes from. The
   * cursor must hold these columns, or getColumnIndexOrThrow throws IllegalArgumentException.
   */
  final String[] projection = new String[] {
      Phone._ID, Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME, Phone.STARRED, Phone.PHOTO_ID
  };

  public void setShowPhotos(boolean showPhotos) {
      this.showPhotos = showPhotos;
  }

  public ContactListAdapter(Context context, Cursor c, boolean autoRequery) {
      super(context, c, autoRequery);
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
      final LayoutInflater inflater = LayoutInflater.from(context);
      // attachToRoot is false because the list view adds the returned row itself.
      final View view = inflater.inflate(R.layout.row_popup_dialer_contact_list, parent, false);
      return view;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
      final TextView txtName = (TextView) view.findViewById(R.id.txtName);
      final TextView txtPhoneNumber = (TextView) view.findViewById(R.id.txtPhoneNumber);
      final ImageView ivBG = (ImageView) view.findViewById(R.id.ivBG);
      final RoundedImageView rivPhoto = (RoundedImageView) view.findViewById(R.id.img);
      
      long id = cursor.getLong(cursor.getColumnIndexOrThrow(projection[1]));
      String name = cursor.getString(cursor.getColumnIndexOrThrow(projection[4]));
      String number = cursor.getString(cursor.getColumnIndexOrThrow(projection[2]));

      // The context must be the WhoWhoAPP application object, or this cast throws
      // ClassCastException. The map is keyed by the contact id as a decimal string, so id 42 looks
      // up "42".
      ContactProfile profile = ((WhoWhoAPP) context).getCacheHelper().getProfileMap()
              .get(String.valueOf(id));
      
      ivBG.setImageResource(R.drawable.svg_recent_ic_gray_bg_copy);
      

      txtName.setText(name);
      txtPhoneNumber.setText(StringUtil.formatPhoneNumber(context, number));
      txtPhoneNumber.setVisibility(View.VISIBLE);
      
      // Rows are recycled, so the photo view is reset and given the default icon before anything
      // else; without this, the early return below would leave the previous contact's picture in
      // place.
      rivPhoto.reset();
      if (CommonUtil.hasCustomTheme(context)) {
          ThemeDrawableLoader.getInstance().loadImage(context, rivPhoto, "theme_recent_info_ic_05");
      } else {
          rivPhoto.setImageResource(R.drawable.svg_recent_ic_05);
      }
      
      // Rows without a cached profile show name, number and the default icon, and the photo
      // logic below is skipped.
      if(profile == null) return;
      
      Bitmap photo = null;
      // The device photo is looked up only on API 14 or later and only for a positive contact id;
      // otherwise photo stays null and the profile's own images decide.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        if (id > 0) {
            photo = AddressUtil.getContactPhotoWithRetry(context, id);
        }
      }
      if (photo != null) {
        rivPhoto.setImageBitmap(photo);
      } else if (profile.getPhoto() != null) {
        rivPhoto.setImageBitmap(profile.getPhoto());
      } else if (profile.getPhotoId() <= 0 && StringUtil.isEmpty(profile.getImageUrl())) {
        // No photo: draw the first letter if it is Latin or Hangul, else the default icon
        if (txtName.getText().length() > 0 && txtName.getText().toString().substring(0, 1)
                .matches("[a-z|A-Z|\u3131-\u314e|\u314f-\u3163|\uac00-\ud79d]*")) {
          // The letter avatar is drawn over this background, so it is made visible here and hidden
          // again in the fallback branch.
          ivBG.setVisibility(View.VISIBLE);
          if (CommonUtil.hasCustomTheme(context)) {
              ThemeDrawableLoader.getInstance().loadImage(context, ivBG,
                      "theme_recent_info_ic_06");
          } else {
              ivBG.setImageResource(R.drawable.svg_recent_ic_gray_bg_copy);
          }
          rivPhoto
                  .setImageWithSizeAndFlag(context, txtName.getText().toString(), 20,
                          ThemeColorManager.getInstance().getColorOrDefault(
                                  "ContactNameText"), 0);
        } else {
          ivBG.setVisibility(View.INVISIBLE);
          if (CommonUtil.hasCustomTheme(context)) {
              ThemeDrawableLoader.getInstance().loadImage(context, rivPhoto,
                      "theme_recent_info_ic_05");
          } else {
              rivPhoto.setImageResource(R.drawable.svg_recent_ic_05);
          }
        }
      } else {
          // The URL is passed as null when the profile has no image URL or its share type is "B",
          // leaving the view with only the phone number, contact id and profile. Otherwise the
          // profile's path is appended to the image server base URL.
          rivPhoto.setUrlContactAndProfile(
            (StringUtil.isEmpty(profile.getImageUrl()))
            || "B".equals(profile.getShareType()) ? null
            : (Constants.imageServerUrl + profile.getImageUrl()),
            profile.getPhoneNumber(), profile.getContactId(), profile);
      }
  }
}
