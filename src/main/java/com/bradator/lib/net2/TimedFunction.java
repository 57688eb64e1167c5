/*
 * RxJava Function that logs the elapsed time and its input, then hands the input to a subclass's
 * transform.
 */
package com.bradator.lib.net2;

import com.bradator.global.util.LogUtil;

import io.reactivex.functions.Function;

public abstract class TimedFunction<T, R> implements Function<T, R> {
  int eventId;
  long startTime;
  String tag = "Function";

  public TimedFunction(int eventId) {
    this.eventId = eventId;
    // Timing starts at construction, so each logged runtime is measured from when the function was
    // created, not per item.
    this.startTime = System.currentTimeMillis();
  }

  @Override
  public R apply(T o) throws Exception {
      long runtime = System.currentTimeMillis() - startTime;
      LogUtil.info(tag, "API - event " + eventId + " runtime " + runtime + " o " + o);
      return transform(o);
  }

  public int getEventId() {
    return this.eventId;
  }

  protected abstract R transform(T o) throws Exception;
}
