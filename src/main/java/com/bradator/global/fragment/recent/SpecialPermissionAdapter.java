/*
 * Fills a RecyclerView with one row per integer permission code and sets a title and description
 * for each of four known codes. Tapping a row starts the request that belongs to its code from the
 * hosting activity, then rebinds every row. The adapter keeps the caller's list and context as
 * given, and the context must be an AtvDisableSpecialPermission.
 */
package com.bradator.global.fragment.recent;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.CommonUtil;

import java.util.ArrayList;

public class SpecialPermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list object is kept, so changes the activity makes to it appear after the
     * refresh in the click handler.
     */
    private ArrayList<Integer> permissionCodes;
    private Context context;

    public SpecialPermissionAdapter(Context context, ArrayList<Integer> permissionCodes) {
        this.context = context;
        this.permissionCodes = permissionCodes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_special_permission, parent, false);
        return new PermissionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof PermissionViewHolder){
            // Cast on every bind; a context of any other type throws ClassCastException here.
            final AtvDisableSpecialPermission activity = (AtvDisableSpecialPermission) context;
            final PermissionViewHolder vh = (PermissionViewHolder)holder;
            final int permissionCode = permissionCodes.get(position);

            // A code outside the four handled here gets no text set and starts no request when
            // tapped.
            if(permissionCode == 5885){
                vh.titleView.setText(R.string.STR_special_permission_title_1);
                vh.descriptionView.setText(R.string.STR_special_permission_message_1);
            }
            else if(permissionCode == 5890){
                vh.titleView.setText(R.string.STR_special_permission_title_2);
                vh.descriptionView.setText(R.string.STR_special_permission_message_2);
            }
            else if(permissionCode == 5892){
                vh.titleView.setText(R.string.STR_special_permission_title_3);
                vh.descriptionView.setText(R.string.STR_special_permission_message_3);
            }
            else if(permissionCode == 5891){
                vh.titleView.setText(R.string.STR_special_permission_title_4);
                vh.descriptionView.setText(R.string.STR_special_permission_message_4);
            }

            // The click sets the row text again, then starts the request for its code: 5885 asks
            // for default dialer, 5890 for overlay, 5892 for ignoring battery optimisation and
            // 5891 for notification listener access.
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissionCode == 5885){
                        vh.titleView.setText(R.string.STR_special_permission_title_1);
                        vh.descriptionView.setText(R.string.STR_special_permission_message_1);
                        CommonUtil.requestDefaultDialer(activity, false);
                    }
                    else if(permissionCode == 5890){
                        vh.titleView.setText(R.string.STR_special_permission_title_2);
                        vh.descriptionView.setText(R.string.STR_special_permission_message_2);
                        CommonUtil.requestOverlayPermission(activity, false);
                    }
                    else if(permissionCode == 5892){
                        vh.titleView.setText(R.string.STR_special_permission_title_3);
                        vh.descriptionView.setText(R.string.STR_special_permission_message_3);
                        // Unlike the other three requests, this one receives the code itself
                        // rather than a false flag.
                        ActionUtil.requestIgnoreBatteryOptimization(activity, permissionCode);
                    }
                    else if(permissionCode == 5891){
                        vh.titleView.setText(R.string.STR_special_permission_title_4);
                        vh.descriptionView.setText(R.string.STR_special_permission_message_4);
                        CommonUtil.requestNotificationListenerPermission(activity, false);
                    }
                    // Rebinds all rows, so the list shows whatever the activity's code list now
                    // holds.
                    SpecialPermissionAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return permissionCodes.size();
    }

    class PermissionViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView descriptionView;
        ConstraintLayout container;

        public PermissionViewHolder(View itemView) {
            super(itemView);
            container = (ConstraintLayout) itemView.findViewById(R.id.cl_permission);
            titleView = (TextView) itemView.findViewById(R.id.tv_permission_title);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_permission_description);
        }
    }
}
