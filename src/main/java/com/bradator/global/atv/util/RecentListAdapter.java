/*
 * Binds recent-entry rows from a cursor into list rows with a date, name, info line and optional
 * checkbox. bindView copies the row into ContentValues, picks what the name and info lines show
 * from the TYPE column and formats REGI_DATE. setSelectable decides whether the checkbox appears,
 * and setCheckedIds supplies the _id keys whose rows start checked; both are read at bind time, so
 * rows must be rebound after changing them.
 */
package com.bradator.global.atv.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;

import java.util.Map;

public class RecentListAdapter extends CursorAdapter {
	private final String TAG = this.getClass().getSimpleName();
    public class RecentViewHolder {
        public CheckBox checkBox;
        public TextView dateView;
        public TextView nameView;
        public TextView infoView;

        RecentViewHolder (View v) {
	        dateView = (TextView) v.findViewById (R.id.txtDate);
	        nameView = (TextView) v.findViewById (R.id.txtName);
	        infoView = (TextView) v.findViewById (R.id.txtLineInfo);
	        infoView.setVisibility (View.VISIBLE);
	        checkBox = (CheckBox) v.findViewById(R.id.checkBox);

	        // mContext is the adapter's context; 200 dp is converted to pixels so long names stop
	        // at the same physical width on every density.
	        nameView.setMaxWidth(ImageUtil.dpToPx(RecentListAdapter.this.mContext, 200));
        }
    }

    /**
     * Keys are row _id values; a row is checked only when its key maps to a non-null value.
     */
    private Map<Integer, Object> checkedIds = null;
    private boolean selectable = false;

    /**
     * bindView does not use this array; it reads columns by name from the copied ContentValues.
     */
    final String[] projection = new String[]{"_id", "TYPE", "NUMBER", "REGI_DATE", "CONTACT_ID", "CONTACT_NAME"};

    public RecentListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }
    
    public void setCheckedIds(Map<Integer, Object> checkedIds) {
        this.checkedIds = checkedIds;
    }

    public void setSelectable(boolean v) {
        this.selectable = v;
    }
    
    /**
     * Copies the cursor's row at the given position into ContentValues keyed by column name.
     */
    public ContentValues getRowValues(int position) {
		Cursor theCursor = getCursor();
		// The adapter's cursor is left at this position after the copy.
		theCursor.moveToPosition(position);
		ContentValues values = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(theCursor, values);
		
		return values;
	}
    
	@Override
	public Object getItem(int position) {
		return getRowValues(position);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent){
        View view = ViewUtil.inflate(context, R.layout.row_recent_list_item, null);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        RecentViewHolder holder = (RecentViewHolder) view.getTag();
        if (holder == null) {
            holder = new RecentViewHolder(view);
            view.setTag(holder);
        }

        // Every field is cleared first because rows are recycled; a TYPE other than 1, 2 or 3
        // leaves name and info blank.
        holder.infoView.setText("");
        holder.dateView.setText("");
        holder.nameView.setText("");
        holder.checkBox.setChecked(false);

        ContentValues params = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, params);

        // Unboxing throws if TYPE is null, so every row must carry it.
        int row_type = params.getAsInteger("TYPE");

        // Type 1 shows the contact name with the formatted number as info; types 2 and 3 show the
        // formatted number as the name and a fixed label string as info.
        switch (row_type) {
        	case 1:
        		holder.infoView.setText(StringUtil.formatPhoneNumber(context, params.getAsString("NUMBER")));
        		holder.nameView.setText(params.getAsString("CONTACT_NAME"));
        		break;
        	case 2:
        		holder.infoView.setText(context.getResources().getString(R.string.STR_record_unknown_number));
        		holder.nameView.setText(StringUtil.formatPhoneNumber(context, params.getAsString("NUMBER")));
        		break;
        	case 3:
        		holder.infoView.setText(context.getResources().getString(R.string.STR_record_input_number));
        		holder.nameView.setText(StringUtil.formatPhoneNumber(context, params.getAsString("NUMBER")));
        		break;
        }

        Long dLong = params.getAsLong("REGI_DATE");
        holder.dateView.setText(StringUtil.formatDate(dLong, "MM/dd HH:mm"));

        if(selectable) {
	        holder.checkBox.setVisibility(View.VISIBLE);
            // A null or empty map skips the lookup, so no row is checked.
            if(checkedIds != null && checkedIds.size() > 0) {
                int _id = params.getAsInteger("_id");
                if (_id > -1 && checkedIds.get(_id) != null) {
                    holder.checkBox.setChecked(true);
                }
            }
	    }
        else {
	        holder.checkBox.setVisibility (View.GONE);
	    }
        // Keeps the checkbox from taking focus so the list row still gets its own clicks.
        holder.checkBox.setFocusable(false);
    }
}
