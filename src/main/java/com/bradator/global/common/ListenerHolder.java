/*
 * Holds a shared callback type that reports the clicked view and its list position.
 */
package com.bradator.global.common;

import android.view.View;

public class ListenerHolder {
  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }
}
