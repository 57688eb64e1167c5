/*
 * Lets the user pick which phone number to call. It reads a number and a contact id from the
 * intent extras, then asks AddressUtil for the contact's numbers or for the numbers matching the
 * given number. When that list has at most one entry, the call screen opens right away and the
 * activity finishes. Otherwise the numbers are shown in a RecyclerView, and tapping one opens the
 * call screen for it and finishes.
 */
package com.bradator.global.fragment.friend;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.fragment.util.ContactListAdapter;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.StringUtil;

import java.util.List;

public class PopupCallListActivity extends Activity {

    private final String tag = "PopupCallList";
    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_call_list);
        try {
            // Any IllegalStateException from the orientation request is swallowed, so the activity
            // continues in its current orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e){}
        Bundle bundle = getIntent().getExtras();
        String phoneNumber = bundle.getString(ContactsContract.CommonDataKinds.Phone.NUMBER);
        String contactId = bundle.getString(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
        List<String> phoneNumberList = null;
        // A non-empty contact id must be numeric, because Long.parseLong throws
        // NumberFormatException otherwise.
        if (!StringUtil.isEmpty(contactId)) {
            phoneNumberList = AddressUtil.getPhoneNumbersByContactId(getApplicationContext(), Long.parseLong(contactId));
        } else {
            phoneNumberList = AddressUtil.getPhoneNumbers(getApplicationContext(), phoneNumber);
        }
        // With zero or one entries, the number from the extras is dialled, except that a contact's
        // single number is dialled when a contact id was given.
        // finish() does not return, so the list is still set up below.
        if (phoneNumberList.size() <= 1) {            //1개일 경우는 닥치고 Call.
            // Example: with a contact id and the list [A], A is dialled; with no contact id and
            // the list [B], the number from the extras is dialled instead of B; with an empty
            // list, the number from the extras is dialled in either case.
            String numberToCall = (!StringUtil.isEmpty(contactId) && phoneNumberList.size() == 1) ? phoneNumberList.get(0) : phoneNumber;
            ActionUtil.openCallScreen(null, getApplicationContext(), numberToCall);
            finish();
        }
        recyclerView = (RecyclerView) findViewById(R.id.rvList);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter keeps this same list, so item positions index straight into it.
        RecyclerView.Adapter adapter = new CallNumberAdapter(phoneNumberList);
        recyclerView.setAdapter(adapter);
    }

    private class CallNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        List<String> numbers;

        CallNumberAdapter(List<String> numbers) {
            this.numbers = numbers;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_call_num, null);
            // ContactListAdapter's row holder is reused here only as a plain holder for the
            // inflated item view.
            RecyclerView.ViewHolder vh = new ContactListAdapter.RowViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView tvNum = (TextView) holder.itemView.findViewById(R.id.tvCallNumber);
            tvNum.setText(numbers.get(position));
            // The row's position is stored as the tag so that the single shared click listener can
            // tell which number was tapped.
            tvNum.setTag(position);
            tvNum.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return numbers.size();
        }

        @Override
        public void onClick(View v) {
            // The tag is turned to text and parsed back, e.g. tag 2 becomes "2" and then 2, which
            // selects the third number.
            int index = Integer.parseInt(v.getTag().toString());
            ActionUtil.openCallScreen(null, getApplicationContext(), numbers.get(index));
            finish();
        }
    }
}
