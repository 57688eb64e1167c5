/*
 * Shows a small floating memo button over other apps for about ten seconds after being started
 * with a phone number, then stops itself. onStartCommand passes the number to showPopup, which
 * replaces any earlier popup, adds a new overlay window and starts a countdown timer that blinks
 * the icon, shows the remaining seconds and calls stopSelf at the end. onTouch drags the window by
 * editing the shared layoutParams, and onClick uses the touch positions onTouch recorded to decide
 * whether a release was a tap. A tap opens the memo screen for the stored number. onDestroy
 * cancels the timer and removes the window, and the popup stays hidden while the screen is not
 * portrait.
 */
package com.bradator.global.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.memo.AtvMemoDetail;
import com.bradator.global.atv.more.AtvNotifySender;
import com.bradator.global.callui.EndTheme;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ViewUtil;

/**
 * MemoView 팝업 Service Class
 */
public class TopMemoView extends Service implements View.OnClickListener, View.OnTouchListener{

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while a service instance is
	 * alive.
	 */
	public static TopMemoView instance;

	private final String tag = this.getClass().getSimpleName();
	private WindowManager.LayoutParams layoutParams;

	private ImageView memoImageView;
	private ImageView closeImageView;

	/**
	 * Counted in half-second ticks, so 20 stands for the 10 seconds shown on screen; showPopup
	 * resets it to 20 for every new popup.
	 */
	private int countdown = 20; //카운트 다운..
	/**
	 * Caller number handed to the memo screen on a tap; every start command overwrites it.
	 */
	private String phoneNumber = "";
	private TextView timeTextView;
	/**
	 * Root of the overlay window; it is null when no window is attached, which showPopup and
	 * onDestroy check before removing it.
	 */
	private View popupView = null;

	private CountDownTimer countDownTimer = null;

	private WindowManager windowManager = null;
	private float downRawX = 0.0f; //초기 터치 X 값
	private float downRawY = 0.0f; //초기 터치 Y 값
	private float startX = 0.0f; //View 처음 X 좌표
	private float startY = 0.0f; //View 처음 Y 좌표

	private boolean moved = false; //MOVE 체크.
	/**
	 * Last raw position seen in ACTION_MOVE; onClick measures how far it lies from the down point.
	 */
	private float rawX = 0.0f;		//클릭영역 움직임 감지 차이 밸류.
	private float rawY = 0.0f;		//클릭영역 움직임 감지 차이 밸류.

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stopping the timer first keeps onTick from touching views of a window that is about to
		// be removed.
		if( countDownTimer != null )
			countDownTimer.cancel();

		instance = null;
		
		// Removal is attempted only while overlay permission is held.
		if ( CommonUtil.canDrawOverTop(getApplicationContext()) ) {
			if ( windowManager != null && popupView != null) {
				windowManager.removeView(popupView);
				popupView = null;
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is ignored, and START_NOT_STICKY keeps the system from recreating the
		// service after it is killed.
		if (intent != null) {
			phoneNumber = intent.getStringExtra("phoneNumber");
			// Excluded numbers get no popup, and a popup already showing from an earlier start is
			// left as it is.
			if (StringUtil.isExcludedNumber(TopMemoView.this, phoneNumber))
				return START_NOT_STICKY;
			showPopup();
		}
		return START_NOT_STICKY;
	}
	
	private void showPopup() {
		try {
			// Without permission to draw over other apps nothing is shown and no timer starts, so
			// nothing schedules stopSelf.
			if ( CommonUtil.canDrawOverTop( getApplicationContext() ) ) {
				// A new start while a popup is up tears down the old timer and window first, so
				// one popup and one timer exist at a time.
				if ( countDownTimer != null )
					countDownTimer.cancel();
				if ( windowManager != null && popupView != null ) {
					windowManager.removeView(popupView);
					popupView = null;
				}
				countdown = 20;
				popupView = ViewUtil.inflate(getContext(), R.layout.item_popup_topmemo, null);
				memoImageView = (ImageView) popupView.findViewById(R.id.ivService_Memo);
				timeTextView = (TextView) popupView.findViewById(R.id.tvService_MemoTime);
				closeImageView = (ImageView) popupView.findViewById(R.id.ivService_Memo_Close);
				closeImageView.setOnClickListener(TopMemoView.this);
				memoImageView.setOnTouchListener(this);
				memoImageView.setOnClickListener(this);
				
				// Runs 11 seconds with a tick every 500 ms, so the icon switches between two
				// images on each tick. Trace: the first tick shows 10 and leaves countdown at 19.
				// When countdown goes from 2 to 1, the label shows 1 and dragging is switched off.
				// onFinish stops the service, and onDestroy then removes the window.
				countDownTimer = new CountDownTimer( (1000 * 10) + 1000, 500) {
					
					@Override
					public void onTick(long millisUntilFinished) {
						if ( countdown == 0 || countdown % 2 == 0 )
							memoImageView.setBackgroundResource(R.drawable.call_memo_float_01);
						else
							memoImageView.setBackgroundResource(R.drawable.call_memo_float_02);
						
						// Integer division shows each second for two ticks; for example, 19 and 18
						// both show 9.
						timeTextView.setText( String.valueOf( (countdown == 0 ? 0 : countdown / 2)) );
						countdown--;
						
						if ( countdown < 2 )
							//Near time over, disable dragging
							memoImageView.setOnTouchListener(null);
					}
					
					@Override
					public void onFinish() {
						TopMemoView.this.stopSelf();
					}
				}.start();
				
				// On API 26 and later, apps must use TYPE_APPLICATION_OVERLAY for windows drawn
				// over other apps; older versions use the phone priority type.
				int windowType = (Build.VERSION.SDK_INT >= 26) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
 
				// Not focusable and not touch modal, so keys and touches outside the icon still
				// reach the app underneath; FLAG_WATCH_OUTSIDE_TOUCH makes those outside touches
				// arrive here as ACTION_OUTSIDE.
				layoutParams = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						windowType,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
								| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
						PixelFormat.TRANSLUCENT);
				
				windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			    final DisplayMetrics metrics = new DisplayMetrics();
			    windowManager.getDefaultDisplay().getMetrics(metrics);
			    final int realHeight = metrics.heightPixels;
			    final int realWidth = metrics.widthPixels;

			    // With TOP|LEFT gravity, x and y are offsets from the top-left corner, which is
			    // what onTouch adds drag distances to; the popup starts 10 dp in from each edge.
			    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			    layoutParams.x = ImageUtil.dpToPx(getApplicationContext(), 10);
			    layoutParams.y = ImageUtil.dpToPx(getApplicationContext(), 10);

			    windowManager.addView(popupView, layoutParams);

				// In landscape the window is added but hidden, and onConfigurationChanged shows it
				// again when the screen turns to portrait.
				if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
					popupView.setVisibility(View.GONE);

			}
	    } catch(Exception e) {
	    }
	}

	public void startMemoDetail(Context context, String msgIdx, String phoneNumber) {
		// Starts AtvNotifySender with extras naming AtvMemoDetail as the screen to forward to,
		// page 3 and the phone number.
		Intent detailIntent = new Intent(context, AtvNotifySender.class);
		detailIntent.putExtra("EXTRA_KEY_DETAIL", "TOP_MEMO");
		detailIntent.putExtra("FRG_PAGE", 3);
		detailIntent.putExtra("PHONE_NUMBER", phoneNumber );
		detailIntent.putExtra("TO_SEND_ACTIVITY", AtvMemoDetail.class.getName());
		// NEW_TASK is required because the context is a Service; CLEAR_TOP with SINGLE_TOP reuses
		// an existing AtvNotifySender in the task instead of stacking a new one.
		detailIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
		context.startActivity(detailIntent);
	}

	//Drag & Drop
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false for DOWN and MOVE leaves the event unconsumed, so the view still handles
		// it and onClick fires on release; onClick then decides whether the gesture was a drag.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Saves the finger's screen position and the window's position, so each MOVE places
			// the window by the total distance from the down point.
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			startX = layoutParams.x;
			startY = layoutParams.y;
			break;
		case MotionEvent.ACTION_MOVE:
			LogUtil.info("DEV", "Action_Move!!!!");
			LogUtil.info(tag, "v.getX() : " + v.getX());
			
				// Set on any move, however small; only a tap on the memo icon in onClick resets
				// it.
				moved = true;

				rawX = event.getRawX();
				rawY = event.getRawY();

				int distX = (int) (rawX - downRawX);
				int distY = (int) (rawY - downRawY);

				// Example: down at raw (100, 200) with the window at (30, 30), then a move to
				// (150, 260), gives distances (50, 60) and a window at (80, 90).
				layoutParams.x = (int) (startX + distX);
				layoutParams.y = (int) (startY + distY);

				if (windowManager != null && popupView != null)
					windowManager.updateViewLayout(popupView, layoutParams);

				break;
		case MotionEvent.ACTION_CANCEL:{
			LogUtil.info("DEV", "ACTION_CANCEL");
			return true;
		}

		// Touches outside the popup, reported because of FLAG_WATCH_OUTSIDE_TOUCH, are consumed
		// and change nothing.
		case MotionEvent.ACTION_OUTSIDE: {
		}
			return true;

		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    case R.id.ivService_Memo:		//Memo1 측청각 이미지 화면 커치.				
			// distance returns the squared length, so the square root gives the pixel distance
			// from the down point to the last move point.
			double clickDistance = Math.sqrt(distance(downRawX, downRawY, rawX, rawY));
			LogUtil.info("DEV", "DisTance!! : [" + (int) clickDistance + "]");

			// Only a gesture that moved counts as a possible drag: a release more than 40 px from
			// the down point ends here without opening anything. Example: down at (100, 200) and a
			// last move at (124, 232) give sqrt(576 + 1024) = 40, which is not over 40, so it
			// still counts as a tap.
			if ( moved == true ) {

			moved = false;

			if (clickDistance > 40) {
				break;
			}}

			// Hides the icon at once; the window itself is removed later in onDestroy.
			if ( popupView != null )
				popupView.setVisibility(View.GONE);

			startMemoDetail(getContext(), "", this.phoneNumber);

			// A running EndTheme service is stopped too when the memo screen opens.
			if (EndTheme.instance != null) {
				Intent endThemeStop = new Intent(getApplicationContext(), EndTheme.class);
				stopService(endThemeStop);
			}

			stopSelf();
			break;
	    case R.id.ivService_Memo_Close:	//X Button
	    	// Close hides the icon and stops the service, and onDestroy then cancels the timer and
	    	// removes the window.
	    	if ( popupView != null )
	    		popupView.setVisibility(View.GONE);

			stopSelf();
			break;

	    default:
	    	break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);

		// Visibility changes only while overlay permission is held, and orientations other than
		// portrait and landscape leave it as it is.
		if ( !CommonUtil.canDrawOverTop(getApplicationContext()) )
			return;

		try {
			if ( _newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				if ( popupView != null )
					popupView.setVisibility(View.VISIBLE);
			} else if ( _newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if ( popupView != null )
					popupView.setVisibility(View.GONE);
			}
		} catch(Exception e) { }
	}

	/**
	 * Squared distance between two points, used to tell a drag from a click.
	 */
	public static double distance(double x1, double y1, double x2, double y2) {
		// Example: (0, 0) to (3, 4) gives 9 + 16 = 25, not 5, so callers take the square root.
		double x = x1 - x2;
		double y = y1 - y2;
		return (x * x + y * y);
	}

	private Context getContext() {
		// The service itself is the context used to inflate the popup and start the activity.
		return this;
	}
}
