/*
 * RecyclerView adapter that shows one TextView row per account string. Tapping a row passes that
 * account to the AccountSelectListener, then clears the list and refreshes, so all rows disappear
 * after one pick. The list is kept by reference, so clearing it also empties the caller's
 * ArrayList.
 */
package com.bradator.global.atv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.AccountSelectListener;

import java.util.ArrayList;

public class AccountAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> accounts;
    /**
     * A tap calls this without a null check, so setListener must run before any row is tapped.
     */
    private AccountSelectListener listener;

    class AccountViewHolder extends RecyclerView.ViewHolder {

        public TextView accountText;

        public AccountViewHolder(View itemView) {
            super(itemView);
            accountText = itemView.findViewById(R.id.tv_row_account);
        }
    }

    public AccountAdapter(Context context, ArrayList<String> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_account, parent, false);
        RecyclerView.ViewHolder vh = new AccountViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AccountViewHolder) {
            AccountViewHolder viewHolder = (AccountViewHolder) holder;

            viewHolder.accountText.setText(accounts.get(position));

            // The position is captured when the row is bound, so the click handler can fire after
            // the list has changed.
            final int p = position;
            viewHolder.accountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This guards the captured position. For example, after a pick clears the list
                    // the size is 0, so a tap on a stale row does nothing.
                    if(accounts != null && accounts.size() > 0 && accounts.size() > p) {
                        listener.onAccountSelected(accounts.get(p));
                        // Clearing and then notifying removes every row, so only one account can
                        // be chosen per filling of the list.
                        accounts.clear();
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, because its size is read here
        // directly.
        return this.accounts.size();
    }

    public void setListener(AccountSelectListener listener) {
        this.listener = listener;
    }


}
