/*
 * Builds one instance of each of several trigger and monitor types when the activity is created
 * and keeps them in fields. The screen-on listener, the receiver's onReceive and the event methods
 * have empty bodies. The broadcast receiver is registered as the last step of onCreate and
 * unregistered in onDestroy before the superclass call, so the two calls stay paired over the
 * activity's lifetime.
 */
package com.dorvira.alyac.trigger.sample;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.TriggerListener;
import com.dorvira.alyac.trigger.monitorable.AppLaunchingTriggerOldTimer;
import com.dorvira.alyac.trigger.monitorable.BatteryStatusReservationTrigger;
import com.dorvira.alyac.trigger.monitorable.DailyAlarmTrigger;
import com.dorvira.alyac.trigger.monitorable.Monitorable;
import com.dorvira.alyac.trigger.monitorable.PathObserverTrigger;
import com.dorvira.alyac.trigger.monitorable.ScreenOnOffTrigger;
import com.dorvira.alyac.trigger.monitorable.TimerSchedulerTrigger;

import java.util.Calendar;

public class PresetSampleActivity extends Activity {
	private TriggerListener mScreenOnListener = new TriggerListener() {
		@Override
        public void onTrigger(Trigger trigger) {
			
		}
	}; 
	
	private Trigger mPathObserverTrigger;
	private Trigger appLaunchingTrigger;
	private Monitorable mScreenOnOffMonitor;
	private Monitorable mBatteryLevelTrigger;
	private Monitorable mSchedulerMonitor;
	private DailyAlarmTrigger mDailyAlarmTrigger;
	
	private BroadcastReceiver mSemanticLocationReceiver = new BroadcastReceiver() {
	    
        @Override
        public void onReceive(Context context, Intent intent) {
        } 
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  
		// initialize preset sample
        Calendar nextAlarmTime = new DailyAlarmTrigger.CalendarBuilder().build();
        // The path of the shared Pictures directory on external storage, handed to
        // PathObserverTrigger below.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
         
        // The timer is tagged with this activity's simple class name, "PresetSampleActivity".
        mSchedulerMonitor  = new TimerSchedulerTrigger(false, 5000L, PresetSampleActivity.class.getSimpleName());
        mDailyAlarmTrigger = new DailyAlarmTrigger   (false, nextAlarmTime, 1001    );
        // This trigger and the screen on/off monitor come from static getInstance accessors rather
        // than constructors.
        appLaunchingTrigger     = AppLaunchingTriggerOldTimer.getInstance();
        mPathObserverTrigger    = new PathObserverTrigger    (false, path, 33);
        mScreenOnOffMonitor = ScreenOnOffTrigger.getInstance();
        mBatteryLevelTrigger = new BatteryStatusReservationTrigger(67.89f);
         
        // Runs after every field above is assigned.
        registerLocationReceiver();
	}
	
	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so the receiver is released while the activity is still
		// valid.
		unregisterLocationReceiver();
		super.onDestroy();
	}
	
	private void registerLocationReceiver() {		
        IntentFilter filter = new IntentFilter();
        registerReceiver(mSemanticLocationReceiver, filter);
    }

    private void unregisterLocationReceiver() {
        // Needs the registration made in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(mSemanticLocationReceiver);
    }
	
	public void onEvent(PathObserverTrigger trigger) {
	    trigger.getPath();
	}
	
	public void onEventMainThread(TimerSchedulerTrigger  trigger) {}
	public void onEvent(AppLaunchingTriggerOldTimer trigger) {}

}
