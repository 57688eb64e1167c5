/*
 * Runs a fixed list of items one after another on a single background thread, in array order; each
 * call to execute queues the whole list again.
 */
package com.dorvira.alyac.common_utils.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Execute tasks non-parallel.
 */
@Deprecated
public class SerialExecutor {

    /**
     * One worker thread gives the serial order; if an item throws, the executor replaces the
     * thread and later items still run.
     */
    protected final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    protected final Item[] mItems;


    public SerialExecutor(Item... items) {
        mItems = items;
    }


    public void execute() {
        for (final Item item : mItems) {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    item.onExecute();
                }
            });
        }
    }

    public int getCount() {
        return mItems.length;
    }

    /**
     * A class executed on background thread.
     */
    public static interface Item {

        /**
         * Invoked on background thread.
         */
        public void onExecute();
    }

    /**
     * Implements this interface to provide execution of multiple tasks.
     */
    public static interface SerialExecutable {

        public SerialExecutor getSerialExecutor();
    }
}
