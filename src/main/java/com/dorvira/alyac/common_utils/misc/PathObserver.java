/*
 * Watches a directory tree by placing one FileObserver on each directory found under the root when
 * watching starts, and forwards their events to this class's own onEvent with the full path.
 * startWatching builds the observer list and stopWatching stops and drops it; a non-null list
 * means watching is on, so a repeated start or stop does nothing. Directories created after
 * startWatching get no observer.
 */
package com.dorvira.alyac.common_utils.misc;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 *
 * same as fileobserver but recursive on all path
 */
abstract public class PathObserver extends FileObserver {
    private final String mPath;
    private final int mMask;
    private List<SingleFileObserver> mObservers;

    public PathObserver(String path, int mask) {
        super(path, mask);
        mPath = path;
        mMask = mask;
    }

    @Override
    public void startWatching() {
        if (mObservers != null) return;

        mObservers = new ArrayList<>();
        Stack<String> stack = new Stack<>();
        stack.push(mPath);

        // Depth-first walk: each popped directory gets an observer, then its subdirectories are
        // pushed; listFiles returns null for a non-directory or unreadable path, and the loop
        // skips it.
        while (!stack.isEmpty()) {
            String parent = stack.pop();
            mObservers.add(new SingleFileObserver(parent, mMask));
            File path = new File(parent);
            File[] files = path.listFiles();
            if(files == null) continue;
            for (File file : files) {
                if (file.isDirectory() && !file.getName().equals(".") && !file.getName().equals("..")) {
                    stack.push(file.getPath());
                }
            }
        }

        // Observers start only after the whole tree has been listed.
        for (SingleFileObserver sfo : mObservers) {
            sfo.startWatching();
        }
    }

    @Override
    public void stopWatching() {
        if (mObservers == null) return;

        for (SingleFileObserver sfo : mObservers) {
            sfo.stopWatching();
        }
        mObservers.clear();
        mObservers = null;
    }

    public String getPath(){
        return mPath;
    }

    public int getMask(){
        return mMask;
    }

    private final class SingleFileObserver extends FileObserver {
        private int pathLength;
        private StringBuilder mStringBuilder;
        public SingleFileObserver(String path, int mask) {
            super(path, mask);
            pathLength = path.length();
            mStringBuilder = new StringBuilder(path);
        }

        @Override
        public void onEvent(int event, String path) {
            // The builder holds this directory's path; appending "/" and the relative name gives
            // the full path, and cutting it back to pathLength afterwards readies it for the next
            // event.
            PathObserver.this.onEvent(event, mStringBuilder.append("/").append(path).toString());
            mStringBuilder.setLength(pathLength);
        }
    }


}
