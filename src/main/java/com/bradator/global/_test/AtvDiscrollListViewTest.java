/*
 * Fills a ListView with 28 fixed strings through an adapter whose rows may implement
 * VolumeControl, to exercise that interface at each position. Every VolumeControl row is first set
 * not usable. Positions 3, 7, 11 and so on are then set usable, and every other position gets
 * onPrepare. Rows are inflated from one layout and reused through convertView.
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
import com.bradator.global.listener.VolumeControl;

public class AtvDiscrollListViewTest extends Activity {
    private static final String TAG = "AtvDiscrollListViewTest";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._atv_discroll_view_test);
        
        ListView listView = (ListView)findViewById(R.id.listView);
        // The 0 passed here is ignored, since the constructor always hands _item_non_sticky_layout
        // to ArrayAdapter. getView inflates a different layout itself.
        DiscrollAdapter discrollAdapter = new DiscrollAdapter(this, 0);
        listView.setAdapter(discrollAdapter);
        // Items are added after setAdapter, and ArrayAdapter's add notifies the list by default,
        // so each add refreshes it.
        discrollAdapter.add("test101");
        discrollAdapter.add("test102");
        discrollAdapter.add("test103");
        discrollAdapter.add("test104");
        discrollAdapter.add("test105");
        discrollAdapter.add("test106");
        discrollAdapter.add("test107");
        discrollAdapter.add("test108");
        discrollAdapter.add("test109");
        discrollAdapter.add("test110");
        discrollAdapter.add("test111");
        discrollAdapter.add("test112");
        discrollAdapter.add("test113");
        discrollAdapter.add("test114");
        discrollAdapter.add("test115");
        discrollAdapter.add("test116");
        discrollAdapter.add("test117");
        discrollAdapter.add("test118");
        discrollAdapter.add("test119");
        discrollAdapter.add("test120");
        discrollAdapter.add("test121");
        discrollAdapter.add("test122");
        discrollAdapter.add("test123");
        discrollAdapter.add("test124");
        discrollAdapter.add("test125");
        discrollAdapter.add("test126");
        discrollAdapter.add("test127");
        discrollAdapter.add("test128");
    }
    
    class DiscrollAdapter extends ArrayAdapter<String> {
        private Context context;
        /**
         * The context is kept so getView can get a LayoutInflater.
         */
        public DiscrollAdapter(Context context, int resId) {
            super(context, R.layout._item_non_sticky_layout);
            this.context = context;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater li = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the root's layout parameters from XML are not
                // applied.
                view = li.inflate(R.layout._item_discroll_layout, null);
            }
            
            // Rows that are not VolumeControl skip the calls below but still get their text set.
            boolean test = view instanceof VolumeControl;
            // Resetting to false on every call matters because a recycled view may still be usable
            // from an earlier position.
            if (test) {
                ((VolumeControl)view).setUseble(false);
            }
            
            // Position 0 takes the same action as the final else branch. Traced: 0 gets onPrepare,
            // 3 is set usable, 4 gets onPrepare and 7 is set usable.
            if (position == 0) {
                if (test) {
                    ((VolumeControl)view).onPrepare();
                }
            } else if (position % 4 == 3) {
                if (test) {
                    ((VolumeControl)view).setUseble(true);
                }
            } else {
                if (test) {
                    ((VolumeControl)view).onPrepare();
                }
            }
            
            // The inflated layout must contain text2, and the item at this position is shown as
            // its text.
            TextView textView = (TextView) view.findViewById(R.id.text2);
            textView.setText((CharSequence) getItem(position));
            
            return view;
        }
    }
}
