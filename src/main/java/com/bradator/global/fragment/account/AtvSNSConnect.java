/*
 * Signs a user up with a Facebook, Google or LINE account, collects an email address, and then
 * asks the server for a token through TokenManager. A provider button starts that provider's flow.
 * Results come back through facebookCallback or onActivityResult, and the provider handlers store
 * snsUserId, accessToken and loginType in fields shared by all three flows. Facebook and Google
 * pass the email to the main thread through handler, and LINE calls onLineLoginSuccess directly.
 * showSavedEmail then either submits a known email at once or shows the email form. submitEmail
 * saves settings and calls requestLogin, whose result returns to onNext or onError with id 1.
 */
package com.bradator.global.fragment.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.bradator.global.R;
import com.bradator.global.atv.AccountSelectListener;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.atv.adapter.AccountAdapter;
import com.bradator.global.atv.main.AtvMain;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.GsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.api.TokenManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.common.ExceptionStatusCode;
import com.bradator.lib.model.ReqToken;
import com.bradator.lib.model.ResBase;
import com.bradator.lib.model.ResToken;
import com.bradator.lib.net2.NetworkAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Each implemented interface has one job: TextWatcher filters the device-account suggestions,
 * OnClickListener handles the buttons, AccountSelectListener copies a picked suggestion into the
 * email field, and ResultCallback receives the outcome of the token request.
 */
public class AtvSNSConnect extends AtvBaseToolbar implements TextWatcher, View.OnClickListener, AccountSelectListener, ResultCallback {

    private final String logTag = AtvSNSConnect.class.getSimpleName();
    /**
     * Caps how many device-account emails loadEmailSuggestions keeps in the list.
     */
    private final int maxSuggestions = 3;
    /**
     * MSG_FACEBOOK and MSG_GOOGLE tell handler which provider posted the email in msg.obj.
     */
    private final int MSG_FACEBOOK = 100;
    private final int MSG_GOOGLE = 101;
    /**
     * Request codes that onActivityResult switches on; Facebook results are not routed by code but
     * go through callbackManager instead.
     */
    private static final int GOOGLE_SIGN_IN_REQUEST = 1001;
    private static final int LINE_LOGIN_REQUEST = 1011;
    private int pendingState = 0;
    /**
     * Holds the alert currently on screen, so the 503 path can replace it and onDestroy can
     * dismiss it.
     */
    private Dialog dialog;
    private RelativeLayout progressLayout;
    private LinearLayout profileLayout;
    public EditText emailInput;
    private RecyclerView emailList;
    private AccountAdapter emailAdapter;
    private ArrayList<String> emailSuggestions;
    private View divider;
    private Button nextButton;
    private ToggleButton facebookToggle, googleToggle, lineToggle;
    private CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;
    private TokenManager loginRequester;

    /**
     * loginType, snsUserId and accessToken are written by the provider flows and read by
     * submitEmail and requestLogin; submitEmail only sends a request when loginType and
     * accessToken are both non-empty.
     */
    private String loginType = "";
    private String snsUserId = "";
    private String accessToken = "";
    private String inputEmail = "";
    /**
     * Last failure text; onBackPressed sends it to analytics, and a successful token response
     * clears it.
     */
    private String lastErrorMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.atv_sns_connect);
        initToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The list is filled before the adapter is built around it, and later refills change this
        // same instance in place; bindViews attaches emailAdapter to the RecyclerView, so the
        // adapter must exist first.
        emailSuggestions = new ArrayList<>();
        loadEmailSuggestions("");
        emailAdapter = new AccountAdapter(this, emailSuggestions);
        emailAdapter.setListener(this);

        bindViews();
        loginRequester = new TokenManager();
        // Facebook login results reach facebookCallback only because onActivityResult forwards
        // every result to this callbackManager; onDestroy unregisters it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);

        StatUtil.getInstance().sendEvent(AtvSNSConnect.this, AtvSNSConnect.class.getSimpleName(), "Show", "로그인화면");
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.STR_sns_sign_up);
    }

    private void bindViews() {
        facebookToggle = findViewById(R.id.btn_signup_facebook);
        googleToggle = findViewById(R.id.btn_signup_google);
        lineToggle = findViewById(R.id.btn_signup_line);

        profileLayout = findViewById(R.id.ll_profile);
        emailInput = findViewById(R.id.et_email);
        emailList = findViewById(R.id.rv_auto_fill_email);
        divider = findViewById(R.id.v_line);
        nextButton = findViewById(R.id.btn_next);
        progressLayout = findViewById(R.id.rl_progress);

        // A RecyclerView draws nothing without a layout manager, so this is set before the
        // adapter.
        emailList.setLayoutManager(new LinearLayoutManager(this));
        emailList.setAdapter(emailAdapter);

        // Every edit of the email field runs afterTextChanged, which rebuilds the suggestion list.
        emailInput.addTextChangedListener(this);
        emailInput.setOnClickListener(this);
        facebookToggle.setOnClickListener(this);
        googleToggle.setOnClickListener(this);
        lineToggle.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Clicks on the email field also arrive here but match no case.
        switch (v.getId()) {
            case R.id.btn_next:
                // The spinner is shown first and hidden again on either validation failure; for a
                // valid address it stays visible until submitEmail or a server callback hides it.
                progressLayout.setVisibility(View.VISIBLE);
                inputEmail = emailInput.getText().toString();
                if (StringUtil.isEmpty(inputEmail)) {
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.STR_input_email, Toast.LENGTH_SHORT).show();
                } else if (!StringUtil.isValidEmail(inputEmail)) {
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.STR_invalid_email, Toast.LENGTH_SHORT).show();
                } else {
                    submitEmail(inputEmail);
                }
                break;
            case R.id.btn_signup_facebook:
                StatUtil.getInstance().sendEvent(AtvSNSConnect.this, AtvSNSConnect.class.getSimpleName(), "Click", "페이스북 로그인");
                // Each provider button runs the social sign-outs before its own flow, so flows do
                // not start from another provider's session in this screen.
                CommonUtil.signOutSocialAccounts(AtvSNSConnect.this);
                // fetchFacebookProfile returns false only when there is no current Facebook access
                // token; in that case the login dialog opens with public_profile and email, and
                // facebookCallback.onSuccess then calls fetchFacebookProfile again.
                if (!fetchFacebookProfile()) {
                    LoginManager.getInstance().
                            logInWithReadPermissions(this, Arrays.asList(
                                    "public_profile", "email"));
                }
                break;
            case R.id.btn_signup_google:
                StatUtil.getInstance().sendEvent(AtvSNSConnect.this, AtvSNSConnect.class.getSimpleName(), "Click", "구글 로그인");
                CommonUtil.signOutSocialAccounts(AtvSNSConnect.this);
                startGoogleSignIn();
                break;
            case R.id.btn_signup_line:
                StatUtil.getInstance().sendEvent(AtvSNSConnect.this, AtvSNSConnect.class.getSimpleName(), "Click", "라인 로그인");
                CommonUtil.signOutSocialAccounts(AtvSNSConnect.this);
                startLineLogin();
                break;
        }
    }



    private void loadEmailSuggestions(String searchQuery) {
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
        // Cleared in place because emailAdapter holds this same list and is refreshed by
        // notifyDataSetChanged.
        emailSuggestions.clear();
        int emailCount = 0;
        for (Account account : accounts) {
            String email = account.name;
            if (!StringUtil.isEmpty(email) && StringUtil.isValidEmail(email)) {
                if (!emailSuggestions.contains(email)) {
                    if (searchQuery.isEmpty()) {
                        emailSuggestions.add(email);
                        if (++emailCount >= maxSuggestions) break;
                    } else if (email.contains(searchQuery)) {
                        emailSuggestions.add(email);
                        if (++emailCount >= maxSuggestions) break;
                    }
                }
            }
        }
    }

    /**
     * Stores the profile email and app version code in every case, but only sends a login request
     * once a provider flow has set loginType and accessToken; an email typed before any provider
     * finishes just hides the spinner.
     */
    private void submitEmail(String email) {
        AppSettings.getInstance().setProfileEmail(this, email);
        AppSettings.getInstance().setAppVersionCode(this, CommonUtil.getAppVersionCode(this));
        if (!StringUtil.isEmpty(loginType) && !StringUtil.isEmpty(accessToken)) {
            AppSettings.getInstance().setSnsName(this, loginType);
            AppSettings.getInstance().setSnsAccount(this, snsUserId);
            AppSettings.getInstance().setSnsToken(this, accessToken);
            requestLogin(email, false);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a ReqToken from the shared provider fields and sends it; force is false from
     * submitEmail and true when the user confirms the duplicate sign-in dialog.
     */
    private void requestLogin(String email, boolean force) {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        ReqToken reqToken = new ReqToken(this);
        reqToken.accountToken = accessToken;
        reqToken.accountType = loginType;
        // The Google path never assigns snsUserId, so for google the email is sent as the account;
        // Facebook and LINE send the provider's user id.
        if (loginType.equals("google")) {
            reqToken.account = email;
        } else {
            reqToken.account = snsUserId;
        }
        reqToken.email = email;
        try {
            // Looks up the phone code for the SIM's country; any failure, whether in the lookup or
            // in parsing the result, falls back to 66.
            reqToken.countryNumber = Integer.parseInt(CountryUtil.getInstance().getPhoneCode(telephonyManager.getSimCountryIso()));
        } catch (Exception e) {
            e.printStackTrace();
            reqToken.countryNumber = 66;
        }
        reqToken.forceUpdate = force;
        LogUtil.info("AtvSNSConnect_hs", reqToken.toString());
        // Clears the network adapter's token before a new one is requested.
        NetworkAdapter.getInstance().setToken(null);
        AppSettings.getInstance().setCountryNumber(this, reqToken.countryNumber);
        // TokenManager reports back to this activity as the ResultCallback through onNext, onError
        // and onComplete, with id 1 for this request.
        loginRequester.saveToken(this.getApplicationContext(), reqToken, this);
    }

    /**
     * Every result is passed to callbackManager first so that Facebook results reach
     * facebookCallback; Google and LINE results are then routed by request code, and their
     * handlers hide the spinner again when they finish or fail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case GOOGLE_SIGN_IN_REQUEST: {
                handleGoogleSignIn(GoogleSignIn.getSignedInAccountFromIntent(data));
                progressLayout.setVisibility(View.VISIBLE);
                break;
            }
            case LINE_LOGIN_REQUEST: {
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                handleLineLogin(result);
                progressLayout.setVisibility(View.VISIBLE);
                break;
            }
        }

    }

    /**
     * Unregisters the Facebook callback, disposes the token requester, and dismisses any open
     * dialog so nothing stays attached to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().unregisterCallback(callbackManager);
        loginRequester.dispose();
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Reports leaving the screen together with the chosen provider and the last failure text; both
     * are empty if nothing was tried.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatUtil.getInstance().sendEvent(AtvSNSConnect.this, AtvSNSConnect.class.getSimpleName(), "로그인 화면 나감"
                , "선택 한 SNS : " + loginType + " 로그인 실패(마지막 실패메세지 확인) - " + lastErrorMessage);
    }

    // FB Login CallBack
    FacebookCallback facebookCallback = new FacebookCallback<LoginResult>() {
        // A successful Facebook login makes the token current, so fetchFacebookProfile now starts
        // the Graph request; its return value is not needed here.
        @Override
        public void onSuccess(LoginResult loginResult) {
            LogUtil.info(logTag, "onSuccess");
            fetchFacebookProfile();
        }

        // The spinner is only shown once the Graph request completes, so a cancel here just
        // unchecks the toggle.
        @Override
        public void onCancel() {
            LogUtil.info(logTag, "onCancel");
            lastErrorMessage = "FaceBook Login Canceled by user!!";
            StatUtil.getInstance().sendExceptionEvent(AtvSNSConnect.this, "signInFacebookCancel");
            facebookToggle.setChecked(false);
        }

        // Reports the SDK error, shows the generic failure toast and unchecks the Facebook toggle.
        @Override
        public void onError(FacebookException error) {
            lastErrorMessage = "FaceBook Login Error : " + error.toString();
            StatUtil.getInstance().sendExceptionEvent(AtvSNSConnect.this, "signInFacebookError : " + error.toString());
            Toast.makeText(AtvSNSConnect.this, getString(R.string.STR_sns_fail), Toast.LENGTH_SHORT).show();
            LogUtil.info("AtvSNSConnect_hs", "facebook error : " + error.toString());
            facebookToggle.setChecked(false);
        }
    };

    // Google
    private void startGoogleSignIn() {
        // Requests the account email along with the default sign-in; the result comes back to
        // onActivityResult under GOOGLE_SIGN_IN_REQUEST.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
        startActivityForResult(googleSignInClient.getSignInIntent(), GOOGLE_SIGN_IN_REQUEST);
    }

    /**
     * Clears accessToken first, so that if this flow fails, a token left by an earlier provider
     * cannot satisfy the check in submitEmail.
     */
    private void handleGoogleSignIn(Task<GoogleSignInAccount> signInTask) {
        accessToken = "";
        signInTask.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
            @Override
            public void onSuccess(final GoogleSignInAccount account) {
                handleAccount(account);
            }

            void handleAccount(final GoogleSignInAccount account){
                // GoogleAuthUtil.getToken blocks, so it runs on a new thread; on success the email
                // goes to the main thread through handler with MSG_GOOGLE, where loginType becomes
                // google.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Asks for an OAuth2 token with the profile and email scopes for the
                            // signed-in account's email.
                            accessToken = GoogleAuthUtil.getToken(AtvSNSConnect.this, account.getEmail(), "oauth2:profile email");
                            String email = account.getEmail();
                            Message msg = Message.obtain();
                            msg.what = MSG_GOOGLE;
                            msg.obj = email;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            // Any failure while getting the token is recorded, and the UI is reset
                            // on the main thread because views cannot be changed from this worker
                            // thread.
                            e.printStackTrace();
                            lastErrorMessage = e.toString();
                            StatUtil.getInstance().sendExceptionEvent(AtvSNSConnect.this, "signInGoogleError : " + e);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AtvSNSConnect.this, getString(R.string.STR_sns_fail), Toast.LENGTH_SHORT).show();
                                    progressLayout.setVisibility(View.GONE);
                                    googleToggle.setChecked(false);
                                }
                            });
                        }
                    }
                }).start();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Failure of the sign-in task itself records the error and resets the spinner and
                // toggle but shows no toast, unlike the token failure above.
                lastErrorMessage = exception.toString();
                StatUtil.getInstance().sendExceptionEvent(AtvSNSConnect.this, "signInGoogleError : " + exception);
                LogUtil.info("AtvSNSConnect_hs", "google fail");
                exception.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressLayout.setVisibility(View.GONE);
                        googleToggle.setChecked(false);
                    }
                });
            }
        });
    }

    // LINE
    private void startLineLogin() {
        try {
            // Builds the LINE login intent from the channel id resource; the result returns under
            // LINE_LOGIN_REQUEST. If building or starting it throws, a failure toast is shown and
            // the toggle is left as it is.
            Intent loginIntent = LineLoginApi.getLoginIntentWithoutLineAppAuth(this, getString(R.string.line_channel_id));
            startActivityForResult(loginIntent, LINE_LOGIN_REQUEST);
        } catch (Exception e) {
            lastErrorMessage = e.toString();
            Toast.makeText(this, getString(R.string.STR_sns_fail), Toast.LENGTH_SHORT).show();
            StatUtil.getInstance().sendExceptionEvent(AtvSNSConnect.this, "signInLineError : " + e);
            LogUtil.error("ERROR", e.toString());
        }
    }

    private void handleLineLogin(LineLoginResult result) {
        // Clears accessToken before the result is read, for the same reason as in
        // handleGoogleSignIn.
        accessToken = "";
        new Thread(() -> {
            switch (result.getResponseCode()) {
                // On success all three shared fields are set here, before onLineLoginSuccess is
                // posted; unlike the Facebook and Google paths, handler does not set loginType for
                // LINE.
                case SUCCESS: {
                    snsUserId = result.getLineProfile().getUserId();
                    accessToken = result.getLineCredential().getAccessToken().getAccessToken();
                    loginType = "line";
                    runOnUiThread(() -> onLineLoginSuccess());
                    break;
                }
                // Cancellation records the reason and posts onLineLoginCancel, which hides the
                // spinner and unchecks the LINE toggle.
                case CANCEL: {
                    lastErrorMessage = "LINE Login Canceled by user!!";
                    StatUtil.getInstance().sendExceptionEvent(AtvSNSConnect.this, "signInLineCancel");
                    LogUtil.error("ERROR", "LINE Login Canceled by user!!");
                    runOnUiThread(() -> onLineLoginCancel());
                    break;
                }
                // Any other response code is treated as an error; the error data is recorded,
                // logged and reported before onLineLoginError runs.
                default: {
                    lastErrorMessage = result.getErrorData().toString();
                    StatUtil.getInstance().sendExceptionEvent(AtvSNSConnect.this, "signInLineError : " + result.getErrorData().toString());
                    LogUtil.error("AtvSNSConnect_hs", "Login FAILED!");
                    LogUtil.error("AtvSNSConnect_hs", result.getErrorData().toString());
                    runOnUiThread(() -> onLineLoginError());
                    break;
                }
            }
        }).start();
    }

    /**
     * Marks LINE as the chosen provider by checking its toggle and unchecking the others, and
     * shows the email form directly.
     */
    private void onLineLoginSuccess() {
        progressLayout.setVisibility(View.GONE);
        profileLayout.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        lineToggle.setChecked(true);
        facebookToggle.setChecked(false);
        googleToggle.setChecked(false);

        CommonUtil.hideKeyboard(this);
        // LINE supplies no email here, so showSavedEmail receives null and the user finishes with
        // the next button.
        showSavedEmail(null);
    }

    private void onLineLoginCancel() {
        progressLayout.setVisibility(View.GONE);
        lineToggle.setChecked(false);
    }

    private void onLineLoginError() {
        Toast.makeText(this, getString(R.string.STR_sns_fail), Toast.LENGTH_SHORT).show();
        progressLayout.setVisibility(View.GONE);
        lineToggle.setChecked(false);
    }


    // FB
    public boolean fetchFacebookProfile() {
        // Returns whether a current Facebook access token exists; when it does, an async Graph
        // "me" request is started and its callback continues the flow, so true means only that the
        // request was sent.
        boolean isLogin = true;
        // Cleared so a token from another provider cannot stand in for Facebook's if the Graph
        // request fails.
        accessToken = "";
        if (AccessToken.getCurrentAccessToken() == null) {
            isLogin = false;
        } else {
            Bundle parameters = new Bundle();
            // Asks the Graph API for the id, name, email and picture of the current user; only id
            // and email are read in the callback.
            parameters.putString("fields", "id, name, email, picture");
            GraphRequest graphRequest = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // The spinner appears once the Graph response arrives and is hidden by
                    // showFailure or by handler.
                    runOnUiThread(() -> showProgress());
                    try {
                        // A null object means the response carried no user JSON; a token that has
                        // gone missing since the request started is also treated as failure.
                        if (object == null) {
                            runOnUiThread(() -> showFailure());
                        } else if (AccessToken.getCurrentAccessToken() == null
                                || AccessToken.getCurrentAccessToken().getToken() == null) {
                            runOnUiThread(() -> showFailure());
                        } else {
                            // getString throws JSONException if the id field is absent, which
                            // sends the flow to showFailure.
                            snsUserId = object.getString("id");
                            accessToken = AccessToken.getCurrentAccessToken().getToken();
                            // The email field is missing when the user has no email or did not
                            // grant it; null then makes showSavedEmail show the form for manual
                            // entry.
                            final String email = object.has("email") ? object.getString("email") : null;
                            // Posts the email to handler under MSG_FACEBOOK; handler runs it on
                            // the main thread, where loginType becomes facebook.
                            new Thread(
                                    () -> sendEmailMessage(email)
                            ).start();
                        }
                    } catch (JSONException e) {
                        runOnUiThread(() -> showFailure());
                        e.printStackTrace();
                    }
                }

                private void showProgress() {
                    progressLayout.setVisibility(View.VISIBLE);
                }

                private void sendEmailMessage(String email) {
                    Message msg = Message.obtain();
                    msg.what = MSG_FACEBOOK;
                    msg.obj = email;
                    handler.sendMessage(msg);
                }

                private void showFailure() {
                    Toast.makeText(AtvSNSConnect.this, getString(R.string.STR_sns_fail), Toast.LENGTH_SHORT).show();
                    progressLayout.setVisibility(View.GONE);
                    facebookToggle.setChecked(false);
                }
            });
            graphRequest.setParameters(parameters);
            graphRequest.executeAsync();
        }
        return isLogin;
    }

    // Receives the SNS email posted from worker threads and continues the sign-in on the main thread
    Handler handler = new Handler(new Handler.Callback() {
        // Sets loginType from msg.what, sets the toggles to match, and passes the email to
        // showSavedEmail.
        @Override
        public boolean handleMessage(Message msg) {
            // loginType is reset and the spinner hidden before the finishing check, so a finishing
            // activity ends with no provider selected.
            loginType = "";
            progressLayout.setVisibility(View.GONE);
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case MSG_FACEBOOK:
                    loginType = "facebook";
                    googleToggle.setChecked(false);
                    lineToggle.setChecked(false);
                    facebookToggle.setChecked(true);

                    // May be null for Facebook when no email was returned; showSavedEmail handles
                    // both cases.
                    String email = (String) msg.obj;
                    showSavedEmail(email);
                    CommonUtil.hideKeyboard(AtvSNSConnect.this);
                    break;

                case MSG_GOOGLE:
                    loginType = "google";
                    googleToggle.setChecked(true);
                    facebookToggle.setChecked(false);
                    lineToggle.setChecked(false);

                    // The email of the Google account whose token was just fetched.
                    email = (String) msg.obj;
                    showSavedEmail(email);
                    CommonUtil.hideKeyboard(AtvSNSConnect.this);
                    break;
            }
            return false;
        }
    });

    /**
     * With an email in hand, fills the field, saves it, puts the caret at the end and submits at
     * once, skipping the manual step; otherwise it shows the email form and enables next. Despite
     * the parameter name, it also receives Google emails and the LINE null.
     */
    private void showSavedEmail(String fbProfileEmail) {
        if (!StringUtil.isEmpty(fbProfileEmail)) {
            emailInput.setText(fbProfileEmail);
            AppSettings.getInstance().setProfileEmail(this, fbProfileEmail);
            emailInput.setSelection(emailInput.getText().length());
            submitEmail(fbProfileEmail);
        } else {
            profileLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
        }
    }

    /**
     * Required by TextWatcher; the filtering is done in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit reloads the suggestions from the device accounts, filtered by the current
        // text, and refreshes the adapter that shares emailSuggestions.
        if (s.toString().isEmpty()) {
            loadEmailSuggestions("");
        } else {
            loadEmailSuggestions(s.toString());
        }
        emailAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the field with the picked suggestion and moves the caret to its end; the setText call
     * also runs afterTextChanged, which refilters by the full address.
     */
    @Override
    public void onAccountSelected(String selectedAccount) {
        emailInput.setText(selectedAccount);
        emailInput.setSelection(selectedAccount.length());
    }

    /**
     * Only id 1, the token request, is handled; a ResToken stores the account id, clears
     * lastErrorMessage, logs the login to analytics and AppsFlyer, then opens AtvMain and finishes
     * this screen. Other results just hide the spinner.
     */
    @Override
    public void onNext(int id, Object result) {
        if (id == 1) {
            LogUtil.info("AtvSNSConnect_hs", "onNext: ");
            if (result instanceof ResToken) {
                ResToken resToken = (ResToken) result;
                AppSettings.getInstance().setAccountId(this, resToken.accountId);
                Toast.makeText(this, getString(R.string.STR_succeeded), Toast.LENGTH_SHORT).show();
                lastErrorMessage = "";
                StatUtil.getInstance().sendEvent(AtvSNSConnect.this, AtvSNSConnect.class.getSimpleName(), "로그인 완료", loginType);
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_login", null);
                startActivity(new Intent(this, AtvMain.class));
                finish();
            }
        }
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Maps token-request failures to a dialog or toast and sets lastErrorMessage for the
     * back-press report; the spinner is hidden for any id.
     */
    @Override
    public void onError(int id, Throwable e) {
        LogUtil.info("AtvSNSConnect_hs", "onError: " + e.getMessage());
        if (id == 1) {
            // A duplicate sign-in offers two choices: OK repeats the request with force set, and
            // cancel signs out of all three providers and unchecks their toggles.
            if (ExceptionStatusCode.isDuplicateSignInError(e)) {
                lastErrorMessage = "Server Send Error : 중복 로그인 에러";
                dialog = new AlertDialog.Builder(this, R.style.CustomAlertTheme)
                        .setTitle(null)
                        .setMessage("\n" + getString(R.string.STR_duplicate_sign_in))
                        .setPositiveButton(getResources().getString(R.string.STR_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the profile email that submitEmail saved, with the provider
                                // fields left over from the failed attempt.
                                requestLogin(AppSettings.getInstance().getProfileEmail(AtvSNSConnect.this), true);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.STR_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                googleToggle.setChecked(false);
                                facebookToggle.setChecked(false);
                                lineToggle.setChecked(false);
                                CommonUtil.signOutGoogle(AtvSNSConnect.this);
                                CommonUtil.signOutLine(AtvSNSConnect.this);
                                LoginManager.getInstance().logOut();
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true).create();
                dialog.show();
            } else if (ExceptionStatusCode.isHttp503Error(e)) {
                // On a 503, the error body is parsed as ResBase; with the emergency flag set, a
                // dialog shows the server's message and end time, and its button finishes the
                // activity. Otherwise a no-response toast is shown.
                lastErrorMessage = "Server Send Error : 서버 점검 ";
                try {
                    // Assumes an HttpException with an error body; any exception from the cast,
                    // the body read or parsing is caught below and only logged.
                    ResBase resBase = GsonUtil.fromJsonString(((HttpException) e).response().errorBody().string(), ResBase.class);
                    if (resBase != null && resBase.emergency) {
                        // An earlier dialog, such as the duplicate sign-in prompt, is dismissed
                        // before the emergency dialog replaces it.
                        DialogHelper.dismissDialogSafely(dialog);
                        LogUtil.error("AtvSNSConnect_hs", "resBase emergencyEndZonedDateTime" + StringUtil.formatDateTime(resBase.emergencyEndZonedDateTime));
                        String message = resBase.emergencyMessage + "\n" + getString(R.string.STR_call_error_end_time) + " : " + StringUtil.formatDateTime(resBase.emergencyEndZonedDateTime);
                        dialog = DialogHelper.createConfirmDialog(this, getString(R.string.STR_call_server_error), message, false,
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(this, getString(R.string.STR_theme_error_server_no_response), Toast.LENGTH_SHORT).show();
                    }
                    LogUtil.error("AtvSNSConnect", "no retry isHttp503Error resBase " + resBase);
                } catch (Exception e1) {
                    LogUtil.error("AtvSNSConnect", "refreshTokenAndRetryObser Exception e " + e1);
                }
            } else if (ExceptionStatusCode.isHttp400Error(e)
                    || ExceptionStatusCode.isHttp401Error(e)
                    || ExceptionStatusCode.isHttp402Error(e)
                    || ExceptionStatusCode.isHttp403Error(e)
                    || ExceptionStatusCode.isHttp404Error(e)
                    || ExceptionStatusCode.isHttp405Error(e)
                    || ExceptionStatusCode.isHttp406Error(e)
                    || ExceptionStatusCode.isHttp407Error(e)
                    || ExceptionStatusCode.isHttp408Error(e)
                    || ExceptionStatusCode.isHttp409Error(e)
                    || ExceptionStatusCode.isHttp410Error(e)
                    || ExceptionStatusCode.isHttp411Error(e)
                    || ExceptionStatusCode.isHttp412Error(e)
                    || ExceptionStatusCode.isHttp413Error(e)
                    || ExceptionStatusCode.isHttp414Error(e)) {
                // The client errors checked, codes 400 through 414, share one request-error toast.
                lastErrorMessage = "Server Send Error : 요청하신 작업을 수행하지 못했습니다";
                DialogHelper.showShortToast(this, getString(R.string.STR_theme_error_request_error));
            } else if (ExceptionStatusCode.isHttp500Error(e)
                    || ExceptionStatusCode.isHttp501Error(e)
                    || ExceptionStatusCode.isHttp502Error(e)
                    || ExceptionStatusCode.isHttp504Error(e)
                    || ExceptionStatusCode.isHttp505Error(e)) {
                // Server errors 500, 501, 502, 504 and 505 share the no-response toast; 503 was
                // handled above.
                lastErrorMessage = "Server Send Error : 서버로부터 응답이 없습니다";
                DialogHelper.showShortToast(this, getString(R.string.STR_theme_error_server_no_response));
            } else {
                // Other errors show nothing and only record their message for the back-press
                // report.
                lastErrorMessage = e.getMessage();
            }
        }
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Returns no caller name to TokenManager.
     */
    @Override
    public String getCallerName() {
        return null;
    }

    /**
     * Completion of the token request is only logged; navigation happens in onNext.
     */
    @Override
    public void onComplete(int id) {
        if (id == 1) {
            LogUtil.info("AtvSNSConnect_hs", "onComplete: ");
        }
    }
}
