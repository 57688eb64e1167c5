/*
 * Shows groups of cursor rows in a RecyclerView. Subclasses build the RecentGroup list that
 * getGroups returns, through buildGroups, buildFilteredGroups and onGroup. swapCursor installs a
 * cursor with a fresh CallLogCursorHelper and observers, while applyFilter rebuilds the groups for
 * a query. Both refresh the cached itemCount and notify the view. Group lookups move the one
 * shared cursor to the group's stored row and hand back that cursor.
 */
package com.android.calllog;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.bradator.global.domain.RecentGroup;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

import java.util.ArrayList;

abstract class GroupingListAdapter extends RecyclerView.Adapter {
    private static final String logTag = "GroupingListAdapter";
    protected CallLogCursorHelper helper;
    private Cursor cursor;
    private int itemCount;

    /**
     * new Handler() binds to the constructing thread's Looper, so the adapter has to be created on
     * a thread that has one. Content changes are handed to the subclass through onDataChanged.
     */
    protected ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            onDataChanged();
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
    };

    protected DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };
    private Context context;

    public GroupingListAdapter(Context context) {
        this.context = context;
    }

    public synchronized void swapCursor(Cursor cursor, String query) {

        // Passing the current cursor again keeps it open and its observers registered.
        if (cursor == this.cursor) {
            return;
        }

        if (this.cursor != null) {
            try {
                this.cursor.unregisterContentObserver(contentObserver);
                this.cursor.unregisterDataSetObserver(dataSetObserver);
                // The adapter owns the previous cursor and closes it after unregistering; a
                // failure here is only logged.
                this.cursor.close();
            } catch (Exception e) {
                LogUtil.error(logTag, "changeCursor e " + e);
            }
        }

        this.cursor = cursor;
        helper = new CallLogCursorHelper(cursor);

        if (cursor != null) {
            // Counts whatever getGroups() holds at this moment; buildGroups is not called here.
            itemCount = getGroups().size();

            cursor.registerContentObserver(contentObserver);
            cursor.registerDataSetObserver(dataSetObserver);
            notifyDataSetChanged();
        } else {
            itemCount = 0;
            notifyDataSetChanged();
        }
    }

    public synchronized void applyFilter(String query) {
        if (cursor == null) {
            return;
        }

        // Groups are cleared first so a rebuild never appends to the previous result.
        clearGroups();
        if (StringUtil.isEmpty(query)) {
            buildGroups(cursor);
        } else {
            buildFilteredGroups(cursor, query);
        }

        itemCount = getGroups().size();
        notifyDataSetChanged();
    }

    protected abstract void buildGroups(Cursor data);

    protected abstract void buildFilteredGroups(Cursor c, String query);

    /**
     * Only appends. getItemCount keeps returning the cached itemCount until applyFilter or
     * swapCursor updates it.
     */
    public void onGroup(RecentGroup group) {
        getGroups().add(group);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    protected abstract void onDataChanged();

    public RecentGroup getGroup(int position) {
        return getGroups().get(position);
    }


    public int getGroupItemCount(int position) {
        // Out-of-range positions give 0 rather than throwing.
        if (position < 0 || position >= getGroups().size()) {
            return 0;
        }
        int result = 0;
        RecentGroup group = getGroups().get(position);
        if (group != null && group.getItems() != null) {
            result = group.getItems().size();
        }
        return result;
    }

    public Object getCursorForGroup(int group) {
        if (cursor != null) {
            if (group < 0 || group >= getGroups().size()) {
                return null;
            }

            if (cursor.isClosed()) {
                return null;
            }

            // The group's row is a position in the cursor. The returned cursor is the shared one,
            // so the next lookup moves it again.
            int index = getGroup(group).getRow();
            if (cursor.moveToPosition(index)) {
                if (cursor.isClosed()) {
                    return null;
                }
                return cursor;
            }
        }
        return null;
    }

    public Object getLastCursor() {
        if (cursor != null) {
            if (cursor.isClosed()) {
                return null;
            }
            // An empty cursor asks for position -1, which fails, so null is returned.
            if (cursor.moveToPosition(cursor.getCount() - 1)) {
                if (cursor.isClosed()) {
                    return null;
                }
                return cursor;
            }
        }
        return null;
    }

    public void clearGroups() {
        itemCount = 0;
        if (getGroups() != null) {
            getGroups().clear();
        }
    }

    protected abstract ArrayList<RecentGroup> getGroups();
}
