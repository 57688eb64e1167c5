/*
 * Shows an advertisement web page in portrait with a close button and a "don't show again" row.
 * onCreate reads the URL and options from the launching intent and finishes at once if the URL is
 * empty. Otherwise it configures the WebView and loads the URL, appending either a phone-number
 * parameter or the parameters named in inputParam. Tapping the row flips todayNotShowingChecked,
 * and onDestroy uses that flag to record today's date for this URL in AppSettings. onPause and
 * onResume pause and resume the WebView's timers.
 */
package com.bradator.global.atv.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bradator.global.R;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.PhoneUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.webview.ChromeClient;
import com.bradator.global.webview.JsBridge;
import com.bradator.global.webview.PageClient;

public class AtvAdvertisement extends Activity implements View.OnClickListener{

    private WebView webView;
    private String url;
    private String inputParam;
    private int notDisplayPeriod;
    private String eventKey;
    private String eventValue;
    private final String tag = "AtvAdvertisement";
    private LinearLayout topLayout;
    private LinearLayout topLayoutAdv;
    private Context context = null;
    private ToggleButton notShowingToggle;
    private TextView notShowingText;
    /**
     * Flipped by taps on the topLayoutAdv row and read only in onDestroy; the toggle button only
     * mirrors it.
     */
    private boolean todayNotShowingChecked = false;
    
    @Override
    protected void onPause() {
        super.onPause(); 
        if(webView != null) {
            // pauseTimers is process-wide in WebView, so this also stops JavaScript timers in
            // every other WebView of the app until resumeTimers runs in onResume.
            webView.pauseTimers();
        }
        
    }

    @Override
    protected void onResume() {    
        super.onResume();
        if( webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atv_webview);
        context = this;
        // The orientation request can throw IllegalStateException on some platform versions; the
        // exception is swallowed so the ad still opens in the current orientation.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch ( IllegalStateException e) {}
        
        Intent intent = getIntent();
        url = intent.getStringExtra("URL");
        inputParam = intent.getStringExtra("inputParam");
        // Defaults to 0 when the extra is absent; the key must match the spelling the caller uses
        // when it fills the intent.
        notDisplayPeriod = intent.getIntExtra("notDisPlayPeriod", 0);
        eventKey = intent.getStringExtra("eventKey");
        eventValue = intent.getStringExtra("eventValue");

        // A null or empty URL leaves nothing to show, and returning here keeps all of the view
        // setup below from running.
        if(StringUtil.isEmpty(url)){
            finish();
            return;
        }
        
        topLayout = (LinearLayout) findViewById(R.id.Toplayout);
        topLayoutAdv = (LinearLayout) findViewById(R.id.Toplayout_adv);
        ImageView btnClose = (ImageView) findViewById(R.id.btnClose);
        notShowingToggle = (ToggleButton)findViewById(R.id.today_not_showing_toggle);
        notShowingText = (TextView)findViewById(R.id.today_not_showing_toggle_text);
        btnClose.setOnClickListener(this);
        // The layout is shared, so the plain header is hidden and the ad header with the close
        // button and toggle row is shown.
        topLayout.setVisibility(View.GONE);
        topLayoutAdv.setVisibility(View.VISIBLE);
        
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes a JsBridge to the page's JavaScript under the name whowhoMethod, so the loaded
        // page can call into the app.
        webView.addJavascriptInterface(new JsBridge(this), "whowhoMethod");    
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setNetworkAvailable(true);
        webView.setWebViewClient(new PageClient(this));   
        webView.setWebChromeClient(new ChromeClient(this));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setUserAgentString("Android");
        // On platforms older than Honeycomb, DOM storage and the database are enabled, with a
        // private app directory as the database path; newer platforms skip this block.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            String databaseDirectory = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            webView.getSettings().setDatabasePath(databaseDirectory);
        }
        notShowingText.setText(StringUtil.getPeriodText(this, notDisplayPeriod));
        StringBuilder urlString = new StringBuilder();
        urlString.append(url);
        if(StringUtil.isEmpty(inputParam)){
            if(url.contains("?")){
                urlString.append("&phoneNo="+PhoneUtil.encode(StringUtil.formatPhoneNumber(getApplicationContext(), StringUtil.getPhoneNumber(getApplicationContext()))));
            }else{
                urlString.append("?phoneNo="+PhoneUtil.encode(StringUtil.formatPhoneNumber(getApplicationContext(), StringUtil.getPhoneNumber(getApplicationContext()))));
            }     
        }else{
            // When inputParam is given, the named parameters are added instead and phoneNo is not
            // added.
            urlString.append(buildQueryParams(inputParam));
        }
        LogUtil.debug(tag, "url: " + urlString.toString());
        webView.loadUrl(urlString.toString());
        
        topLayoutAdv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the choice, not only the toggle button
                // itself.
                todayNotShowingChecked = !todayNotShowingChecked;
                notShowingToggle.setChecked(todayNotShowingChecked);
            }
        });
        
        
    }

    @Override
    public void onDestroy() {

        // remember the "not showing" choice for this URL
        if(todayNotShowingChecked) {
            // The date is saved only when AppSettings already holds a non-empty first part for
            // this URL, so a URL with no stored entry is never marked.
            if(!StringUtil.isEmpty(AppSettings.getInstance().getFirstPart(this, url))){
                AppSettings.getInstance().setSecondPart(this, url, StringUtil.getToday());
            }
        }
        
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnClose :
                finish();
                break;   
            default :
                break;
        }
    }
    
    private String buildQueryParams(String inputParam){
        StringBuilder sb = new StringBuilder();
        String[] splitParams = inputParam.split(",");
        for(int i =0; i<splitParams.length; i++){
            if(i == 0 && !url.contains("?")){
                sb.append("?");
            }else{
                sb.append("&");
            }
            if("accountId".equals(splitParams[i])){
                sb.append("accountId=").append(AppSettings.getInstance().getAccountId(this));
            }else if("countryNumber".equals(splitParams[i])){
                sb.append("countryNumber=").append(AppSettings.getInstance().getCountry(this));
            }else if("phoneNumber".equals(splitParams[i])){
                sb.append("phoneNumber=").append(StringUtil.getPhoneNumber(getApplicationContext()));
            }else if("email".equals(splitParams[i])){
                sb.append("email=").append(AppSettings.getInstance().getProfileEmail(getApplicationContext()));
            }else if("eventKey".equals(splitParams[i])){
                // eventKey and eventValue come straight from the intent; an absent extra is
                // appended by StringBuilder as the text "null".
                sb.append("eventKey=").append(eventKey);
            }else if("eventValue".equals(splitParams[i])){
                sb.append("eventValue=").append(eventValue);
            }
        }
        return sb.toString();
    }
    
}
