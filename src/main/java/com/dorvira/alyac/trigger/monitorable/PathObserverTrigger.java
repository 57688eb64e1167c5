/*
 * Trigger that watches a file-system path through a PathObserver and fires itself on every event
 * that passes the observer's mask. The observer is built once in the constructor; prepare starts
 * watching and release stops it.
 */
package com.dorvira.alyac.trigger.monitorable;

import com.dorvira.alyac.common_utils.misc.PathObserver;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.TriggerListener;

@Trigger.OnlyScreenOn
@Trigger.Normal
public class PathObserverTrigger extends Trigger implements Monitorable {

    private PathObserver mObserver;

    public PathObserverTrigger(boolean forInternal, String path, int mask) {
        super(forInternal);
        
        initialize(path, mask);
    }

    public PathObserverTrigger(TriggerListener listener, String path, int mask) {
        super(listener);

        initialize(path, mask);
    }

    @Override
    public void prepare() {
        mObserver.startWatching();
    }

    @Override
    public void release() {
        mObserver.stopWatching();
    }

    public String getPath() {
        return mObserver.getPath();
    }

    public int getMask() {
        return mObserver.getMask();
    }

    private void initialize(String path, int mask) {
        mObserver = new PathObserver(path, mask) {
            @Override
            public void onEvent(int event, String path) {
                PathObserverTrigger.this.onTrigger(PathObserverTrigger.this);
            }
        };
    }
}
