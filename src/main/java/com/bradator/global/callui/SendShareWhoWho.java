/*
 * Opens the system chooser with a plain-text share of a fixed message and link, passing the
 * caller's address extra along. It finishes right after launching the chooser.
 */
package com.bradator.global.callui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.bradator.global.R;
import com.bradator.global.atv.AtvSherlockActivityBase;

public class SendShareWhoWho   extends AtvSherlockActivityBase{
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
         
    try { 
        // we do not support landspace modes 
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
    	 }catch (IllegalStateException ise) 
    	 { 
    	 // ignore if the orientation cannot be set
    	 } 
             // The address may be absent; getStringExtra then returns null, and that null is
             // passed on unchanged.
             String address = getIntent().getStringExtra("address");
             Intent intent = new Intent(Intent.ACTION_SEND);
        	     intent.addCategory(Intent.CATEGORY_DEFAULT);
                 String bodyText = getString(R.string.STR_send_sharemsg_whowho) + "\n" + "https://m.sharelink.example/";
                 intent.putExtra(Intent.EXTRA_TEXT, bodyText);
                 intent.putExtra("address", address);
                 intent.setType("text/plain");
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 
            Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.STR_send_sharetitle_whowho));
               startActivity(chooserIntent);  
             
            // Finishing right after startActivity leaves the chooser on top with this activity
            // gone.
            finish();
    } 
}
