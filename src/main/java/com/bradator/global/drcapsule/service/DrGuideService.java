/*
 * Shows a bottom-anchored overlay banner that guides the user through a force-stop step or a
 * usage-permission grant, chosen by the "drmessage" extra of each start command. onCreate builds
 * the layout params and attaches the GuideView once, and show calls re-attach it if a dismissal
 * has cleared it. A touch outside the banner or a key event slides the text out and removes the
 * view after HIDE_DELAY_MS. The permission path also polls the memory and battery SDK singletons
 * on the shared Handler until a permission is no longer required, then opens AtvIntro, or gives up
 * after 20 retries.
 */
package com.bradator.global.drcapsule.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dorvira.alyac.sdk.battery.BatteryOptimizer;
import com.dorvira.alyac.sdk.memory.MemoryClean;
import com.bradator.global.R;
import com.bradator.global.atv.main.AtvIntro;
import com.bradator.global.drcapsule.drutil.DrUtil;
import com.bradator.global.drcapsule.view.GuideView;
import com.bradator.global.util.LogUtil;

public class DrGuideService extends Service
{
    private final String TAG                    = "DrGuideService";
    /**
     * Matches the 200 ms slide-out duration set in initViews, so the view is removed only after
     * the text has finished sliding away.
     */
    private final int    HIDE_DELAY_MS          = 200;

    private Context context;
    private Resources resources;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private GuideView  guideView;
    private TextView   messageView;
    private Handler    handler;
    /**
     * Number of rescheduled permission checks so far; reset to 0 whenever polling ends.
     */
    private int        checkCount;
    private Animation  slideInAnim;
    private Animation  slideOutAnim;

    @Override
    public void onCreate()
    {
        super.onCreate();

        LogUtil.info(TAG, "Service Create");

        initViews();
        // Must run before addGuideView, because addView uses these layoutParams.
        initLayoutParams();
        addGuideView();
    }

    private void initViews()
    {
        context = getApplicationContext();
        resources = context.getResources();
        // Uses the application context so the overlay window is not tied to any activity.
        windowManager = ( WindowManager )context.getSystemService( Context.WINDOW_SERVICE );
        handler = new Handler();

        slideInAnim = AnimationUtils.loadAnimation( this, R.anim.slide_in_from_bottom );
        slideOutAnim = AnimationUtils.loadAnimation( this, R.anim.slide_out_to_bottom );
        slideInAnim.setDuration( 200 );
        slideOutAnim.setDuration( 200 );
    }

    private void addGuideView()
    {
        guideView = new GuideView( context );
        messageView = ( TextView )guideView.findViewById( R.id.tv_dr_guide );
        guideView.setOnKeyEvent( keyListener );
        try {
            // On API 23+ the overlay needs the draw-over-apps grant; without it the service stops
            // instead of adding the view, and guideView stays set but is never attached.
            if ( Build.VERSION.SDK_INT >= 23 ) {
                if ( Settings.canDrawOverlays( context ) ) {
                    windowManager.addView ( guideView, layoutParams );
                } else {
                    stopSelf();
                }
            } else {
                windowManager.addView ( guideView, layoutParams );
            }
        } catch ( Exception e ) {
            LogUtil.error( TAG, "Error : " + e );
        }
    }

    private void initLayoutParams()
    {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.BOTTOM;

        // API 26+ requires TYPE_APPLICATION_OVERLAY for app overlays; older releases use
        // TYPE_SYSTEM_ALERT.
        if ( 26 <= android.os.Build.VERSION.SDK_INT ) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // FLAG_WATCH_OUTSIDE_TOUCH makes the listeners receive ACTION_OUTSIDE for taps elsewhere,
        // and FLAG_NOT_TOUCH_MODAL passes those taps through to the windows behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    @Override
    public IBinder onBind( Intent intent )
    {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        // A sticky restart delivers a null intent, so nothing is shown until a real command
        // arrives.
        if ( intent == null )
            return START_STICKY;

        String message = intent.getStringExtra( "drmessage" );
        if ( message != null ) {
            // Only these three message values produce a banner; any other value or a missing extra
            // is ignored.
            if ( message.equals( "forcestop" ) )
                showForceStopGuide();
            else if( message.equals( "usagepermission_mem" ) )
                showMessage( resources.getString( R.string.dr_mem_permissionguide ) );
            else if( message.equals( "usagepermission_btr" ) )
                showMessage( resources.getString( R.string.dr_btr_permissionguide ) );
        }

        return START_STICKY;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Drops any pending permission check so it cannot run after the service is destroyed.
        handler.removeCallbacks( checkRunnable );
        handler = null;
        checkCount = 0;

        // guideView is still non-null only if no touch or key dismissal has already removed it.
        if ( guideView != null )
            removeGuideView();
    }

    private void showForceStopGuide()
    {
        // Re-attaches the banner when a dismissal has cleared guideView; this also replaces
        // messageView with the new view's text field.
        if ( guideView == null )
            addGuideView();
        SpannableString text = DrUtil.buildHighlightedText( resources.getString( R.string.dr_btr_stopguide ),
                "!!", 1, resources.getColor( R.color.drcolor_guide_accent ) );
        messageView.setText( text );
        messageView.startAnimation( slideInAnim );
        // This listener stops the whole service on dismissal, since no polling follows a
        // force-stop guide.
        guideView.setOnTouchListener( forceStopTouchListener );
    }

    private void showMessage( String s )
    {
        if ( guideView == null )
            addGuideView();
        SpannableString text = DrUtil.buildHighlightedText( s,
                "!!", 0, resources.getColor( R.color.drcolor_guide_accent ) );
        messageView.setText( text );
        messageView.startAnimation( slideInAnim );
        guideView.setOnTouchListener( permissionTouchListener );
        // Starts the permission polling loop with a first check after 1000 ms.
        handler.postDelayed( checkRunnable, 1000);
    }

    private View.OnTouchListener forceStopTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch( View view, MotionEvent event )
        {
            switch ( event.getAction() ) {
                case MotionEvent.ACTION_OUTSIDE: {
                    LogUtil.debug( TAG, "FORCESTOP_ACTION_OUTSIDE" );
                    // getParent() is null when the view was never attached, for example after the
                    // overlay grant was missing; the visibility test lets only the first outside
                    // touch start a dismissal.
                    if ( guideView != null && guideView.getParent() != null && messageView.getVisibility() == View.VISIBLE ) {
                        guideView.setOnClickListener( null );
                        messageView.setVisibility( View.INVISIBLE );
                        messageView.startAnimation( slideOutAnim );
                        guideView.postDelayed( new Runnable() {
                            @Override
                            public void run()
                            {
                                removeGuideView();
                                guideView = null;
                                stopSelf();
                            }
                        }, HIDE_DELAY_MS );
                    }
                    break;
                }
            }
            return true;
        }
    };

    private View.OnTouchListener permissionTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch( View view, MotionEvent event )
        {
            switch ( event.getAction() ) {
                case MotionEvent.ACTION_OUTSIDE: {
                    LogUtil.debug( TAG, "PERMISSION_ACTION_OUTSIDE" );
                    if ( guideView != null && guideView.getParent() != null && messageView.getVisibility() == View.VISIBLE ) {
                        guideView.setOnClickListener( null );
                        messageView.setVisibility( View.INVISIBLE );
                        messageView.startAnimation( slideOutAnim );
                        guideView.postDelayed( new Runnable() {
                            @Override
                            public void run()
                            {
                                // Unlike the force-stop listener, this one keeps the service
                                // running so checkRunnable can keep polling after the banner is
                                // gone.
                                removeGuideView();
                                guideView = null;
                            }
                        }, HIDE_DELAY_MS );
                    }
                    break;
                }
            }
            return true;
        }
    };

    private void removeGuideView()
    {
        try {
            windowManager.removeView( guideView );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    private GuideView.OnKeyEventListener keyListener = new GuideView.OnKeyEventListener() {
        @Override
        public void onKey( KeyEvent keyEvent )
        {
            // Any key event dismisses the banner and stops the service, whichever guide is
            // showing.
            if ( guideView != null && messageView.getVisibility() == View.VISIBLE ) {
                guideView.setOnClickListener( null );
                messageView.setVisibility( View.INVISIBLE );
                messageView.startAnimation( slideOutAnim );
                guideView.postDelayed( new Runnable() {
                    @Override
                    public void run()
                    {
                        removeGuideView();
                        guideView = null;
                        stopSelf();
                    }
                }, HIDE_DELAY_MS );
            }
        }
    };

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run()
        {
            // With neither SDK singleton present there is nothing to wait for, so the service
            // stops.
            if ( MemoryClean.INSTANCE == null && BatteryOptimizer.INSTANCE == null ) {
                stopSelf();
                return;
            }

            // When both SDKs are available, the battery check runs last and its result decides
            // ready.
            boolean ready = false;

            if ( (MemoryClean.INSTANCE != null && MemoryClean.INSTANCE.isAvailable()) )
                ready = !(MemoryClean.INSTANCE.requirePermission( getApplicationContext() ));

            if ( (BatteryOptimizer.INSTANCE != null && BatteryOptimizer.INSTANCE.isAvailable()) )
                ready = !(BatteryOptimizer.INSTANCE.requirePermission( getApplicationContext() ));

            if ( ready ) {
                LogUtil.debug( TAG, "allow" );
                handler.removeCallbacks( checkRunnable );
                checkCount = 0;

                Intent resumeIntent = new Intent( getApplicationContext(), AtvIntro.class );
                resumeIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                DrGuideService.this.startActivity( resumeIntent );
                stopSelf();

            } else {
                LogUtil.debug( TAG, "checkCount : " + checkCount );
                // Retries every 1500 ms up to 20 times: with the initial 1000 ms delay the last
                // check runs about 1000 + 20 × 1500 = 31000 ms after the banner appears.
                if ( checkCount < 20 ) {
                    checkCount++;
                    handler.removeCallbacks( checkRunnable );
                    handler.postDelayed( checkRunnable, 1500 );
                } else {
                    LogUtil.debug( TAG, "deney" );
                    handler.removeCallbacks( checkRunnable );
                    checkCount = 0;
                    stopSelf();
                }
            }
        }
    };



}
