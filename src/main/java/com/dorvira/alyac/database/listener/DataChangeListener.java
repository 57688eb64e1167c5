/*
 * Single-method callback that receives a list of task items.
 */
package com.dorvira.alyac.database.listener;

import com.dorvira.alyac.database.TaskItem;

import java.util.ArrayList;

public interface DataChangeListener {
    void changeListener(ArrayList<TaskItem> taskList);
}
