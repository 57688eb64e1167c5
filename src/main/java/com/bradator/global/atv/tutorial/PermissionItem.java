/*
 * Holds one row of the permission list: its view type, icon resource, title and message.
 */
package com.bradator.global.atv.tutorial;

class PermissionItem {
    /**
     * TYPE_TITLE or TYPE_SUB from PermissionListAdapter; this value becomes the row's view type.
     */
    int type;
    int iconRes;
    String title;
    String message;

    PermissionItem(int t, int i, String ti, String m) {
        this.type = t;
        this.iconRes = i;
        this.title = ti;
        this.message = m;
    }
}
