/*
 * Lets the user drag a preview image up or down to pick its top margin, kept separately for
 * portrait and landscape and stored through AppSettings. findViews must run before initData, which
 * reads themeImage's layout params and the saved margins. applyTopMargin then limits the margin
 * for the current orientation so the image stays inside the screen. onTouch changes only the
 * in-memory margins while dragging and snaps negative values to 0 on release. Reset writes fixed
 * values at once, while dragged values are saved only when Save is pressed.
 */
package com.bradator.global.atv.more;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradator.global.R;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;

import java.util.Locale;

public class AtvSetTopScreenPosition extends Activity implements View.OnTouchListener
{
    private RelativeLayout howToMoveLayout  = null;
    /**
     * Top margins in pixels for portrait and landscape, each read from and written back to
     * AppSettings.
     */
    private int themeTopMargin              = 0;
    private int themeLandscapeTopMargin     = 0;
    /**
     * Image height recorded at ACTION_DOWN; a smaller height during a drag triggers the lock in
     * onTouch.
     */
    private int themeHeight                 = 0;
    private ViewGroup.MarginLayoutParams themeLayoutParams   = null;

    private float touchStartY               = 0.0f;
    /**
     * Margin at touch down; each move is measured from here, not from the previous move.
     */
    private int startTopMargin              = 0;

    private ImageView themeImage            = null;
    private ImageView callSetImage          = null;
    private ImageView upDownImage           = null;
    private ImageView arrowImage            = null;

    private Button resetButton              = null;
    private Button saveButton               = null;

    /** 다른 곳으로 Drag 가 번졌을 때 현재 터치가 끝날때 까지 Lock을 걸 수 있는  Boolean*/
    private boolean dragLocked              = false;
    public static boolean topPositionSet;

    private final String logTag = this.getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.info(logTag , "onCreate()");

        setContentView(R.layout.atv_set_top_screen_position);

        try
        {
            // If the fixed portrait request throws IllegalStateException, the exception is
            // ignored.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch (IllegalStateException e) {}

        findViews();
        initData();
        configureListeners();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        LogUtil.info(logTag , "onPause()");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LogUtil.info(logTag , "onResume()");
    }

    public void configureListeners()
    {
        LogUtil.info(logTag, "configureListener()");
        themeImage.setOnTouchListener(this);
        resetButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reset stores 170dp, converted to pixels, for portrait and 0 for landscape right
                // away, so pressing Save is not needed afterwards.
                int temp = ImageUtil.dpToPx(getApplicationContext(),170);
                AppSettings.isProviderMode().setThemeLandscapePosition(getApplicationContext(), 0);
                AppSettings.isProviderMode().setThemePosition(getApplicationContext(), temp);
                themeTopMargin = temp;
                themeLandscapeTopMargin = 0;
                themeLayoutParams.topMargin = themeTopMargin;
                themeImage.setLayoutParams(themeLayoutParams);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both margins are written, including the one for the orientation that was not
                // dragged.
                AppSettings.isProviderMode().setThemePosition(getApplicationContext(), themeTopMargin);
                AppSettings.isProviderMode().setThemeLandscapePosition(getApplicationContext(), themeLandscapeTopMargin);
                LogUtil.info(logTag, "Device Height : " + CommonUtil.getDisplaySize(getApplicationContext())[1]);
                LogUtil.info(logTag, "View Height : " + themeImage.getHeight());
                LogUtil.info(logTag, "themePosition : " + themeTopMargin);
                LogUtil.info(logTag, "themeLandscapePosition : " +themeLandscapeTopMargin);

                AtvSetTopScreenPosition.this.finish();
            }
        });
    }

    public void initData()
    {
        LogUtil.info(logTag, "init()");
        //레이아웃 파라미터로 ImageView 수정함.
        themeLayoutParams = (ViewGroup.MarginLayoutParams) themeImage.getLayoutParams();

        // The width is only stored here; it takes effect through the setLayoutParams call at the
        // end of applyTopMargin.
        themeLayoutParams.width = CommonUtil.getDisplayMinSide(getApplicationContext()); //전체 width 너비

        themeTopMargin = AppSettings.isProviderMode().getThemePosition(getApplicationContext());
        themeLandscapeTopMargin = AppSettings.isProviderMode().getThemeLandscapePosition(getApplicationContext());

        applyTopMargin();
    }

    /**
     * 화면에 사이즈에 비해 이미지 사이즈가 큰 경우 잘리는 부분부터 topMargin을 설정함.
     */
    private void applyTopMargin()
    {
        // The limit uses the intrinsic height of call_set_img even when the _n drawable is shown.
        // For example, a display max side of 1920 and an image height of 600 give a limit of 1320,
        // so a saved 1500 becomes 1320.
        int callSetHeight = getResources().getDrawable(R.drawable.call_set_img).getIntrinsicHeight();
        if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
        {
            themeLayoutParams.topMargin = themeTopMargin;
            int lastTopMargin = (CommonUtil.getDisplayMaxSide(getApplicationContext()) - callSetHeight);
            if(lastTopMargin < themeTopMargin)
            {
                LogUtil.info(logTag, "over TopMargin!!");
                themeLayoutParams.topMargin = lastTopMargin;
                // The limited value is saved at once, so the stored position is corrected even
                // without Save.
                AppSettings.isProviderMode().setThemePosition(getApplicationContext(), lastTopMargin);
            }
        }
        else if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
        {
            themeLayoutParams.topMargin = themeLandscapeTopMargin;
            int lastTopMargin = (CommonUtil.getDisplayMinSide(getApplicationContext()) - callSetHeight);
            if(lastTopMargin < themeLandscapeTopMargin)
            {
                LogUtil.info(logTag, "over TopMargin!!");
                themeLayoutParams.topMargin = lastTopMargin;
                AppSettings.isProviderMode().setThemeLandscapePosition(getApplicationContext(), lastTopMargin);
            }
        }
        // One call applies both the width from initData and the chosen top margin.
        themeImage.setLayoutParams(themeLayoutParams);
    }

    public void findViews()
    {
        LogUtil.info(logTag , "findView()");
        howToMoveLayout = (RelativeLayout)findViewById(R.id.layoutHowToMove);
        themeImage      = (ImageView) findViewById(R.id.mivTheme);
        callSetImage    = (ImageView) findViewById(R.id.ivCallSet);
        upDownImage     = (ImageView) findViewById(R.id.ivUpDown);
        arrowImage      = (ImageView) findViewById(R.id.ivArr);
        resetButton     = (Button)findViewById(R.id.btReset);
        saveButton      = (Button)findViewById(R.id.btSave);

        //Image Different By Language
        if(Locale.getDefault().getLanguage().equals(new Locale("ko").getLanguage()))
        {
            themeImage.setBackground(getResources().getDrawable(R.drawable.call_set_img));
            callSetImage.setBackground(getResources().getDrawable(R.drawable.call_set_img));
            upDownImage.setBackground(getResources().getDrawable(R.drawable.call_set_arr));
            arrowImage.setBackground(getResources().getDrawable(R.drawable.call_set_arr));
        }
        else
        {
            themeImage.setBackground(getResources().getDrawable(R.drawable.call_set_img_n));
            callSetImage.setBackground(getResources().getDrawable(R.drawable.call_set_img_n));
            upDownImage.setBackground(getResources().getDrawable(R.drawable.call_set_arr_n));
            arrowImage.setBackground(getResources().getDrawable(R.drawable.call_set_arr_n));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        LogUtil.info( logTag, "onConfigurationChanged()");
        // Re-applies the margin for the new orientation using the values already in memory.
        applyTopMargin();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Raw Y is in screen coordinates, so it does not shift as the view moves with its own
        // margin.
        float touchY = event.getRawY();
        // The how-to-move hint is hidden on the first touch of any kind.
        howToMoveLayout.setVisibility(View.GONE);
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Touch down clears the lock and records the start point; returning true claims
                // the gesture so that later move and up events reach this listener.
                dragLocked = false;
                touchStartY = touchY;
                themeLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                startTopMargin = themeLayoutParams.topMargin;
                themeHeight = themeImage.getHeight();
                return true;
            case MotionEvent.ACTION_MOVE:
                if(dragLocked)
                {
                    return false;
                }
                // moveY is positive when the finger moves up. For example, a start margin of 400
                // and a finger moving from 800 to 700 give moveY 100 and a new margin of 300,
                // which moves the image up.
                float moveY = touchStartY - touchY;
                themeLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                // If the image has become shorter than it was at touch down, the margin for this
                // orientation is set to 0 and further moves are ignored until the next touch down.
                if(themeImage.getHeight() < themeHeight)
                {
                    if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
                    {
                        themeLayoutParams.topMargin = themeTopMargin = 0;
                    }
                    else if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        themeLayoutParams.topMargin = themeLandscapeTopMargin = 0;
                    }
                    v.setLayoutParams(themeLayoutParams);
                    dragLocked = true;
                    return true;
                }
                if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
                {
                    themeTopMargin = startTopMargin - (int) moveY;
                    themeLayoutParams.topMargin = themeTopMargin;
                }
                else if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                {
                    themeLandscapeTopMargin = startTopMargin - (int) moveY;
                    themeLayoutParams.topMargin = themeLandscapeTopMargin;
                }
                v.setLayoutParams(themeLayoutParams);
                break;
            case MotionEvent.ACTION_UP:
                themeLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                // Both margins are raised to 0 if negative, so dragging above the top snaps back
                // on release.
                if(themeTopMargin < 0)
                {
                    themeTopMargin = 0;
                }
                if(themeLandscapeTopMargin < 0)
                {
                    themeLandscapeTopMargin = 0;
                }
                if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
                {
                    themeLayoutParams.topMargin = themeTopMargin;
                }
                else if(getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                {
                    themeLayoutParams.topMargin = themeLandscapeTopMargin;
                }
                v.setLayoutParams(themeLayoutParams);

            default:
                break;
        }

        // Every event is reported as consumed, except a move that arrives after the lock was set.
        return true;
    }

    /**
     * @return The current Screen Orientation.
     * @see Configuration#ORIENTATION_PORTRAIT
     * @see Configuration#ORIENTATION_LANDSCAPE
     */
    private int getOrientation()
    {
        return getResources().getConfiguration().orientation;
    }
}
