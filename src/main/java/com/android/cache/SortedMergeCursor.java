/*
 * Presents several child cursors as one cursor whose rows are interleaved by a string sort column.
 * The constructor steps through every usable child at once and fills rowMapping, which maps each
 * merged position to a child index and a row inside that child. onMove then positions that child
 * and stores it as currentCursor, and every typed getter reads from it. Lifecycle and observer
 * calls are forwarded to each non-null child. A move must happen before any getter, since
 * currentCursor stays null until then.
 */
package com.android.cache;

import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.DataSetObserver;

import com.bradator.global.util.LogUtil;

public class SortedMergeCursor extends AbstractCursor {
	
	private Cursor[] cursors;
	private Cursor currentCursor;
	/**
	 * Registered on each usable child; any change or invalidation there resets the merged position
	 * to before-first.
	 */
	private DataSetObserver childObserver; 
	private int[] rowCache;
	private int[] positionCache;
	private final int capacity = 64;
	private int lastPosition = -1;
	/**
	 * One {childIndex, childRow} pair per merged position, sized by getCount().
	 */
	private int[][] rowMapping;
	/**
	 * Per child, how many of its rows have been placed so far; the next placed row of that child
	 * gets this number.
	 */
	private int[] rowCounts;
	private int[] sortColumnIndexes;
	/**
	 * Set once a child's last row has been placed, so the merge no longer draws from it.
	 */
	private boolean[] exhaustedFlags;
	private int currentCursorIndex = 0;

	private static final String TAG = "SortCursor";
	/**
	 * Stays -1 until getCount() first runs; after that the sum is kept and never recomputed.
	 */
	private int cachedCount = -1;

  public SortedMergeCursor(Cursor[] cursors, String sortColName) {
  	try {
		currentCursor = null;
		this.cursors = cursors;
    this.rowCache = new int[capacity];
    this.positionCache = new int[capacity];

    // init childObserver.
    this.childObserver = new DataSetObserver() {

            @Override
            public void onChanged() {
                mPos = -1;
            }

            @Override
            public void onInvalidated() {
                mPos = -1;
            }
    };

    int i = 0, count = 0;
    // parse args.
    int bsize = this.cursors.length;
    // getCount() must run here, before the arrays below, because rowMapping is sized by it; this
    // call also fixes the cached count.
    count = getCount();

    this.sortColumnIndexes = new int[bsize];
    this.exhaustedFlags = new boolean[bsize];
    this.rowCounts = new int[bsize];
    this.rowMapping = new int[count][2];

    // construct rowMapping.
    for (i = 0; i < bsize; ++i) {
    	this.rowCounts[i] = 0;
    	if (cursors[i] == null) continue;
    	// Empty or closed children are skipped: they are not observed or positioned, and their
    	// sortColumnIndexes entry stays 0.
    	if (cursors[i].isClosed() || cursors[i].getCount() < 1 ) continue;
    	cursors[i].registerDataSetObserver(this.childObserver);
    	// Each child starts on its first row; the merge below advances it one row each time it
    	// supplies a value.
    	cursors[i].moveToFirst();
    	sortColumnIndexes[i] = cursors[i].getColumnIndexOrThrow(sortColName);
    }

    for (i = 0; i < count; ++i) {
    	int minIndex = 0;
    	Cursor minCursor = null;
    	// Starting from the empty string lets the first candidate always win, since a padded value
    	// is never empty.
    	String min = "";

    	for (int j = 0; j < bsize; ++j) {
    		if (cursors[j] == null) continue;
    		if (cursors[j].isClosed() || cursors[j].getCount() < 1 ) continue;
    		if (exhaustedFlags[j]) continue;

    		String cur = cursors[j].getString(sortColumnIndexes[j]);
    		if (cur == null) cur = "";

    		// Values of at most 10 chars are right-padded with '0' up to 13, e.g. "12345" becomes
    		// "1234500000000"; longer values compare as they are.
    		if (cur.length() <= 10) {
				final StringBuilder builder = new StringBuilder();
				builder.append(cur);
				for (int addCnt = 0; addCnt < 13 - cur.length(); addCnt++) {
					builder.append("0");
				}

				cur = builder.toString();
			}

    		// Keeps the candidate that compares greatest ignoring case, so rows come out in
    		// descending order of the padded key; on a tie the lower child index stays, because
    		// only a strictly greater value replaces it.
    		if (cur.compareToIgnoreCase(min) > 0) {
    			min = cur;
    			minCursor = cursors[j];
    			minIndex = j;
    		}
    	}

    	// The chosen child's current row number is recorded before that child is advanced.
    	this.rowMapping[i] = new int[] {minIndex, rowCounts[minIndex]};

		// A child whose last row was just placed is marked exhausted instead of moved; its row
		// count is raised only when every child is exhausted.
		if (minCursor == null || minCursor.isLast()) {
			exhaustedFlags[minIndex] = true;
			boolean exhaust = true;
			for (boolean ex : exhaustedFlags) {
				if (!ex) {
					exhaust = false;
				}
			}

			if (exhaust) {
				rowCounts[minIndex]++;
			}
		} else {
			minCursor.moveToNext();
    		rowCounts[minIndex]++;
		}
    }

    LogUtil.debug("jdoe_test", "goood mCurRowNumCache" + rowMapping);
  	}catch(Exception e){
  		LogUtil.debug("jdoe_test", "Exception " + e);
  		// Any failure while building, such as a child lacking the sort column, is rethrown as
  		// IllegalArgumentException with the cause attached.
  		throw new IllegalArgumentException("Cannot build merged row mapping", e);
  	}
  }

  /**
   * Index of the child that supplied the row at the last move; 0 before any move.
   */
  public int getCurrentCursorIndex() {
	  return currentCursorIndex;
  }

  @Override
  public int getCount() {
		// Sums getCount() of each non-null, open child once; null or closed children add nothing.
		if (this.cachedCount < 0) {
		    int i = 0, count = 0;
		    int bsize = this.cursors.length;
		    for (i = 0; i < bsize; ++i) {
		        if (this.cursors[i] == null || this.cursors[i].isClosed()) {
		        	continue;
		        }
		        count += cursors[i].getCount();
		    }
		    this.cachedCount = count;
   	}
   	return this.cachedCount;
  }


  @Override
  public boolean onMove(int oldPosition, int newPosition) {
    // For the same position the child is assumed to be in place already, so nothing is moved.
    if (oldPosition == newPosition) return true;

    // map the position to its source cursor and row.
    currentCursor = cursors[rowMapping[newPosition][0]];
    currentCursor.moveToPosition(rowMapping[newPosition][1]);
	currentCursorIndex = rowMapping[newPosition][0];
    return true;
  }

  @Override
  public String getString(int column) {
    // Every typed getter reads from the child chosen by the last onMove, using that child's column
    // indexes.
    return currentCursor.getString(column);
  }

  @Override
  public short getShort(int column) {
    return currentCursor.getShort(column);
  }

  @Override
  public int getInt(int column) {
    return currentCursor.getInt(column);
  }

  @Override
  public long getLong(int column) {
    return currentCursor.getLong(column);
  }

  @Override
  public float getFloat(int column) {
    return currentCursor.getFloat(column);
  }

  @Override
  public double getDouble(int column) {
    return currentCursor.getDouble(column);
  }

  @Override
  public int getType(int column) {
    return currentCursor.getType(column);
  }

  @Override
  public boolean isNull(int column) {
    return currentCursor.isNull(column);
  }

  @Override
  public byte[] getBlob(int column) {
    return currentCursor.getBlob(column);
  }

  @Override public String[] getColumnNames() {
    // Prefers the current child's names, else the first non-null child's, even if that child is
    // closed or empty; throws only if every entry is null.
    if (currentCursor != null) {
      return currentCursor.getColumnNames();
    }
    final int bsize = cursors.length;
    for (int i = 0; i < bsize; ++i) {
        if (cursors[i] != null) {
            return cursors[i].getColumnNames();
        }
    }
    throw new IllegalStateException("No cursor that can return names");
  }

  @Override
  public void deactivate() {
    final int bsize = cursors.length;
    for (int i = 0; i < bsize; i++) {
      if (this.cursors[i] != null) {
          this.cursors[i].deactivate();
      }
    }
  }

  @Override
  public void close() {
    final int bsize = cursors.length;
    for (int i = 0; i < bsize; i++) {
      if (this.cursors[i] != null) {
          this.cursors[i].close();
      }
    }
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    final int bsize = cursors.length;
    for (int i = 0; i < bsize; i++) {
      if (this.cursors[i] != null) {
          // The observer is registered on each non-null child rather than on this cursor, so it
          // hears child changes directly.
          this.cursors[i].registerDataSetObserver(observer);
      }
    }
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    final int bsize = cursors.length;
    for (int i = 0; i < bsize; i++) {
      if (this.cursors[i] != null) {
          this.cursors[i].unregisterDataSetObserver(observer);
      }
    }
  }

  @Override
  public boolean requery() {
    final int bsize = cursors.length;
    for (int i = 0; i < bsize; i++) {
      if (this.cursors[i] == null) continue;
      // Stops at the first child that fails; children after it are not requeried.
      if (!this.cursors[i].requery()) {
            return false;
      }
    }
    return true;
  }
}
