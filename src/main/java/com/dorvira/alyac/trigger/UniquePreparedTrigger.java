/*
 * Allows a trigger to be prepared only once until it is released, using an atomic flag. A second
 * prepare, or a release without a prepare, throws. Subclasses that override either method must
 * call super to keep the flag right.
 */
package com.dorvira.alyac.trigger;

import android.support.annotation.CallSuper;

import com.dorvira.alyac.trigger.monitorable.Monitorable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UniquePreparedTrigger extends Trigger implements Monitorable {
    private AtomicBoolean mIsPrepared = new AtomicBoolean();

    protected UniquePreparedTrigger(TriggerListener listener) {
        super(listener);
    }

    protected UniquePreparedTrigger(boolean sendBroadcast) {
        super(sendBroadcast);
    }

    @Override
    @CallSuper
    public void prepare() {
        // getAndSet makes the check and the update one step, so two threads calling prepare at
        // once cannot both pass.
        if (mIsPrepared.getAndSet(true)) {
            throw new RuntimeException("이 트리거는 중복된 prepare를 허용하지 않습니다.");
        }
    }

    @Override
    @CallSuper
    public void release() {
        if (!mIsPrepared.getAndSet(false)) {
            throw new RuntimeException("이 트리거는 중복된 release를 허용하지 않습니다.");
        }
    }

    protected boolean isPrepared() {
        return mIsPrepared.get();
    }
}
