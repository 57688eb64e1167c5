package com.bradator.global.listener;

import com.bradator.global.fragment.dialer.QuickDialList;
import com.bradator.global.util.ContactSearchTask;

import java.util.ArrayList;

/**
 * Callbacks for QuickDialList collections. One delivers three lists at once when they are loaded.
 * The other delivers a changed list with a change flag and a ContactSearchTask.
 */
public interface QuickDialListener {
    void onQuickDialsLoaded(ArrayList<QuickDialList> quickDialList, ArrayList<QuickDialList> newQuickDialList,
                            ArrayList<QuickDialList> lastUsedQuickDialList);
    void onQuickDialsChanged(ArrayList<QuickDialList> quickDials, boolean changed, ContactSearchTask searchTask);
}
