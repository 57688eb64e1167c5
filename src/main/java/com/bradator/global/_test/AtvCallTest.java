/*
 * Test screen that starts the call, end-of-call and SMS display services for a typed number and
 * lets the tester pick the stored theme. onCreate reads the saved theme type and checks the
 * matching radio button. Clicking a radio stores its theme code through AppSettings and checks
 * only that button. Each of the three action buttons first stops all three services. Then, if a
 * real number was entered, it starts one service and passes the number, and for SMS the message,
 * as intent extras.
 */
package com.bradator.global._test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.callui.CallTestService;
import com.bradator.global.callui.EndTheme;
import com.bradator.global.callui.SmsTheme;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.StringUtil;

public class AtvCallTest extends AtvBaseToolbar implements View.OnClickListener {

    private EditText realNumberInput;
	private EditText hiddenNumberInput;
	private EditText messageInput;

    private Button callButton;
    private Button endButton;
    private Button smsButton;
	
	private RadioButton navyRadio;
	private RadioButton blackRadio;
	private RadioButton whiteRadio;
	private RadioButton whoWhoRadio;
	private RadioButton vintageRadio;
	private RadioButton silverRadio;

    /**
     * The six radios are kept exclusive by hand, not by a group: each case stores one code and
     * leaves exactly one button checked. The mapping is navy 41, black 40, white 42, WhoWho 43,
     * vintage 45, silver 46, and it must match the switch in onCreate.
     */
    View.OnClickListener radioClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()){
            case R.id.rbNavy:{
                AppSettings.getInstance().setWhowhoTheme(getApplicationContext(), 41);
                navyRadio.setChecked(true);
                blackRadio.setChecked(false);
                whiteRadio.setChecked(false);
                whoWhoRadio.setChecked(false);
                vintageRadio.setChecked(false);
                silverRadio.setChecked(false);
                break;
            }
            case R.id.rbBlack:{
                AppSettings.getInstance().setWhowhoTheme(getApplicationContext(), 40);
                navyRadio.setChecked(false);
                blackRadio.setChecked(true);
                whiteRadio.setChecked(false);
                whoWhoRadio.setChecked(false);
                vintageRadio.setChecked(false);
                silverRadio.setChecked(false);
                break;
            }
            case R.id.rbWhite:{
                AppSettings.getInstance().setWhowhoTheme(getApplicationContext(), 42);
                navyRadio.setChecked(false);
                blackRadio.setChecked(false);
                whiteRadio.setChecked(true);
                whoWhoRadio.setChecked(false);
                vintageRadio.setChecked(false);
                silverRadio.setChecked(false);
                break;
            }
            case R.id.rbWhoWho:{
                AppSettings.getInstance().setWhowhoTheme(getApplicationContext(), 43);
                navyRadio.setChecked(false);
                blackRadio.setChecked(false);
                whiteRadio.setChecked(false);
                whoWhoRadio.setChecked(true);
                vintageRadio.setChecked(false);
                silverRadio.setChecked(false);
                break;
            }
            case R.id.rbVintage:{
                AppSettings.getInstance().setWhowhoTheme(getApplicationContext(), 45);
                navyRadio.setChecked(false);
                blackRadio.setChecked(false);
                whiteRadio.setChecked(false);
                whoWhoRadio.setChecked(false);
                vintageRadio.setChecked(true);
                silverRadio.setChecked(false);
                break;
            }
            case R.id.rbSilver:{
                AppSettings.getInstance().setWhowhoTheme(getApplicationContext(), 46);
                navyRadio.setChecked(false);
                blackRadio.setChecked(false);
                whiteRadio.setChecked(false);
                whoWhoRadio.setChecked(false);
                vintageRadio.setChecked(false);
                silverRadio.setChecked(true);
                break;
            }
            }
            
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.atv_call_test);
        initToolbar();

		hiddenNumberInput = (EditText) findViewById(R.id.etHIddenNumber);
		realNumberInput = (EditText) findViewById(R.id.etRealNumber);
		messageInput = (EditText) findViewById(R.id.etMessage);

		callButton = (Button) findViewById(R.id.btCall);
		endButton = (Button) findViewById(R.id.btEnd);
		smsButton = (Button) findViewById(R.id.btSms);
		
		navyRadio = (RadioButton)findViewById(R.id.rbNavy);
		blackRadio = (RadioButton)findViewById(R.id.rbBlack);
		whiteRadio = (RadioButton)findViewById(R.id.rbWhite);
		whoWhoRadio = (RadioButton)findViewById(R.id.rbWhoWho);
        vintageRadio = (RadioButton)findViewById(R.id.rbVintage);
        silverRadio = (RadioButton)findViewById(R.id.rbSilver);

        // Uses the same code-to-button mapping as radioClickListener. Any other stored value
        // leaves every radio as the layout set it.
        switch (AppSettings.getInstance().getThemeType(getApplicationContext())) {
            case 41:{
                navyRadio.setChecked(true);
                blackRadio.setChecked(false);
                whiteRadio.setChecked(false);
                whoWhoRadio.setChecked(false);
                vintageRadio.setChecked(false);
                silverRadio.setChecked(false);
                break;
            }
            case 40:{
                navyRadio.setChecked(false);
                blackRadio.setChecked(true);
                whiteRadio.setChecked(false);
                whoWhoRadio.setChecked(false);
                vintageRadio.setChecked(false);
                silverRadio.setChecked(false);
                break;
            }
            case 42:{
                navyRadio.setChecked(false);
                blackRadio.setChecked(false);
                whiteRadio.setChecked(true);
                whoWhoRadio.setChecked(false);
                vintageRadio.setChecked(false);
                silverRadio.setChecked(false);
                break;
            }
            case 43:{
                navyRadio.setChecked(false);
                blackRadio.setChecked(false);
                whiteRadio.setChecked(false);
                whoWhoRadio.setChecked(true);
                vintageRadio.setChecked(false);
                silverRadio.setChecked(false);
                break;
            }
            case 45:{
                navyRadio.setChecked(false);
                blackRadio.setChecked(false);
                whiteRadio.setChecked(false);
                whoWhoRadio.setChecked(false);
                vintageRadio.setChecked(true);
                silverRadio.setChecked(false);
                break;
            }
            case 46:{
                navyRadio.setChecked(false);
                blackRadio.setChecked(false);
                whiteRadio.setChecked(false);
                whoWhoRadio.setChecked(false);
                vintageRadio.setChecked(false);
                silverRadio.setChecked(true);
                break;
            }
            default:

                break;
        }

		// Listeners are attached only after the initial checked state is set.
		callButton.setOnClickListener(this);
		endButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
        
        navyRadio.setOnClickListener(radioClickListener);
        blackRadio.setOnClickListener(radioClickListener);
        whiteRadio.setOnClickListener(radioClickListener);
        whoWhoRadio.setOnClickListener(radioClickListener);
        vintageRadio.setOnClickListener(radioClickListener);
        silverRadio.setOnClickListener(radioClickListener);
	}

	@Override
	public void onClick(View v) {
		// stop all test theme services
		getApplicationContext().stopService(new Intent(getApplicationContext(), CallTestService.class));
		// Because the services are stopped before the input check, even a click with an empty
		// number closes a service left from an earlier test.
		getApplicationContext().stopService(new Intent(getApplicationContext(), EndTheme.class));
		getApplicationContext().stopService(new Intent(getApplicationContext(), SmsTheme.class));
		// Every action needs the real number. The hidden number is optional, and the message is
		// needed only by the SMS button.
		if (StringUtil.isEmpty(realNumberInput.getText().toString())) {
			DialogHelper.showLongToast(getApplicationContext(), "All of test must have phone number!");
		} else {
			switch (v.getId()) {
			case R.id.btCall: {
				Intent intent = new Intent(getApplicationContext(), CallTestService.class);
				// CallTestService receives only the number, under "phoneNumber".
				intent.putExtra("phoneNumber", realNumberInput.getText().toString());
				startService(intent);
				break;
			}

			case R.id.btEnd: {
                Intent intent = new Intent(getApplicationContext(), EndTheme.class);
                // EndTheme gets the same number plus a DEV_MODE flag set to true.
                intent.putExtra("DEV_MODE", true);
                intent.putExtra("phoneNumber", realNumberInput.getText().toString());
				startService(intent);
				break;
			}

			case R.id.btSms: {
				// An empty message only shows a toast, and no service is started.
				if (StringUtil.isEmpty(messageInput.getText().toString())
						|| messageInput.getText().length() == 0) {
					DialogHelper
							.showLongToast(getApplicationContext(), "sms test need message data!");
				} else {
					Intent intent = new Intent(getApplicationContext(), SmsTheme.class);
					// Messages longer than 70 characters use action "MMS" and put the number under
					// "PHONE_NUMBER". Messages of 70 or fewer use "SMS" and "phoneNumberDis". For
					// example, 71 characters goes to MMS and 70 to SMS.
					if (messageInput.getText().length() > 70) {
						intent.setAction("MMS");
						intent.putExtra("PHONE_NUMBER", realNumberInput.getText().toString());
					} else {
						intent.setAction("SMS");
						intent.putExtra("phoneNumberDis", realNumberInput.getText().toString());
					}
					// Both actions also carry the hidden number, which may be empty, and the
					// message text.
					intent.putExtra(			"phoneNumberOri", hiddenNumberInput.getText().toString());
					intent.putExtra("contentDis", messageInput.getText().toString());
					startService(intent);
				}
				break;
			}

			default:
				break;
			}
		}
	}

    @Override
    public String getToolbarTitle() {
        // Title returned to the toolbar base class.
        return "알림창테스트";
    }
}
