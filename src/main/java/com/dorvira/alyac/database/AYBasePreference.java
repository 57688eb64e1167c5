/*
 * Batches typed preference writes into a named private SharedPreferences store and notifies
 * registered observers after each batch. Callers push TaskItems, then commit. While the
 * transaction flag is set, commit does nothing, so writes build up until endTransaction. A batch
 * drains the queue into one editor, commits it, and gives every observer the list of items
 * written.
 */
package com.dorvira.alyac.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvira.alyac.database.listener.DataChangeListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public abstract class AYBasePreference implements Runnable {
	protected SharedPreferences con;

	private boolean isTransaction = false;
	private Queue<TaskItem> taskQueue;
	private ArrayList<DataChangeListener> observers;
	private Thread taskThread;

	public AYBasePreference(Context context,String tableName) {
		this.con = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
		taskQueue = new LinkedList<TaskItem>();
		observers = new ArrayList<DataChangeListener>();
		
		// init runs from the base constructor after the store and queue exist, so subclass field
		// initializers have not run yet when it is called.
		init(context);
	}
	
	protected abstract void init(Context mActivity);

	public void addObserver(DataChangeListener observer){
		observers.add(observer);
	}
	
	public void removeObserver(DataChangeListener observer){
		observers.remove(observer);
	}
	
	public void push(TaskItem items){
		taskQueue.add(items);
	}
	
	/**
	 * This is a flag, not a counter, so one endTransaction ends any number of beginTransaction
	 * calls.
	 */
	public void beginTransaction(){
		this.isTransaction = true;
	}
		
	public void commit(){
		if(!isTransaction){
			if(taskThread!=null && taskThread.isAlive()){return;}
			taskThread = new Thread(this);
			taskThread.run();
		}
	}

	public void endTransaction(){
		this.isTransaction = false;
		this.commit();
	}
	
	public SharedPreferences getSharePreference(){
		return con;
	}

	public void run() {
		SharedPreferences.Editor Data = con.edit();
		ArrayList<TaskItem> itemList = new ArrayList<TaskItem>();
		
		while(!taskQueue.isEmpty()){
			TaskItem task = taskQueue.poll();
			
			// A value whose class does not match its DataType throws ClassCastException at the
			// cast below.
			switch (task.getType()) {
			case Boolean:
				Data.putBoolean(task.getTag(), (Boolean)task.getValue());
				break;
			case String:
				Data.putString(task.getTag(), (String)task.getValue());
				break;
			case Integer:
				Data.putInt(task.getTag(), (Integer)task.getValue());
				break;
			case Long:
				Data.putLong(task.getTag(), (Long)task.getValue());
				break;
			}

			itemList.add(task);
		}

		Data.commit();

		if(!observers.isEmpty()){
			for(DataChangeListener observer : observers){
				observer.changeListener(itemList);
			}
		}
		
		// items pushed by observers while notifying are written in another pass
		if(!taskQueue.isEmpty())
			run();

	}
}
