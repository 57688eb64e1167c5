/*
 * Narrows a quick-dial contact list as digits are typed on a keypad, running each search on an
 * AsyncTask worker thread. The first digit filters the full contact list by a bitmask. The second
 * and third digits refine the previous stage's list by word matching. Longer input, a missing
 * stage list or an empty stage result falls back to a phone-number query on the contacts provider.
 * Stage lists go out through onQuickDialsLoaded from the worker thread, and setResultLists lets a
 * new task resume from them, since an AsyncTask can run only once; the final list reaches
 * onQuickDialsChanged on the UI thread.
 */
package com.bradator.global.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;

import com.bradator.global.atv.friend.ChosungUtils;
import com.bradator.global.fragment.dialer.KeypadLetters;
import com.bradator.global.fragment.dialer.QuickDialList;
import com.bradator.global.listener.QuickDialListener;

import java.util.ArrayList;

public class ContactSearchTask  extends AsyncTask{

	private final String TAG = getClass().getSimpleName();

	public Context context = null;
	public int searchType = 0;
	public String searchNumber = "";
	private ArrayList<QuickDialList> contacts = new ArrayList<QuickDialList>();
	/**
	 * Stage results for one, two and three typed digits; the two- and three-digit stages filter
	 * resultList01 and resultList02 rather than the full contact list.
	 */
	private ArrayList<QuickDialList> resultList01 = new ArrayList<QuickDialList>();
	private ArrayList<QuickDialList> resultList02 = new ArrayList<QuickDialList>();
	private ArrayList<QuickDialList> resultList03 = new ArrayList<QuickDialList>();
	/**
	 * Set to 1 or 2 on each search, depending on whether the input contains a 2 or a 3, and passed
	 * to KeypadLetters.getSearchWords.
	 */
	private int matchMode = 0;
	/**
	 * Set by queryContacts and passed to onQuickDialsChanged, which tells the listener whether
	 * this result came from the provider query; cleared after each delivery.
	 */
	private boolean searching = false;
	private QuickDialListener listener = null;

	/**
	 * Columns requested from the phone filter URI; queryContacts reads NUMBER, DISPLAY_NAME and
	 * CONTACT_ID from them.
	 */
	static final String [] PROJECTION = new String[] {
        ContactsContract.CommonDataKinds.Phone._ID,
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
        ContactsContract.CommonDataKinds.Phone.NUMBER,
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
    };

	@Override
	protected Object doInBackground(Object... params) {
		// The execute arguments must be Strings; only the first is used, as the typed digits.
		return search((String[])params);
	}

	@Override
	protected void onPostExecute(Object data) {
		// Runs on the UI thread after search returns, including when search returned null.
		deliverResult((ArrayList<QuickDialList>)data);
	}



	/**
	 * Leaves searchType at 0.
	 */
	public ContactSearchTask(Context context, ArrayList<QuickDialList> contacts, QuickDialListener listener) {
		this.context = context;
		this.contacts = contacts;
		this.listener = listener;
	}

	/**
	 * Creates the task with a search type.
	 */
	public ContactSearchTask(Context context, ArrayList<QuickDialList> contacts, QuickDialListener listener, int searchType) {
		this.context = context;
		this.contacts = contacts;
		this.listener = listener;
		this.searchType = searchType;
	}

	/**
	 * Resets the same fields as the four-argument constructor; the stage lists keep their current
	 * values.
	 */
	public void configure(Context context, ArrayList<QuickDialList> contacts, QuickDialListener listener, int type) {
		this.context = context;
		this.contacts = contacts;
		this.listener = listener;
		this.searchType = type;
	}

	/**
	 * Seeds the stage lists before execute, so a two- or three-digit search can filter lists a
	 * previous task built; a null stage sends that input length straight to queryContacts.
	 */
	public void setResultLists(ArrayList<QuickDialList> resultList01,
			ArrayList<QuickDialList> resultList02,
			ArrayList<QuickDialList> resultList03) {
		this.resultList01 = resultList01;
		this.resultList02 = resultList02;
		this.resultList03 = resultList03;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}


	protected ArrayList<QuickDialList> search(String... params) {
		LogUtil.info(TAG, "[PYH] doInBackground()");

		ArrayList<QuickDialList> contactsOut = new ArrayList<QuickDialList>();
		String searchNumber = params[0];
		this.searchNumber = searchNumber;

		// With no contacts this returns null before any listener call, and deliverResult then
		// reports an empty list.
		if (contacts == null || contacts.size() == 0 ) return null;

		try {

			if (searchNumber.contains("2") || searchNumber.contains("3")) {
				matchMode = 2;
			} else {
				matchMode = 1;
			}

			// Example: input "5" gives key 5, and a contact is kept when getPhotoId() shares a set
			// bit with keyMasks[5]; a key outside 0-9 keeps nobody, so the search falls through to
			// queryContacts.
			if(searchNumber.length() == 1) { // 1번째 키패드 클릭시
				LogUtil.info(TAG, "searchNumber.length() == 1");
				int key = NumberParser.parseInt(searchNumber);
				resultList01 = new ArrayList<QuickDialList>();
				for (int i = 0; i < contacts.size(); i++) {
					QuickDialList mi = contacts.get(i);
					if (key >= 0 && key < 10 && (mi.getPhotoId() & ChosungUtils.keyMasks[key]) > 0) {
						resultList01.add(mi);
					}
				}

				contactsOut = resultList01;

				// The empty stage list is still reported, so the next digit's stage finds nothing
				// to filter and queries the provider again.
				if (contactsOut.size() ==0 ) {
					contactsOut = queryContacts(searchNumber);
				}
			} else if(searchNumber.length() == 2 && resultList01 != null) { // 2번째 키패드 클릭시
				LogUtil.info(TAG, "searchNumber.length() == 2 && resultList01 != null");
				resultList02 = new ArrayList<QuickDialList>();
				KeypadLetters keyLetters = new KeypadLetters();
				// Each contact is added once, on the first search word whose matchesFuzzy test
				// accepts its name; the break prevents duplicate adds.
				String[] specialChs = keyLetters.getSearchWords(searchNumber, matchMode);
				for (int first = 0; first < resultList01.size(); ++first) {
					for (int second = 0; second < specialChs.length; ++second) {
						ChosungUtils chosung = new ChosungUtils();
						if (chosung.matchesFuzzy(resultList01.get(first).name, specialChs[second])) {
							resultList02.add(resultList01.get(first));
							break;
						}
					}
				}

				contactsOut = resultList02;

				if (contactsOut.size() ==0 ) {
					contactsOut = queryContacts(searchNumber);
				}
			} else if(searchNumber.length() == 3 && resultList02 != null) { // 3번째 키패드 클릭시
				LogUtil.info(TAG, "searchNumber.length() == 3 && resultList02 != null");
				resultList03 = new ArrayList<QuickDialList>();
				KeypadLetters keyLetters = new KeypadLetters();
				String[] specialChs = keyLetters.getSearchWords(searchNumber, matchMode);
				for (int first = 0; first < resultList02.size(); ++first) {
					for (int second = 0; second < specialChs.length; ++second) {
						ChosungUtils chosung = new ChosungUtils();
						if (chosung.matchesFuzzy(resultList02.get(first).name, specialChs[second])) {
							resultList03.add(resultList02.get(first));
							break;
						}
					}
				}

				contactsOut = resultList03;

				if (contactsOut.size() ==0 ) {
					contactsOut = queryContacts(searchNumber);
				}
			} else {
				contactsOut = queryContacts(searchNumber);
			}
		} catch (Exception e) {
			LogUtil.debug(TAG, "========exception");
			e.printStackTrace();
		}

		// Called from the worker thread with all three stage lists, including ones kept from
		// earlier stages.
		listener.onQuickDialsLoaded(resultList01, resultList02, resultList03);

		return contactsOut;
	}

	protected void deliverResult(ArrayList<QuickDialList> data) {
		super.onPostExecute(data);
		LogUtil.info(TAG, "[PYH] onPostExecute(" + data + ")");

		if (data == null) {
			data = new ArrayList<QuickDialList>();
		}
		// searching is read here and then reset, so a later delivery reports false unless
		// queryContacts runs again.
		listener.onQuickDialsChanged(data, searching, this);
		searching = false;
	}

	/**
	 * When a task is cancelled, AsyncTask skips onPostExecute, so onQuickDialsChanged is not
	 * called for this search.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}


    public ArrayList<QuickDialList> queryContacts(final String query) {
    	this.searching = true;

    	ArrayList<QuickDialList> contactsOut = new ArrayList<QuickDialList>();
        Cursor c;
        final Uri lookupUri;

        // The filter URI lets the provider narrow the rows first; the NUMBER check below then
        // keeps only the rows whose digits contain the query.
        lookupUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(query));

        final String[] projection = PROJECTION;
        final String selection = new StringBuilder()
        .append("((").append(Contacts.DISPLAY_NAME).append(" NOTNULL)")
        .append(" AND (")
        .append(Contacts.DISPLAY_NAME).append(" != '' )")
        .append(")")
        .toString();
        String[] selectionArgs = null;

        try {
            c = context.getContentResolver().query(lookupUri, projection, selection, selectionArgs, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        } catch (Exception e) {
        	e.printStackTrace();
        	c = null;
        }

        // A failed query is treated like a missing cursor, and the result is an empty list.
        if (c != null) {
        	LogUtil.info(TAG, "[PYH] cursor.getCount() : " + c.getCount());

        	while (c.moveToNext()) {
        		String displayName = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // Hyphens are stripped before matching: "555-1234" becomes "5551234", so the query
                // "51" matches.
                String number = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("-", "");
        		long id = c.getLong(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

        		if (number != null && number.contains(query)) {
        			contactsOut.add(new QuickDialList(0, displayName, number, id));
        		}
        	}

        	c.close();
        } else {
        	contactsOut.clear();
        }

        return contactsOut;
    }

}
