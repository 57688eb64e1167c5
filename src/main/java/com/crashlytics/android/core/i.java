/*
 * Builds a modal confirmation dialog whose buttons record a yes/no choice and let another thread
 * wait for it. The factory a(...) takes its texts from a y built from the activity and settings,
 * puts the message in a padded scroll view, and always adds a neutral button, plus a negative one
 * when settings.d is set and a positive one when settings.f is set. Callers show the dialog with
 * a(), block in b() until a button is pressed, then read the choice with c().
 */
package com.crashlytics.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

class i
{
    private final AlertDialog.Builder b;
    private final b a;
    
    public static i a(final Activity activity, final io.fabric.sdk.android.services.settings.p settings, final a_2 callback) {
        final b result = new b();
        final y promptStrings = new y(activity, settings);
        // Not cancelable, so the back key and outside touches can't close it without a button, and
        // the latch is released only by a click.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(a(activity, promptStrings.b())).setTitle(promptStrings.a()).setCancelable(false);
        builder.setNeutralButton(promptStrings.c(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                // Neutral records true, the same result as the positive button but without calling
                // the callback.
                result.a(true);
                dialogInterface.dismiss();
            }
        });
        if (settings.d) {
            builder.setNegativeButton(promptStrings.e(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int which) {
                    result.a(false);
                    dialogInterface.dismiss();
                }
            });
        }
        if (settings.f) {
            builder.setPositiveButton(promptStrings.d(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int which) {
                    // The callback runs before the result is recorded, so it has finished by the
                    // time a thread waiting in b() resumes.
                    callback.a(true);
                    result.a(true);
                    dialogInterface.dismiss();
                }
            });
        }
        return new i(builder, result);
    }
    
    private static ScrollView a(final Activity activity, final String text) {
        final float density = activity.getResources().getDisplayMetrics().density;
        final int pxValue = a(density, 5);
        final TextView textView = new TextView(activity);
        textView.setAutoLinkMask(15);
        textView.setText(text);
        textView.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        textView.setPadding(pxValue, pxValue, pxValue, pxValue);
        textView.setFocusable(false);
        final ScrollView scrollView = new ScrollView(activity);
        scrollView.setPadding(a(density, 14), a(density, 2), a(density, 10), a(density, 12));
        scrollView.addView(textView);
        return scrollView;
    }
    
    private i(final AlertDialog.Builder builder, final b result) {
        this.a = result;
        this.b = builder;
    }
    
    // Converts a dp value to pixels.
    private static int a(final float density, final int dp) {
        // Truncates toward zero: density 1.5 and 5 dp give 7 px.
        return (int)(density * dp);
    }
    
    public boolean c() {
        return this.a.a();
    }
    
    public void a() {
        this.b.show();
    }
    
    public void b() {
        // Blocks until a button is clicked; clicks are delivered on the dialog's UI thread, so
        // calling this on that thread would never return.
        this.a.b();
    }
    
    // Holds the pressed button's choice and releases waiting threads.
    private static class b
    {
        private boolean a;
        private final CountDownLatch b;
        
        b() {
            this.a = false;
            this.b = new CountDownLatch(1);
        }
        
        void b() {
            try {
                // An interrupt ends the wait silently, leaving the choice at its default of false.
                this.b.await();
            }
            catch (InterruptedException ex) {}
        }
        
        void a(final boolean confirmed) {
            // The value is written before countDown, and the latch makes it visible to the thread
            // released from await.
            this.a = confirmed;
            this.b.countDown();
        }
        
        boolean a() {
            return this.a;
        }
    }
    
    // Called with true when the positive button is pressed.
    interface a_2
    {
        void a(boolean confirmed);
    }
}
