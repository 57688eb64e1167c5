/*
 * Lets the user send a general inquiry made of an email address and up to 500 characters of text.
 * onCreate must set the layout before initViews looks up the fields, then prefill the profile
 * email and attach the counter and submit listeners. Submitting validates both fields, shows a
 * progress overlay and calls WhoApiManager.sendQna with this activity as the ResultCallback. On
 * type 25, onNext closes the screen with RESULT_OK, while onError maps the failure's status to a
 * toast and hides the overlay.
 */
package com.bradator.global.atv.more;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.ClickUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.common.ExceptionStatusCode;
import com.bradator.lib.model.ReqQna;
import com.bradator.lib.net2.NetworkAdapter;

/** 
 * 문의하기
 */
public class AtvQuestion extends AtvBaseToolbar implements ResultCallback {

	/**
	 * Built from getClass at runtime, so a subclass logs under its own simple name.
	 */
	private final String className = getClass().getSimpleName().toString();
	/**
	 * Limit shared by the counter, the warning toast and the submit check; exactly 500 characters
	 * are still accepted.
	 */
	private final int maxLength = 500;

	// Data
	private WhoApiManager apiManager;
	
	// View
	private EditText emailInput = null;
	private EditText contentsInput = null;
	private TextView countText = null;
	private Button submitButton = null;
	
	private Dialog exitDialog = null;
	/**
	 * Overlay shown while the request is in flight; both type 25 callbacks hide it again.
	 */
	private RelativeLayout progressLayout = null;

	@Override
	public String getToolbarTitle() {
		return getString(R.string.MENU_qna);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initLayout();
		initViews();

		// Created before the listeners are attached, because the submit handler reaches it through
		// sendQuestion.
		apiManager = new WhoApiManager();

		StatUtil.getInstance().sendScreenView(getApplicationContext(), "문의하기");
        
		initToolbar();
		
		fillEmailField();
		setupListeners();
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
    
	/**
	 *  화면 레이아웃을 구성한다
	 */
	protected void initLayout() {
		setContentView(R.layout.atv_question);
	}


	/**
	 *  등록 화면 UI Component 들을 초기화한다
	 */
	protected void initViews() {
		emailInput = (EditText) findViewById(R.id.edtEmail);
		contentsInput = (EditText) findViewById(R.id.edtContents);
		countText = (TextView) findViewById(R.id.txtCount);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		progressLayout = (RelativeLayout) findViewById(R.id.rlProgress);

	}

	protected void fillEmailField() {
		// With a saved profile email the field is prefilled and focus moves on to the question
		// text.
		if (!StringUtil.isEmpty(AppSettings.getInstance().getProfileEmail(getApplicationContext())))
		{
			emailInput.setText(AppSettings.getInstance().getProfileEmail(getApplicationContext()));
			contentsInput.requestFocus();
		}
		else {
			emailInput.requestFocus();
		}
	}
	
	protected void setupListeners() {
		contentsInput.addTextChangedListener(new TextWatcher() {
			
			@Override public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				int len = contentsInput.length();
				// Shows the current length against the limit, for example (120/500).
				countText.setText("("+len+"/" + maxLength +")");
			
			}
			
			@Override public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				int len = contentsInput.length();
				
				LogUtil.info("PYH", len + "");
				
				// Warns on every edit once the text reaches 500 but does not cut it; the hard
				// check happens on submit.
				if (len >= maxLength) {
					DialogHelper.showLongToast(getApplicationContext(), String.format(getString(R.string.TOAST_noti_max_text_count), maxLength));
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Taps that ClickUtil reports as a double click are ignored, so one press cannot
				// send two requests.
				if(!ClickUtil.isDoubleClick()){
					String email = emailInput.getText().toString();
					String contents = contentsInput.getText().toString();
					
					if(contents.length() > maxLength){
						DialogHelper.showLongToast(getApplicationContext(), String.format(getString(R.string.TOAST_noti_max_text_count), maxLength));
						contentsInput.requestFocus();
						
						return;
					}
					
					// Email is checked before contents, so with both fields wrong only the email
					// error appears.
					if (StringUtil.isEmpty(email)||!StringUtil.isValidEmail(email)) {
						DialogHelper.showLongToast(getApplicationContext(), getString(R.string.COMP_moreatv_wrong_email_format));
						emailInput.requestFocus();
						return;
					}		
					else if (StringUtil.isEmpty(contents)) {
						DialogHelper.showLongToast(getApplicationContext(), getString(R.string.COMP_moreatv_send_your_question_plz));
						contentsInput.requestFocus();
						return;
					}
					
					// Without a connection the overlay stays hidden but the request is still sent,
					// and onError reports the failure.
					if(CommonUtil.isNetworkConnected(getApplicationContext())){
						progressLayout.setVisibility(View.VISIBLE);
					}
					
					sendQuestion();
				}
			}
		});
    	
	}
	
	protected boolean isSubmitEnabled() {
		return true;
	}
	
	private void sendQuestion() {
		
		// Takes the text straight from the fields at send time; qnaType is always GNR.
		ReqQna data = new ReqQna(this);
		data.contents = contentsInput.getText().toString();
		data.qnaType = "GNR";
		data.email = emailInput.getText().toString();
		
		LogUtil.info(className + "_hs", "token present = " + (NetworkAdapter.getInstance().getToken() != null));
		LogUtil.info(className + "_hs", data.toString());
		
		// Passing this as the callback routes the result to onNext or onError.
		apiManager.sendQna(this, data, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		apiManager.clear();
		dismissExitDialog();		
	}
	

	@Override
	public void onBackPressed() {

		// Dismisses any earlier dialog first, so repeated back presses never stack dialogs.
		dismissExitDialog();
		// Only unsent text triggers the confirmation. Confirming finishes without sending, and an
		// empty field leaves normally.
		if(contentsInput!= null && !StringUtil.isEmpty(contentsInput.getText().toString())){			
			exitDialog = DialogHelper.createConfirmDialog(this, getString(R.string.MENU_qna), getString(R.string.STR_mywhowho_qna_back_cancel), false, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			exitDialog.show();
			
		}else{
            super.onBackPressed();
		}				
	}
	
	@Override
	public void navigateUp() {
		CommonUtil.toggleSoftInput(contentsInput, true);
		super.navigateUp();
	}

	
	/**
	 *  다이얼로그 종료
	 */
	public void dismissExitDialog() {
		if(exitDialog != null && exitDialog.isShowing()){
			exitDialog.dismiss();
			LogUtil.info("PYH","PYH_onDestroy");
		}		
	}

	
	@Override
	public void onComplete(int _type) {
		
	}
	
	@Override
	public void onNext(int _type, Object _response) {
		
		// 25: 문의 등록 요청
		if (_type == 25) {
			// Only type 25 is acted on; other types reaching onNext are ignored.
			Toast.makeText(this, getString(R.string.TOAST_regist_successed), Toast.LENGTH_SHORT).show();
			progressLayout.setVisibility(View.GONE);
			if (contentsInput != null) {
				CommonUtil.toggleSoftInput(contentsInput, true);
			}
			
			setResult(RESULT_OK, null);
			finish();
		}	
	}

	@Override
	public void onError(int _type, Throwable e) {
		
		if (_type == 25) {
			
			// 4xx statuses get the request-error message, 5xx statuses the no-response message,
			// and anything else the retry message.
			if(ExceptionStatusCode.isBadRequest(e) || ExceptionStatusCode.isUnauthorized(e)
					|| ExceptionStatusCode.isForbidden(e) || ExceptionStatusCode.isNotFound(e)
					|| ExceptionStatusCode.isMethodNotAllowed(e) || ExceptionStatusCode.isNotAcceptable(e)
					|| ExceptionStatusCode.isProxyAuthRequired(e) || ExceptionStatusCode.isRequestTimeout(e)
					|| ExceptionStatusCode.isConflict(e) || ExceptionStatusCode.isGone(e)
					|| ExceptionStatusCode.isLengthRequired(e) || ExceptionStatusCode.isPreconditionFailed(e)
					|| ExceptionStatusCode.isPayloadTooLarge(e) || ExceptionStatusCode.isUriTooLong(e)
					|| ExceptionStatusCode.isUnsupportedMediaType(e)){
				DialogHelper.showShortToast(this, getString(R.string.STR_theme_error_request_error));
				
			}else if(ExceptionStatusCode.isInternalServerError(e) || ExceptionStatusCode.isNotImplemented(e)
					|| ExceptionStatusCode.isBadGateway(e) || ExceptionStatusCode.isGatewayTimeout(e)
					|| ExceptionStatusCode.isHttpVersionNotSupported(e)){
				DialogHelper.showShortToast(this, getString(R.string.STR_theme_error_server_no_response));
			}else{
				Toast.makeText(this, getString(R.string.TOAST_plz_wait_retry_again), Toast.LENGTH_SHORT).show();
			}
			
			// The overlay is hidden on every type 25 failure, so the user can edit and submit
			// again.
			progressLayout.setVisibility(View.GONE);
			LogUtil.info(className + "_hs", "onError: " + e.getMessage());

			if (contentsInput != null) {
				CommonUtil.toggleSoftInput(contentsInput, true);
			}
			
		}
	}

	@Override
	public String getCallerName() {
		return null;
	}
	
}
