package com.bradator.global.fragment.dialer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbarAndEmpty;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.SearchTextView;

/**
 * 자주쓰는 번호 설정시 사용하는 연락처 선택 Activity
 */
public class AtvContactsForQuickDial extends AtvBaseToolbarAndEmpty implements LoaderManager.LoaderCallbacks<Cursor>, TextWatcher, AdapterView.OnItemClickListener {
    /**
     * Only a log tag and is not otherwise read here.
     */
    private final String logTag = "DEV";

    private TextView contactCountView = null;
    private ListView contactListView = null;
    /**
     * One-based quick dial slot (1 to 9) that the chosen contact is saved into; callers pass their
     * zero-based index plus one.
     */
    private int targetPosition = 0;

    private SearchTextView searchView;

    // index 1: contact id, 2: phone number, 4: display name
    final String[] projection = new String[]{"_id", "contact_id", "data1", "data2", "display_name", "starred", "photo_id"};
    private ContactListAdapter adapter = null;

    @Override
    public void onLoadFinished(Loader<Cursor> ldr, Cursor data) {
        showContacts(ldr, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atv_contacts_for_quick_dial);
        findViews();
        initToolbar();
        initLoader();

        setSearchListener();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.STR_contact);
    }

    /**
     * CALLED IN onCreate()
     */
    public void setSearchListener() {
        searchView.setTextWatcher(this);
    }

    /**
     * CALLED IN onCreate()
     */
    public void initLoader() {
        // The default of 1 means the first slot is written when the caller gives no position.
        targetPosition = getIntent().getIntExtra("position", 1);
        // Loader id 0 is the same id afterTextChanged reloads. With null arguments, onCreateLoader
        // takes the unfiltered branch.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * CALLED IN onCreate()
     */
    public void findViews() {
        contactCountView = (TextView) findViewById(R.id.tvContactCount);
        contactListView = (ListView) findViewById(R.id.lvContacts);
        searchView = (SearchTextView)findViewById(R.id.etSearch);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit re-queries under the same loader id 0 with the whole current text, not just
        // the change.
        Bundle bundle = new Bundle();
        bundle.putString("word", s.toString());
        getSupportLoaderManager().restartLoader(0, bundle, this);
    }

    /**
     * 검색 입력 변화 메서드
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri contentUri;
        String selection;

        // There are two types of searches, one which displays all contacts and
        // one which filters contacts by a search query. If letters have been
        // entered in the search field, perform a search query. Otherwise, display
        // all contacts.
        if (args != null && !StringUtil.isEmpty(args.getString("word"))) {
            // Since there's a search string, use the special content Uri that searches the
            // Contacts table. The URI consists of a base Uri and the search string.
            contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;
            // Encoding keeps spaces, slashes and other reserved characters in the search text
            // inside one path segment of the filter URI.
            contentUri = Uri.withAppendedPath(contentUri, Uri.encode(args.getString("word")));
            // The filter URI does the matching itself. This branch has no check for blank display
            // names.
            selection = null;
        } else {
            // Since there's no search string, use the content URI that searches the entire
            // Contacts table
            contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

            // The outer parenthesis opened here is closed on the next line, so both must change
            // together.
            String selService = "((display_name NOTNULL) AND (display_name != '' )";
            selection = selService + ")";
        }

        // COLLATE LOCALIZED sorts names in the device locale's order rather than by raw character
        // code.
        return new CursorLoader(getApplicationContext(),
                contentUri,
                projection,
                selection,
                null,
                "display_name COLLATE LOCALIZED ASC");
    }

    public void showContacts(Loader<Cursor> loader, Cursor data) {
        // The count is of phone rows, so a contact with two numbers is counted twice.
        contactCountView.setText(Html.fromHtml(String.format(getString(R.string.STR_total_whowho_contacts_count), "" + data.getCount())));

        // The first load builds the adapter. Later loads, such as each search, keep it and swap in
        // the new cursor.
        if (adapter == null) {
            // cursor LOADED
            adapter = new ContactListAdapter(getApplicationContext(), data, false);
            adapter.setShowPhotos(false);
        } else {
            adapter.changeCursor(data);
        }
        contactListView.setAdapter(adapter);

        contactListView.setOnItemClickListener(this);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Cursor cursor = (Cursor) adapter.getItem(position);
            long contactId = cursor.getLong(cursor.getColumnIndexOrThrow(projection[1]));
            // Index 4 is display_name and index 1 is contact_id, as the projection comment above
            // states.
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(projection[4]));

            String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow(projection[2]));

            // The quick dial screen reads the stored list again in onResume, so the new entry
            // shows once this screen closes.
            DbHelper.getInstance(this).saveQuickDial(targetPosition, displayName, phoneNumber, contactId);
            finish();
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }
}
