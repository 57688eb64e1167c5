/*
 * Shows a URL passed in the launching intent inside a full-screen WebView with back, forward,
 * refresh and close buttons. onCreate reads the intent extras and sets up the WebView with
 * JavaScript, a JsBridge exposed to pages as whowhoMethod, a PageClient and a ChromeClient. It
 * then builds the final URL in one of two ways: from a comma-separated inputParam list through
 * buildQueryParams, or by appending country, version, phone and JSON-derived parameters. The
 * PageClient receives the shared handler, whose messages update the back icon from the WebView
 * history. When the activity is destroyed, a stored AFTER_FINISH URL opens AtvAdvertisement.
 */
package com.bradator.global.atv.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.PhoneUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.webview.ChromeClient;
import com.bradator.global.webview.JsBridge;
import com.bradator.global.webview.PageClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AtvWebview extends Activity implements View.OnClickListener {

    private final String TAG = AtvWebview.class.getSimpleName();
    private WebView webView;
    private String inputParam;
    private String eventKey;
    private String eventValue;
    private Context context = null;
    private ImageView backButton = null;
    private String afterFinishUrl;

    // Switches the back button icon depending on whether the page history allows going back.
    Handler handler = new Handler() {
	    public void handleMessage(Message msg) {
		    super.handleMessage(msg);
		    // History is read when the message arrives, so the icon matches the page at that
		    // moment; webView and backButton are both assigned in onCreate before the handler is
		    // handed to the PageClient.
		    if (webView.canGoBack()) {
			    backButton.setImageResource(R.drawable.wv_back);
		    } else {
			    backButton.setImageResource(R.drawable.wv_back_dim);
		    }

	    }

    };

    @Override
    protected void onPause() {
        super.onPause();
        // webView stays null when onCreate exits early on an empty URL, hence the guard;
        // pauseTimers affects all WebViews in the process, so onResume must resume them.
        if (webView != null){
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null){
            webView.resumeTimers();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atv_webview);
        context = this;
        StatUtil.getInstance().sendScreenView(getApplicationContext(),  "웹뷰");
        // A failing orientation request is swallowed so the page still opens in whatever
        // orientation the screen already has.
        try{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch(IllegalStateException e) {

        }

        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        inputParam = intent.getStringExtra("inputParam");
        eventKey = intent.getStringExtra("eventKey");
        eventValue = intent.getStringExtra("eventValue");
        // Without a URL nothing can be shown, so the activity closes before any view setup;
        // webView and afterFinishUrl stay null, which the lifecycle callbacks below rely on.
        if (StringUtil.isEmpty(url)) {
            finish();
            return;
        }

        // SET_BOTTOM defaults to 1, so the top layout is hidden only when the caller passes
        // exactly 0.
        if (getIntent().getIntExtra("SET_BOTTOM", 1) == 0) {
            final LinearLayout toplayout = (LinearLayout)findViewById(R.id.Toplayout);
            toplayout.setVisibility(View.GONE);
        }
        afterFinishUrl = intent.getStringExtra("AFTER_FINISH");
        backButton = (ImageView)findViewById(R.id.btnBack);
        ImageView nextButton = (ImageView)findViewById(R.id.btnForward);
        ImageView btnRefresh = (ImageView)findViewById(R.id.btnRefresh);
        ImageView btnClose = (ImageView)findViewById(R.id.btnClose);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        webView = (WebView)findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        JsBridge jsBridge = new JsBridge(this);
        // Pages loaded here can reach the JsBridge through the JavaScript object named
        // whowhoMethod, which only works because JavaScript is enabled just above.
        webView.addJavascriptInterface(jsBridge, "whowhoMethod");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setNetworkAvailable(true);

        PageClient pageClient = new PageClient(this);
        // The handler goes to the page client so page events can refresh the back button icon.
        pageClient.setHandler(handler);
        webView.setWebViewClient(pageClient);

        webView.setWebChromeClient(new ChromeClient(this));

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // This replaces the whole default user agent instead of extending it, so pages see just
        // the string Android.
        String userAgent = "Android";
        webView.getSettings().setUserAgentString(userAgent);
        // DOM storage, database storage and a private database directory are set only below
        // Honeycomb; newer versions keep the WebView defaults.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            String path =getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
            webView.getSettings().setDatabasePath(path);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(url);

        // When inputParam is present, the URL carries only the named parameters and the method
        // returns here, skipping COUNTRY_CD, version, phoneNo, extraInfo and inputInfo.
        if (!StringUtil.isEmpty(this.inputParam)) {
            String query = buildQueryParams(this.inputParam);
            // buildQueryParams always starts with ?, so it becomes & when the URL already has a
            // query; for example, url page?a=1 with inputParam accountId gives ?accountId=X,
            // rewritten to &accountId=X, loading page?a=1&accountId=X.
            if (url.contains("?") && query.startsWith("?")) {
                query = "&" + query.substring(1);
            }
            builder.append(query);
            LogUtil.debug("TyBaek", "url: " + builder.toString());
            webView.loadUrl(builder.toString());
            return;
        }

        // Picks ? or & by whether the URL already has a query, so every later parameter can simply
        // start with &.
        if (url.contains("?")) {
            builder.append("&COUNTRY_CD=");
            builder.append(WhoWhoAPP.getCurrentPhoneNumber());
        }else {
            builder.append("?COUNTRY_CD=");
            builder.append(WhoWhoAPP.getCurrentPhoneNumber());
        }
        builder.append("&version=");
        // The build code and version name are appended back to back with no separator, forming one
        // version value; build code 12 and name 1.0 give version=121.0.
        builder.append(CommonUtil.getBuildCode());
        builder.append(CommonUtil.getAppVersionName(this));
        builder.append("&phoneNo=");
        // The device's own number is formatted and then passed through PhoneUtil.encode before
        // being sent as phoneNo.
        builder.append(PhoneUtil.encode(StringUtil.formatPhoneNumber(getApplicationContext(), StringUtil.getMyPhoneNumber(getApplicationContext()))));

        // The extraInfo string is parsed as a JSON object and flattened by
        // CommonUtil.toQueryString, and a non-empty result is joined with &; malformed JSON only
        // prints a stack trace, and the URL loads without this block.
        if (intent.getExtras().containsKey("extraInfo")) {
            String info = intent.getExtras().getString("extraInfo");
            try {
                JSONObject obj = new JSONObject(info);
                String appendParam = CommonUtil.toQueryString(obj);
                LogUtil.debug("AtvWebview", "extraInfo: " + CommonUtil.jsonToString(obj));
                LogUtil.debug("AtvWebview", "appendParam: " + appendParam);
                if (!StringUtil.isEmpty(appendParam)) {
                    builder.append("&");
                    builder.append(appendParam);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This is handled the same way as extraInfo; when both are present, the extraInfo
        // parameters come first in the URL.
        if (intent.getExtras().containsKey("inputInfo")) {
            String info = intent.getExtras().getString("inputInfo");
            try {
                JSONObject obj = new JSONObject(info);
                String appendParam = CommonUtil.toQueryString(obj);
                LogUtil.debug("AtvWebview", "inputInfo: " + CommonUtil.jsonToString(obj));
                LogUtil.debug("AtvWebview", "appendParam: " + appendParam);
                if (!StringUtil.isEmpty(appendParam)) {
                    builder.append("&");
                    builder.append(appendParam);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtil.debug("SHKANG", "url: " + builder.toString());
        webView.loadUrl(builder.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // afterFinishUrl is read only after the URL check in onCreate, so the early exit for a
        // missing URL never opens AtvAdvertisement; any other destroy with AFTER_FINISH set does.
        if (!StringUtil.isEmpty(afterFinishUrl)) {
            Intent intent = new Intent(context, AtvAdvertisement.class);
            intent.putExtra("URL", afterFinishUrl);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Back and forward move only when the history allows it, so taps at either end of
                // the history do nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.btnForward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.btnRefresh:
                if (webView != null) {
                    webView.reload();
                }
                break;
            case R.id.btnClose:
                // Only the close button reports RESULT_OK; leaving with the system back key keeps
                // the default result.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    // Builds a query string from a comma-separated list of parameter names.
    private String buildQueryParams(String temp) {
        // The first name gets ? and the rest get &. Names are matched exactly with no trimming,
        // and an unknown name still adds its separator but no key, so accountId,foo,email gives
        // ?accountId=A&&email=E.
        StringBuilder param = new StringBuilder();
        String[] array = temp.split(",");
        for (int i = 0; i < array.length; i++) {
            if (i == 0) {
                param.append("?");
            } else {
                param.append("&");
            }
            if ("accountId".equals(array[i])) {
                param.append("accountId=");
                param.append(AppSettings.getInstance().getAccountId(this));
            } else if ("countryNumber".equals(array[i])) {
                param.append("countryNumber=");
                param.append(AppSettings.getInstance().getCountry(this));
            } else if ("phoneNumber".equals(array[i])) {
                param.append("phoneNumber=");
                param.append(StringUtil.getMyPhoneNumber(getApplicationContext()));
            } else if ("email".equals(array[i])) {
                param.append("email=");
                param.append(AppSettings.getInstance().getProfileEmail(getApplicationContext()));
            } else if ("eventKey".equals(array[i])) {
                // eventKey and eventValue come straight from the launching intent, and
                // StringBuilder writes the text null when the extra was absent.
                param.append("eventKey=");
                param.append(eventKey);
            } else if ("eventValue".equals(array[i])) {
                param.append("eventValue=");
                param.append(eventValue);
            }
        }

        return param.toString();
    }


}
