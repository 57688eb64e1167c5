/*
 * Times how fast the app-wide object cache supplies three lists (recent, line info and contact
 * info) and shows each elapsed time and list size in paired text views. test0 runs the timing,
 * test1 resets the labels, and test2 sets the cache's reload flags. For each list, runCacheTest
 * reads the cache first. If the entry is null or its reload flag is set, it runs a command whose
 * callback, on state 1, posts to the UI thread to show time and size and hide that list's progress
 * bar. Otherwise it shows the cached values at once.
 */
package com.bradator.global._test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.commend.ContactListCommend;
import com.bradator.global.commend.Callback;
import com.bradator.global.commend.LineInfoListCommend;
import com.bradator.global.commend.RecentListCommend;
import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.ContactInfoList;
import com.bradator.global.domain.LineInfoList;
import com.bradator.global.util.LogUtil;

public class AtvCacheTest extends Activity implements View.OnClickListener {
    private static final String TAG = "FrgCacheTest";

    private Button btnTest0;
    private Button btnTest1;
    private Button btnTest2;

    private TextView recentList1;
    private TextView recentList2;
    private TextView lineList1;
    private TextView lineList2;
    private TextView contactList1;
    private TextView contactList2;

    private ProgressBar progress1;
    private ProgressBar progress2;
    private ProgressBar progress3;
    /**
     * Set to this activity in onCreate. Its application context is cast to WhoWhoAPP, so the app's
     * Application class must be WhoWhoAPP.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout._atv_cache_test);
        btnTest0 = (Button) findViewById(R.id.test0);
        btnTest1 = (Button) findViewById(R.id.test1);
        btnTest2 = (Button) findViewById(R.id.test2);

        recentList1 = (TextView) findViewById(R.id.recentList1);
        recentList2 = (TextView) findViewById(R.id.recentList2);
        lineList1 = (TextView) findViewById(R.id.lineList1);
        lineList2 = (TextView) findViewById(R.id.lineList2);
        contactList1 = (TextView) findViewById(R.id.contactList1);
        contactList2 = (TextView) findViewById(R.id.contactList2);

        progress1 = (ProgressBar) findViewById(R.id.progress1);
        progress2 = (ProgressBar) findViewById(R.id.progress2);
        progress3 = (ProgressBar) findViewById(R.id.progress3);

        btnTest0.setOnClickListener(this);
        btnTest1.setOnClickListener(this);
        btnTest2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test0:
                runCacheTest();
                break;
            // Restores the placeholder headings. Row 1 labels hold elapsed milliseconds and row 2
            // labels hold result sizes.
            case R.id.test1: {
                recentList1.setText("걸린시간");
                lineList1.setText("걸린시간");
                contactList1.setText("걸린시간");
                recentList2.setText("결과");
                lineList2.setText("결과");
                contactList2.setText("결과");
                break;
            }
            // Setting all three flags makes the next runCacheTest start a command for every list,
            // even when the cache already holds one.
            case R.id.test2: {
                final WhoWhoAPP app = (WhoWhoAPP) context.getApplicationContext();
                app.getObjectCache().setReloadRecentList(true);
                app.getObjectCache().setReloadLineInfoList(true);
                app.getObjectCache().setReloadContactInfoList(true);
                break;
            }
        }
    }

    /**
     * The three lookups run one after another on the calling thread. Each command callback posts
     * its UI update through runOnUiThread, so the callback may arrive off the UI thread and in any
     * order after this method returns.
     */
    void runCacheTest() {
        final WhoWhoAPP app = (WhoWhoAPP) context.getApplicationContext();
        LogUtil.debug("dev__", "Cache TEST - s");
        // startTime gives the cumulative milliseconds logged after each stage: "e" after the first
        // cache read, then "e1", "e2" and "e3".
        long startTime = System.currentTimeMillis();

        final BaseList recentList = app.getObjectCache().getRecentList(0);
        LogUtil.debug("dev__", "Cache TEST - e " + (System.currentTimeMillis() - startTime));
        // s1 is taken after the cache read, so the shown time covers only the command round-trip.
        // On a cache hit it covers almost nothing, so the label shows a value near 0.
        final long s1 = System.currentTimeMillis();
        if (recentList == null
                || app.getObjectCache().isReloadRecentList()) {
            LogUtil.info("dev_FrgCacheTest", "recentList reload");
            progress1.setVisibility(View.VISIBLE);
            // The arguments 0, 0, 50 are passed as they are. Only state 1 with a BaseList result
            // updates the views; any other outcome leaves progress1 visible.
            new RecentListCommend(app, 0, 0, 50).execute(new Callback() {
                @Override
                public void onResult(Object data, int state) {
                    if (state == 1 && data instanceof BaseList) {
                        final BaseList result = (BaseList) data;
                        AtvCacheTest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The end time is read inside the posted Runnable, so the figure
                                // includes the delay in reaching the UI thread.
                                final long finalS1 = System.currentTimeMillis();

                                recentList1.setText("" + (finalS1 - s1));
                                recentList2.setText("" + result.size());
                                progress1.setVisibility(View.GONE);
                            }
                        });

                    }
                }
            });
        } else {
            // Cache hit: the list is shown at once and the progress bar is never made visible.
            final long finalS1 = System.currentTimeMillis();
            recentList1.setText("" + (finalS1 - s1));
            recentList2.setText("" + recentList.size());
        }
        LogUtil.debug("dev__", "Cache TEST - e1 " + (System.currentTimeMillis() - startTime));

        // Same pattern for the line info list, using s2, lineList1/lineList2 and progress2.
        final LineInfoList lineInfoList = app.getObjectCache().getLineInfoList();
        final long s2 = System.currentTimeMillis();
        if (lineInfoList == null
                || app.getObjectCache().isReloadLineInfoList()
                ) {
            LogUtil.info("dev_FrgCacheTest", "lineInfoList reload");
            progress2.setVisibility(View.VISIBLE);
            new LineInfoListCommend(app).execute(new Callback() {
                @Override
                public void onResult(Object data, int state) {
                    if (state == 1 && data instanceof LineInfoList) {
                        final LineInfoList result = (LineInfoList) data;
                        AtvCacheTest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final long finalS2 = System.currentTimeMillis();
                                lineList1.setText("" + (finalS2 - s2));
                                lineList2.setText("" + result.size());
                                progress2.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        } else {
            final long finalS2 = System.currentTimeMillis();
            lineList1.setText("" + (finalS2 - s2));
            lineList2.setText("" + lineInfoList.size());
        }
        LogUtil.debug("dev__", "Cache TEST - e2 " + (System.currentTimeMillis() - startTime));

        // Same pattern for the contact list, using s3, contactList1/contactList2 and progress3.
        final ContactInfoList contactInfoList = app.getObjectCache().getContactInfoList();
        final long s3 = System.currentTimeMillis();
        if (contactInfoList == null
                || app.getObjectCache().isReloadContactInfoList()) {
            LogUtil.info("dev_FrgCacheTest", "contactInfoList reload");
            progress3.setVisibility(View.VISIBLE);

            new ContactListCommend(app).execute(new Callback() {
                @Override
                public void onResult(Object data, int state) {
                    if (state == 1 && data instanceof ContactInfoList) {
                        final ContactInfoList result = (ContactInfoList) data;
                        AtvCacheTest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final long finalS3 = System.currentTimeMillis();
                                contactList1.setText("" + (finalS3 - s3));
                                contactList2.setText("" + result.size());
                                progress3.setVisibility(View.GONE);
                            }
                        });

                    }
                }
            });
        } else {
            final long finalS3 = System.currentTimeMillis();
            contactList1.setText("" + (finalS3 - s3));
            contactList2.setText("" + contactInfoList.size());
        }
        // Total time for all three synchronous steps; it does not include callbacks still pending.
        LogUtil.debug("dev__", "Cache TEST - e3 " + (System.currentTimeMillis() - startTime));
    }
}
