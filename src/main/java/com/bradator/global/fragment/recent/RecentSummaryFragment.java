/*
 * Builds its list as a vertical LinearLayout in code and starts the query for its number as soon
 * as the view exists. The CallLogQueryHandler, which has this fragment as its callback, delivers
 * the cursor to onCallLogLoaded, and that method rebuilds every row from scratch. reload can be
 * called again later to repeat the query. It does nothing before onCreateView has created the
 * handler, or when there is no number.
 */
package com.bradator.global.fragment.recent;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cache.SortedMergeCursor;
import com.android.calllog.CallLogCursorHelper;
import com.android.calllog.CallLogQueryHandler;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.StringUtil;

/**
 * The detail screen's history of its number (the host's PHONE_NUMBER extra): its calls, SMS and
 * MMS of the last year, newest first, one row each with the direction icon, the time and the
 * message text.
 */
public class RecentSummaryFragment extends Fragment implements CallLogQueryHandler.Callback {

    private LinearLayout rows;
    private CallLogQueryHandler queryHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        queryHandler = new CallLogQueryHandler(getActivity(), getActivity().getContentResolver(), this, 100);
        queryHandler.setMinDate(StringUtil.getDateBefore(-365));
        reload();
        return rows;
    }

    public void reload() {
        // getActivity is null once the fragment is detached, so reload then finds no number and
        // skips the query.
        String number = getActivity() == null ? null : getActivity().getIntent().getStringExtra("PHONE_NUMBER");
        if (queryHandler != null && !StringUtil.isEmpty(number)) {
            queryHandler.queryByNumber(0, number);
        }
    }

    @Override
    public boolean onCallLogLoaded(Cursor cursor) {
        // A result that arrives after the view is gone or the fragment is detached is ignored, and
        // the method returns false.
        if (rows == null || getActivity() == null) {
            return false;
        }
        // Old rows are cleared before the empty check, so an empty result leaves an empty list,
        // not stale rows.
        rows.removeAllViews();
        if (cursor == null || !cursor.moveToFirst()) {
            return false;
        }
        CallLogCursorHelper helper = new CallLogCursorHelper(cursor);
        // 8 dp converted to pixels for the screen density; every row and its text use this one
        // value.
        int padding = ImageUtil.dpToPx(getActivity(), 8);
        do {
            // With a SortedMergeCursor, the index of the source cursor behind the current row
            // tells the helper which kind of record it is reading. A plain cursor is always read
            // as kind 0.
            int kind = cursor instanceof SortedMergeCursor ? ((SortedMergeCursor) cursor).getCurrentCursorIndex() : 0;
            LinearLayout row = new LinearLayout(getActivity());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            ImageView icon = new ImageView(getActivity());
            icon.setImageResource(helper.readDirection(getActivity(), cursor, kind));
            row.addView(icon);
            TextView text = new TextView(getActivity());
            text.setPadding(padding, 0, 0, 0);
            String body = helper.readMessageText(getActivity(), cursor, kind);
            // The row text is the formatted date, followed by the message body on a second line;
            // when the body is empty, only the date is shown.
            text.setText(StringUtil.formatDate(helper.readDate(cursor, kind), "yyyy.MM.dd HH:mm")
                    + (StringUtil.isEmpty(body) ? "" : "\n" + body));
            row.addView(text);
            rows.addView(row);
        } while (cursor.moveToNext());
        // Returns true only when at least one row was built.
        return true;
    }

    @Override
    public void onUnreadIdsLoaded(Cursor cursor) {
    }
}
