/*
 * Shows a ListView of 28 string rows under three header views, some of which contain StickyView
 * instances tagged with a sticky id. StickyListAdapter picks each row's layout from its position,
 * and gives the id equal to the position when the inflated root is a StickyView. The headers carry
 * ids -2 and -3. Adapter positions start at 0, so these ids stay distinct from every row's.
 */
package com.bradator.global._test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.widget.StickyView;

public class AtvStickyListViewTest extends Activity {
    private static final String TAG = AtvStickyListViewTest.class.getSimpleName();

    class StickyListAdapter extends ArrayAdapter<String> {
        private Context context;

        /**
         * The resource argument is ignored: the super call always passes the non-sticky layout.
         */
        public StickyListAdapter(final Context context, final int resource) {
            super(context, R.layout._item_non_sticky_layout);
            this.context = context;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Every call inflates a new view. convertView is never reused.
            View v;
            if (position == 0) {
                v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout._item_non_sticky_layout, null);
            } else if (position % 4 == 3) {
                v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout._item_sticky_layout, null);
            } else {
                v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout._item_non_sticky_layout, null);
            }
            // Only a root that is a StickyView gets an id, and that id is the row's adapter
            // position.
            if (v instanceof StickyView) {
                ((StickyView) v).setStickyId(position);
            }
            // Both row layouts must hold a TextView with id text2. Otherwise setText is called on
            // null.
            final TextView textView = (TextView) v.findViewById(R.id.text2);
            final String item = getItem(position);
            textView.setText(item);

            return v;

        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._atv_sticky_list_view_test);
        final ListView listView = (ListView) findViewById(R.id.listView);
        // The 0 passed as resource has no effect on the adapter.
        final StickyListAdapter arrayAdapter = new StickyListAdapter(this, 0);
        listView.setAdapter(arrayAdapter);

        // The 28 items test101 to test128 sit at positions 0 to 27. Positions 3, 7, 11, 15, 19, 23
        // and 27 (seven rows) use the sticky layout.
        arrayAdapter.add("test101");
        arrayAdapter.add("test102");
        arrayAdapter.add("test103");
        arrayAdapter.add("test104");
        arrayAdapter.add("test105");
        arrayAdapter.add("test106");
        arrayAdapter.add("test107");
        arrayAdapter.add("test108");
        arrayAdapter.add("test109");
        arrayAdapter.add("test110");
        arrayAdapter.add("test111");
        arrayAdapter.add("test112");
        arrayAdapter.add("test113");
        arrayAdapter.add("test114");
        arrayAdapter.add("test115");
        arrayAdapter.add("test116");
        arrayAdapter.add("test117");
        arrayAdapter.add("test118");
        arrayAdapter.add("test119");
        arrayAdapter.add("test120");
        arrayAdapter.add("test121");
        arrayAdapter.add("test122");
        arrayAdapter.add("test123");
        arrayAdapter.add("test124");
        arrayAdapter.add("test125");
        arrayAdapter.add("test126");
        arrayAdapter.add("test127");
        arrayAdapter.add("test128");

        LayoutInflater inflater_header1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header1 = inflater_header1.inflate(R.layout._item_inside_sticky_layout, null);

        StickyView sticky = (StickyView) header1.findViewById(R.id.sticky_layout);
        // This negative id cannot collide with a row id, since rows use positions of 0 or more.
        sticky.setStickyId(-2);

        TextView t = (TextView) header1.findViewById(R.id.text1);
        t.setText("333");

        listView.addHeaderView(header1);

        LayoutInflater inflater_header2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header2 = inflater_header2.inflate(R.layout._item_non_sticky_layout, null);

        // This header looks up R.id.text, not the text2 id that the adapter reads from the same
        // layout.
        TextView t1 = (TextView) header2.findViewById(R.id.text);
        t1.setText("ccc");

        // 리스트에 추가
        listView.addHeaderView(header2);

        LayoutInflater inflater_header3 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header3 = inflater_header3.inflate(R.layout._item_inside_sticky_layout, null);

        StickyView sticky2 = (StickyView) header3.findViewById(R.id.sticky_layout);
        sticky2.setStickyId(-3);

        TextView t2 = (TextView) header3.findViewById(R.id.text1);
        t2.setText("444");

        // Headers appear above all rows, in the order they were added.
        listView.addHeaderView(header3);
    }

}
