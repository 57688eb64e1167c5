/*
 * Watches the shared MMS/SMS content provider and turns each newly received MMS into a call-log
 * record and an on-screen popup. A start command with action START_MMS_ETC instead schedules three
 * MsgDataTask lookups, one per message provider, whose results flow through handleResult and then
 * saveMmsMessage. Any other start, including a sticky restart with a null intent, registers
 * MmsObserver again. The observer queries the provider on a background thread and keeps the last
 * handled MMS id in AppSettings so each message is processed once, then hands it to deliverMms.
 * Both paths end in showMmsNotification, which filters by blocked number, contact status and call
 * state before launching SmsTheme.
 */
package com.bradator.global.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bradator.global.R;
import com.bradator.global.callreject.BtbMessageProvider;
import com.bradator.global.callreject.LgeMessageProvider;
import com.bradator.global.callreject.SecMessageProvider;
import com.bradator.global.callreject.SourceCallback;
import com.bradator.global.mms.MmsDownloader;
import com.bradator.global.mms.MsgDataTask;
import com.bradator.global.mms.ResultBundle;
import com.bradator.global.callui.SmsTheme;
import com.bradator.global.callui.TopScreenManager;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MmsService extends Service {
    private static final String LOG_TAG = "WhoWhoTest MmsService";

    /**
     * Runs on the thread that creates it; the observer sends it an empty Message on every change,
     * and handling it only writes a debug log.
     */
    class SmsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug( "SMSHandler1 handleMessage +++++++++++++++++++++");
        }
    }

    class IdleObserver extends ContentObserver {
        public IdleObserver(Handler handler) {
            super(handler);
        }
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    }

    /**
     * Set to the service itself in onStartCommand and replaced by the application context when the
     * observer is registered; the settings, database and popup calls all read this field.
     */
    private Context context = null;
    /**
     * Kept so that unregisterObserver can detach the same observer from the same resolver; a new
     * handler and observer are built on every registration.
     */
    private ContentResolver contentResolver = null;
    private Handler handler = null;
    private ContentObserver observer = null;

    public static boolean running = false;
    public static int counter = 0;

    private final int timeoutMillis = 10000;
    /**
     * Pending lookups, one per message provider; each is non-null while its task is scheduled or
     * running and is set back to null by its own callback once a result arrives.
     */
    private MsgDataTask firstRequest = null;
    private MsgDataTask secondRequest = null;
    private MsgDataTask thirdRequest = null;
    /**
     * Created when the service instance is constructed, so tasks posted here run on that thread's
     * looper, which for a service is the main thread.
     */
    private Handler mainHandler = new Handler();


    public MmsService() {}

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        LogUtil.logIntent( LOG_TAG, intent );

        // Must be set before either branch runs, because the result and popup paths read this
        // field.
        context = this;

        // START_STICKY lets the system restart the service with a null intent, and that case falls
        // into the else branch and registers the observer again.
        if( intent != null && "START_MMS_ETC".equals(intent.getAction()) )
            requestEtcMessages();
        else
            registerObserver();

        return START_STICKY;
    }

    /**
     * Schedules one MsgDataTask per provider (Sec, Btb, Lge), or runs it early if it is already
     * pending. A new task is posted with a 10000 ms delay, and a repeat request while it is
     * pending runs it at once. Example: requests at t=0 and t=3 s make all three tasks run at t=3
     * s instead of t=10 s. A request made after the callbacks have fired creates new tasks.
     */
    private void requestEtcMessages() {
        int timeout = 10000;

        LogUtil.debug(LOG_TAG, "getEtcMessage");

        // removeCallbacks before post keeps the task from running twice, once now and again when
        // the original delay expires.
        if( firstRequest != null ) {
            LogUtil.error(LOG_TAG, "getEtcMessage 바로조회");
            mainHandler.removeCallbacks(firstRequest);
            mainHandler.post(firstRequest);
        }

        else {
            LogUtil.error( LOG_TAG, "getEtcMessage 10초대기");
            firstRequest = new MsgDataTask( this, new SecMessageProvider() );

            // Clearing the field in the callback is what lets the next request build a new task
            // instead of running this one again.
            firstRequest.setCallback( new SourceCallback() {
                @Override
                public void onResult( ResultBundle result ) {
                    handleResult( result );
                    firstRequest = null;
                }
            });

            mainHandler.postDelayed(firstRequest, timeout);
        }


        // Same schedule-or-run-now rule, applied to the second provider's task.
        if( secondRequest != null ) {
            LogUtil.error( LOG_TAG, "getEtcMessage 바로조회");
            mainHandler.removeCallbacks(secondRequest);
            mainHandler.post(secondRequest);
        }

        else {
            LogUtil.error( LOG_TAG, "getEtcMessage 10초대기");
            secondRequest = new MsgDataTask( this, new BtbMessageProvider() );
            secondRequest.setCallback( new SourceCallback() {
                @Override
                public void onResult( ResultBundle result ) {
                    handleResult( result );
                    secondRequest = null;
                }
            });

            mainHandler.postDelayed(secondRequest, timeout);
        }


        // Same rule for the third provider's task.
        if( thirdRequest != null ) {
            LogUtil.error( LOG_TAG, "getEtcMessage 바로조회");
            mainHandler.removeCallbacks(thirdRequest);
            mainHandler.post(thirdRequest);
        }

        else {
            LogUtil.error( LOG_TAG, "getEtcMessage 10초대기");
            thirdRequest = new MsgDataTask( this, new LgeMessageProvider() );
            thirdRequest.setCallback( new SourceCallback() {
                @Override
                public void onResult( ResultBundle result ) {
                    handleResult( result );
                    thirdRequest = null;
                }
            });

            mainHandler.postDelayed(thirdRequest, timeout);
        }
    }

    /**
     * Chooses the text to store for a lookup result. The body is used if it is present, then the
     * content fetched from the callback URL, then the title. A null result is ignored.
     */
    private void handleResult( ResultBundle result ) {
        if( result != null ) {
            final String phoneNumber = (String)result.get( "PHONE_NUMBER");
            final String title = (String)result.get( "MSG_TITLE");
            final String body = (String)result.get( "MSG_BODY");
            final String callbackUrl = (String)result.get( "MSG_CALLBACK_URL");
            final String regDate = (String)result.get( "REGDATE");

            if (StringUtil.isEmpty(body)) {
                LogUtil.debug( LOG_TAG, "문자 내용 없음" );
                if (!StringUtil.isEmpty(callbackUrl)) {
                    LogUtil.debug( LOG_TAG, "콜백url 통신");
                    // The download completes through the listener, so saving happens later and
                    // only when the status code is 100; any other status stores nothing.
                    MmsDownloader downloader = new MmsDownloader();
                    downloader.setListener(new MmsDownloader.DownloadListener() {
                        @Override
                        public void onResult(int statusCode, JSONObject callbackData) {
                            if (statusCode == 100) {
                                String resultBody = JsonUtil.getString(callbackData, "body", "");
                                String mmsDataPath = JsonUtil.getString(callbackData, "mmsDataPath", "");

                                LogUtil.debug( LOG_TAG, "resultBody : " + resultBody);
                                LogUtil.debug( LOG_TAG, "mmsDataPath : " + mmsDataPath);

                                // If the callback returns neither a body nor a data path, the
                                // title from the lookup result is stored. Otherwise the returned
                                // body and path are stored, and the path may be empty.
                                if( StringUtil.isEmpty(resultBody) && StringUtil.isEmpty(mmsDataPath) ) {
                                    LogUtil.error(LOG_TAG, "콜백url 통신실패");
                                    saveMmsMessage( phoneNumber, regDate, title, mmsDataPath);
                                }
                                else {
                                    LogUtil.error(LOG_TAG, "콜백url 통신완료");
                                    saveMmsMessage( phoneNumber, regDate, resultBody, mmsDataPath );
                                }
                            }
                        }
                    });

                    downloader.download(callbackUrl);
                } else {
                    LogUtil.debug( LOG_TAG, "콜백url 없음");
                    // No body and no URL, so the title is stored with an empty data path.
                    saveMmsMessage( phoneNumber, regDate, title, "");
                }
            } else {
                LogUtil.debug( LOG_TAG, "문자 내용 있음");
                saveMmsMessage( phoneNumber, regDate, body, "");
            }
        }
    }

    /**
     * Stores a received message through DbHelper.insertLog and shows the popup only when the
     * insert returns a positive id. An empty title is first replaced with the no-title string
     * resource, so neither the log nor the popup gets blank text.
     */
    private void saveMmsMessage( String phoneNumber, String regDate, String title, String dataPath ) {
        long messageId = 0;

        if( StringUtil.isEmpty(title) )
            title = getString(R.string.COMP_sms_notitle);

        messageId = DbHelper.getInstance( this ).insertLog("mms리시버 2", context, "2", "0", phoneNumber, phoneNumber, regDate, title, dataPath);

        if( messageId > 0 )
            showMmsNotification( phoneNumber, title, dataPath );
    }

    /**
     * Launches the MMS popup unless a filter applies: a blocked number, setting value 2, setting
     * value 1 with a number found in contacts, or a TopScreenManager mode of RINGING or OFFHOOK.
     * Example: setting 1 with an unknown number passes the setting check, so the popup appears if
     * no call is active.
     */
    private void showMmsNotification( String phoneNumber, String title, String dataPath ) {
        try {
            if( StringUtil.isBlockedNumber(context, phoneNumber) )
                return;

            // A number counts as a contact when AddressUtil returns non-empty info for it.
            Boolean isFriend = StringUtil.isEmpty(AddressUtil.getContactInfo(context, phoneNumber)) ? false : true;
            int whowhoExecSmsInt = AppSettings.getInstance().getWhowhoExecSmsInt(context);

            if( whowhoExecSmsInt == 1 && isFriend)
                return;
            else if( whowhoExecSmsInt == 2)
                return;

            boolean show = false;

            if( "RINGING".equals(TopScreenManager.serviceMode) )
                show = true;

            else {
                if( "OFFHOOK".equals(TopScreenManager.serviceMode) )
                    show = true;
            }

            // show is true only during a ringing or off-hook call, so the popup is sent only when
            // it stays false.
            if( show == false ) {

                Intent sms = new Intent(  context, SmsTheme.class );
                sms.setAction("MMS");
                sms.putExtra("PHONE_NUMBER", phoneNumber);
                // The date extra is the current time formatted as MM/dd HH:mm, not the message's
                // own date.
                sms.putExtra("EXTRA_KEY_DATE", StringUtil.formatDate( new Date(), "MM/dd HH:mm") );
                sms.putExtra("address", phoneNumber);
                sms.putExtra("mmsText", title);
                sms.putExtra("mmsDataPath", dataPath);
                sms.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras on each call. send() fires it immediately, and a CanceledException is
                // only logged.
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, sms, PendingIntent.FLAG_UPDATE_CURRENT);
                pendingIntent.send();
            }
        } catch( PendingIntent.CanceledException e ) {
            LogUtil.logException( e );
        }
    }

    private void registerObserver() {
        unregisterObserver();
        contentResolver = this.getContentResolver();
        handler = new SmsHandler();
        observer = new MmsObserver( handler );

        // From here on the shared context is the application context, which the background thread
        // keeps using after onStartCommand returns.
        context = getApplicationContext();

        try {
            Uri contentUri = Uri.parse("content://mms-sms");
            contentResolver.registerContentObserver( contentUri, true, observer );

            LogUtil.debug( LOG_TAG, "MMS registerContentObserver");
        } catch (Exception e) {
        }
    }

    /**
     * Detaches the current observer if one was created. The fields stay set, so the old observer
     * remains referenced until the next registration replaces it.
     */
    public void unregisterObserver() {
        if( observer != null && contentResolver != null) {
            LogUtil.debug( LOG_TAG, "MMS unregisterContentObserver");
            if( contentResolver != null )
                contentResolver.unregisterContentObserver( observer );
        }
    }


    /**
     * Reacts to provider changes by reading the newest MMS row and delivering it when its id is
     * above the stored last id.
     */
    class MmsObserver extends ContentObserver {
        private Handler handler = null;

        public MmsObserver(Handler handler) {
            super( handler );
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Each change starts a new thread for the provider queries. Synchronizing on the
            // service makes overlapping notifications run one at a time.
            new Thread() {
                @Override
                public void run() {
                    synchronized (MmsService.this) {
                    Cursor cursor = null;

                    try {
                        int mmsLastId = AppSettings.getInstance().getMmsLastId( context );
                        Message message = new Message();

                        handler.sendMessage( message );

                        Uri contentUri = Uri.parse("content://mms/");

                        LogUtil.debug( LOG_TAG, "MMS Changes Here");

                        // Rows are sorted by _id in ascending order, so moveToLast picks the row
                        // with the highest id among the listed msg_box values.
                        cursor = MmsService.this.getContentResolver().query(contentUri, null, "msg_box = 4 or msg_box = 1 or msg_box = 2", null, "_id");

                        int rowCount = 0;
                        if ( cursor != null && cursor.getCount() > 0) {
                            rowCount = cursor.getCount();
                        }

                        // A null or empty cursor leaves rowCount at 0, and nothing is processed.
                        if( rowCount > 0 ) {

                            cursor.moveToLast();

                            JSONObject jsonObject = new JSONObject();
                            String columnNames[] = cursor.getColumnNames();

                            // Every column of the newest row is copied into JSON, but only for the
                            // debug log.
                            for( int i = 0 ; i < columnNames.length ; i++)
                                jsonObject.put( columnNames[i], cursor.getString( i ));

                            LogUtil.debug( LOG_TAG,"MMS dataSet : " + StringUtil.jsonToString( jsonObject ));

                            int id = NumberParser.parseInt(cursor.getString( cursor.getColumnIndex("_id")));
                            String subject = cursor.getString( cursor.getColumnIndex("sub"));
                            String mmsDate = cursor.getString( cursor.getColumnIndex("date"));
                            int mmsType = NumberParser.parseInt( cursor.getString( cursor.getColumnIndex("m_type")));

                            // Rows whose m_type is 128 are skipped; every other type goes on to
                            // the id check.
                            if (mmsType == 128) { // M_SEND_REQ = Outgoing MMS

                                LogUtil.debug( LOG_TAG, "MMSMonitor :: Type == Outgoing MMS");

                            } else {

                                // These trimmed and cut strings are used only for logging. The
                                // last 5 digits of the current millisecond time and the last 2
                                // characters of the row's date are removed. Example: "123456789"
                                // becomes "1234".
                                String systemTimeMillis = ""+System.currentTimeMillis();
                                String converted_system_time = systemTimeMillis.trim().substring(0, systemTimeMillis.trim().length() - 5);
                                String converted_date = mmsDate.trim().substring(0, mmsDate.trim().length() - 2);

                                LogUtil.debug( LOG_TAG, "systemtime : " + systemTimeMillis);
                                LogUtil.debug( LOG_TAG, "converted_system_time : " + converted_system_time);
                                LogUtil.debug( LOG_TAG, "converted_date : " + converted_date);

                                LogUtil.debug( LOG_TAG, "id : " + id );
                                LogUtil.debug( LOG_TAG, "mmsLastID : " + mmsLastId );

                                // Only ids above the stored last id count as new. The stored id
                                // advances only when some content was found, so a message with
                                // nothing readable yet can be picked up on a later change.
                                if( id > mmsLastId ) {
                                    LogUtil.debug( LOG_TAG, "MMSMonitor :: Type == Incoming MMS" );
                                    LogUtil.debug( LOG_TAG, "MMSMonitor :: _id  == " + id );
                                    LogUtil.debug( LOG_TAG, "MMSMonitor :: sub  == " + subject );
                                    LogUtil.debug( LOG_TAG, "MMSMonitor :: mmsDate == " + mmsDate );
                                    LogUtil.debug( LOG_TAG, "MMSMonitor :: System date == " + System.currentTimeMillis() );

                                    String addr = "";
                                    String data = "";
                                    String text = "";
                                    String fname = "";

                                    Boolean isGet = false;

                                    // Incoming: address rows of this message
                                    Uri uriAddr = Uri.parse("content://mms/" + id + "/addr");
                                    // Reads the last row from the filtered address rows. Its
                                    // address column becomes the sender number, and a body column,
                                    // if the row has one, becomes the first text.
                                    Cursor addrCur = MmsService.this.getContentResolver().query(uriAddr, null, "type=137", null, "_id");

                                    JSONObject addressSet = new JSONObject();

                                    if (addrCur != null) {
                                        addrCur.moveToLast();

                                        String columnName[] = addrCur.getColumnNames();
                                        for (int i = 0; i < columnName.length; i++) {
                                            try {
                                                addressSet.put(columnName[i], addrCur.getString(i));
                                            } catch (JSONException e) {
                                                LogUtil.logException(e);
                                            }
                                        }

                                        LogUtil.debug( LOG_TAG, "MMS addressSet : " + StringUtil.jsonToString(addressSet));

                                        addr = addrCur.getString(addrCur.getColumnIndex("address"));

                                        LogUtil.debug( LOG_TAG, "MMSMonitor :: address == " + addr );

                                        if ( !StringUtil.isEmpty( JsonUtil.getString( addressSet, "body", ""))) {
                                            isGet = true;
                                            text = JsonUtil.getString(addressSet, "body", "");
                                        }

                                        addrCur.close();
                                    }

                                    // Part with a stored file
                                    Uri uriPart = Uri.parse("content://mms/" + id + "/part");
                                    // Only parts whose _data path starts with /data/ are read. The
                                    // last such part gives the file path, and its cl column gives
                                    // the file name, which is only logged.
                                    String whereCondition = "_data LIKE '/data/%'";
                                    Cursor addrCur2 = null;
                                    try {
                                        addrCur2 = MmsService.this.getContentResolver().query(uriPart, null, whereCondition, null, "_id");

                                        LogUtil.debug( "addrCur2 : " + (addrCur2 == null ? "null" : "cursor"));

                                        if (addrCur2 != null && addrCur2.moveToFirst() && addrCur2.getCount() > 0 && !addrCur2.isAfterLast()) {
                                            LogUtil.debug( "addrCur2 : start ");

                                            addrCur2.moveToLast();

                                            // 여기서부터 logcat 출력
                                            try {
                                                for (int i = 0; i < addrCur2.getColumnCount(); i++) {
                                                    String name = addrCur2.getColumnName(i);
                                                    String value = addrCur2.getString(i);

                                                    LogUtil.debug( "addrCur2 auto, " + name + " : " + value);
                                                }
                                            } catch ( Exception e ) {
                                                LogUtil.logException(e);
                                            }

                                            int columnIndex = addrCur2.getColumnIndex("_data");

                                            if( columnIndex > -1 ) {
                                                data = addrCur2.getString(columnIndex);
                                            }

                                            columnIndex = addrCur2.getColumnIndex("cl");

                                            if( columnIndex > -1 )
                                                fname = addrCur2.getString(columnIndex);

                                            LogUtil.debug( LOG_TAG, "addrCur2 MMSMonitor :: data == " + data );
                                            LogUtil.debug( LOG_TAG, "addrCur2 MMSMonitor :: file name== " + fname );
                                            isGet = true;
                                        }

                                    } catch (Exception e) {
                                        LogUtil.logException(e);
                                    }
                                    finally {
                                        if( addrCur2 != null )
                                            addrCur2.close();
                                    }

                                    Uri uriPartAll = Uri.parse("content://mms/" + id + "/part");

                                    // 문자 내용 가져오기
                                    Cursor addrCur3 = null;
                                    try {
                                        addrCur3 = MmsService.this.getContentResolver().query(uriPartAll, null, "ct LIKE 'text%'", null, "_id");
                                        LogUtil.debug( "addrCur3 : " + (addrCur3 == null ? "null" : "cursor"));

                                        if (addrCur3 != null) {
                                            LogUtil.debug( "addrCur3 start ");

                                            addrCur3.moveToLast();

                                            try {
                                                int columnIndex = addrCur3.getColumnIndex("text");
                                                // isGet becomes true once the text column exists and
                                                // getString succeeds. On an empty cursor getString
                                                // throws, and the catch leaves isGet unchanged.
                                                if( columnIndex > -1 ) {
                                                    text = addrCur3.getString(columnIndex);
                                                    LogUtil.debug(LOG_TAG, "addrCur3 MMSMonitor :: text == " + text);
                                                    isGet = true;
                                                }

                                            }
                                            catch ( Exception e ) {
                                                LogUtil.logException( e );
                                            }
                                        }

                                    } catch (Exception e) {
                                    }
                                    finally {
                                        if( addrCur3 != null )
                                            addrCur3.close();
                                    }
                                    LogUtil.debug( LOG_TAG, "isGet : " + isGet );
                                    LogUtil.debug( LOG_TAG, "id : " + id );
                                    // The id is saved before delivery, so the message counts as
                                    // handled even if the insert that follows fails.
                                    if(isGet) {
                                        AppSettings.getInstance().setMmsLastId(context, id);
                                        LogUtil.debug(LOG_TAG, "mmsDate : " + mmsDate);
                                        mmsDate = StringUtil.formatMmsDate(mmsDate);
                                        LogUtil.debug(LOG_TAG, "mmsDate : " + mmsDate);
                                        deliverMms( addr, mmsDate, text, data );
                                    }
                                }
                            }
                        }
                    }  catch( Exception e ) {
                        LogUtil.logException( e );
                    }  finally {
                        if( cursor != null )
                            cursor.close();
                    }
                    }
                }

            }.start();
        }

        /**
         * Uses the same empty-text fallback as saveMmsMessage, but stores through insertMmsRecord
         * and shows the popup only for a positive result.
         */
        public void deliverMms(String address, String mmsDate, String text, String data) {
            if( StringUtil.isEmpty(text))
                text = getString(R.string.COMP_sms_notitle);

            if (insertMmsRecord(context, "2", address, address, text, data, mmsDate) > 0)
                showMmsNotification( address, text, data );
        }

        /**
         * Builds a call-log JSON record with LOG_TYPE 5, contact index 0, the user name from
         * DbHelper and DATES formatted from regDate parsed as a long. deliverMms passes the
         * address as both phoneNumber and title, so USER_PH and USER_REAL_PH hold the same number.
         * The observer is unregistered first, so no further changes are observed until a start
         * command registers it again.
         */
        private int insertMmsRecord(Context context, String contactIdx, String phoneNumber, String title, String content, String path, String regDate) {
            unregisterObserver();

            String callerType = "1";
            long lRegDate = NumberParser.parseLong(regDate);
            JSONObject userinfo = DbHelper.getInstance(getApplicationContext()).getUserInfo(phoneNumber);
            String userName = JsonUtil.getStringOrNull(userinfo, "USER_NM");

            JSONObject messageData = new JSONObject();
            JsonUtil.putValue(messageData, "CONTACT_IDX", 0);
            JsonUtil.putValue(messageData, "CONTACT_TYPE_ID", contactIdx);
            JsonUtil.putValue(messageData, "USER_PH", phoneNumber);
            JsonUtil.putValue(messageData, "USER_REAL_PH", title);
            JsonUtil.putValue(messageData, "USER_NM", userName);
            JsonUtil.putValue(messageData, "CALL_TYPE", 0);
            JsonUtil.putValue(messageData, "LOG_TYPE", 5);
            JsonUtil.putValue(messageData, "CALL_DURATION", 0);
            JsonUtil.putValue(messageData, "SMS_DATA_PATH", path);
            JsonUtil.putValue(messageData, "SMS_CONTENT", content);
            JsonUtil.putValue(messageData, "SMS_TYPE", callerType);
            JsonUtil.putValue(messageData, "DATE", regDate);
            JsonUtil.putValue(messageData, "DATES", StringUtil.formatDate(lRegDate, "yyyyMMddHHmmss"));

            return DbHelper.getInstance(getApplicationContext()).insertCallLog(messageData);
        }
    }

    /**
     * Detaches the observer so the provider stops calling into the destroyed service.
     */
    @Override
    public void onDestroy() {
        unregisterObserver();
        super.onDestroy();
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
