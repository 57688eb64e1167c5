/*
 * Shows a quick-contact card for one contact and lets the user message, call, open recent history,
 * star the contact, or use the widget's delete and modify actions. onCreate builds a
 * ContactProfile from intent extras in one of three modes: shortcut, widget quick-dial, or contact
 * list/top9. It fills the name, number, favorite and lettering views, then starts
 * QuickContactLoader. The loader works off the main thread on that same profile object: it fetches
 * photos and, when no number is known, reads number, name and starred flag from the contacts
 * provider. applyLoadResult then pushes those results onto the views. onPause writes any favorite
 * change to the contacts provider and finishes the card, and onDestroy broadcasts favorite or
 * lettering edits. The static cachedPhoto bitmap is shared by the loader and the activity and is
 * recycled in both.
 */
package com.bradator.global.fragment.friend;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bradator.global.R;
import com.bradator.global.atv.AtvSherlockFragmentActivityBase;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.common.Constants;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.widget.RoundedImageView;

/**
 * Acts as callback for its own loader and as an animation listener whose end callback swaps the
 * placeholder image for the real photo.
 */
public class AtvWhoWhoQuickContactBadge extends AtvSherlockFragmentActivityBase implements LoaderManager.LoaderCallbacks< Bundle > , Animation.AnimationListener
{

	/**
	 * These views are bound by ButterKnife.bind in onCreate, only when the intent has extras;
	 * otherwise they stay null.
	 */
	@BindView(R.id.quick_contact_favorite_frame) RelativeLayout quickContactFavoriteFrame;
	@BindView(R.id.quick_contact_close_frame) RelativeLayout quickContactCloseFrame;
	@BindView(R.id.layout_save_btn) LinearLayout layoutSaveBtn;
	@BindView(R.id.quick_contact_go_call) FrameLayout quickContactGoCall;
	@BindView(R.id.quick_contact_go_msg) FrameLayout quickContactGoMsg;
	@BindView(R.id.quick_contact_favorite) ToggleButton quickContactFavorite;
	@BindView(R.id.quick_contact_profile_photo) RoundedImageView quickContactProfilePhoto;
	@BindView(R.id.quick_contact_profile_name) TextView quickContactProfileName;
	@BindView(R.id.quick_contact_close) ImageView quickContactClose;
	@BindView(R.id.quick_contact_profile_number) TextView quickContactProfileNumber;
	@BindView(R.id.quick_contact_lettering_msg) TextView quickContactLetteringMsg;
	@BindView(R.id.quick_contact_lettering_edit) EditText quickContactLetteringEdit;
	@BindView(R.id.quick_contact_add_shortcut) Button quickContactAddShortcut;
	@BindView(R.id.quick_contact_go_history) Button quickContactGoHistory;
	@BindView(R.id.fake_img) RoundedImageView fakeImg;
	@BindView(R.id.btn_contact_lettering_horizontal_layout) LinearLayout btnContactLetteringHorizontalLayout;
	@BindView(R.id.line1) View line1;

	public static final String TAG = "AtvWhoWhoQuickContactBadge";
	/**
	 * Entry-mode flags read from the launching intent. When shortcutMode and widgetQuickDial are
	 * both set, the shortcut branch wins; isTop9 only changes labels and visibility.
	 */
	public boolean shortcutMode = false;
	public boolean isTop9 = false;
	public boolean widgetQuickDial = false;

	/**
	 * favorite follows the toggle, while initialFavorite keeps the loaded value; onPause writes
	 * STARRED only when the two differ.
	 */
	private boolean favorite = false;
	private boolean initialFavorite = false;
	private boolean unusedFlag = false;
	private boolean contactListCall = false;

	/**
	 * Quick-dial slot and widget ID, filled only in widget mode. The slot is cleared by the delete
	 * button and sent one lower by the modify button.
	 */
	private int quickDialPosition = 0;
	private int appWidgetId = 0;

	/**
	 * Source bounds, filled only in the contact-list branch of onCreate from int extras.
	 */
	public float startX = 0;
	public float startY = 0;
	public float startWidth = 0;
	public float startHeight = 0;

	ContactProfile contactProfile;
	static final String[] PROJECTION = new String[] { "_id", ContactsContract.Contacts.STARRED, };

	/**
	 * Reported in the onDestroy broadcast, but only when letteringChanged is true.
	 */
	private String letteringResult = null;
	private boolean letteringChanged = false;

	/**
	 * Static so the background loader can fill it and the activity can read it. One bitmap is
	 * shared by every instance and is recycled in loadContactData and onDestroy.
	 */
	static Bitmap cachedPhoto;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		// Runs before super.onCreate to suppress the enter transition; the finish override
		// suppresses the exit one.
		overridePendingTransition( 0, 0 );

		super.onCreate( savedInstanceState );
		contactProfile = null;
		// With no extras, the else branch shows a toast and finishes before any view is bound, so
		// code after the branch assumes a bundle.
		Bundle bundle = this.getIntent( ).getExtras( );
		if( bundle != null )
		{
			setContentView( R.layout.atv_whowho_quick_contact_badge );
			// Binding must follow setContentView, or every view field below stays null.
			ButterKnife.bind( this );

			// An IllegalStateException from the portrait lock is swallowed so the card still
			// opens.
			try
			{
				setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
			}
			catch( IllegalStateException localIllegalStateException )
			{
			}

			// Each flag defaults to false when its extra is absent.
			shortcutMode = bundle.getBoolean( "isShortCut", false );
			isTop9 = bundle.getBoolean( "isTop9", false ); // 주소록 top9 인경우
			contactListCall = bundle.getBoolean( "isContactlistcall", false ); // 주소록에서 호출한경우
			widgetQuickDial = bundle.getBoolean( "isWidgetCall_QuickDial", false ); // 위젯빠른걸기에서 조회 또는 수정하는 경우

			// The shortcut extras carry the whole profile, including the thumbnail bitmap, which
			// is read as a parcelable extra from the intent rather than from the bundle.
			if( shortcutMode )
			{
				contactProfile = new ContactProfile( );
				contactProfile.setContactId( bundle.getString( "Contact_id" ) );
				contactProfile.setPhoneNumber( bundle.getString( "userPh" ) );
				contactProfile.setHomePhone( bundle.getString( "userPh_home" ) );
				contactProfile.setWorkPhone( bundle.getString( "userPh_work" ) );
				contactProfile.setMessage( bundle.getString( "message" ) );
				contactProfile.setPhotoId( bundle.getInt( "photoId" ) );
				contactProfile.setPhoto( (Bitmap)getIntent( ).getParcelableExtra( "thumnail" ) );
				contactProfile.setDisplayName( bundle.getString( "userNm" ) );
				contactProfile.setStateCode( bundle.getString( "stateCd" ) );
				contactProfile.setFavorite( bundle.getBoolean( "favorite" ) );
			}
			else if( widgetQuickDial )
			{ // 위젯 빠른 걸기인 경우
				contactProfile = new ContactProfile( );
				contactProfile.setContactId( bundle.getString( "Contact_id" ) );
				contactProfile.setPhotoId( bundle.getInt( "photo_id", 0 ) );
				contactProfile.setDisplayName( bundle.getString( "userNm" ) );
				contactProfile.setPhoneNumber( bundle.getString( "number" ) );

				if( widgetQuickDial )
				{ // 위젯빠른걸기에서 진입의 경우.
					// Kept for the delete and modify buttons in onClick.
					quickDialPosition = bundle.getInt( "position" );
					appWidgetId = bundle.getInt( "appWidgetId" );
				}
			}
			else
			{ // 주소록 top9 , 일반 주소록의 경우
				// Callers may pass a ready ContactProfile parcelable; without one, a profile is
				// built from loose extras.
				contactProfile = bundle.getParcelable( "ContactProfile" );
				if( contactProfile == null )
				{
					contactProfile = new ContactProfile( );
					String strContactId = bundle.getString( "Contact_id" );
					contactProfile.setContactId( strContactId );
					// Without a contact ID there is nothing to star or annotate, so the favorite
					// and lettering controls are hidden.
					if( StringUtil.isEmpty( strContactId ) )
					{ // contact ID 가 없는 경우
						contactProfile.setPhoneNumber( bundle.getString( "userPh" ) );
						contactProfile.setDisplayName( bundle.getString( "userNm" ) );
						quickContactFavoriteFrame.setVisibility( View.INVISIBLE );
						btnContactLetteringHorizontalLayout.setVisibility( View.INVISIBLE );
					}
					else
					{
						contactProfile.setPhotoId( bundle.getInt( "photoId" ) );
						contactProfile.setMessage( bundle.getString( "message" ) );
						contactProfile.setStateCode( bundle.getString( "stateCd" ) );
					}
				}
				// The bounds arrive as ints and are widened to float.
				startX = bundle.getInt( "startX" );
				startY = bundle.getInt( "startY" );
				startWidth = bundle.getInt( "startWidth" );
				startHeight = bundle.getInt( "startHeight" );
			}

			if( contactProfile != null )
			{
				// Both flags start equal, so only a user toggle makes onPause write.
				if( contactProfile.isFavorite( ) )
				{
					quickContactFavorite.setChecked( true );
					favorite = true;
					initialFavorite = true;
				}
				else
				{
					quickContactFavorite.setChecked( false );
					favorite = false;
					initialFavorite = false;
				}

				if( !StringUtil.isEmpty( contactProfile.getDisplayName( ) ) )
				{
					quickContactProfileName.setText( contactProfile.getDisplayName( ) );

				}

				// The displayed number comes from DataUtil.getDisplayName. When it is empty the
				// text is set to null, which the check below treats as no number.
				String num = DataUtil.getDisplayName( contactProfile );
				quickContactProfileNumber.setText( ( StringUtil.isEmpty( num ) ) ? null : StringUtil.formatPhoneNumber( num, AtvWhoWhoQuickContactBadge.this ) );
			}

			// 댓글 노출
			updateLetteringView( );

			// Only a plain contact-list entry keeps the favorite toggle visible. Shortcut, top9
			// and widget entries hide it, and widget mode relabels the two lower buttons as delete
			// and modify.
			if( !shortcutMode && !isTop9 && !widgetQuickDial )
			{
				quickContactAddShortcut.setText( getString( R.string.STR_memo ) ); // 메모
			}
			else
			{
				quickContactFavoriteFrame.setVisibility( View.INVISIBLE );
				if( shortcutMode )
				{ // 바로가기 단축 아이콘을 통해 들어온 경우
					quickContactAddShortcut.setText( getString( R.string.COMP_del_shortcut_btn ) ); // 단축 아이콘 삭제
					quickContactAddShortcut.setText( getString( R.string.STR_memo ) );
				}
				else if( widgetQuickDial )
				{ // 위젯 빠른 걸기에 진입한 경우
					quickContactAddShortcut.setText( getString( R.string.STR_delete ) ); // 삭제하기
					quickContactGoHistory.setText( getString( R.string.STR_modify ) ); // 수정하기
				}
			}

			// With no number, all four action buttons start disabled; applyLoadResult re-enables
			// them if the loader finds a number.
			if( quickContactProfileNumber.getText( ) == null || quickContactProfileNumber.getText( ).equals( "" ) )
			{
				quickContactGoMsg.setEnabled( false );
				quickContactGoCall.setEnabled( false );
				quickContactAddShortcut.setEnabled( false );
				quickContactGoHistory.setEnabled( false );
			}
		}
		else
		{
			DialogHelper.showShortToast( this, getString( R.string.STR_widget_update_later ) );
			finish( );
			return;
		}

		quickContactLetteringEdit.setRawInputType( InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );

		// Start the loader to do our background work
		getSupportLoaderManager( ).initLoader( 0, null, this ).forceLoad( );

		line1.setVisibility( !CommonUtil.isFeatureDisabled( this ) ? View.GONE : View.VISIBLE );
	}

	@Override
	public Loader< Bundle > onCreateLoader( int id, Bundle args )
	{
		// The loader gets the same ContactProfile instance, so fields it sets in the background
		// are seen by applyLoadResult.
		return new QuickContactLoader( this, contactProfile );
	}

	@Override
	public void onLoadFinished( Loader< Bundle > loader, Bundle data )
	{
		applyLoadResult( loader, data );
	}

	@Override
	public void onLoaderReset( Loader< Bundle > loader )
	{

	}

	/**
	 * Any text change, empty or not, leaves the save row hidden and the message label shown.
	 */
	@OnTextChanged( R.id.quick_contact_lettering_edit )
	public void onTextChanged( CharSequence s, int start, int before, int count )
	{
		if( s == null || "".equals( s.toString( ) ) )
		{
			layoutSaveBtn.setVisibility( View.GONE );
			quickContactLetteringMsg.setVisibility( View.VISIBLE );
		}
		else if( !StringUtil.isEmpty( s.toString( ) ) )
		{
			layoutSaveBtn.setVisibility( View.GONE );
			quickContactLetteringMsg.setVisibility( View.VISIBLE );
		}
	}

	@Override
	public void onAnimationRepeat( Animation animation )
	{
	}

	@Override
	public void onAnimationEnd( Animation animation )
	{
		// Skips the swap once the activity is finishing, because its views are being torn down.
		if( this.isFinishing( ) )
			return;
		quickContactProfilePhoto.setVisibility( View.VISIBLE );
		fakeImg.setVisibility( View.GONE );
	}

	@Override
	public void onAnimationStart( Animation animation )
	{
	}

	/**
	 * Overridden so every close path, including the finish call in onPause, also skips the exit
	 * animation.
	 */
	@Override
	public void finish( )
	{
		super.finish( );
		overridePendingTransition( 0, 0 );
	}

	/**
	 * Leaving the foreground always ends the card. A changed favorite is first written to STARRED
	 * on the contact row whose ID matches.
	 */
	@Override
	public void onPause( )
	{
		super.onPause( );
		if( initialFavorite != favorite )
		{
			final ContentValues values = new ContentValues( );
			values.put( ContactsContract.Contacts.STARRED, favorite ? 1 : 0 );
			AtvWhoWhoQuickContactBadge.this.getContentResolver( )
					.update( ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + "=?", new String[] { contactProfile.getContactId( ) } );
		}
		this.finish( );
	}

	/**
	 * Sends the edit-complete broadcast with the contact ID only when something changed, then
	 * clears per-instance state.
	 */
	@Override
	public void onDestroy( )
	{
		Intent intent = new Intent( "com.bradator.global.ACTION_REQUEST_API_FRIEND_EDIT_COMPLETE" );
		// Released before the early return, so the bitmap is freed even when no profile was built.
		if( cachedPhoto != null )
		{
			cachedPhoto.recycle( );
			cachedPhoto = null;
		}

		if( contactProfile == null || contactProfile.getContactId( ) == null )
		{
			super.onDestroy( );
			return;
		}
		boolean isEdit = false;
		intent.putExtra( "Contact_id", contactProfile.getContactId( ) );
		// Favorite changes are reported only to contact-list callers; lettering changes are
		// reported in every mode.
		if( initialFavorite != favorite && contactListCall )
		{
			intent.putExtra( "isFavoriteChange", true );
			intent.putExtra( "isFavorite", favorite );
			isEdit = true;
		}

		if( letteringChanged )
		{
			intent.putExtra( "isLetteringChange", letteringChanged );
			intent.putExtra( "letteringNetResult", letteringResult );
			isEdit = true;
		}

		if( isEdit )
		{
			intent.putExtra( "isEdit", true );
			sendBroadcast( intent );
		}
		contactProfile = null;
		contactListCall = false;
		letteringChanged = false;
		letteringResult = null;
		if(fakeImg != null)
			fakeImg.clearAnimation( );
		super.onDestroy( );
	}

	/**
	 * Picks the photo in this order: the cached loader bitmap, then the profile's own bitmap, then
	 * a URL from Constants.imageServerUrl plus the image path. The URL becomes null when the path
	 * is empty or the share type is "B".
	 */
	public void applyLoadResult( Loader< Bundle > loader, Bundle data )
	{
		if( cachedPhoto != null )
		{
			quickContactProfilePhoto.setImageBitmap( cachedPhoto );
			fakeImg.setImageBitmap( cachedPhoto );
		}
		else if( contactProfile.getPhoto( ) != null )
		{
			quickContactProfilePhoto.setImageBitmap( contactProfile.getPhoto( ) );
			fakeImg.setImageBitmap( contactProfile.getPhoto( ) );
		}
		else
		{
			quickContactProfilePhoto.setURL( StringUtil.isEmpty( contactProfile.getImageUrl( ) )
					|| "B".equals( contactProfile.getShareType( ) ) ? null : (Constants.imageServerUrl + contactProfile.getImageUrl( )) );
			fakeImg.setURL( StringUtil.isEmpty( contactProfile.getImageUrl( ) ) || "B".equals( contactProfile.getShareType( ) ) ? null : (Constants.imageServerUrl
					+ contactProfile.getImageUrl( )) );
		}

		// data is the loader's bundle. isEmptyPhone means the loader found a number the intent
		// lacked, so the number is shown and the buttons are enabled again.
		if( data != null )
		{
			if( data.getBoolean( "isEmptyPhone", false ) && quickContactProfileNumber != null )
			{
				String num = DataUtil.getDisplayName( contactProfile );
				if( !StringUtil.isEmpty( num ) )
				{
					quickContactProfileNumber.setText( StringUtil.formatPhoneNumber( num, this ) );
					quickContactGoMsg.setEnabled( true );
					quickContactGoCall.setEnabled( true );
					quickContactAddShortcut.setEnabled( true );
					quickContactGoHistory.setEnabled( true );
				}
			}
			if( quickContactProfileName != null )
			{
				quickContactProfileName.setText( contactProfile.getDisplayName( ) );
			}
			// Both flags are reset from the loaded profile, so they match again after loading.
			if( contactProfile.isFavorite( ) )
			{
				quickContactFavorite.setChecked( true );
				favorite = true;
				initialFavorite = true;
			}
			else
			{
				quickContactFavorite.setChecked( false );
				favorite = false;
				initialFavorite = false;
			}
		}
	}

	@OnClick( { R.id.quick_contact_frame_layout, R.id.quick_contact_go_msg, R.id.quick_contact_go_call, R.id.quick_contact_go_history, R.id.quick_contact_favorite_frame,
			R.id.quick_contact_add_shortcut, R.id.quick_contact_close_frame, R.id.btn_contact_lettering_horizontal_layout, 2131296811 } )
	public void onClick( View v )
	{
		Intent intent;
		switch( v.getId( ) )
		{
		// Tapping the outer frame dismisses the card.
		case R.id.quick_contact_frame_layout:
			finish( );
			break;
		case R.id.quick_contact_go_msg:
		{
			// Message and call use the same number source as the display, DataUtil.getDisplayName.
			intent = ActionUtil.createSmsIntentWithBody( AtvWhoWhoQuickContactBadge.this, DataUtil.getDisplayName( contactProfile ), null );
			startActivity( intent );
			StatUtil.getInstance( ).sendEvent( getApplication( ), "연락처탭", "연락처숏컷", "문자" );
		}
			break;

		case R.id.quick_contact_go_call:
		{
			ActionUtil.openCallScreen( null, this, DataUtil.getDisplayName( contactProfile ) );
			StatUtil.getInstance( ).sendEvent( getApplication( ), "연락처탭", "연락처숏컷", "통화" );
		}
			break;
		case R.id.quick_contact_go_history:
		{

			// Shortcut and widget entries share this button. Widget mode relaunches the app's
			// launch activity in modify mode, and shortcut mode opens recent history like the
			// plain case but without the stat event.
			if( shortcutMode || widgetQuickDial )
			{
				if( widgetQuickDial )
				{
					Intent mIntent = getPackageManager( ).getLaunchIntentForPackage( getPackageName( ) );
					mIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
					mIntent.putExtra( "isWidgetCall_QuickDial", true );
					mIntent.putExtra( "isModify", true ); // 수정하기를 위한 루틴
					// The widget position is sent one lower, so position 3 goes out as 2.
					mIntent.putExtra( "ADD_DIRECT_QUICK_NUMBER", quickDialPosition - 1 );
					startActivity( mIntent );
				}
				else
				{
					intent = new Intent( AtvWhoWhoQuickContactBadge.this, AtvRecentDetail.class );
					intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
					// The number is normalized before being passed; an empty source sends a null
					// PHONE_NUMBER.
					String num = StringUtil.isEmpty( DataUtil.getDisplayName( contactProfile ) ) ? null : StringUtil.normalizePhoneNumber( DataUtil.getDisplayName( contactProfile ) );
					intent.putExtra( "PHONE_NUMBER", num );
					startActivity( intent );
					finish( );
				}
			}
			else
			{
				StatUtil.getInstance( ).sendEvent( getApplication( ), "연락처탭", "연락처숏컷", "최근기록" );
				intent = new Intent( AtvWhoWhoQuickContactBadge.this, AtvRecentDetail.class );
				intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
				String num = StringUtil.isEmpty( DataUtil.getDisplayName( contactProfile ) ) ? null : StringUtil.normalizePhoneNumber( DataUtil.getDisplayName( contactProfile ) );
				intent.putExtra( "PHONE_NUMBER", num );
				startActivity( intent );
				finish( );
			}
		}
			break;
		case R.id.quick_contact_favorite_frame:
		{
			StatUtil.getInstance( ).sendEvent( getApplication( ), "연락처탭", "연락처숏컷", "즐겨찾기 등록/해제" );
			// Toggling only changes local state and the checkbox; the provider is updated in
			// onPause.
			if( favorite == false )
			{
				favorite = true;
				quickContactFavorite.setChecked( true );
			}
			else
			{
				favorite = false;
				quickContactFavorite.setChecked( false );
			}
		}
			break;
		case R.id.quick_contact_close_frame:
		{
			finish( );
		}
			break;
		// In widget mode this clears the quick-dial slot with empty strings and 0L. Every mode
		// then finishes.
		case R.id.quick_contact_add_shortcut:

			if( shortcutMode )
			{
				finish( );
			}
			else if( widgetQuickDial )
			{
				DbHelper.getInstance( getApplicationContext( ) ).saveQuickDial( quickDialPosition, "", "", 0L );
				finish( );
			}
			else
			{ // 메모하기
				finish( );
			}
			break;
		case R.id.btn_contact_lettering_horizontal_layout: // 댓글 등록.
		{
			// State Y reads the lettering text; any other state shares an app invitation using the
			// contact's number.
			if( "Y".equals( contactProfile.getStateCode( ) ) )
			{
				String msg = quickContactLetteringEdit.getText( ).toString( );
				StringUtil.isEmpty( msg );
			}
			else
			{
				StatUtil.getInstance( ).sendEvent( getApplication( ), "연락처탭", "연락처숏컷", "후후로초대" );
				ActionUtil.shareApp( this, DataUtil.getDisplayName( contactProfile ) );
			}

		}
			break;
		}
	}

	/**
	 * Hides the lettering row in shortcut, top9 and widget modes. In contact-list mode, state Y
	 * shows an editable lettering prefilled with the contact's message or the app's base
	 * lettering; any other state shows the invite text instead.
	 */
	public void updateLetteringView( )
	{
		if( contactProfile == null )
			return;

		if( shortcutMode || isTop9 || widgetQuickDial )
		{
			btnContactLetteringHorizontalLayout.setVisibility( View.GONE );
			layoutSaveBtn.setVisibility( View.GONE );
		}
		else
		{
			if( "Y".equals( contactProfile.getStateCode( ) ) )
			{
				// Made non-clickable in state Y, so the row does not trigger the onClick invite
				// path.
				btnContactLetteringHorizontalLayout.setClickable( false );
				String msg = contactProfile.getMessage( );
				if( StringUtil.isEmpty( msg ) )
				{
					msg = AppSettings.getInstance( ).getBaseLettering( this );
				}
				quickContactLetteringEdit.setText( msg );
				if( !StringUtil.isEmpty( msg ) )
				{
					// Moves the cursor to the end so typing continues the prefilled text.
					quickContactLetteringEdit.setSelection( quickContactLetteringEdit.length( ) );
				}

				layoutSaveBtn.setVisibility( View.VISIBLE );
				quickContactLetteringEdit.setVisibility( View.VISIBLE );
				quickContactLetteringMsg.setText( getString( R.string.STR_save ) );
				quickContactLetteringMsg.setVisibility( View.GONE );
				quickContactLetteringMsg.setCompoundDrawablesWithIntrinsicBounds( getResources( ).getDrawable( R.drawable.contact_lettering_save ), null, null, null );
				quickContactLetteringMsg.setCompoundDrawablePadding( 8 );
			}
			else
			{
				quickContactLetteringEdit.setVisibility( View.GONE );
				quickContactLetteringMsg.setText( getString( R.string.STR_do_invite_msg2 ) );
				layoutSaveBtn.setVisibility( View.GONE );
			}
		}
	}



	/**
	 * A static nested class: the activity passes itself as context and shares its ContactProfile,
	 * which this loader changes off the main thread.
	 */
	public static class QuickContactLoader extends AsyncTaskLoader< Bundle >
	{
		ContactProfile contactProfile;
		public Context context;

		public QuickContactLoader( Context context, ContactProfile profile )
		{

			super( context );
			this.context = context;
			contactProfile = profile;
		}

		@Override
		public Bundle loadInBackground( )
		{
			return loadContactData( );
		}

		public Bundle loadContactData( )
		{
			// The returned bundle carries only isEmptyPhone; every other result is written into
			// contactProfile or cachedPhoto.
			Bundle b = new Bundle( );

			// 이전 캐시 사진 해제
			if( cachedPhoto != null )
			{
				cachedPhoto.recycle( );
				cachedPhoto = null;
			}

			// Photo lookup runs only for a positive photo ID. The retrying fetch fills
			// cachedPhoto, and only if that succeeded does a second fetch, with an int-parsed ID,
			// fill the profile's photo.
			if( contactProfile.getPhotoId( ) > 0 )
			{
				Bitmap bitmap = AddressUtil.getContactPhotoWithRetry( context, NumberParser.parseLong( contactProfile.getContactId( ) ) );
				if( bitmap != null )
				{ // 뭔가 이미지를 가져왔을 때
					cachedPhoto = bitmap; // 캐쉬에 썸네일 적용
				}
				if( cachedPhoto != null )
				{ // 뭔가 이미지를 가져왔을 때
					bitmap = AddressUtil.getContactPhoto( context, NumberParser.parseInt( contactProfile.getContactId( ) ), false );
					contactProfile.setPhoto( bitmap );
				}
			}

			// When no number is known, the contact's phone row with the lowest ID supplies the
			// number, name and starred flag.
			if( StringUtil.isEmpty( DataUtil.getDisplayName( contactProfile ) ) )
			{ // 전화번호가 없음
				String lookupKey = contactProfile.getContactId( );
				Cursor uCursor = null;
				try
				{
					// The "limit 1" added to the sort clause keeps a single row.
					uCursor = context.getContentResolver( ).query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.Contacts.STARRED }, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
							new String[] { lookupKey }, ContactsContract.CommonDataKinds.Phone._ID + " ASC limit 1" );
				}
				catch( Exception e )
				{
					// A failed query is logged and leaves the profile unchanged, with no
					// isEmptyPhone flag.
					LogUtil.error( TAG, "QuickContactLoader Exception!! : " + e );
				}

				if( uCursor != null && uCursor.getCount( ) > 0 )
				{
					uCursor.moveToFirst( );
					String number = uCursor.getString( 0 );
					String name = uCursor.getString( 1 );
					boolean isFavorite = uCursor.getInt( 2 ) != 0;
					contactProfile.setPhoneNumber( number );
					contactProfile.setDisplayName( name );
					contactProfile.setFavorite( isFavorite );
					// Set only when a row was found; applyLoadResult uses it to show the number
					// and enable the buttons.
					b.putBoolean( "isEmptyPhone", true );
				}
				if( uCursor != null )
				{
					uCursor.close( );
				}
			}

			DataUtil.getDisplayName( contactProfile );
			// Fallback when there is still no photo: fetch by contact ID, or, without an ID, first
			// resolve one from the number and narrow it to int.
			if( contactProfile.getPhoto( ) == null )
			{
				Bitmap bitmap = null;
				if( contactProfile.getContactId( ) != null )
				{
					bitmap = AddressUtil.getContactPhoto( context, NumberParser.parseLong( contactProfile.getContactId( ) ), false );
				}
				else
				{
					int longId = (int)AddressUtil.getContactIdWithPhoto( context, DataUtil.getDisplayName( contactProfile ) );
					bitmap = AddressUtil.getContactPhoto( context, longId, false );
				}

				contactProfile.setPhoto( bitmap );
			}
			return b;
		}
	}
}
