/*
 * Adapts the list of PermissionItem rows for a RecyclerView. Each item's type is returned as its
 * view type, which createHolder maps to a title row or a sub row with an expandable message;
 * bindHolder copies the item's icon, title and message into that holder. The list passed to the
 * constructor is kept as given, so the rows follow whatever that list holds.
 */
package com.bradator.global.atv.tutorial;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.bradator.global.R;

import java.util.List;

class PermissionListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PermissionItem> items;

    /**
     * View type values; PermissionItem.type must hold one of them for its row to get a holder.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_SUB = 1;

    /**
     * Common base, so that onBindViewHolder can bind either row kind through a single bind call.
     */
    abstract class PermissionViewHolder extends RecyclerView.ViewHolder {

        public PermissionViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(PermissionItem item);
    }

    class TitleHolder extends PermissionViewHolder {
        @BindView(R.id.ivAccess)
        ImageView ivAccess;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvMessage)
        TextView tvMessage;

        public TitleHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }

        @Override
        void bind(PermissionItem item) {
            ivAccess.setImageResource(item.iconRes);
            tvTitle.setText(item.title);
            // Title messages are parsed as HTML, so any markup in them is rendered; sub-row
            // messages are set as plain text.
            tvMessage.setText(Html.fromHtml(item.message));
        }
    }

    class SubHolder extends PermissionViewHolder {
        @BindView(R.id.ivAccess)
        ImageView ivAccess;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvMessage)
        TextView tvMessage;
        @BindView(R.id.chkDetail)
        CheckBox chkDetail;

        /**
         * A tap anywhere on the row flips the checkbox, which in turn shows or hides the message
         * through OnCheckedChanged.
         */
        View.OnClickListener rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkDetail.setChecked(!chkDetail.isChecked());
            }
        };

        public SubHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(rowClickListener);
        }

        @OnCheckedChanged(R.id.chkDetail)
        public void OnCheckedChanged() {
            // Toggles on whether the message is currently on screen, not on the checkbox value.
            tvMessage.setVisibility(tvMessage.isShown() ? View.GONE : View.VISIBLE);
        }

        @Override
        void bind(PermissionItem item) {
            ivAccess.setImageResource(item.iconRes);
            tvTitle.setText(item.title);
            tvMessage.setText(item.message);
        }
    }

    PermissionListAdapter(Context c, List<PermissionItem> d) {
        this.context = c;
        this.items = d;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns only PermissionViewHolder subclasses.
        bindHolder((PermissionViewHolder) holder, position);
    }

    public PermissionViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TITLE:
                return new TitleHolder(LayoutInflater.from(context).inflate(R.layout.row_permission_info, parent, false));
            case TYPE_SUB:
                return new SubHolder(LayoutInflater.from(context).inflate(R.layout.row_permission_list, parent, false));
            default:
                return null;
        }
    }

    public void bindHolder(PermissionViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type decides the layout, so each position gets the holder kind that
        // matches its data.
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
