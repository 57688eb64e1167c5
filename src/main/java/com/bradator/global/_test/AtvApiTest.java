/*
 * Manual test screen that sends requests to several API managers from buttons and prints their
 * answers into a result text view. onCreate builds one manager per API and wires every button in
 * buttonIds to onClick. onClick picks a request by button id and passes this activity as the
 * ResultCallback. Each manager reports back through onNext, onError and onComplete, keyed by an
 * integer request code. onNext chooses what to show from that code and the result's type, onError
 * logs failures and unpacks 503 bodies, and onDestroy disposes three of the managers.
 */
package com.bradator.global._test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradator.global.R;
import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.GsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.api.NumberInfoManager;
import com.bradator.lib.api.NumberInfoRequestManager;
import com.bradator.lib.api.TokenManager;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.common.ExceptionStatusCode;
import com.bradator.lib.model.ReqNumberInfo;
import com.bradator.lib.model.ReqToken;
import com.bradator.lib.model.ResBase;
import com.bradator.lib.model.ResToken;

import java.util.List;

import retrofit2.HttpException;

public class AtvApiTest extends Activity implements View.OnClickListener, ResultCallback {

    private static final String TAG = "AtvApiTest";

	private EditText phoneInput;

    private Button[] buttons;
    /**
     * onCreate looks these ids up in this order, so buttons[i] always holds the view for
     * buttonIds[i]. Only btn1, btn3, btn4 and btn5 have a case in onClick, so clicks on the other
     * ids do nothing.
     */
    private int[] buttonIds = { 
    		R.id.btn1
    		, R.id.btn2
    		, R.id.btn3
    		, R.id.btn4
    		, R.id.btn5
    		, R.id.btn6
    		, R.id.btn7
    		, R.id.btn8
    		, R.id.btn9
    		, R.id.btn10
    };

	private TextView resultView;
    /**
     * The managers are created in onCreate and used in onClick without null checks, so requests
     * can only be sent once onCreate has run.
     */
    private WhoApiManager termsApi;
    private NumberInfoRequestManager numberInfoApi;
    private TokenManager tokenApi;

    private NumberInfoManager callLogApi;

    protected View rootView;

    int count = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._atv_api_test);
        
        termsApi = new WhoApiManager();
        
        numberInfoApi = new NumberInfoRequestManager();
        tokenApi = new TokenManager();
        

        callLogApi = new NumberInfoManager();
        
        phoneInput = (EditText) findViewById(R.id.etInput);
        buttons = new Button[buttonIds.length];
        // Every id must exist in the inflated layout, because the result of findViewById is
        // dereferenced at once to attach the listener.
        for (int i = 0; i < buttonIds.length; i++) {
        	buttons[i] = (Button) findViewById(buttonIds[i]);
        	buttons[i].setOnClickListener(this);
		}
        
        resultView = (TextView)findViewById(R.id.tvResult);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:{
                TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

                ReqToken reqToken = new ReqToken(this);

                // Account type, token and email are read from stored app settings. accountType is
                // the receiver of equals below, so it must not be null here.
                String accountType = AppSettings.getInstance().getSnsName(this);
                String accountToken = AppSettings.getInstance().getSnsToken(this);
                String email = AppSettings.getInstance().getProfileEmail(this);

                reqToken.accountToken = accountToken;
                reqToken.accountType = accountType;
                // Only the "google" account type also copies the email into the account field;
                // email is set for every type.
                if (accountType.equals("google")) reqToken.account = email;
                reqToken.email = email;

                // The country number is the phone code for the SIM's ISO country, parsed to an
                // int. Any exception from the lookup or the parse falls back to 66.
                try {
                    reqToken.countryNumber = Integer.parseInt(CountryUtil.getInstance().getPhoneCode(telephonyManager.getSimCountryIso()));
                } catch (Exception e) {
                    e.printStackTrace();
                    reqToken.countryNumber = 66;
                }
                reqToken.forceUpdate = true;

                resultView.setText("reqGetToken run");
                // The application context goes to the manager, while this activity receives the
                // result through onNext or onError.
                tokenApi.requestToken(getApplicationContext(), reqToken, this);

                break;
            }
            case R.id.btn3:
                resultView.setText("reqGetTerms run");
                // "en", the package name and "PRV" are passed to requestUrl as they are. onNext
                // shows a String result only under request code 3.
                termsApi.requestUrl(getApplicationContext(), "en", getPackageName(), "PRV", this);
                break;
            case R.id.btn4:
                resultView.setText("numberInfoApiManager");
                // An empty input is replaced with a fixed sample number, which also appears in the
                // field, so this request never carries an empty number.
                if (StringUtil.isEmpty(phoneInput.getText().toString())) phoneInput.setText("0800000000");
                // 40 is the request code for this call, and onNext case 40 shows the answer
                // whether it is one RowNumberInfo or a List.
                numberInfoApi.fetchNumberInfo(this, 40, new ReqNumberInfo(this, phoneInput.getText().toString()), this);
                break;
            case R.id.btn5:{
            	resultView.setText("getNumberInfoList");
            	callLogApi.getNumberInfoList(this);
            	break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only these three managers are disposed here.
        termsApi.dispose();
        
        numberInfoApi.dispose();
        tokenApi.dispose();
    }

    @Override
    public void onNext(int requestCode, Object o) {
        LogUtil.info(TAG, "onNext event " + requestCode + " o " + o);

        // Codes 1 and 2 both show a ResToken's toString and 3 shows a String. 25 only raises a
        // short toast. 4098 and 40 accept a single RowNumberInfo or a List and show its string
        // form. Any other code is only logged above.
        switch (requestCode) {
            case 1:
                if (o instanceof ResToken) {
                    resultView.setText(o.toString());
                }
                break;
            case 2:
                if (o instanceof ResToken) {
                    resultView.setText(o.toString());
                }
                break;
            case 3:
                if (o instanceof  String) resultView.setText((String) o);
                break;
            case 25:
                Toast.makeText(this, "성공", Toast.LENGTH_SHORT).show();
                break;
            case 4098:
                if (o instanceof RowNumberInfo) {
                    RowNumberInfo rowNumberInfo = (RowNumberInfo) o;
                    resultView.setText(rowNumberInfo + "");
                } else if (o instanceof List) {
                    List<RowNumberInfo> rowNumberInfo = (List<RowNumberInfo>)o;
                    resultView.setText(o + "");
                }
                break;
            case 40:
                if (o instanceof RowNumberInfo) {
                    RowNumberInfo rowNumberInfo = (RowNumberInfo) o;
                    resultView.setText(rowNumberInfo + "");
                } else if (o instanceof List) {
                    List<RowNumberInfo> rowNumberInfo = (List<RowNumberInfo>)o;
                    resultView.setText(o + "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int requestCode, Throwable e) {
        LogUtil.info(TAG, "onError event " + requestCode + " throwable " + e);
        // For a 503 the error body is read as JSON into ResBase and shown, with no retry. The cast
        // assumes isHttp503Error matches only HttpException. Any failure while reading or parsing
        // is only logged.
        if (ExceptionStatusCode.isHttp503Error(e)){
            try {
                ResBase resBase = GsonUtil.fromJsonString(((HttpException) e).response().errorBody().string(), ResBase.class);
                resultView.setText("isHttp503Error : " + resBase);
                LogUtil.error(TAG, "no retry isHttp503Error resBase " + resBase);

            } catch (Exception e1) {
                LogUtil.error(TAG, "refreshTokenAndRetryObser Exception e " + e1);
            }
        }

    	// Only request code 25 gives the user feedback here, a short toast. Every other error
    	// shows up only in the log and in the 503 text above.
    	switch (requestCode) {
    		case 25:
    			Toast.makeText(this, "실패", Toast.LENGTH_SHORT).show();
    			break;
    		default:
    			break;
    	}
    }

    @Override
    public void onComplete(int requestCode) {
        LogUtil.info(TAG, "onComplete event " + requestCode);
    }


    @Override
    public String getCallerName() {
        // The runtime class name is used, so a subclass would report its own name.
        return getClass().getName();
    }

}
