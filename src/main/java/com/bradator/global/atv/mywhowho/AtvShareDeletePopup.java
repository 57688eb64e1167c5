package com.bradator.global.atv.mywhowho;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradator.global.R;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.model.ReqQna;

/**
 * Popup that sends a deletion request for share or spam info through addQna and closes on success.
 */
public class AtvShareDeletePopup extends Activity implements ResultCallback {

    private String logTag = "AtvShareDeletePopup";

    // UI 변수 선언
    private Button okButton = null;
    private Button cancelButton = null;
    private EditText reasonInput = null;
    private TextView lengthCounter = null;
    private TextView titleView = null;
    private TextView headView = null;
    private TextView bodyView = null;

    // 데이터 변수 선언
    private String phoneNumber = null;
    private String accountId = null;
    private String accountToken = null;
    private String deviceInfo = null;
    private String appVersion = null;
    private String osInfo = null;
    private String platformCode = null;
    private String requestType = null;
    private String reason = null;
    private String popupType = null;

    private WhoApiManager requester = null; // API 통신 요청 객체

    // 액티비티 생성 시 호출되는 생명주기 메서드
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 레이아웃 설정
        setContentView(R.layout.item_popup_request_delete_share);

        // 세로 화면 고정
        try {
            // An IllegalStateException here is ignored so the popup still opens in its default
            // orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {

        }

        // UI 뷰 초기화
        initViews();

        // API 관리 클래스 초기화
        requester = new WhoApiManager();

    }

    // UI 컴포넌트 초기화 메서드
    private void initViews() {

        // 화면 요소들 바인딩
        titleView = (TextView) findViewById(R.id.tvTitle);
        headView = (TextView) findViewById(R.id.tvHead);
        bodyView = (TextView) findViewById(R.id.tvBody);
        // WHATCLASS must be present, since equals is called on it; any value other than "SHARE" is
        // treated as spam.
        popupType = getIntent().getStringExtra("WHATCLASS");

        // 팝업 제목 및 내용 설정 ( 공유 정보 / 스팸 정보 )
        if (popupType.equals("SHARE")) {
            titleView.setText(R.string.STR_mywhowho_request_delete_share_info);
            headView.setText(R.string.STR_mywhowho_request_delete_share_info_top);
            bodyView.setText(R.string.STR_mywhowho_request_delete_share_info_body);
        } else {
            titleView.setText(R.string.STR_mywhowho_request_delete_spam_info);
            headView.setText(R.string.STR_mywhowho_request_delete_spam_info_top);
            bodyView.setText(R.string.STR_mywhowho_request_delete_spam_info_body);
        }

        // 요청 사유 입력 필드 설정
        reasonInput = (EditText) findViewById(R.id.inputReason);
        lengthCounter = (TextView) findViewById(R.id.inputLength);

        // 요청 삭제 레이아웃 크기 설정
        RelativeLayout rlRequestDel = (RelativeLayout) findViewById(R.id.rlRequestDel);
        ImageUtil.resizeView(rlRequestDel, 190);

        // 확인/취소 버튼 설정
        okButton = (Button) findViewById(R.id.bt_ok);
        cancelButton = (Button) findViewById(R.id.bt_cancel);

        // 취소 버튼 리스너 - 팝업 종료
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 확인 버튼 클릭 -> 요청 데이터 저장 후 API 요청
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reasonText;
                // 사유 미입력시 기본 텍스트 설정
                if (reasonInput.length() <= 0) {
                    // An empty input sends the popup title as the reason.
                    reasonText = popupType.equals("SHARE") ? getString(R.string.STR_mywhowho_request_delete_share_info) : getString(R.string.STR_mywhowho_request_delete_spam_info);
                } else {
                    reasonText = reasonInput.getText().toString();
                }
                // 요청 정보 저장 후 서버에 요청 전송
                saveRequestInfo(reasonText);
                sendRequest();
            }
        });

        // 사유 입력 제한 및 글자 수 카운터 설정
        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                int length = reasonInput.length();
                // Over 200 characters, the last character is deleted: with 201, the one
                // at index 200 goes. The counter shows the length after that delete.
                if (length > 200) {
                    editable.delete(editable.length() - 1, editable.length());
                }
                lengthCounter.setText(String.valueOf(editable.length()) + "/" + "200");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        });
    }

    // 서버에 요청 전송 메서드
    private void sendRequest() {
        // reason must be set by saveRequestInfo first; this method reads it.
        ReqQna reqQna = new ReqQna(this);
        reqQna.contents = reason;
        reqQna.qnaType = "SHR"; // 문의 타입 설정

        LogUtil.info(logTag + "_hs", reqQna.toString());
        requester.addQna(getApplicationContext(), reqQna, this);
    }

    // 요청에 필요한 정보 저장 메서드
    private void saveRequestInfo(String _reason) {
        // Called from the OK button just before sendRequest.
        phoneNumber = StringUtil.getPhoneNumber(this); // 단말 전화번호
        accountId = AppSettings.isProviderMode().getProfileEmail(this); // 계정 정보
        accountToken = AppSettings.isProviderMode().getProfileEmail(this); // 계정 정보
        deviceInfo = CommonUtil.getDeviceModel(this); // 기기 모델명
        appVersion = CommonUtil.getBuildCode() + CommonUtil.getAppVersionName(this); // 앱 버전
        osInfo = CommonUtil.getOsVersion(this); // OS 정보
        platformCode = "A"; // 플랫폼 코드 - Android
        // "I" for SHARE, "S" for every other popup type.
        requestType = popupType.equals("SHARE") ? "I" : "S"; // 요청 유형 설정
        reason = _reason; // 사유 저장
    }

    // API 요청 성공시 처리 메서드
    @Override
    public void onNext(int caller1, Object object) {

        // 요청 성공시 토스트 표시 및 팝업 종료
        if (caller1 == 25) {
            // Only caller id 25 is handled; other ids are ignored.
            DialogHelper.showLongToast(getApplicationContext(), getString(R.string.TOAST_share_delete_request_success));
            setResult(RESULT_OK);
            finish();
        }
    }

    // API 요청 실패 시 처리 메서드
    @Override
    public void onError(int caller1, Throwable throwable) {

        if (caller1 == 25) {
            Toast.makeText(this, getString(R.string.TOAST_plz_wait_retry_again), Toast.LENGTH_SHORT).show();
            LogUtil.info(logTag + "_hs", "onError: " + throwable.getMessage());
        }
    }

    // 콜백 완료 처리 메서드 (구현되지 않음)
    @Override
    public void onComplete(int caller1) {

    }

    // 액티비티 파괴 시 호출되는 생명주기 메서드
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled when the popup is destroyed.
        requester.cancelRequests(); // 요청 취소
    }

    @Override
    public String getCallerName() {
        return null;
    }
}
