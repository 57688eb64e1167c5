/*
 * Reads number info as Maybes: a list of entries, or one entry by phone number.
 */
package com.bradator.lib.net2;

import com.bradator.global.domain.NumberInfo;

import io.reactivex.Maybe;

import java.util.List;

public interface NumberInfoApi {
  Maybe<List<NumberInfo>> fetchNumberInfoList();
  Maybe<NumberInfo> fetchNumberInfo(final String phoneNumber);
}
