/*
 * A menu screen whose buttons each open one test screen. onCreate looks up every id in buttonIds
 * and registers this activity as that button's click listener. onClick maps the clicked view's id
 * to the Intent it starts.
 */
package com.bradator.global._test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bradator.global.R;

public class AtvTestActivity extends Activity implements View.OnClickListener {
    private static final String TAG = AtvTestActivity.class.getSimpleName();

    /**
     * Every id here must name a Button in _atv_test_main. Otherwise the cast or the
     * setOnClickListener call in onCreate fails.
     */
    private int[] buttonIds = { R.id.btn1, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn10,
            R.id.btn11,
            R.id.btn12 };
    private Button[] buttons;

    protected View rootView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._atv_test_main);

        buttons = new Button[buttonIds.length];
        for (int i = 0; i < buttonIds.length; i++) {
            buttons[i] = (Button) findViewById(buttonIds[i]);
            buttons[i].setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // Each case builds an explicit Intent for its screen, except btn11, which uses an action
        // string.
        switch (v.getId()) {
            case R.id.btn1:
                Intent t1 = new Intent(this, AtvApiTest.class);
                startActivity(t1);
                break;

            case R.id.btn10:
                Intent t10 = new Intent(this, AtvHtmlWebView.class);
                startActivity(t10);
                break;

            case R.id.btn11:
                try {
                    // An implicit Intent addressed by action. If no installed activity handles it,
                    // startActivity throws, and the catch below prints the trace.
                    Intent t11 = new Intent("com.lge.ims.action.VT_REQUEST");
                    // The two extras are parallel arrays with one entry each; the display name
                    // entry is null.
                    String[] phoneList = { null };
                    String[] numberList = { "01012345678" };
                    t11.putExtra("com.lge.ims.extra.VT_DISPLAY_NAME_LIST", phoneList);
                    t11.putExtra("com.lge.ims.extra.VT_PHONE_NUMBER_LIST", numberList);
                    // NEW_TASK together with CLEAR_TASK starts the target in a fresh task and
                    // clears any task that already held it.
                    t11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(t11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn12:
                Intent t12 = new Intent(this, CheeseDetailActivity.class);
                startActivity(t12);
                break;
            case R.id.btn3:
                Intent t3 = new Intent(this, AtvStickyListViewTest.class);
                startActivity(t3);
                break;
            case R.id.btn4:
                Intent t4 = new Intent(this, AtvStickyScrollViewTest.class);
                startActivity(t4);
                break;
            case R.id.btn5:
                Intent t5 = new Intent(this, AtvDiscrollListViewTest.class);
                startActivity(t5);
                break;
            case R.id.btn6:
                Intent t6 = new Intent(this, AtvStickyHeaderListViewTest.class);
                startActivity(t6);
                break;
            case R.id.btn7:
                Intent t7 = new Intent(this, AtvCallLogTest.class);
                startActivity(t7);
                break;
            case R.id.btn8:
                Intent t8 = new Intent(this, AtvSCIDGET_Test.class);
                startActivity(t8);
                break;
        }
    }
}
