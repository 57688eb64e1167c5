package com.bradator.global.listener;

import com.bradator.global.domain.RowNumberInfo;

/**
 * Callbacks for a row check and for saves and deletes that carry a retry flag, an id and
 * RowNumberInfo, plus a busy query.
 */
public interface RowListener {
    void onCheck();

    void onRowSaved(boolean retry, String id, RowNumberInfo rowNumberInfo);
    void onRowDeleted(boolean retry, String id, RowNumberInfo rowNumberInfo);

    boolean isBusy();
}
