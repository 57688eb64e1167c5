/*
 * Static helpers for views and the screen. Screen-size queries go through getDisplay, and the
 * dp/px conversions go through getDisplayMetrics. Positioning helpers read a view's window
 * coordinates and turn them into margins on another view, subtracting the status bar height.
 * Enable/disable helpers walk view hierarchies. Deferred-work helpers hook global layout so that
 * callers act only once sizes are known.
 */
package com.dorvira.alyac.common_utils.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ViewUtils {

    /**
     * 해당 포지션에 위치할 아이템의 뷰를 리턴한다.
     * @param pos
     * @param listView
     * @return
     */
    public static View getChildViewByPosition(int pos, ListView listView) {
        // The visible range is derived from the child count. For example, with first position 10
        // and 5 children, positions 10–14 are attached and position 12 maps to getChildAt(2).
        final int firstVisiblePosition = listView.getFirstVisiblePosition();
        final int lastVisiblePosition = listView.getChildCount() + firstVisiblePosition - 1;
        if (pos < firstVisiblePosition || pos > lastVisiblePosition) {
            // Outside the visible range, the adapter builds a fresh view with no convertView. That
            // view is not attached to the list.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            return listView.getChildAt(pos - firstVisiblePosition);
        }
    }

    public static void matchScreenSize(Context c, Runnable runnable, View... views) {
    }

    public static int getCenterX(View v) {
        // The result is in parent coordinates, and integer division truncates, so left 0 and right
        // 5 give 2.
        return (v.getLeft() + v.getRight()) / 2;
    }

    public static int getCenterY(View v) {
        return (v.getTop() + v.getBottom()) / 2;
    }

    public static float getScreenRatio(Context c) {
        float ratio = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            getDisplay(c).getSize(point);
            // The ratio is height over width, so a 1080x1920 portrait screen gives about 1.78 and
            // the same screen in landscape gives about 0.56.
            ratio = point.y / (float) point.x;
        } else {
            ratio = getScreenHeight(c) / (float) getScreenWidth(c);
        }
        return ratio;
    }

    /**
     * Get screen width
     *
     * @param c Context
     * @return width
     */
    public static int getScreenWidth(Context c) {
        int width = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            getDisplay(c).getSize(point);
            width = point.x;
        } else {
            width = getDisplay(c).getWidth();
        }
        return width;
    }

    /**
     * Get screen height
     *
     * @param c Context
     * @return height
     */
    public static int getScreenHeight(Context c) {
        int height = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            getDisplay(c).getSize(point);
            height = point.y;
        } else {
            height = getDisplay(c).getHeight();
        }
        return height;
    }

    /**
     * Get the Display object of Context
     *
     * @param c Context
     * @return
     */
    public static Display getDisplay(Context c) {
        // The default display is looked up through the window manager of the given context.
        WindowManager w = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        final Display display = w.getDefaultDisplay();
        return display;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null || context.getResources() == null) {
            // With no context or resources, this returns a fresh, unpopulated DisplayMetrics
            // instead of throwing.
            return new DisplayMetrics();
        }
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Get screen height, include fullscreen height (include action bar)
     *
     * @param c Context
     * @return height
     */
    @SuppressLint("NewApi")
    public static int getRealScreenHeight(Context c) {
        Display display = getDisplay(c);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Point point = new Point();
            // getRealSize includes system decorations that getSize leaves out.
            display.getRealSize(point);
            return point.y;
        } else {
            try {
                // includes window decorations (statusbar bar/actionbar)
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                // Before Jelly Bean, the hidden getRawHeight is called by reflection.
                return (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                DebugLog.exception(e);
            }
        }
        // This is reached only when the reflection call throws. The fallback height then excludes
        // decorations.
        return getScreenHeight(c);
    }

    public static ArrayList<View> getAllChildren(View v) {
        // A non-group view comes back as a one-element list of itself.
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(v);

            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<>();

        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<>();
            // The group is added once before each child's subtree, so a group with no children
            // yields an empty list.
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    public static float convertDpToPixel(Context context, float dp) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // A density of 160 dpi is the 1:1 baseline. At 480 dpi, 10 dp becomes 10 × 3 = 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(Context context, float px) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // This is the inverse of convertDpToPixel: 30 px at 480 dpi gives 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static float convertPixelsToDp(Context context, float px, int dpi) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // The baseline here is the caller's dpi instead of 160. With dpi 320 and densityDpi 480,
        // 30 px gives 30 / 1.5 = 20.
        float dp = px / (metrics.densityDpi / (float) dpi);
        return dp;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The value comes from the platform's own status_bar_height dimension resource when it
        // exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            DisplayMetrics metrics = getDisplayMetrics(context);
            // Without that resource, the fallback is 25 dp rounded up, so a density of 2.625 gives
            // ceil(65.625) = 66 px.
            result = (int) Math.ceil(25 * metrics.density);
        }

        return result;
    }

    public static void setBackgroundDrawable(View v, Drawable d) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists only from Jelly Bean. Older versions use the deprecated setter.
            v.setBackground(d);
        } else {
            v.setBackgroundDrawable(d);
        }
    }

    public static void setEnabledViewGroup(ViewGroup viewGroup, boolean enabled) {
        // This relies on getAllChildren, so an empty group is not itself toggled.
        // setEnabledIncludeChildView toggles the root in every case.
        ArrayList<View> viewArrayList = getAllChildren(viewGroup);
        for (View v : viewArrayList) {
            v.setEnabled(enabled);
        }
    }

    public static int measureStringWidth(float textSize, String text) {
        // A new Paint with the serif typeface is built on each call. textSize is in pixels, and
        // the width is truncated to an int.
        Paint paint = new Paint();
        paint.setTypeface(Typeface.SERIF);
        paint.setTextSize(textSize);

        return (int) (paint.measureText(text));
    }

    public interface AfterMeasuredListener {
        void onAfterMeasured();
    }

    public static void afterMeasured(final View target, final AfterMeasuredListener afterMeasuredListener) {
        final ViewTreeObserver observer = target.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The callback runs before the listener is removed.
                afterMeasuredListener.onAfterMeasured();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removal happens only on Jelly Bean and later. On older versions the callback
                    // fires on every global layout.
                    target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public static float getScreenMatchedValue(Context context, float x) {
        // x is scaled by the screen height relative to 1280 dp. At 480 dpi with a 1920 px height,
        // 1280 dp is 3840 px, so x = 100 becomes 50.
        return getScreenHeight(context) * x / convertDpToPixel(context, 1280);
    }

    public static void matchPosition(View original, View related) {
        int[] original_coordinates = new int[2];
        original.getLocationInWindow(original_coordinates);

        // related must use MarginLayoutParams, or the cast throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) related.getLayoutParams();
        params.leftMargin = original_coordinates[0];
        // Window coordinates include the status bar, so its height is subtracted. An original at
        // (40, 300) with a 66 px bar gives margins 40 and 234.
        params.topMargin = original_coordinates[1] - getStatusBarHeight(related.getContext());
        related.setLayoutParams(params);
    }

    public static void matchPositionAndSize(View original, View related, int margin) {
        int[] original_coordinates = new int[2];
        original.getLocationInWindow(original_coordinates);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) related.getLayoutParams();
        // The copy is shifted left and up by margin, and the measured sizes are grown by margin,
        // so original must already be measured.
        params.leftMargin = original_coordinates[0] - margin;
        params.topMargin = original_coordinates[1] - getStatusBarHeight(related.getContext()) - margin;
        params.width = original.getMeasuredWidth() + margin;
        params.height = original.getMeasuredHeight() + margin;
        related.setLayoutParams(params);
    }

    public static void matchPositionAndSize(View original, View related) {
        matchPositionAndSize(original, related, 0);
    }

    public static void changeParentToTheSamePosition(View v, ViewGroup newParent) {
        int[] ori_coordinates = new int[2];
        // The coordinates are read while v is still attached to its old parent, before it is
        // removed.
        v.getLocationInWindow(ori_coordinates);

        ViewGroup vg = (ViewGroup) v.getParent();
        vg.removeView(v);

        newParent.addView(v);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        params.leftMargin = ori_coordinates[0];
        // The new parent must lay v out with MarginLayoutParams. The margins restore v's previous
        // window position, less the status bar.
        params.topMargin = ori_coordinates[1] - getStatusBarHeight(v.getContext());
        v.setLayoutParams(params);
    }

    public static void setListViewHeightBasedOnChildren(AbsListView listView) {
        // The adapter must be a BaseAdapter. A null adapter leaves the height unchanged.
        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
        if (adapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // The width bound is the list's current width, so before layout the items are measured
        // against an AT_MOST of 0.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item is inflated without a convertView and measured with an unbounded height,
            // then the heights are summed.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        if (listView instanceof GridView) {
            int col = ((GridView) listView).getNumColumns();
            // In a grid, the summed height is divided by the column count. Six 100 px items in 3
            // columns give 600 / 3 = 200.
            totalHeight /= col;
        } else if (listView instanceof ListView) {
            ListView listView1 = (ListView) listView;
            // In a list, n − 1 dividers are added. Four 50 px items with 2 px dividers give 200 +
            // 6 = 206, and an empty adapter gives 0.
            totalHeight += listView1.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static Bitmap loadBitmapFromView(View v) {
        // The bitmap uses the measured size, so an unmeasured view with 0 width or height makes
        // createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // The view is laid out again at its current bounds before drawing, so the canvas receives
        // it at that size.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    public static void lockViewMaxSize(final View v, final float maxHeight, final float maxWidth) {
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On each global layout, any dimension above its maximum is clamped in the
                // existing layout params. The listener is never removed.
                if (v.getHeight() > maxHeight) {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.height = (int) maxHeight;
                }
                if (v.getWidth() > maxWidth) {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.width = (int) maxWidth;
                }
                v.invalidate();
            }
        });

    }

    public static void setEnabledIncludeChildView(ViewGroup v, boolean enabled) {
        // A null root is ignored.
        if (v == null) {
            return;
        }
        v.setEnabled(enabled);

        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);

            if (child instanceof ViewGroup) {
                // Nested groups recurse, so every descendant and the root itself get the same
                // state.
                setEnabledIncludeChildView((ViewGroup) child, enabled);
            } else {
                child.setEnabled(enabled);
            }
        }
    }
}
