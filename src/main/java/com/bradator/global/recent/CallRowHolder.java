/*
 * Holds the views of one recent-call list row together with the phone number bound to it, and
 * relays matching value events to a listener. Normal rows get a listener but no header views.
 * Header rows get header views but no listener, so their onEvent never forwards anything.
 */
package com.bradator.global.recent;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.listener.MessageListener;
import com.bradator.global.listener.ValueListener;
import com.bradator.global.util.StringUtil;

/**
 * 최근 통화자 리스트 Row
 */
public final class CallRowHolder implements MessageListener {
    
    /**
     * Null for rows built by the header factory.
     */
    private ValueListener listener = null;
    public View containerView = null;
    public View headerView = null;
    public TextView headerText = null;
    public ImageView callButton = null;
    public RecentViewHolder itemViews = null;
    public CheckBox checkBox = null;
    /**
     * Must be set, through setNumber or directly, before onEvent can match an event to this row.
     */
    public String number = null;
    
    private CallRowHolder(ValueListener listener, View containerView, ImageView callButton, CheckBox checkBox, RecentViewHolder itemViews) {
        this.listener = listener;
        this.containerView = containerView;
        this.callButton = callButton;
        this.checkBox = checkBox;
        this.itemViews = itemViews;
    }
    
    private CallRowHolder(View containerView, View headerView, TextView headerText, ImageView callButton, CheckBox checkBox, RecentViewHolder itemViews) {
        this.containerView = containerView;
        this.headerView = headerView;
        this.headerText = headerText;
        this.callButton = callButton;
        this.checkBox = checkBox;
        this.itemViews = itemViews;
    }
    
    /**
     * 일반 행 생성자
     */
    public static CallRowHolder create(View view, ValueListener listener) {
        // Each view is found by id inside the row view; an id the layout lacks leaves that field
        // null.
        return new CallRowHolder(listener, view.findViewById(R.id.ryContainerView),
                                 (ImageView) view.findViewById(R.id.btnCall),
                                 (CheckBox) view.findViewById(R.id.checkBox), RecentViewHolder.from(view));
    }
    
    /**
     * 헤더 행 생성자
     */
    public static CallRowHolder create(View view) {
        // Also binds the header container and its text view, leaving the listener null.
        return new CallRowHolder(view.findViewById(R.id.ryContainerView), view.findViewById(R.id.ryRecentHeader),
                                 (TextView) view.findViewById(R.id.tvRecentHeader), (ImageView) view.findViewById(R.id.btnCall), (CheckBox) view.findViewById(R.id.checkBox), RecentViewHolder.from(view));
    }
    
    public String getNumber() {
        return number;
    }
    
    public void setNumber(String number) {
        this.number = number;
    }
    
    @Override
    public void onEvent(int loc, String key, boolean render, Object value) {
        // only event types 0 and 4 for this row's number are forwarded
        if (loc == 0 || loc == 4) {
            // Compares key and bound number after passing both through StringUtil.normalizeNumber;
            // a null key is dropped before the comparison.
            if (key != null && StringUtil.normalizeNumber(key).equals(StringUtil.normalizeNumber(number))) {
                if (listener != null) {
                    // Forwards the original key rather than its normalized form, always with false
                    // as the third argument.
                    listener.onValueChanged(key, value, false);
                }
            }
        }
    }
    
    @Override
    public void onMessage(String msg) {
    
    }
    
}
