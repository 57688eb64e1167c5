/*
 * Contract for paged call log data: row count, close state, page loading and text search.
 */
package com.bradator.global.loader;

public interface CallLogData {

	public abstract int getCount();
	public abstract void close();
	public abstract boolean isClosed();
	public abstract void loadPage(int page);
	public abstract void search(String text);

}
