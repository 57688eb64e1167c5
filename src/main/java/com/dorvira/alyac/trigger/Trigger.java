/*
 * Base for app events: onTrigger first checks, in debug mode only, that a class marked
 * OnlyScreenOn is not firing while the screen is off, then passes the trigger to its listener. The
 * default listener posts the trigger to one shared EventBus and may also broadcast an Intent named
 * after the concrete class. The static application context must be set before getContext or a
 * broadcast is used.
 */
package com.dorvira.alyac.trigger;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dorvira.alyac.common_utils.v1x_common.AYPackageHelper;
import com.dorvira.alyac.trigger.monitorable.Monitorable;
import com.dorvira.alyac.trigger.monitorable.ScreenOnOffTrigger;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class Trigger {
    // Shared by every trigger; if never set, getContext returns null and a broadcasting trigger
    // fails when it fires.
    @SuppressLint("StaticFieldLeak") public static Application mApplicationContext;
    public static final EventBus event = EventBus.getDefault();
    private final TriggerListener mTriggerListener;
    private String mTag;

    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(value = ElementType.TYPE)
    public @interface AsSingleton {
        @SuppressWarnings("rawtypes")
        Class<? extends Monitorable> wrapper();
    }

    // No Retention is given, so this gets the default class retention and cannot be read by
    // reflection at runtime, unlike AsSingleton and OnlyScreenOn.
    @Documented
    @Target(value = ElementType.TYPE)
    public @interface Normal {
    }

    @Documented
    @Target(value = ElementType.TYPE)
    public @interface HasMonoState {
        Class<?> target();
    }

    @Documented
    @Target(value = ElementType.TYPE)
    public @interface HasExternalReceiver {
        Class<?> target();
    }

    @Documented
    @Target(value = ElementType.TYPE)
    public @interface ProvideBuilder {
        Class<?> target();
    }

    /**
     * 스크린온 상태일 때만 이벤트처리가 가능하도록 하는 어노테이션
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(value = ElementType.TYPE)
    public @interface OnlyScreenOn {}

    @SuppressWarnings("unused")
    public static void setApplicationContext(Application applicationContext) {
        mApplicationContext = applicationContext;
    }

    public static Context getApplicationContext() {
        return mApplicationContext;
    }

    @SuppressWarnings("WeakerAccess")
    protected Trigger(final boolean sendBroadcast) {
        // The flag is captured here: the trigger is always posted to the bus first, and the
        // broadcast follows only when sendBroadcast was true.
        mTriggerListener = new TriggerListener() {
            @Override
            public void onTrigger(Trigger trigger) {
                event.post(trigger);

                if (sendBroadcast) {
                    // A subclass com.example.FooTrigger broadcasts an Intent whose action is
                    // "com.example.FooTrigger".
                    getContext().sendBroadcast(new Intent(getActionString()));
                }
            }
        };
    }

    protected Trigger(TriggerListener listener) {
        mTriggerListener = listener;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    @SuppressWarnings("WeakerAccess")
    public Context getContext() {
        return getApplicationContext();
    }

    // Final, so the broadcast action always equals the runtime class name.
    public final String getActionString() {
        return this.getClass().getName();
    }

    public void onTrigger(Trigger self) {
        // Release builds skip this check and go straight to the listener.
        if (AYPackageHelper.isDebugMode(self.getContext())) {
            if (getClass().isAnnotationPresent(OnlyScreenOn.class) && !ScreenOnOffTrigger.getInstance().isScreenOn()) {
                throw new RuntimeException(getClass().getSimpleName() + " : 이 트리거는 스크린 Off 일 때 동작하면 안됩니다.");
            }
        }

        mTriggerListener.onTrigger(self);
    }
}
