/*
 * Shows CapsuleItem rows that the user toggles between a plus state and a minus state. bindHolder
 * sets each row's look from the item's selected and enabled fields and installs a click handler on
 * the row's container; a tap flips the visible state based on the item's current selected field,
 * then passes the position to an OnToggleListener. The adapter never writes to the items, so the
 * next bind shows whatever the listener or other code leaves in them.
 */
package com.bradator.global.drcapsule.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.drcapsule.core.CapsuleItem;

import java.util.ArrayList;

/**
 * 메모리 관리 RecyclerView의 Adapter Class
 */

public class WhiteItemAdapter extends RecyclerView.Adapter<WhiteItemAdapter.WhiteItemHolder> {

    private OnToggleListener listener;
    private LayoutInflater inflater;
    private ArrayList<CapsuleItem> items;
    private Drawable plusDrawable, minusDrawable;
    private Drawable checkedDrawable, uncheckedDrawable;
    private String ignoreDefaultText, ignoreUserText;

    /**
     * Loads the round check and uncheck backgrounds, the plus and minus icons and both status
     * texts once; every row reuses them.
     */
    public WhiteItemAdapter(Context context, ArrayList<CapsuleItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        checkedDrawable = context.getResources().getDrawable(R.drawable.s_dr_round_check);
        uncheckedDrawable = context.getResources().getDrawable(R.drawable.s_dr_round_uncheck);
        ignoreDefaultText = context.getResources().getString(R.string.dr_mem_ignoreDefault);
        ignoreUserText = context.getResources().getString(R.string.dr_mem_ignoreUser);

        plusDrawable = AppCompatResources.getDrawable(context, R.drawable.svg_dr_ic_plus);
        minusDrawable = AppCompatResources.getDrawable(context, R.drawable.svg_dr_ic_minus);
    }

    @Override
    public WhiteItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(WhiteItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    public WhiteItemHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_mem_whiteitem, parent, false);

        return new WhiteItemHolder(view);
    }

    public void bindHolder(final WhiteItemHolder holder, final int position) {
        final CapsuleItem item = items.get(position);

        holder.icon.setImageDrawable(item.icon);
        holder.label.setText(item.summary);
        // Selected row: minus icon, checked background and visible status text, where enabled
        // picks the user text and disabled the default text. Example: selected true, enabled false
        // shows ignoreDefaultText.
        if (item.selected) {
            holder.plusLabel.setVisibility(View.INVISIBLE);
            holder.minusLabel.setVisibility(View.VISIBLE);
            holder.container.setBackground(checkedDrawable);
            holder.plusMinusIcon.setImageDrawable(minusDrawable);
            if (item.enabled)
                holder.statusText.setText(ignoreUserText);
            else
                holder.statusText.setText(ignoreDefaultText);
            holder.statusText.setVisibility(View.VISIBLE);
        } else {
            // Unselected row: plus icon and unchecked background; the status text is GONE and
            // takes no space, while the labels use INVISIBLE and keep theirs.
            holder.plusLabel.setVisibility(View.VISIBLE);
            holder.minusLabel.setVisibility(View.INVISIBLE);
            holder.container.setBackground(uncheckedDrawable);
            holder.plusMinusIcon.setImageDrawable(plusDrawable);
            holder.statusText.setVisibility(View.GONE);
        }

        // The handler captures the bind-time position and reads items.get(position) when tapped,
        // showing the reverse of that item's current selected state. A tap that selects always
        // shows ignoreUserText, whatever enabled holds.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(position).selected) {
                    holder.plusLabel.setVisibility(View.VISIBLE);
                    holder.minusLabel.setVisibility(View.INVISIBLE);
                    holder.plusMinusIcon.setImageDrawable(plusDrawable);
                    holder.container.setBackground(uncheckedDrawable);
                    holder.statusText.setVisibility(View.GONE);
                } else {
                    holder.minusLabel.setVisibility(View.VISIBLE);
                    holder.plusLabel.setVisibility(View.INVISIBLE);
                    holder.container.setBackground(checkedDrawable);
                    holder.plusMinusIcon.setImageDrawable(minusDrawable);
                    holder.statusText.setText(ignoreUserText);
                    holder.statusText.setVisibility(View.VISIBLE);
                }
                // The listener is optional here; without one a tap changes only the views.
                if (listener != null)
                    listener.onToggle(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnToggleListener listener) {
        this.listener = listener;
    }

    public interface OnToggleListener {
        void onToggle(int position);
    }

    /**
     * Holds one layout_mem_whiteitem row's views, looked up once when the holder is created.
     */
    public class WhiteItemHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;
        TextView statusText;
        ConstraintLayout container;
        ImageView plusMinusIcon;
        TextView plusLabel, minusLabel;

        WhiteItemHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_mem_itemicon);
            label = (TextView) view.findViewById(R.id.tv_mem_itemlabel);
            statusText = (TextView) view.findViewById(R.id.tv_mem_itemwhite);
            container = (ConstraintLayout) view.findViewById(R.id.cl_mem_itemselect);
            plusMinusIcon = (ImageView) view.findViewById(R.id.iv_mem_plusMinus);
            plusLabel = (TextView) view.findViewById(R.id.tv_mem_itemplus);
            minusLabel = (TextView) view.findViewById(R.id.tv_mem_itemminus);
        }
    }
}
