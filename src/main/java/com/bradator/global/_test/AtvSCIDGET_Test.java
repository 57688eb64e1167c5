/*
 * Inflates a search screen and binds its text field, image button and result list to fields, then
 * registers a click listener on the button.
 */
package com.bradator.global._test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bradator.global.R;

public class AtvSCIDGET_Test extends Activity {

    EditText searchField = null;

    ImageButton searchButton = null;

    ListView resultList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout._atv_scidget_test);
        // Each cast assumes the layout gives that id the matching view type. A mismatch throws
        // ClassCastException in onCreate.
        searchField = (EditText) this.findViewById(R.id.etSearch);
        searchButton = (ImageButton) this.findViewById(R.id.ibSearch);
        resultList = (ListView) this.findViewById(R.id.lvSCIDResult);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
