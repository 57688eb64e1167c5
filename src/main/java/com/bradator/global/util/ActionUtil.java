/*
 * Collects static helpers that turn a phone number, URL or settings request into an Android Intent
 * or broadcast and start it, catching ActivityNotFoundException to show an error toast. A second
 * group handles call blocking: rejectCall ends a call and hands off to notifyBlockedCall, which
 * posts a notification and writes a blocked-call log row through DbHelper. showBlockDialog,
 * blockNumber and the private request helpers keep the local blocked table and the server list in
 * step, through the shared static WhoApiManager. The static blockDialog holds the dialog built by
 * showBlockDialog so that its listeners can dismiss it. The BlockedNumberContract helpers target
 * API 24, and the three settings helpers do nothing below API 23.
 */
package com.bradator.global.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.BlockedNumberContract;
import android.provider.BlockedNumberContract.BlockedNumbers;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bradator.global.R;
import com.bradator.global.atv.block.AtvBlock;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.atv.main.AtvAdvertisement;
import com.bradator.global.atv.main.AtvWebview;
import com.bradator.global.callui.incallservice.extras.SimInfoManager;
import com.bradator.global.callui.incallservice.util.CallUtil;
import com.bradator.global.callui.incallservice.util.InCallSessionHandler;
import com.bradator.global.common.Constants;
import com.bradator.global.database.WhoWhoPreferenceContentProvider;
import com.bradator.global.domain.UserAppConfigList;
import com.bradator.global.fragment.friend.AtvWhoWhoQuickContactBadge;
import com.bradator.global.service.PhoneListener;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.model.ResEventInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Default class which process about action.
 */
public class ActionUtil {
	private static final String TAG = "ActionUtil";
    private static Context appContext;
    /**
     * Launcher broadcast actions used by createShortcut; the install action is chosen only when
     * state is exactly "install", and any other value selects the uninstall action.
     */
    private static final String INSTALL_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String UNINSTALL_SHORTCUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";
    
    /**
     * You can install the shortcut icon.
     */
    public static final String INSTALL = "install";
    /**
     * You can delete the shortcut icon.
     */
    public static final String UNINSTALL = "uninstall";
    /**
     * One client shared by all static methods here; the failure branch of rejectCall builds its
     * own WhoApiManager instead.
     */
    private static WhoApiManager apiClient = new WhoApiManager();
    /**
     * Holds the dialog most recently built by showBlockDialog. The button and popup listeners read
     * this field to dismiss the dialog, so a second call replaces the reference that the first
     * dialog's listener would use.
     */
    private static Dialog blockDialog = null;

    public ActionUtil() {
    	super();
    }

    /**
     * acts as dialer.
     * move call screen
     */
    public static void openCallScreen(Activity parentActivity, Context context, String phoneNumber) {
        // Delegates with an empty dual-mode string; the call itself is placed by SimInfoManager.
        showInCallUi(parentActivity, context, phoneNumber, "");
    }

    /**
     * call the number.
     */
    public static void showInCallUi(Activity parentActivity, Context context, String phoneNumber, String dualMode) {
        // The call goes out on the dual-SIM slot index stored in settings and read through
        // AppSettings.
        SimInfoManager.getInstance().callNumber(context, phoneNumber, AppSettings.isProviderMode().getDualSimSlotIdx(context));
    }

    /**
     * acts as dialer.
     */
    public static void callNumber(Context context, String phoneNumber) {
        // numbers that can not be called only show a toast
        if(!StringUtil.isHiddenNumber(context, phoneNumber) && !StringUtil.isUnavailableNumber(context, phoneNumber)){
            // Only a number that is neither hidden nor unavailable reaches the dialer path.
            openInCallUi(context, phoneNumber, "");
        }else{
            // Any failure while loading or showing the toast is swallowed, so the else branch
            // never throws.
            try {
                DialogHelper.showShortToast(context, context.getResources().getString(R.string.TOAST_do_not_call));
            } catch (Exception e) {
            }
        }
    }

    /**
     * start call using dialer.
     */
    public static void openInCallUi(Context context, String phoneNumber, String mode) {
        // Same call path as showInCallUi: SimInfoManager places the call on the slot index stored
        // in settings.
        SimInfoManager.getInstance().callNumber(context, phoneNumber, AppSettings.isProviderMode().getDualSimSlotIdx(context));
    }

    /**
     * create Intent using number as Url.
     * 
     * @param num
     * @param body
     * @return Intent
     */
    public static Intent createSmsIntentWithBody(Context context, String num, String body) {
        // The number is normalized and then URI-encoded, so characters such as + or # survive
        // inside the smsto: URI. sms_body carries the prefilled text, and NEW_TASK lets a
        // non-Activity context start the intent.
        Uri uri = Uri.parse("smsto:" + Uri.encode(StringUtil.normalizeNumber(num)));
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", body);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Builds the conversation intent without starting it; the caller launches the returned intent.
     */
    public static Intent createSmsViewIntent(Context context, String num) {
        // toSmsNumber is applied after normalizeNumber, so the smsto: URI below gets the SMS form
        // of the normalized number.
        num = StringUtil.toSmsNumber(StringUtil.normalizeNumber(num));
        LogUtil.debug("viewSMS gogo");
        Intent smsIntent = new Intent(Intent.ACTION_MAIN);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // JELLY_BEAN is API 16, so API 17 and above replace the generic mms-sms MAIN intent with
        // an ACTION_VIEW on smsto:. The replacement is a new Intent and does not carry the
        // NEW_TASK flag set above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            LogUtil.info("PYH", "SMS Intent for Kitkat");
            smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("smsto:" + Uri.encode(num)));
        }
        return smsIntent;
    }
    
    /**
     * send the SMS
     */
    public static void sendSmsIntent(Context context, String num) {
        num = StringUtil.toSmsNumber(StringUtil.normalizeNumber(num));
    	LogUtil.debug("viewSMS gogo");
        Intent smsIntent = new Intent(Intent.ACTION_MAIN);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 17+ the new SENDTO intent has no flags; sendSmsIntentWithFlags is the variant
        // that sets NEW_TASK on it again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            LogUtil.info("PYH", "SMS Intent for Kitkat");
            smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setData(Uri.parse("smsto:" + Uri.encode(num)));
        }
        // A missing SMS app shows the not-found toast; any other failure is only printed.
        try {
            context.startActivity(smsIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            DialogHelper.showShortToastRes(context, R.string.Error_activity_not_found);
            anfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Identical to sendSmsIntent, except that the API 17+ SENDTO intent also carries
     * FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs to start an activity.
     */
    public static void sendSmsIntentWithFlags(Context context, String num) {
        num = StringUtil.toSmsNumber(StringUtil.normalizeNumber(num));
        LogUtil.debug("viewSMS gogo");
        Intent smsIntent = new Intent(Intent.ACTION_MAIN);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            LogUtil.info("PYH", "SMS Intent for Kitkat");
            smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            smsIntent.setData(Uri.parse("smsto:" + Uri.encode(num)));
        }
        try {
            context.startActivity(smsIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            DialogHelper.showShortToastRes(context, R.string.Error_activity_not_found);
            anfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * open a url.
     */
    public static void openUrl(Context context, String uri) {
        // Null or empty input returns without starting anything.
        if (StringUtil.isEmpty(uri)) {
            return;
        }
        
        if (!uri.contains("http://") && !uri.contains("https://")) {
        	uri = "http://" + uri;
        }
        
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(uri));

        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            DialogHelper.showShortToastRes(context, R.string.Error_activity_not_found);
            anfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Send emails.
     * 
     * @param context
     * @param mailTo 
     * 
     * void
     */
    public static void sendMail(Context context, String mailTo) {
        // fromParts builds a mailto URI from the address, and the chooser shows the address itself
        // as its title.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailTo, null));
        try {
            context.startActivity(Intent.createChooser(sendIntent, mailTo));
        } catch (android.content.ActivityNotFoundException anfe) {
            DialogHelper.showShortToastRes(context, R.string.Error_activity_not_found);
            anfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Move to the contacts app that specifies a record / New.
     * 
     * @param context
     * @param num
     * void
     */
    public static void addOrEditContact(Context context, String num) {
        // The number is normalized before the lookup; AddressUtil returns -1 when no contact
        // matches, which selects the insert branch.
        num = StringUtil.normalizeNumber(num);
        long contactID = AddressUtil.getContactIdByNumber(context, num); 
        if (contactID != -1) {
            try {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                // An existing contact opens in the contacts app's editor through a content URI
                // built from its id.
                intent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                DialogHelper.showShortToastRes(context, R.string.Error_activity_not_found);
                anfe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                // With no match, the insert screen opens with the phone field prefilled.
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, num);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                DialogHelper.showShortToastRes(context, R.string.Error_activity_not_found);
                anfe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Move to the contacts app that specifies a record / New.
     * 
     * @param context
     * @param num
     * @param name
     * void
     */
    public static void addOrEditContactWithName(Context context, String num, String name) {
        // Works like addOrEditContact, but the name is used only when a new contact is created;
        // the editor for an existing contact gets no name.
        num = StringUtil.normalizeNumber(num);
        long contactID = AddressUtil.getContactIdByNumber(context, num); 
        if (contactID != -1) {
            try {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                DialogHelper.showShortToastRes(context, R.string.Error_activity_not_found);
                anfe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, num);
                intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                DialogHelper.showShortToastRes(context, R.string.Error_activity_not_found);
                anfe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Move to the contacts app that views a record / New.
     * 
     * @param context
     * @param num
     * void
     */
    public static void editOrInsertContact(Context context, String num) {
        // Same lookup as addOrEditContact, but a found contact is opened for viewing (ACTION_VIEW)
        // instead of editing.
        num = StringUtil.normalizeNumber(num);
        long contactID = AddressUtil.getContactIdByNumber(context, num); 
        if (contactID != -1) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                DialogHelper.showShortToastRes(context, R.string.Error_activity_not_found);
                anfe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, num);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                DialogHelper.showShortToastRes(context, R.string.Error_activity_not_found);
                anfe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Selection
     * And send a sharing message.
     * @param context
     * @param num
     */
    public static void shareApp(Context context, String num) {
    	// The message is the share text resource followed by a fixed link on the next line.
    	String msg = context.getResources().getString(R.string.STR_send_sharemsg_whowho)
                + "\nhttps://m.share.example/";

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        // The normalized number goes into the "address" extra only when it is non-empty, so a null
        // or blank number shares with no recipient.
        num = StringUtil.normalizeNumber(num);
        if (!StringUtil.isEmpty(num))
            shareIntent.putExtra("address", num);

        shareIntent.setType("text/plain");

        try {
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.STR_send_sharetitle_whowho)));
        } catch (android.content.ActivityNotFoundException anfe) {
            DialogHelper.showShortToastRes(context, R.string.Error_activity_not_found);
            anfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * create shortcuts. (INSTALL, UNINSTALL)
     * 
     * @param context
     * @param shortcutName
     * @param state
     * @param profile
     * void
     */
	public static void createShortcut(Context context, String shortcutName, String state, ContactProfile profile) {
		// The shortcut targets the quick contact badge screen with the profile's fields as extras;
		// isShortCut=true is sent with every launch made from such a shortcut.
		Intent shortcutIntent = new Intent(context.getApplicationContext(), AtvWhoWhoQuickContactBadge.class);
        shortcutIntent.putExtra("isShortCut", true);
		shortcutIntent.putExtra("Contact_id", profile.getContactId());
		shortcutIntent.putExtra("userPh", profile.getPhoneNumber());
		shortcutIntent.putExtra("userPh_home", profile.getHomePhone());
		shortcutIntent.putExtra("userPh_work", profile.getWorkPhone());
		shortcutIntent.putExtra("message", profile.getMessage());
		shortcutIntent.putExtra("photoId", profile.getPhotoId());
		shortcutIntent.putExtra("thumnail", profile.getPhoto());
		shortcutIntent.putExtra("userNm", profile.getDisplayName());
        shortcutIntent.putExtra("stateCd", profile.getStateCode());
        shortcutIntent.putExtra("favorite", profile.isFavorite());

        String action;
        // Only the exact string "install" (the INSTALL constant) selects the install action;
        // UNINSTALL or any other value selects uninstall, and a null state throws here.
        if (state.equals("install")) {
            action = INSTALL_SHORTCUT_ACTION;
        }
        else {
            action = UNINSTALL_SHORTCUT_ACTION;
        }
        Intent intent = new Intent(action);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // Both actions carry the target intent and the name; only install adds an icon and the
        // duplicate flag.
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
	
        if (state.equals("install")) {
            // getDimension returns the platform app icon size in pixels for this screen density,
            // truncated to int, and both icon branches scale to that square.
            int dimen = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
            // Without a photo, the default profile image is scaled to the square and the
            // home_shortcut badge is drawn over it at the top-left corner.
            if (profile.getPhoto() == null) {
                Bitmap icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_img_none_100), dimen, dimen, true);
                Bitmap noUserPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_shortcut);
                Canvas canvas = new Canvas(icon);
                canvas.drawBitmap(noUserPhoto, 0, 0, null);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            }
            else {
                Bitmap resizeIcon = Bitmap.createScaledBitmap(profile.getPhoto(), dimen, dimen, true);
                // A real photo is scaled to the same square, its corners are rounded with radius
                // 60, and then it is badged the same way.
                Bitmap icon = ImageUtil.roundCorners(resizeIcon, 60);
                Bitmap noUserPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_shortcut);
                Canvas canvas = new Canvas(icon);
                canvas.drawBitmap(noUserPhoto, 0, 0, null);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            }

            // duplicate=false asks the launcher not to add a second shortcut with the same name.
            intent.putExtra("duplicate", false);

            // The statistics event is sent only for installs.
            StatUtil.getInstance().sendEvent(context, "ActionUtil", "Press ADD HOME", "홈화면에 추가");
        }

		// The broadcast is sent for both install and uninstall.
		context.sendBroadcast(intent);
	}

    /**
     * Starts a specific activity by package and class name as a launcher entry; a wrong name ends
     * in the not-found toast rather than an exception.
     */
    public static void startLauncherActivity(Context context, String pkgName, String actName) {
        ComponentName com = new ComponentName(pkgName, actName);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(com);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            DialogHelper.showShortToastRes(context, R.string.Error_activity_not_found);
            anfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 절전모드 예외설정
     */
    @TargetApi(23)
    public static void requestIgnoreBatteryOptimization(Activity activity, int reqCode) {
        // Below API 23 the method does nothing, and no result is delivered for reqCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String pkgName = activity.getPackageName();
            LogUtil.error(TAG, "packageName : " + pkgName);
            try {
                // If the app is already exempt, the general battery-optimization list opens.
                // Otherwise the per-package request screen opens for this app, which needs the
                // package: URI.
                if(CommonUtil.isIgnoringBatteryOptimizations2(activity)) {
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                }
                else {
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + pkgName));
                }

                // The outcome arrives in the activity's onActivityResult with reqCode.
                activity.startActivityForResult(intent, reqCode);
            } catch (ActivityNotFoundException anfe) {
                DialogHelper.showShortToastRes(activity, R.string.Error_activity_not_found);
                LogUtil.error(TAG, "startDozeWhiteList exception : " + anfe.toString());
                anfe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * android Marshmallow check setting system
     * */

    @TargetApi(23)
    public static void requestWriteSettings(Activity activity, int reqCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String pkgName = activity.getPackageName();
            try {
                // Both branches use ACTION_MANAGE_WRITE_SETTINGS; only the not-yet-granted branch
                // adds the package: URI that opens this app's entry.
                if(android.provider.Settings.System.canWrite(activity)) {
                    intent.setAction(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                }
                else {
                    intent.setAction(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + pkgName));
                }

                activity.startActivityForResult(intent, reqCode);
            } catch (ActivityNotFoundException anfe) {
                DialogHelper.showShortToastRes(activity, R.string.Error_activity_not_found);
                anfe.printStackTrace();
                LogUtil.error(TAG, "startSettingWirte exception : " + anfe.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * 세팅설정의 기본앱 설정 화면으로 연결
    * */
    public static void openDefaultAppsSettings(Activity activity, int reqCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // setPackage limits resolution to the system settings package, so a device whose
                // settings app uses another package gets the not-found toast.
                Intent intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                intent.setPackage("com.android.settings");
                activity.startActivityForResult(intent, reqCode);
            } catch (ActivityNotFoundException anfe) {
                DialogHelper.showShortToastRes(activity, R.string.Error_activity_not_found);
                anfe.printStackTrace();
                LogUtil.error(TAG, "startDefaultSetting exception : " + anfe.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * Ends the incoming call and records it as blocked.
    * */
    public static boolean rejectCall(final Context context, String phoneNumber, long callStartTime) {
        // A null context returns false with no side effects.
        if (context == null)  return false;
        boolean ret = false;
        // In the fallback branch, taken when the block-fail dialog preference is on, the call is
        // not ended. The number is removed from the server list and from the local table (flag
        // "N"), the block list is reloaded, and false is returned.
        if(Constants.USE_BLOCK_FAIL_FALLBACK && AppSettings.isProviderMode().isShowBlockFailDialog(context)){
            apiClient.removeBlockedNumber(context, phoneNumber, null);
            DbHelper.getInstance(context).deleteBlockedNumber(context, phoneNumber, "N");
            apiClient.loadBlockedList(context,true, null);
            // Toasts need a Looper thread, so posting to the main looper lets this run from any
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showLongToast(context,context.getResources().getString(R.string.TOAST_block_failed));
                }
            });
            // PhoneListener is told to ignore the next call in both paths where the block did not
            // take effect.
            PhoneListener.setIgnoreNextCall(true);
        }else{
            // On success, a notification and a blocked-call log entry follow. On failure, the
            // block-fail screen, a toast and a config report to the server follow.
            ret = CommonUtil.endCall2(context);
            LogUtil.info("_hs", "ActionUtil rejectCall : " + ret);
            if(ret) {
                boolean isShowBlockNoti = AppSettings.isProviderMode().isNotiBlockCall(context);
                notifyBlockedCall(context, callStartTime, phoneNumber, isShowBlockNoti);
            }else{
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.openBlockFailActivity(context);
                        DialogHelper.showLongToast(context,context.getResources().getString(R.string.TOAST_block_failed));
                    }
                });
                // This report uses a fresh WhoApiManager rather than the shared apiClient, with
                // fixed codes and no callback.
                new WhoApiManager().sendUserAppConfig(context, new UserAppConfigList(
                        "ANL", "", "", "", "",
                        "END", "NOT"), null);

                PhoneListener.setIgnoreNextCall(true);
            }
        }
        return ret;
    }

    /**
     * Records the call of the given session as a blocked call.
     * @param context
     * @param incallSessionHandler
     */
    @RequiresApi(api = 23)
    public static void blockIncomingCall(Context context, InCallSessionHandler incallSessionHandler) {
        // Returns early when the session or its telecom call is missing; updateCallInfo refreshes
        // the session before the number and time are read.
        if (context == null || incallSessionHandler == null || incallSessionHandler.getTelecomCall() == null) return;
        incallSessionHandler.updateCallInfo();
        String phoneNumber = incallSessionHandler.getPhoneNumber();
        // An empty session number falls back to the number read from the telecom call.
        if (StringUtil.isEmpty(phoneNumber)) {
            phoneNumber = CallUtil.getCallNumber(incallSessionHandler.getTelecomCall());
        }

        long callStartTime = incallSessionHandler.getConnectTime();
        // The details' connect time, or the current time when details are null, is used only when
        // the session's connect time is zero or negative.
        if (callStartTime <= 0) {
            if (incallSessionHandler.getTelecomCall().getDetails() != null)
                callStartTime = incallSessionHandler.getTelecomCall().getDetails().getConnectTimeMillis();
            else callStartTime = System.currentTimeMillis();
        }
        // The notification preference is read directly from the preference provider and defaults
        // to true when unset, whereas rejectCall reads it through AppSettings.
        boolean isShowBlockNoti = WhoWhoPreferenceContentProvider.getHelper(context).getBoolean("SPU_K_NOTI_BLOCK_CALL", true);
        ActionUtil.notifyBlockedCall(context, callStartTime, phoneNumber, isShowBlockNoti);
    }

    /*
    * noti blocked call
    * */
    public static void notifyBlockedCall(final Context context, long callStartTime, String number, boolean showNoti) {
        // The row's DATE and DATES values come from this timestamp, not from callStartTime.
        final Long now = System.currentTimeMillis();
        final long lastBlockedTime = DbHelper.getInstance(context).getLastBlockedTime();
        boolean isShowNoti = showNoti;
        long tmp = now - lastBlockedTime;
        // The whole body runs only when more than 1000 ms have passed since DbHelper's last
        // blocked time. For example, a second call 400 ms after the last block produces no
        // notification and no log row.
        if(tmp > 1000) {
            if (isShowNoti) {
                CommonUtil.showNotification(context,
                        StringUtil.formatPhoneNumber(context.getApplicationContext(), number) + " " + context.getResources().getString(R.string.NOTI_block_call),
                        AtvBlock.class.getName());
            }

            // The stored number info supplies USER_NM; a missing name stays null in the record.
            com.google.gson.JsonObject contactJson = DbHelper.getInstance(context.getApplicationContext()).getNumberInfo(number);
            String displayName = JsonUtil.getString(contactJson, "USER_NM", null);
            LogUtil.debug("ActionUtil", "json : " + StringUtil.toJsonString(contactJson));
            LogUtil.debug("ActionUtil", "USER_NM : " + displayName);
            // The row has CONTACT_IDX 0, CALL_TYPE 6, LOG_TYPE 1, zero duration and empty SMS
            // fields; DATES is the same instant formatted as yyyyMMddHHmmss.
            JSONObject callLogRecord = new JSONObject();
            JsonUtil.putValue(callLogRecord, "CONTACT_IDX", 0);
            JsonUtil.putValue(callLogRecord, "CONTACT_TYPE_ID", "1");
            JsonUtil.putValue(callLogRecord, "USER_PH", number);
            JsonUtil.putValue(callLogRecord, "USER_NM", displayName);
            JsonUtil.putValue(callLogRecord, "DATE", now);
            JsonUtil.putValue(callLogRecord, "CALL_TYPE", 6);
            JsonUtil.putValue(callLogRecord, "LOG_TYPE", 1);
            JsonUtil.putValue(callLogRecord, "CALL_DURATION", 0);
            JsonUtil.putValue(callLogRecord, "SMS_CONTENT", "");
            JsonUtil.putValue(callLogRecord, "SMS_TYPE", 0);
            JsonUtil.putValue(callLogRecord, "DATES", StringUtil.formatDate(now, "yyyyMMddHHmmss"));
            DbHelper whohelper = DbHelper.getInstance(context.getApplicationContext());
            // Only a successful insert (return value 1) leads to the lookup and delete below.
            if (whohelper.insertCallLog(callLogRecord) == 1) {
                try {
                    // A 700 ms pause runs on the calling thread before the latest call log is read
                    // back.
                    Thread.sleep(700);
                } catch (Exception ignored) {
                }

                JSONObject callLogInfo = null;
                if (StringUtil.isEmpty(number)) {
                    // hidden number or empty string: take the latest call log
                    JSONArray jArray = DbHelper.getInstance(context.getApplicationContext()).getCallLogs(context, 0, 1);
                    if (jArray != null && jArray.length() > 0) {
                        callLogInfo = JsonUtil.getObjectAt(jArray, 0);
                    }
                }
                else
                callLogInfo = DbHelper.getInstance(context.getApplicationContext()).getLatestCallLog(context, number);
                // An empty or missing result skips the delete.
                if (!StringUtil.isEmptyJson(callLogInfo)) {
                    String logNumber = JsonUtil.getString(callLogInfo, "USER_PH", "");
                    int dbCallLogId = JsonUtil.getInt(callLogInfo, "CONTACT_IDX", -1);
                    int callType = JsonUtil.getInt(callLogInfo, "CALL_TYPE", -1);
                    // Empty numbers on either side are replaced by the hidden-number text, so the
                    // comparison below always has non-empty strings.
                    if(StringUtil.isEmpty(logNumber)){
                        logNumber = Constants.getHiddenNumberText(context);
                    }
                    if (StringUtil.isEmpty(number)){
                        number = Constants.getHiddenNumberText(context);
                    }
                    // The fetched row is deleted only when its id is positive, its CALL_TYPE is 3,
                    // 5 or 6, and either the numbers match or both count as hidden. For example,
                    // id 12, type 6 and the same number is deleted, while type 1 is kept.
                    if (dbCallLogId > 0 && (
                            (number.equals(logNumber) && (
                            callType == 3
                            || callType == 5
                            || callType == 6)
                            ) || (StringUtil.isHiddenNumber(context, number) && StringUtil.isHiddenNumber(context, logNumber) && (
                            callType == 3
                            || callType == 5
                            || callType == 6)
                            )
                    )
                    ) {
                        // The delete goes through AddressUtil using the CONTACT_IDX read from the
                        // row DbHelper returned.
                        AddressUtil.deleteCallLogById(context, dbCallLogId);
                    }
                }
            }
        }
    }

    /**
     * 입력받은 전화번호를 blocked 테이블에 삽입
     * */
    @TargetApi(Build.VERSION_CODES.N)
    public static void addBlockedNumber(Context context, String number) {
        // Writes into the system BlockedNumberContract provider; exceptions from the insert are
        // not caught and reach the caller.
        LogUtil.debug(TAG, "putBlockedNumber : " + number);

        ContentValues cv = new ContentValues();
        cv.put(BlockedNumbers.COLUMN_ORIGINAL_NUMBER, number);

        context.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, cv);
    }

    /**
     * 입력받은 전화번호를 blocked 테이블에서 삭제
     * */
    @TargetApi(Build.VERSION_CODES.N)
    public static void removeBlockedNumber(Context context, String number) {
        LogUtil.debug(TAG, "deleteBlockedNumber : " + number);

        ContentValues cv = new ContentValues();
        cv.put(BlockedNumbers.COLUMN_ORIGINAL_NUMBER, number);

        // The row to delete is found by inserting the number and then deleting the URI the insert
        // returned; exceptions from either call reach the caller.
        Uri blockedNumber = context.getContentResolver().insert(BlockedNumbers.CONTENT_URI, cv);
        context.getContentResolver().delete(blockedNumber, null, null);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static boolean isBlockedNumber(Context context, String number) {
        boolean isBlocked = false;
        Cursor cursor = null;
        String selection;
        // Matches COLUMN_ORIGINAL_NUMBER exactly, so the same number stored in another format, for
        // example with a country code, does not match.
        selection = BlockedNumbers.COLUMN_ORIGINAL_NUMBER + " = ?";
        try {
            cursor = context.getContentResolver().query(
                    BlockedNumbers.CONTENT_URI,
                    new String[] {
                            BlockedNumbers.COLUMN_ID,
                            BlockedNumbers.COLUMN_ORIGINAL_NUMBER,
                            BlockedNumbers.COLUMN_E164_NUMBER
                    },
                    selection,
                    new String[] { number },
                    null
            );
            // Any matching row makes the result true; the loop only logs each column.
            if (cursor != null && cursor.getCount() > 0) {
                while ( cursor.moveToNext() ) {
                    for ( int i = 0; i < cursor.getColumnCount(); i++ )
                    {
                        LogUtil.debug("EJLEE", cursor.getColumnName(i) + " : " + cursor.getString(i));
                    }
                }
                isBlocked = true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return isBlocked;
    }

    /**
     * 번호 차단 팝업 다이얼로그 생성
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void showBlockDialog(final Context context, String hidePhone, boolean currentCall) {
        // A rapid second tap is dropped before any dialog is built.
        if (ClickUtil.isDoubleClick())
            return;
        final String number = hidePhone;
        if (StringUtil.isEmpty(number)) {
            DialogHelper.showShortToastRes(context, R.string.STR_app_error_data_not_found);
            return;
        }

        DialogHelper dialogHelper = new DialogHelper();
        StringBuilder msg = new StringBuilder();
        // The contact-name line is added only when a name exists and differs from the number; the
        // formatted number always follows.
        JSONObject contactInfo = AddressUtil.getContactInfo(context, number);
        String userName = JsonUtil.getString(contactInfo, "displayName", "");
        if (!StringUtil.isEmpty(userName) && !number.equals(userName))  msg.append(userName).append("\n");
        String callerId = StringUtil.formatPhoneNumber(context,number);
        msg.append(callerId + "\n");
        // A number already in the local table with flag "N" gets the unblock confirmation;
        // otherwise the block popup is built.
        if(DbHelper.getInstance(context).getBlockedCount(number, "N") > 0){
            msg.append(context.getResources().getString(R.string.COMP_blockatv_release_block_number_ask)); // ask unregister block number
            blockDialog = dialogHelper.createStyledButtonsDialog(context, R.style.CustomAlertTheme,
                    context.getResources().getString(R.string.MENU_item_cancel_block), msg.toString(),
                    false,
                    new String[]{
                            context.getResources().getString(R.string.STR_ok),
                            context.getResources().getString(R.string.STR_cancel)}).create();
            dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {
                @Override
                public void onButtonClick(DialogInterface dialog, int which) {
                    if (context == null)
                        return;
                    // The positive button removes the number on the server, then from the local
                    // table, then shows a toast; any button dismisses the dialog.
                    if (which == DialogHelper.RESULT_POSITIVE) {
                        requestPreloading(context, number);
                        DbHelper.getInstance(context).deleteBlockedNumber(context, number, "N");
                        DialogHelper.showShortToast(context, context.getResources().getString(R.string.TOAST_recentatv_block_unregist));
                    }
                    if (blockDialog != null && blockDialog.isShowing()) {
                        blockDialog.dismiss();
                    }
                }
            });
        } else{
            // Unavailable numbers stop here with a toast and no dialog.
            if(StringUtil.isUnavailableNumber(context, number)){
                DialogHelper.showShortToastRes(context, R.string.STR_who_recent_unavailable);
                return;
            }
            // The screen label depends on currentCall and is passed to the popup builder together
            // with popup type 2.
            String screen = !currentCall ? "2016_부재중창" : "2016_종료창";

            blockDialog = dialogHelper.createNewPopupDialog(context,
                    2,
                    number,
                    screen,
                    "").create();
            dialogHelper.setPopupListener(new DialogHelper.PopupActionListener() {
                @Override
                public void onPopupAction(int type, int subIndex, boolean hasData) {
                    if (context == null)
                        return;
                    // Popup action type 1 blocks the number locally and on the server and records
                    // a statistics event; the dismissal below runs for every action type.
                    if (type == 1) {
                        boolean checked = true;
                        if (checked) {
                            requestBlockList(context, number);
                            DialogHelper.showShortToast(context, context.getResources().getString(R.string.TOAST_blockatv_block_successed));
                            StatUtil.getInstance().sendEvent(context, "2016_최근기록상세", number, "차단하기");
                        } else {
                            requestPreloading(context, number);
                            DbHelper.getInstance(context).deleteBlockedNumber(context, number, "N");
                            DialogHelper.showShortToast(context, context.getResources().getString(R.string.TOAST_recentatv_block_unregist));
                        }
                    }
                    if (blockDialog != null && blockDialog.isShowing()) {
                        blockDialog.dismiss();
                    }
                }
            });
        }
        // Without overlay permission on API 23+, the permission request starts and this call does
        // not show the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            CommonUtil.requestOverlayPermission(context, true);
        } else {
            // From API 26 the window type is TYPE_APPLICATION_OVERLAY and older versions use
            // TYPE_SYSTEM_ALERT, which lets the dialog show from a non-Activity context.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                blockDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            else {
                blockDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            blockDialog.show();
        }
    }

    /** Blocks the number: asking first with the block dialog, or at once (locally and at the server). */
    public static void blockNumber(Context context, String number, boolean ask) {
        // With ask=false, no dialog, double-click check or overlay permission is involved.
        if (ask) showBlockDialog(context, number, false);
        else requestBlockList(context, number);
    }

    /** Reloads the block list from the database after a number was blocked. */
    public static void refreshBlockList(Context context) {
        DbHelper.getInstance(context).refresh(context);
    }

    /**
     * Asks the server to drop the number from its block list; the local table is changed by the
     * caller.
     */
    private static void requestPreloading(Context ctx, String phoneNumber){
        if (ctx == null)
            return;
        LogUtil.error(TAG,"callApi : callApi_getPreloading");
        apiClient.removeBlockedNumber(ctx, phoneNumber, null);
    }

    private static void requestBlockList(Context ctx, String phoneNumber){
        if (ctx == null)
            return;
        LogUtil.debug(TAG,"callApi : callApi_ReqBlockList");
        // The local insert stores the contact name, and a result of 1 shows the success toast. The
        // server request is sent whatever the insert returned.
        int ret = DbHelper.getInstance(ctx).insertBlockedNumber(ctx, phoneNumber, "N", StringUtil.getContactName(ctx,phoneNumber));
        if(ret == 1){
            DialogHelper.showShortToast(ctx, ctx.getString(R.string.TOAST_blockatv_block_successed));
        }
        apiClient.blockNumber(ctx, phoneNumber, null);
    }

    /**
     * 작업표시줄 내리기.
     *
     * @param context
     */
    public static void sendCloseSystemDialogs(Context context) {
        if (context == null) {
            return;
        }

        // ACTION_CLOSE_SYSTEM_DIALOGS asks open system dialogs and the notification shade to
        // close.
        String action = Intent.ACTION_CLOSE_SYSTEM_DIALOGS;
        Intent sendIntent = new Intent(action);
        context.sendBroadcast(sendIntent);
    }

    /**
     * 전화번호에 대한 정보가 변경됨을 전송한다
     * @param context
     * @param tel
     * @param forceType
     */
    public static void sendNumberInfoChange(Context context, String tel, int forceType) {
        // An empty number sends nothing; receivers read the number from PHONE_NUMBER and the force
        // type from EXTRA_KEY_NUMBERINFO_FORCE_TYPE.
        if(TextUtils.isEmpty(tel)){
            return;
        }
        Intent intent = new Intent("com.bradator.global.NUMBERINFO_CHANGE");
        intent.putExtra("EXTRA_KEY_NUMBERINFO_FORCE_TYPE", forceType);
        intent.putExtra("PHONE_NUMBER", tel);
        context.sendBroadcast(intent);
    }


    /**
     * 전화번호에 대한 정보가 변경됨을 전송한다
     * @param context
     * @param tels
     * @param forceType
     */
    public static void sendNumberInfoChangeList(Context context, ArrayList<String> tels, int forceType) {
        // Same action as sendNumberInfoChange, but the numbers go into the PHONE_NUMBERS list
        // extra, so a receiver handling both forms reads both keys.
        if(tels == null || tels.size() == 0){
            return;
        }
        Intent intent = new Intent("com.bradator.global.NUMBERINFO_CHANGE");
        intent.putExtra("EXTRA_KEY_NUMBERINFO_FORCE_TYPE", forceType);
        intent.putStringArrayListExtra("PHONE_NUMBERS", tels);
        context.sendBroadcast(intent);
    }

    /**
     * open the webView
     *
     * @param context
     */
    public static void openWebView(final Context context, String url, Bundle bundle) {
        // A null context or an empty URL only logs an error.
        if(context == null || StringUtil.isEmpty(url)){
            LogUtil.error(TAG, "goWebView error!! context is null or url : " + url);
            return;
        }

        Intent intent = new Intent(context, AtvWebview.class);
        // The caller's bundle is copied in first, so a URL key inside it is overwritten by the url
        // argument.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("URL", url);

        // No FLAG_ACTIVITY_NEW_TASK is set, so starting from a non-Activity context can fail at
        // startActivity.
        context.startActivity(intent);
    }

    public static void openEventAdvertisement(final Context context, ResEventInfo eventInfo){
        if(context == null){
            return;
        }
        // The first part for this link URL is seeded with the URL itself only when nothing is
        // stored yet.
        if(StringUtil.isEmpty(AppSettings.isProviderMode().getFirstPart(context, eventInfo.linkUrl))){
            AppSettings.isProviderMode().setFirstPart(context,eventInfo.linkUrl, eventInfo.linkUrl);
        }

        // The ad opens only when StringUtil.isPeriodExpired returns true for the stored second
        // part and the event's notDisplayPeriod; the event fields are passed to the ad screen as
        // extras.
        if (StringUtil.isPeriodExpired(AppSettings.isProviderMode().getSecondPart(context, eventInfo.linkUrl), eventInfo.notDisplayPeriod)) {
            String url = eventInfo.linkUrl;
            Intent intent = new Intent(context, AtvAdvertisement.class);
            intent.putExtra("URL", url);
            intent.putExtra("inputParam", eventInfo.inputParameter);
            intent.putExtra("notDisPlayPeriod", eventInfo.notDisplayPeriod);
            intent.putExtra("eventKey", eventInfo.eventKey);
            intent.putExtra("eventValue", eventInfo.eventValue);
            context.startActivity(intent);
        }
    }

    /**
     * open the advertisement
     */
    public static void openAdvertisement(final Context context, String url, Bundle bundle) {
        if(context == null || StringUtil.isEmpty(url)){
            LogUtil.error(TAG, "goAdvertisement error!! context is null or url : " + url);
            return;
        }

        // Works like openWebView but targets the advertisement screen; a URL inside the bundle is
        // overwritten by the url argument, and no NEW_TASK flag is set.
        Intent intent = new Intent(context, AtvAdvertisement.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("URL", url);

        context.startActivity(intent);
    }

    /**
     * Sends a view event to the app config API.
     */
    public static void sendAppConfig(Context context, String eventKey) {
        // The config entry is built from fixed codes plus eventKey and sent through the shared
        // apiClient with no callback.
        UserAppConfigList list = new UserAppConfigList(true, false, "VIE", "", "", "", "", "", "APV", eventKey);
        apiClient.sendUserAppConfig(context, list, null);
    }
}
