/*
 * Builds a screen holding a single WebView with JavaScript enabled, then fetches an HTML page on a
 * background thread and shows it when the fetch ends. onCreate installs the layout before it
 * starts FetchTermsTask, so webView already exists when onPostExecute runs on the UI thread. The
 * task's html field carries the page text from doInBackground to onPostExecute.
 */
package com.bradator.global._test;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bradator.global.atv.AtvSherlockActivityBase;
import com.bradator.global.util.LogUtil;
import com.bradator.lib.common.ApiConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AtvHtmlWebView extends AtvSherlockActivityBase {

    /**
     * App의 Root layout
     */
    LinearLayout rootLayout = null;
    /**
     * html 보여줄 object
     */
    WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.rootLayout = new LinearLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        rootLayout.addView(webView);
        this.setContentView(rootLayout);

        // The network read runs off the main thread. Its only output is the html field, which
        // onPostExecute hands to webView.
        new FetchTermsTask().execute();

    }

    class FetchTermsTask extends AsyncTask<Void, Void, Void> {
        String html = null;

        @Override
        protected Void doInBackground(Void... params) {
            // The terms page of the app's server (a setting: ApiConfig).
            ApiConfig.updateProductUrl();
            // The host prefix comes from ApiConfig.PRODUCT_URL, which updateProductUrl refreshes
            // just before it is read. The query string fixes the country and language parameters.
            String urlStr = ApiConfig.PRODUCT_URL + "wwgapp/s1/g_terms_service_enc.jsp?I_CTRY=kr&I_LANG=ko";
            HttpURLConnection con = null;
            InputStream is = null;
            try {
                URL url = new URL(urlStr);
                con = (HttpURLConnection) url.openConnection();
                is = con.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                BufferedReader br = new BufferedReader(new InputStreamReader(bis));
                String line;
                StringBuffer result = new StringBuffer();
                while ((line = br.readLine()) != null) {
                    result.append(line);
                    // readLine strips line terminators, so each line gets a '\r' appended. Without
                    // it, adjacent lines would run together in the result.
                    result.append('\r');
                }
                this.html = result.toString();
                LogUtil.info("DEV", html);

                return null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On a caught exception the method still returns normally, so onPostExecute runs with
            // html still holding whatever value it had before.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The string is rendered as text/html in utf-8 with no base URL and no history URL.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

}
