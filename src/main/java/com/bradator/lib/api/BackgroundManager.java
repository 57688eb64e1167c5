/*
 * Requests from its subclasses subscribe on the NumberInfoRepository executor instead of the
 * network adapter's.
 */
package com.bradator.lib.api;

import com.bradator.lib.net2.NumberInfoRepository;

import java.util.concurrent.Executor;

public abstract class BackgroundManager extends BaseManager {
    @Override
    Executor getExecutor() {
        return NumberInfoRepository.getInstance().getExecutor();
    }
}
