/*
 * A LinearLayoutManager fixed to vertical orientation, with items laid out top to bottom and not
 * reversed.
 */
package com.bradator.global.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical one-column layout of the app's list screens (contacts, questions).
 */
public class ListStyleLayoutManager extends LinearLayoutManager {

    public ListStyleLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
