/*
 * Static helpers for the capsule screens. They read and write long values in a private "DRCAPSULE"
 * preferences file using synchronous commits, format clock times and split durations, and color a
 * marked part of a string. They also load app labels and icons from PackageManager. Icons go
 * through getAppIcon, then scaleDrawable, which turns the drawable into a bitmap
 * (adaptiveIconToBitmap on O and later, drawableToBitmap before that) and scales it to a square.
 */
package com.bradator.global.drcapsule.drutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.bradator.global.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DrUtil {
    public static final String TAG = "DrUtil";

    public static long getPrefLong(Context context, String key) {
        // A key that was never stored reads as 0.
        return context.getSharedPreferences("DRCAPSULE", Context.MODE_PRIVATE).getLong(key ,0);
    }

    public static void putPrefLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("DRCAPSULE", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        // commit writes to storage before returning, on the calling thread.
        editor.commit();
    }

    public static void removePref(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("DRCAPSULE", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }

    public static void clearPrefs(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("DRCAPSULE", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Formats a 24-hour clock time in the default time zone and drops the date. For example, an
     * epoch instant at 14:05 local time gives "14:05".
     */
    public static String formatTime(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String timeString = simpleDateFormat.format(date);
        return timeString;
    }

    /**
     * This splits a duration, not a time of day. 90,000,000 ms is 25 hours, so the result is 25.
     */
    public static int getHours(long millis) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millis);
        LogUtil.debug(TAG, "convertTimeH: " + hours);
        return hours;
    }

    public static int getMinutes(long millis) {
        // Returns only the minutes left over after whole hours. 5,400,000 ms is 90 minutes, giving
        // 30. 90,000,000 ms is 1500 minutes, giving 0.
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millis) % 60);
        LogUtil.debug(TAG, "convertTimeH: " + minutes);
        return minutes;
    }

    // Colors the part at index targetCnt between the markers and removes the markers from the text
    public static SpannableString buildHighlightedText(String targetText, String targetString, int targetCnt, int targetColor) {
        // For "Ignored !!3!! apps" with targetCnt 1, the split gives ["Ignored ", "3", " apps"],
        // so start is 8 and end is 9, and "3" is colored in "Ignored 3 apps". The text needs at
        // least targetCnt + 1 pieces.
        String[] strArray = targetText.split(targetString);
        int startIndex = 0;

        for (int i = 0; i < targetCnt; i++) {
            startIndex = startIndex + strArray[i].length();
        }
        int endIndex = startIndex + strArray[targetCnt].length();

        // Offsets are summed from the pieces without markers, so they match the text after the
        // markers are removed.
        return buildColorSpan(targetText.replace(targetString, ""), targetColor, startIndex, endIndex);
    }

    public static SpannableString buildColorSpan(String string, int color, int start, int end) {
        SpannableString ss = new SpannableString(string);
        // EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either edge.
        ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static String getAppLabel(Context context, String pkgName) {
        // Stays empty when the package is not found.
        String appLabel = "";
        try {
            appLabel = (String) context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_UNINSTALLED_PACKAGES));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    public static Drawable getAppIcon(Context context, String pkgName, int iconSize) {
        Drawable appIcon;
        try {
            appIcon = context.getPackageManager().getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to the default activity icon, so scaling always receives a drawable.
            appIcon = context.getPackageManager().getDefaultActivityIcon();
        }
        return scaleDrawable(context, appIcon, iconSize);
    }

    public static int bytesToMb(long bytes) {
        // Integer division truncates, so 1,572,864 bytes gives 1.
        return (int) (bytes/1024/1024);
    }

    /**
     * Scales to size by size pixels with filtering, so icons that are not square are stretched.
     */
    public static Drawable scaleDrawable(Context context, Drawable drawable, int size) {
        Bitmap bitmap;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bitmap = adaptiveIconToBitmap(drawable);
        } else {
            bitmap = drawableToBitmap(drawable);
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        // Drawables without an intrinsic size report -1. The 1-pixel minimum keeps createBitmap
        // from getting a zero or negative size.
        width = width > 0 ? width : 1;
        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Bitmap adaptiveIconToBitmap(Drawable adaptiveIcon) {
        if (adaptiveIcon instanceof BitmapDrawable) {
            return ((BitmapDrawable)adaptiveIcon).getBitmap();
        }
        if (adaptiveIcon instanceof AdaptiveIconDrawable) {
            AdaptiveIconDrawable drr = (AdaptiveIconDrawable)adaptiveIcon;
            // Background is layer 0 and foreground is layer 1, so the foreground is drawn over the
            // background.
            Drawable[] arrayDrawable = new Drawable[2];
            arrayDrawable[0] = drr.getBackground();
            arrayDrawable[1] =  drr.getForeground();
            LayerDrawable d = new LayerDrawable(arrayDrawable);
            int width = d.getIntrinsicWidth();
            int height = d.getIntrinsicHeight();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds match the bitmap so the layers fill the whole canvas.
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
            return bitmap;
        }
        else {
            // Any other drawable is rendered the same way drawableToBitmap does, with the 1-pixel
            // minimum.
            int width = adaptiveIcon.getIntrinsicWidth();
            width = width > 0 ? width : 1;
            int height = adaptiveIcon.getIntrinsicHeight();
            height = height > 0 ? height : 1;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            adaptiveIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            adaptiveIcon.draw(canvas);
            return bitmap;
        }
    }

}
