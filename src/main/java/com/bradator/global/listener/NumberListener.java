package com.bradator.global.listener;

/**
 * Callbacks for changes to a number string: rank, selection, edit, removal, addition and deletion,
 * plus a boolean toggle.
 */
public interface NumberListener {
    void onNumberRank(String number, int rank);
    void onNumberSelected(String number);

    void onNumberEdited(String number);
    void onNumberRemoved(String number);

    void onNumberAdded(String number);
    void onNumberDeleted(String number);

    void onToggle(boolean checked);
}
