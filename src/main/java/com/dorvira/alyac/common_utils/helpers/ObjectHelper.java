/*
 * Reflection wrapper around one object. Failures are logged through DebugLog and turned into null,
 * so callers cannot tell a missing method from one that returned null.
 */
package com.dorvira.alyac.common_utils.helpers;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.lang.reflect.Method;

/**
 * Calls methods of an object by name through reflection, hidden ones included.
 */
public class ObjectHelper {
    private final Object mObject;

    public ObjectHelper(Object object) {
        mObject = object;
    }

    /**
     * Calls the public no-argument method of that name and returns its result, or null when the
     * object has no such method or the call throws.
     */
    public Object getMethod(String methodName) {
        try {
            // Class.getMethod finds only public methods, inherited ones included; a non-public
            // method ends in NoSuchMethodException and a null result.
            Method method = mObject.getClass().getMethod(methodName);
            return method.invoke(mObject);
        } catch (Exception e) {
            DebugLog.exception(e);
            return null;
        }
    }
}
