/*
 * Loads the device's call log and text messages in two forms and compares them on a test screen.
 * One form goes through the app's own converters. The other copies the raw provider columns.
 * Button 0 fills the two call-log arrays and button 1 fills the two message arrays. The other
 * buttons either write those arrays to a timestamped text file in app storage or show one of the
 * four arrays in the list. The four JSONArray fields are the only state these steps share, and
 * they start empty, so writing or listing before a load gives nothing; tapping a row opens a
 * detail screen with that row's JSON.
 */
package com.bradator.global._test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.adapter.BaseListAdapter;
import com.bradator.global.callreject.CallLogSource;
import com.bradator.global.callreject.CallLogSourceDispatcher;
import com.bradator.global.callreject.CallLogTable;
import com.bradator.global.callreject.LgeCallLogSource;
import com.bradator.global.callreject.PantechCallLogSource;
import com.bradator.global.callreject.SamsungCallLogSource;
import com.bradator.global.callreject.SmsProviderFactory;
import com.bradator.global.calllog.CallLogCollector;
import com.bradator.global.common.Constants;
import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.Recent;
import com.bradator.global.recent.CallRowHolder;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.CursorToJsonConverter;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both the button clicks and the list row taps itself, so onCreate registers this instance
 * as the listener on every button and on the ListView.
 */
public class AtvCallLogTest extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = AtvCallLogTest.class.getSimpleName();
    /**
     * Set to this activity in onCreate and passed to helpers, providers and the adapter in place
     * of the activity itself.
     */
    private Context context;
    /**
     * Created once in onCreate and refilled by showList; onItemClick reads rows back from it by
     * position.
     */
    private CallLogAdapter adapter;

    /**
     * Parallel to buttons: index i of this array gives the view id stored at index i of buttons,
     * and onClick tells the buttons apart by these ids.
     */
    private int[] buttonIds = {
            R.id.test0,
            R.id.test1,
            R.id.test2,
            R.id.test3,
            R.id.test4,
            R.id.test5,
            R.id.test6,
            R.id.test7
    };

    /**
     * Sized from buttonIds so the loop in onCreate can fill every slot; it stays empty until
     * onCreate runs.
     */
    private View[] buttons = new View[buttonIds.length];

    /**
     * Selects one of the four arrays in showList and the column and date keys in the adapter and
     * getPhoneColumnName; writeLog only checks for TYPE_CALL_WHOWHO and treats every other value
     * as messages.
     */
    private static final int TYPE_CALL_WHOWHO = 0;
    private static final int TYPE_CALL_OEM = 1;
    private static final int TYPE_MSG_WHOWHO = 2;
    private static final int TYPE_MSG_OEM = 3;

    /**
     * Each load method replaces these arrays with new ones rather than emptying them, so a
     * repeated load never mixes old and new rows.
     */
    private JSONArray whoWhoCallLogs = new JSONArray();
    private JSONArray oemCallLogs = new JSONArray();
    private JSONArray whoWhoMessages = new JSONArray();
    private JSONArray oemMessages = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout._atv_calllog_test);

        // Every id in buttonIds must exist in the layout, since a missing view would leave a null
        // slot and setOnClickListener would throw during startup.
        for (int i = 0; i < buttonIds.length; i++) {
            buttons[i] = findViewById(buttonIds[i]);
            buttons[i].setOnClickListener(this);
        }

        // The adapter starts with type 0, TYPE_CALL_WHOWHO, until showList sets the type that
        // matches the rows it adds.
        ListView callListView = (ListView) findViewById(R.id.list);
        adapter = new CallLogAdapter(context, R.layout.row_recent_list_item_new, 0);
        callListView.setAdapter(adapter);
        callListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reloads both call-log arrays, then reports each one's size in a single long toast,
            // or a failure line for an array that came back empty.
            case R.id.test0:
                loadCallLogs();
                String msg = "";
                if(whoWhoCallLogs.length() > 0) {
                    msg += "WhoWho CallLog "+ whoWhoCallLogs.length() +"개\n";
                } else {
                    msg += "WhoWho CallLog 생성 실패!!\n";
                }
                if(oemCallLogs.length() > 0) {
                    msg += "OEM CallLog "+ oemCallLogs.length() +"개 ";
                } else {
                    msg += "OEM CallLog 생성 실패!!";
                }
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                break;
            case R.id.test1:
                // Loads the raw provider messages first and the converted messages second; each
                // method replaces only its own array, so the order does not change the result.
                loadOemMessages();
                loadMessages();
                msg = "";
                if(whoWhoMessages.length() > 0) {
                    msg += "WhoWho Message "+ whoWhoMessages.length() +"개\n";
                } else {
                    msg += "WhoWho Message 생성 실패!!\n";
                }
                if(oemMessages.length() > 0) {
                    msg += "OEM Message "+ oemMessages.length() +"개 ";
                } else {
                    msg += "OEM Message 생성 실패!!";
                }
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                break;
            // The write and list buttons only read the arrays, so they show the state left by the
            // last press of button 0 or button 1.
            case R.id.test2:
                writeLog(TYPE_CALL_WHOWHO);
                break;
            case R.id.test3:
                writeLog(TYPE_MSG_WHOWHO);
                break;
            case R.id.test4:
                showList(TYPE_CALL_WHOWHO);
                break;
            case R.id.test5:
                showList(TYPE_MSG_WHOWHO);
                break;
            case R.id.test6:
                showList(TYPE_CALL_OEM);
                break;
            case R.id.test7:
                showList(TYPE_MSG_OEM);
                break;
        }
    }

    /**
     * Builds the whole text in memory first and then writes it in one go. It starts with a header
     * line of device model, OS version and the two key settings. A call dump holds the converted
     * entries, then the raw entries, then the cached recent list. Any other type holds the
     * converted messages and then the raw messages. A JSONException stops the build, but the
     * second try block still writes whatever was built.
     */
    private void writeLog(int type) {
        StringBuffer stringBuffer = new StringBuffer();
        String fileName = "CallLog";
        try {
            stringBuffer.append("model : " + CommonUtil.getDeviceModel(context) + " osVersion : " + CommonUtil.getOsVersion(context) + " msgKey : " + AppSettings.getInstance().getMsgKeySet(context) + " callLogKey : " + AppSettings.getInstance().getCallLogKeySet(context) + "\n\n");
            if(type == TYPE_CALL_WHOWHO) {
                if (whoWhoCallLogs != null && whoWhoCallLogs.length() > 0) {
                    stringBuffer.append("whowhoCallLogList\n\n");
                    for (int i = 0; i < whoWhoCallLogs.length(); i++) {
                        JSONObject callLog = whoWhoCallLogs.getJSONObject(i);
                        stringBuffer.append(i + " - " + callLog + "\n");
                    }
                }

                if (oemCallLogs != null && oemCallLogs.length() > 0) {
                    stringBuffer.append("oemCallLogList\n\n");
                    for (int i = 0; i < oemCallLogs.length(); i++) {
                        JSONObject oemCallLog = oemCallLogs.getJSONObject(i);
                        stringBuffer.append(i + " - oemCallLogList" + "\n" + oemCallLog + "\n");
                    }
                }

                // Fetches the cached recent list through the application object, passing -1 as
                // given; each entry is cast to Recent and written with its toString.
                BaseList recentList = ((WhoWhoAPP) context.getApplicationContext()).getObjectCache().getRecentList(-1);
                if (recentList != null && recentList.size() > 0) {
                    for (int i = 0; i < recentList.size(); i++) {
                        Recent recent = (Recent) recentList.get(i);
                        stringBuffer.append(i + " - recentList" + "\n" + recent.toString() + "\n");
                    }
                }
            } else {
                // Changes only the file name part, so a message dump is written as
                // whowho_Message_<time>.txt instead of whowho_CallLog_<time>.txt.
                fileName = "Message";
                if (whoWhoMessages != null && whoWhoMessages.length() > 0) {
                    stringBuffer.append("whowhoMessageList\n\n");
                    for (int i = 0; i < whoWhoMessages.length(); i++) {
                        JSONObject message = whoWhoMessages.getJSONObject(i);
                        stringBuffer.append(i + " - " + message + "\n");
                    }
                }

                if (oemMessages != null && oemMessages.length() > 0) {
                    stringBuffer.append("oemMessageList\n\n");
                    for (int i = 0; i < oemMessages.length(); i++) {
                        JSONObject oemMessage = oemMessages.getJSONObject(i);
                        stringBuffer.append(i + " - " + oemMessage + "\n");
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.error(TAG, "writeLog :: JSONException : " + e);
        }
        try {
            // The data_logs folder lives under the app's private files directory and is created on
            // first use; mkdirs is skipped when it already exists.
            File dir = new File(context.getFilesDir(), "data_logs");
            if (dir.isDirectory() == false) {
                dir.mkdirs();
            }

            // The name has one-second resolution, and the writer opens in append mode. Two writes
            // of the same type within one second therefore end up in the same file, one after the
            // other.
            String timeForFileName = StringUtil.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
            File file = new File(dir, String.format("whowho_" + fileName + "_%s.txt", timeForFileName));

            if (file.exists() == false) {
                file.createNewFile();
            }
            // Flush and close run only when write succeeds; an IOException on the way is logged,
            // and nothing else reports it.
            FileWriter fileWriter = new FileWriter(file, true);
            BufferedWriter bufferWriter = new BufferedWriter(fileWriter);
            bufferWriter.write(stringBuffer.toString());
            bufferWriter.flush();
            bufferWriter.close();
        } catch (IOException e) {
            LogUtil.error(TAG, "writeLog :: IOException : " + e);
        } catch (Exception e) {
            LogUtil.error(TAG, "writeLog :: Exception : " + e);
        }
    }

    /**
     * Shows one of the four arrays in the list and sets the title to match. An unknown type leaves
     * the new empty array in place, so the list is simply cleared.
     */
    private void showList(int type) {
        JSONArray callLogs = new JSONArray();
        final TextView title = (TextView) findViewById(R.id.title);
        switch (type) {
            case TYPE_CALL_WHOWHO:
                callLogs = whoWhoCallLogs;
                title.setText("CALLLOG_WHOWHO");
                break;
            case TYPE_CALL_OEM:
                callLogs = oemCallLogs;
                title.setText("CALLLOG_OEM");
                break;
            case TYPE_MSG_WHOWHO:
                callLogs = whoWhoMessages;
                title.setText("MESSAGE_WHOWHO");
                break;
            case TYPE_MSG_OEM:
                callLogs = oemMessages;
                title.setText("MESSAGE_OEM");
                break;
        }

        // Notification is paused while rows are added, so the list refreshes once at the end
        // instead of once per add call.
        adapter.clear();
        adapter.setNotifyOnChange(false);
        String phoneColumnName = getPhoneColumnName(type);
        try {
            for (int i = 0; i < callLogs.length(); i++) {
                JSONObject callLog = (JSONObject) callLogs.get(i);
                adapter.add(callLog);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "showList :: Exception : " + e);
        }
        // The type must be set before notifyDataSetChanged, since bindView picks the phone, type
        // and date keys from it while drawing the rows.
        adapter.setType(type);
        adapter.setNotifyOnChange(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads up to the requested page of call-log rows through a source picked by the saved
     * call-log key, and converts each row twice. The converted copy may go into whoWhoCallLogs.
     * The raw copy always goes into oemCallLogs. When an entry is kept, its raw twin is flagged
     * _iswhowho, so whoWhoCallLogs never has more entries than oemCallLogs.
     */
    private void loadCallLogs() {
        String callLogKeySet = AppSettings.getInstance().getCallLogKeySet(this);

        CallLogSource callLogSource;
        // The keys "SEC", "LGE" and "PTC" each pick a fixed source; any other value, null
        // included, falls back to the dispatcher.
        if ("SEC".equals(callLogKeySet)) {
            callLogSource = new SamsungCallLogSource();
        } else if ("LGE".equals(callLogKeySet)) {
            callLogSource = new LgeCallLogSource();
        } else if ("PTC".equals(callLogKeySet)) {
            callLogSource = new PantechCallLogSource();
        } else {
            callLogSource = new CallLogSourceDispatcher();
        }

        String model = CommonUtil.getDeviceModel(context);
        String osVersion = CommonUtil.getOsVersion(context);

        LogUtil.error(TAG, "model : " + model + " osVersion : " + osVersion + "CallLogKey : " + callLogKeySet);

        // Both arrays are reset before the query, so an exception midway leaves only the rows read
        // so far.
        whoWhoCallLogs = new JSONArray();
        oemCallLogs = new JSONArray();

        // Passes this activity, 0, 1000, 0L and the chosen source as given; the finally block
        // below closes the cursor this returns.
        Cursor callLogs = DbHelper.getInstance(context).queryCallLogs(this, 0, 1000, 0L, callLogSource);
        try {
            if (callLogs.moveToFirst() && callLogs.getCount() > 0) {
                while (!callLogs.isAfterLast()) {
                    // Both conversions read the same current cursor row, so they must run before
                    // moveToNext at the end of the loop.
                    JSONObject whoWhoCallLog = CursorToJsonConverter.callLogToJson(callLogs, model, osVersion, callLogSource);
                    JSONObject oemCallLog = cursorToJson(callLogs);

                    String callType = JsonUtil.getStringOrNull(whoWhoCallLog, "CALL_TYPE");
                    String oemmsgType = JsonUtil.getStringOrNull(whoWhoCallLog, "msgtype");
                    String LogType = JsonUtil.getStringOrNull(whoWhoCallLog, "LOG_TYPE");
                    int msgId = JsonUtil.getIntOrMin(whoWhoCallLog, "MSG_ID");

                    // A negative MSG_ID is turned positive before the range check; for example -42
                    // becomes 42, which is below 999999, so a LOG_TYPE of "2" or "3" looks up the
                    // parts of MMS 42.
                    if (msgId < 0) {
                        msgId *= -1;
                    }

                    String msgBody = "";
                    // SMS_CONTENT is only added when getMmsText finds a non-empty text part;
                    // otherwise the converted entry keeps whatever the converter produced.
                    if (msgId < 999999) {
                        if("2".equals(LogType)) {
                            msgBody = getMmsText(context, msgId);
                        } else if("3".equals(LogType)) {
                            msgBody = getMmsText(context, msgId);
                        }

                        if (StringUtil.isEmpty(msgBody) == false) {
                            JsonUtil.putValue(whoWhoCallLog, "SMS_CONTENT", msgBody);
                        }
                    }

                    // Only CALL_TYPE values 1, 2, 3, 5 and 6 can reach whoWhoCallLogs; a row with
                    // any other value appears only in oemCallLogs, without the _iswhowho flag.
                    if (callType.equals("1") || callType.equals("2") || callType.equals("3") || callType.equals("5") || callType.equals("6")) {
                        if (callLogSource instanceof CallLogSourceDispatcher) {
                            // the default source only takes entries without a message type
                            if (StringUtil.isEmpty(oemmsgType)) {
                                whoWhoCallLogs.put(whoWhoCallLog);
                                JsonUtil.putValue(oemCallLog, "_iswhowho", true);
                            }
                        } else {
                            whoWhoCallLogs.put(whoWhoCallLog);
                            JsonUtil.putValue(oemCallLog, "_iswhowho", true);
                        }
                    }

                    // Added for every row read, whatever the filter above decided, so this array
                    // mirrors the raw cursor.
                    oemCallLogs.put(oemCallLog);

                    callLogs.moveToNext();
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a row with no CALL_TYPE, ends the loop; the rows
            // already added stay in both arrays.
            LogUtil.error(TAG, "initCallLog :: Exception : " + e);
        } finally {
            if (callLogs != null && !callLogs.isClosed()) {
                callLogs.close();
            }
        }
    }

    /**
     * Replaces only oemCallLogs with the list DbHelper returns; whoWhoCallLogs and the _iswhowho
     * flags from loadCallLogs are not touched.
     */
    private void reloadOemCallLogs() {
        String callLogKeySet = AppSettings.getInstance().getCallLogKeySet(this);
        String model = CommonUtil.getDeviceModel(context);
        String osVersion = CommonUtil.getOsVersion(context);
        oemCallLogs = DbHelper.getInstance(context).getOemCallLogs();
    }

    /**
     * Looks up one SMS row by _id and returns its body column. It returns an empty string when no
     * row matches or the lookup throws, and the cursor is closed on both paths.
     */
    private String getSmsBody(Context context, long id) {
        String result = "";
        Cursor cursor = null;
        try {
            // The id is a long, so it is built straight into the selection text with no selection
            // arguments.
            String where = BaseColumns._ID + " = " + id;
            cursor = context.getContentResolver().query(Uri.parse("content://sms/"), null, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int textIdx = cursor.getColumnIndexOrThrow("body");
                if (textIdx > -1)
                    result = cursor.getString(textIdx);
            }
        } catch (Exception e) {
            LogUtil.debug("devuser_test", "getSmsText : Exception " + e);
        }
        if (cursor != null && cursor.isClosed() == false)
            cursor.close();
        return result;
    }

    /**
     * Scans every part row of the given MMS and returns the first non-null text that contains no
     * <head> or <body> tag; it returns an empty string when no part qualifies.
     */
    private String getMmsText(Context context, int id) {
        Uri partURI = Uri.parse("content://mms/" + id + "/part");
        Cursor cursor = context.getContentResolver().query(partURI, null, null, null, null);
        String mmsText = "";
        if (cursor != null && cursor.getCount() > 0) {
            // Once mmsText is set, later parts are still read but no longer change it, so the
            // first good part wins.
            while (cursor != null && cursor.moveToNext()) {
                int partIdx = cursor.getColumnIndexOrThrow("text");
                if (partIdx > -1) {
                    String tmpText = cursor.getString(partIdx);
                    if (StringUtil.isEmpty(mmsText) && tmpText != null && !tmpText.contains("<head>") && !tmpText.contains("<body>")) {
                        mmsText = tmpText;
                    }
                }
            }
        }
        if (cursor != null && cursor.isClosed() == false)
            cursor.close();
        return mmsText;
    }

    /**
     * Returns the cursor for a single MMS row by _id, or null if the query throws; the caller owns
     * the cursor and must close it.
     */
    private Cursor queryMmsById(Context context, long id) {
        Cursor cursor = null;
        try {
            Uri mmsUri = Uri.parse("content://mms/");
            String selection = BaseColumns._ID + " = " + id;
            cursor = context.getContentResolver().query(mmsUri, null, selection, null, null);
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * Copies every column of the cursor's current row as a string under its own column name. The
     * result is a raw, untranslated snapshot of that row. The cursor must already sit on a valid
     * row.
     */
    private JSONObject cursorToJson(Cursor cursor) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String columnName = cursor.getColumnNames()[i];
            JsonUtil.putValue(json, columnName, cursor.getString(cursor.getColumnIndexOrThrow(columnName)));
        }

        return json;
    }

    /**
     * Fills whoWhoMessages with the app's converted messages. A "BASIC" key reads SMS and MMS
     * pages through DbHelper, and any other non-empty key reads through CallLogCollector. An empty
     * key skips both sources and leaves the array empty. The two lists are merged and then sorted
     * newest first by DATE.
     */
    private void loadMessages() {
        String messageKeySet = AppSettings.getInstance().getMsgKeySet(this);
        LogUtil.error(TAG, "msgKey : " + messageKeySet);

        JSONArray smsMessageLogList = null;
        JSONArray mmsMessageLogList = null;
        ArrayList<JSONArray> messageLogs = new ArrayList<JSONArray>();

        // An empty message key leaves both lists null, so the merge below adds nothing and
        // whoWhoMessages ends up empty.
        if (!StringUtil.isEmpty(messageKeySet)) {
            if ("BASIC".equals(messageKeySet)) {
                String model = CommonUtil.getDeviceModel(context);
                smsMessageLogList = DbHelper.getInstance(context).getSmsMessages(context, 0, 100, 0, true, model);
                if(smsMessageLogList != null && smsMessageLogList.length() > 0) {
                    messageLogs.add(smsMessageLogList);
                }
                if(model != null &&
                        (model.startsWith("HW-") || CommonUtil.isNexusDevice())) {
                    mmsMessageLogList = DbHelper.getInstance(context).getMmsMessages(0, 100, 0, true);
                } else {
                    mmsMessageLogList = DbHelper.getInstance(context).getMmsMessages(0, 100, 0, true);
                }
                if(mmsMessageLogList != null && mmsMessageLogList.length() > 0) {
                    messageLogs.add(mmsMessageLogList);
                }
            } else {
                CallLogCollector callLogCollector = new CallLogCollector();
                smsMessageLogList = callLogCollector.loadCallLogs(context, 0, 100, 0, true);
                if(smsMessageLogList != null && smsMessageLogList.length() > 0){
                    messageLogs.add(smsMessageLogList);
                }
            }
        }

        // Replaced before merging, so a JSONException while copying still leaves a new array
        // holding the sorted rows copied before the error.
        whoWhoMessages = new JSONArray();

        ArrayList<JSONObject> messageArray = new ArrayList<JSONObject>();
        try {
            if (smsMessageLogList != null) {
                for (int i = 0; i < smsMessageLogList.length(); i++) {
                    messageArray.add(smsMessageLogList.getJSONObject(i));
                }
            }

            if (mmsMessageLogList != null) {
                for (int i = 0; i < mmsMessageLogList.length(); i++) {
                    messageArray.add(mmsMessageLogList.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            LogUtil.error(TAG, "initMessage :: JSONException : " + e);
        }

        // DATE is not the lowercase "date" key, so the comparator compares these values as stored,
        // with no seconds-to-milliseconds scaling.
        Collections.sort(messageArray, new JsonKeyComparator("DATE", true));
        for (int i = 0; i < messageArray.size(); i++) {
            whoWhoMessages.put(messageArray.get(i));
        }
    }

    /**
     * Fills oemMessages with raw provider rows. SMS rows are copied as they are and flagged
     * _isSMS. Each MMS row is expanded into one entry per usable address, with its address row and
     * part rows attached. Everything is then sorted newest first by "date".
     */
    private void loadOemMessages() {
        String messageKeySet = AppSettings.getInstance().getMsgKeySet(this);
        Cursor smsMessageLogList = null;
        Cursor mmsMessageLogList = null;
        // Only the "BASIC" key queries the MMS provider; with any other key mmsMessageLogList
        // stays null and the MMS block below is skipped.
        if (!StringUtil.isEmpty(messageKeySet)) {
            if ("BASIC".equals(messageKeySet)) {
                smsMessageLogList = querySmsPage(context, 0, 100, 0);
                mmsMessageLogList = queryMmsPage(context, 0, 100, 0);
            } else {
                CallLogCollector callLogCollector = new CallLogCollector();
                CallLogTable callTable = SmsProviderFactory.createSmsProvider(context);
                smsMessageLogList = callLogCollector.queryLogPage(context, callTable, 0, 100, 0);
            }
        }

        ArrayList<JSONObject> messageArray = new ArrayList<JSONObject>();
        try {
            // moveToFirst already fails on an empty cursor, so the getCount check never changes
            // the outcome; the finally block closes the cursor either way.
            if (smsMessageLogList != null && smsMessageLogList.moveToFirst() && smsMessageLogList.getCount() > 0) {
                while (!smsMessageLogList.isAfterLast()) {
                    JSONObject message = cursorToJson(smsMessageLogList);
                    // Marks the entry as SMS so it can be told apart from MMS entries once both
                    // are merged and sorted.
                    JsonUtil.putValue(message, "_isSMS", true);
                    messageArray.add(message);
                    smsMessageLogList.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "initOEMMessage :: Exception : " + e);
        } finally {
            if (smsMessageLogList != null && !smsMessageLogList.isClosed()) {
                smsMessageLogList.close();
            }
        }

        JSONArray mmsMessages = new JSONArray();

        // On models whose name starts with "HW-", any MMS address that StringUtil does not accept
        // as a phone number is dropped below.
        String model = CommonUtil.getDeviceModel(context);
        boolean isSkip = false;
        if(model != null && model.startsWith("HW-")) {
            isSkip = true;
        }

        try {
            // One pass per MMS row. The addr and part cursors are reused across passes, and each
            // is closed before it is queried again, so only one of each is open at a time.
            if (mmsMessageLogList != null && mmsMessageLogList.moveToFirst() && mmsMessageLogList.getCount() > 0) {
                Cursor addrCursor = null;
                Cursor partCursor = null;
                while (!mmsMessageLogList.isAfterLast()) {
                    String id = mmsMessageLogList.getString(mmsMessageLogList.getColumnIndex(BaseColumns._ID));
                    Uri uri = Uri.parse("content://mms/" + id + "/addr");
                    if (addrCursor != null && !addrCursor.isClosed()) {
                        addrCursor.close();
                    }

                    // Each address row of this MMS can produce its own entry, so one MMS sent to
                    // several people may show up several times in oemMessages.
                    addrCursor = context.getContentResolver().query(uri, null, null, null, null);
                    ArrayList<String> addresses = new ArrayList<String>();
                    int cnt = 0;
                    // A fresh copy of the MMS row is built for each address, so fields added for
                    // one recipient never leak into another recipient's entry.
                    while (addrCursor != null && addrCursor.moveToNext()) {
                        JSONObject mmsMessage = cursorToJson(mmsMessageLogList);
                        String oemType = JsonUtil.getStringOrNull(mmsMessage, "msg_box");
                        JsonUtil.putValue(mmsMessage, "type", oemType);
                        JsonUtil.putValue(mmsMessage, "_isMMS", true);
                        // cnt counts address rows visited, skipped ones included. For example,
                        // with the addresses A, A and the phone's own number, the first A is kept
                        // at cnt 1. The second A is dropped as a duplicate at cnt 2. The own
                        // number is dropped at cnt 3.
                        cnt++;

                        JSONObject addrJson = cursorToJson(addrCursor);
                        String addr = JsonUtil.getStringOrNull(addrJson, "address");
                        // The placeholder token and repeated addresses are skipped before anything
                        // is added to the entry.
                        if ("insert-address-token".equals(addr) || addresses.contains(addr)) {
                            continue;
                        }

                        if (StringUtil.isEmpty(addr) == false) {
                            addresses.add(addr);
                        }

                        // The phone's own number is only dropped from the second address on, or on
                        // any address when CommonUtil reports a Nexus device; both the raw setting
                        // and its parsed form are compared.
                        if(cnt > 1 || CommonUtil.isNexusDevice()){
                            String myPhoneNumber = AppSettings.getInstance().getPhoneNumberTemp(context);
                            if(!StringUtil.isEmpty(myPhoneNumber)) {
                                String myPhoneNumberParse = StringUtil.parsePhoneNumber(context, myPhoneNumber);
                                if(myPhoneNumber.equals(addr)  || myPhoneNumberParse != null && myPhoneNumberParse.equals(addr)) {
                                    continue;
                                }
                            }
                        }

                        // isSkip is only true for "HW-" models, so other models keep addresses
                        // that fail the phone-number check.
                        if(isSkip == true && StringUtil.isPhoneNumber(addr) == false) {
                            LogUtil.error(TAG, "Model HW phone number error! number is "+ addr);
                            continue;
                        }

                        JsonUtil.putValue(mmsMessage, "address", addr);

                        // Keys carry cnt, so the address row reads as _1_curData for the first
                        // visited address, _2_curData for the second, and so on.
                        JsonUtil.putValue(mmsMessage, "_" + cnt + "_curData", addrJson);

                        if (partCursor != null && !partCursor.isClosed()) {
                            partCursor.close();
                        }

                        // The parts are read again for each kept address, so each entry carries
                        // its own copy of the part rows.
                        partCursor = context.getContentResolver().query(Uri.parse("content://mms/" + id + "/part"), null, null, null, null);
                        String text = null;
                        String data = null;
                        int pCnt = 0;
                        while (partCursor != null && partCursor.moveToNext()) {
                            JSONObject partJson = cursorToJson(partCursor);
                            // A part with no seq, or with seq -1, is left out of the entry and
                            // never feeds text or data.
                            if (JsonUtil.getInt(partJson, "seq", -1) == -1) {
                                continue;
                            }

                            // text and data are only captured for the second address onward, and
                            // each part overwrites them, so the last qualifying part decides
                            // whether that entry is kept below.
                            if (cnt > 1) {
                                text = JsonUtil.getStringOrNull(partJson, "text");
                                data = JsonUtil.getStringOrNull(partJson, "_data");
                            }

                            // pCnt is bumped before it is used, so the first stored part of
                            // address 1 becomes _1_1_partData, then _1_2_partData, and so on.
                            JsonUtil.putValue(mmsMessage, "_" + cnt + "_" + ++pCnt + "_partData", partJson);
                        }

                        if (partCursor != null && !partCursor.isClosed()) {
                            partCursor.close();
                        }

                        // An address that passed every check but is empty falls back to the
                        // default address from Constants, so the row still shows a value.
                        if(StringUtil.isEmpty(addr) == true) {
                            JsonUtil.putValue(mmsMessage, "address", Constants.getDefaultAddress(this));
                        }

                        // further recipients are only kept when their parts carry text or data
                        if(cnt <= 1 || StringUtil.isEmpty(text) == false || StringUtil.isEmpty(data) == false) {
                            messageArray.add(mmsMessage);
                        }
                    }

                    if (addrCursor != null && !addrCursor.isClosed()) {
                        addrCursor.close();
                    }

                    mmsMessageLogList.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "initOEMMessage :: Exception : " + e);
        } finally {
            if (mmsMessageLogList != null && !mmsMessageLogList.isClosed()) {
                mmsMessageLogList.close();
            }
        }

        // SMS dates are in milliseconds and MMS dates in seconds, so the comparator's scaling for
        // the "date" key lets the two be ordered against each other.
        Collections.sort(messageArray, new JsonKeyComparator("date", true));

        oemMessages = new JSONArray();

        for (int i = 0; i < messageArray.size(); i++) {
            oemMessages.put(messageArray.get(i));
        }
    }

    /**
     * Pages the SMS provider newest first, from the given date on. For example, from 0 with count
     * 100 gives "date DESC LIMIT 0, 100". Any exception is swallowed and null is returned.
     */
    private Cursor querySmsPage(Context context, int from, int count, long fromDateMillis) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://sms/");
            String sortOrder = "date DESC";
            // A LIMIT is added only when count is positive and larger than from; otherwise every
            // matching row is returned.
            if (count > 0 && count > from) {
                sortOrder = "date DESC LIMIT " + from + ", " + count;
            }
            String selection = "date >= " + fromDateMillis;
            cursor = context.getContentResolver().query(uri, null, selection, null, sortOrder);
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * Pages the MMS provider the same way as querySmsPage and returns null if the query throws.
     */
    private Cursor queryMmsPage(Context context, int from, int count, long fromDateMillis) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://mms/");
            String sortOrder = "date DESC";
            if (count > 0 && count > from) {
                sortOrder = "date DESC LIMIT " + from + ", " + count;
            }
            // the MMS provider stores dates in seconds
            String selection = "date >= " + (fromDateMillis / 1000);
            cursor = context.getContentResolver().query(uri, null, selection, null, sortOrder);
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * Returns the first non-empty name from the list that the cursor reports at an index above
     * zero. Names the cursor lacks make getColumnIndexOrThrow throw; they are swallowed and the
     * next name is tried. It returns null when nothing matches or the list is null.
     */
    public static String findFirstColumn(Cursor cursor, String[] columns) {
        if (columns == null)
            return null;

        String tmpColumn = null;
        for (int i = 0; i < columns.length; i++) {
            if (StringUtil.isEmpty(columns[i]))
                continue;

            try {
                int idx = cursor.getColumnIndexOrThrow(columns[i]);
                if (idx > 0) {
                    tmpColumn = columns[i];
                    break;
                }
            } catch (Exception e) {
            }
        }
        return tmpColumn;
    }

    /**
     * Tries the listed columns in order and stops at the first non-empty value. If none is found,
     * it returns whatever the last column it read produced, which may be null or empty.
     */
    private static String getFirstColumnValue(Cursor cursor, String[] columns) {
        if (columns == null)
            return null;

        String tmpColumn = null;
        for (int i = 0; i < columns.length; i++) {
            if (StringUtil.isEmpty(columns[i])) {
                continue;
            }

            try {
                int idx = cursor.getColumnIndexOrThrow(columns[i]);
                if (idx > 0) {
                    tmpColumn = cursor.getString(idx);
                } else {
                    tmpColumn = null;
                }

                if (!StringUtil.isEmpty(tmpColumn)) {
                    break;
                }
            } catch (Exception e) {
            }
        }
        return tmpColumn;
    }

    /**
     * Reads one column as a string. It returns null for an empty name, for a column the cursor
     * lacks, and for a column at index zero.
     */
    private static String getColumnValue(Cursor cursor, String columnName) {
        if (StringUtil.isEmpty(columnName))
            return null;

        String columnValue = null;
        try {
            int idx = cursor.getColumnIndexOrThrow(columnName);
            if (idx > 0) {
                columnValue = cursor.getString(idx);
            }
        } catch (Exception e) {
        }
        return columnValue;
    }

    /**
     * The adapter holds JSONObjects, so the tapped row is sent to the detail screen as its JSON
     * text under the "data" extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) {
            return;
        }

        JSONObject item = adapter.getItem(position);
        Intent intent = new Intent(this, AtvCallLogDetailTest.class);
        intent.putExtra("data", item.toString());
        startActivity(intent);
    }

    /**
     * Orders JSONObjects by a long value under one key; passing true flips the sign of every
     * result, which puts larger values, meaning newer dates, first.
     */
    private class JsonKeyComparator implements Comparator {
        String key;
        int sortOrder = 1;

        public JsonKeyComparator(String key, boolean sort) {
            this.key = key;
            if (sort)
                sortOrder *= -1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            JSONObject obj1 = (JSONObject) o1;
            JSONObject obj2 = (JSONObject) o2;
            return compareByKey(obj1, obj2);
        }

        /**
         * Both values are read first. For example, with sortOrder -1, dates 200 and 100 give 1 *
         * -1 = -1, so the 200 entry is placed first. If either read throws, the error is logged
         * and the values read so far are compared, with any unread one left at 0.
         */
        public int compareByKey(JSONObject obj1, JSONObject obj2) {
            long value1 = 0;
            long value2 = 0;
            try {
                value1 = obj1.getLong(key);
                value2 = obj2.getLong(key);

                // values stored in seconds are brought to milliseconds
                if ("date".equals(key)) {
                    // For example, a "date" of 1500000000 is below 9999999999 and becomes
                    // 1500000000000, while a value already in milliseconds is above the bound and
                    // stays as it is.
                    if (value1 < 9999999999l) {
                        value1 = value1 * 1000;
                    }
                    if (value2 < 9999999999l) {
                        value2 = value2 * 1000;
                    }
                }
            } catch (JSONException e) {
                LogUtil.error(TAG, "NoAscCompare ::: compare :: JSONException : " + e);
            }
            return (value1 > value2 ? 1 : (value1 < value2 ? -1 : 0)) * sortOrder;
        }
    }

    /**
     * Draws each JSON row with the recent-list row layout. type must match the array the rows came
     * from, since it decides which keys hold the phone number, the type and the date.
     */
    private class CallLogAdapter extends BaseListAdapter<JSONObject> {
        Context adapterContext;
        int type;

        /**
         * Passes the same three arguments on to BaseListAdapter and also keeps the context and the
         * starting type.
         */
        public CallLogAdapter(Context context, int resource, int type) {
            super(context, resource, type);
            this.adapterContext = context;
            this.type = type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        protected void initViewHolder(View convertView) {
            CallRowHolder holder = CallRowHolder.create(convertView);
            convertView.setTag(holder);
        }

        /**
         * The local variable type below hides the field, so the switch and getPhoneColumnName read
         * the field through this.type or before the local exists, while the label code uses the
         * local.
         */
        @Override
        protected void bindView(int position, View convertView) {
            JSONObject callLog = getItem(position);
            CallRowHolder holder = (CallRowHolder) convertView.getTag();
            if (holder == null) {
                return;
            }

            if (callLog == null) {
                return;
            }

            // The phone column comes from getPhoneColumnName: "number" for both call types,
            // "USER_PH" for converted messages and "address" for raw messages.
            String phone = JsonUtil.getStringOrNull(callLog, getPhoneColumnName(type));
            String type = "";

            long recentDate = 0;
            // The converted arrays carry an uppercase DATE in milliseconds. The raw arrays carry a
            // lowercase "date" that may be in seconds, so those two cases scale small values up.
            switch (this.type) {
                case TYPE_CALL_WHOWHO:
                    type = JsonUtil.getStringOrNull(callLog, "type");
                    recentDate = JsonUtil.getLongOrMin(callLog, "DATE");
                    break;
                case TYPE_CALL_OEM:
                    type = JsonUtil.getStringOrNull(callLog, "type");
                    recentDate = JsonUtil.getLongOrMin(callLog, "date");
                    // The same seconds-to-milliseconds bound as the comparator, so a list row and
                    // its sort position agree.
                    if (recentDate < 9999999999l) {
                        recentDate = recentDate * 1000;
                    }
                    break;
                case TYPE_MSG_WHOWHO:
                    type = JsonUtil.getStringOrNull(callLog, "SMS_TYPE");
                    recentDate = JsonUtil.getLongOrMin(callLog, "DATE");
                    break;
                case TYPE_MSG_OEM:
                    type = JsonUtil.getStringOrNull(callLog, "type");
                    recentDate = JsonUtil.getLongOrMin(callLog, "date");
                    boolean isMms = JsonUtil.getBooleanOrFalse(callLog, "_isMMS");
                    if (recentDate < 9999999999l) {
                        recentDate = recentDate * 1000;
                    }
                    break;
            }

            holder.itemViews.nameText.setText(phone);
            holder.itemViews.dateText.setText(StringUtil.formatTime(recentDate, "MM/dd HH:mm"));
            holder.itemViews.dateText.setVisibility(View.VISIBLE);

            // Only the values "1" and "2" get their own labels; anything else, null included, is
            // shown under "etc" with the raw value in brackets.
            if ("1".equals(type)) {
                type = "수신 (" + type + ")";
            } else if ("2".equals(type)) {
                type = "발신 (" + type + ")";
            } else {
                type = "etc (" + type + ")";
            }

            holder.itemViews.subText.setText(type);
            holder.itemViews.subText.setVisibility(View.VISIBLE);
            // The row's position is shown in the count field, which matches the index written in
            // the text-file dumps.
            holder.itemViews.countText.setText(position + "");
            holder.itemViews.nameText.setVisibility(View.VISIBLE);
            holder.itemViews.countText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps each list type to the JSON key that holds the phone number or address; a value outside
     * the four types yields an empty string.
     */
    private String getPhoneColumnName(int type) {
        String column = "";
        if (type == TYPE_CALL_WHOWHO || type == TYPE_CALL_OEM) {
            column = "number";
        } else {
            if (type == TYPE_MSG_WHOWHO) {
                column = "USER_PH";
            } else if (type == TYPE_MSG_OEM) {
                column = "address";
            }
        }
        return column;
    }
}
