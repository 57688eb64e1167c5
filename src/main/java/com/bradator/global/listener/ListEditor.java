/*
 * Contract for a list component fed ids, names and numbers, either as three whole lists or one
 * entry at a time. It also supports removal by index, select-all and a query for whether it is
 * enabled.
 */
package com.bradator.global.listener;

import java.util.ArrayList;

public interface ListEditor {
    void setAllLists(ArrayList<String> ids, ArrayList<String> names, ArrayList<String> numbers);
    void setItemCount(int size);

    void addEntry(String id, String name, String number);

    void removeAt(int index);
    void setSelectAll(boolean select);

    boolean isEnabled();
}
