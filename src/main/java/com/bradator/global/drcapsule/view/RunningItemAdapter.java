/*
 * Shows a list of CapsuleItem entries as rows with an icon, a label and an AnimatedCheckBox, and
 * reports user taps on a box to an OnItemCheckedListener. Icon and label come from the adapter's
 * own list, while each box's checked state is read from MemoryTaskManager's shared selectedItems
 * at the same position. The adapter never changes selection itself.
 */
package com.bradator.global.drcapsule.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.drcapsule.core.CapsuleItem;
import com.bradator.global.drcapsule.core.MemoryTaskManager;
import com.bradator.global.widget.AnimatedCheckBox;

import java.util.ArrayList;

/**
 * 메모리 관리 RecyclerView의 Adapter Class
 */

public class RunningItemAdapter extends RecyclerView.Adapter<RunningItemAdapter.RunningItemHolder> {

    private OnItemCheckedListener listener;
    private LayoutInflater inflater;
    private ArrayList<CapsuleItem> items;

    /**
     * Stores the caller's list reference, so later changes to that list show only after this
     * adapter is notified.
     */
    public RunningItemAdapter(Context context, ArrayList<CapsuleItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public RunningItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RunningItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    public RunningItemHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_mem_runningitem, parent, false);
        return new RunningItemHolder(view);
    }

    public void bindHolder(final RunningItemHolder holder, final int position) {
        holder.icon.setImageDrawable(items.get(position).icon);
        holder.label.setText(items.get(position).summary);
        // selectedItems needs an entry at every position shown here, or get throws
        // IndexOutOfBoundsException.
        holder.checkBox.setChecked(MemoryTaskManager.getInstance().selectedItems.get(position).selected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int position, boolean isSelected);
    }

    public class RunningItemHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;
        AnimatedCheckBox checkBox;

        RunningItemHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_mem_itemicon);
            label = (TextView) view.findViewById(R.id.tv_mem_itemlabel);
            checkBox = (AnimatedCheckBox) view.findViewById(R.id.iv_mem_itemselect);
            this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed filters out the setChecked call made in bindHolder, so only
                    // touches reach the listener; getAdapterPosition gives the row's current
                    // position because holders are reused. The listener has no null check, so
                    // setListener must come first.
                    if (buttonView.isPressed()) {
                        listener.onItemChecked(getAdapterPosition(), isChecked);
                    }
                }
            });
        }
    }
}
