/*
 * Reflection helpers for calling methods and for reading or writing fields on objects whose
 * classes are not available at compile time. The public helpers return null, or do nothing, when
 * the target object, class, field or name is missing, but let lookup and invocation exceptions
 * through to the caller. The plain variants use getMethod and getField and so see only public
 * members, inherited ones included, while the declared variants see members of any access declared
 * on one class and make them accessible. setFieldValue treats -1 and null as "leave unchanged"
 * unless told to reset.
 */
package com.bradator.global.cover;

import android.os.IBinder;

import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * Looks up a public method, inherited ones included, on the object's runtime class; with null
     * parameterTypes a no-argument method is used and parameterValues is ignored. A null object
     * yields null without any lookup.
     */
    public static Object invokeMethod(Object object, String methodName, Class[] parameterTypes, Object[] parameterValues) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (object == null) return null;

        Class clazz = object.getClass();
        if (parameterTypes == null) {
            Method method = clazz.getMethod(methodName);
            return method.invoke(object);
        } else {
            Method method = clazz.getMethod(methodName, parameterTypes);
            return method.invoke(object, parameterValues);
        }
    }

    /**
     * Like invokeMethod, but the lookup happens on the given class, which lets the caller pick a
     * supertype or interface of the object.
     */
    public static Object invokeMethodIn(Object object, Class<?> clazz, String methodName, Class[] parameterTypes, Object[] parameterValues)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (object == null || clazz == null) return null;

        if (parameterTypes == null) {
            Method method = clazz.getMethod(methodName);
            return method.invoke(object);
        } else {
            Method method = clazz.getMethod(methodName, parameterTypes);
            return method.invoke(object, parameterValues);
        }
    }

    /**
     * getDeclaredMethod sees non-public members, but only those declared on the runtime class
     * itself, so a method declared in a superclass is not found; setAccessible lifts the access
     * check before the call.
     */
    public static Object invokeDeclaredMethod(
            Object object, String methodName, Class[] parameterTypes, Object[] parameterValues)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (object == null) return null;

        Class clazz = object.getClass();

        if (parameterTypes == null) {
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(object);
        } else {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(object, parameterValues);
        }
    }

    /**
     * Declared lookup on the given class, for reaching a non-public method that a superclass of
     * the object declares.
     */
    public static Object invokeDeclaredMethodIn(
            Object object, Class<?> clazz, String methodName, Class[] parameterTypes, Object[] parameterValues)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (object == null || clazz == null) return null;

        if (parameterTypes == null) {
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(object);
        } else {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(object, parameterValues);
        }
    }

    /**
     * Public field lookup, inherited fields included; returns null for a null object or for a name
     * that StringUtil reports as empty.
     */
    public static Field getField(Object object, String fieldName) throws NoSuchFieldException {
        if (object == null || StringUtil.isEmpty(fieldName)) return null;
        Class clazz = object.getClass();
        Field field = clazz.getField(fieldName);
        return field;
    }

    /**
     * Finds a field of any access declared on the runtime class only, and makes it accessible.
     */
    public static Field getDeclaredField(Object object, String fieldName) throws NoSuchFieldException {
        if (object == null || StringUtil.isEmpty(fieldName)) return null;

        Class clazz = object.getClass();
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field;
    }

    public static Field getDeclaredFieldOf(Class<?> clazz, String fieldName)
            throws NoSuchFieldException {
        if (clazz == null || StringUtil.isEmpty(fieldName)) return null;

        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field;
    }

    /**
     * A null object returns null even for a static field, so callers reading a static value must
     * still pass an instance.
     */
    public static Object getFieldValue(Object object, Field field) throws IllegalAccessException {
        if (object == null || field == null) return null;
        Object fieldObj = field.get(object);
        return fieldObj;
    }

    public static void setFieldValue(Object object, Field field, Object fieldValue)
            throws IllegalAccessException {
        // Delegates with resetAnyway false, so sentinel values leave the field untouched.
        setFieldValue(object, field, fieldValue, false);
    }

    /**
     * Dispatches on the field's simple type name; the value must be boxed as exactly that type, so
     * for example an Integer passed for a long field throws ClassCastException, and a null passed
     * for a primitive field throws NullPointerException.
     */
    public static void setFieldValue(
            Object object, Field field, Object fieldValue, boolean resetAnyway)
            throws IllegalAccessException {
        if (object == null || field == null) return;

        Class<?> type = field.getType();
        String typeName = type.getSimpleName();

        if ("int".compareTo(typeName) == 0) {
            int value = (int) fieldValue;
            // -1 is a sentinel that leaves the field as it is, or writes 0 when resetAnyway is
            // set; example: an int field holding 7 stays 7 for -1 with resetAnyway false and
            // becomes 0 with it true.
            if (value == -1) {
                if (resetAnyway) {
                    field.setInt(object, 0);
                }
            } else {
                field.setInt(object, value);
            }
        } else if ("long".compareTo(typeName) == 0) {
            long value = (long) fieldValue;
            if (value == -1) {
                if (resetAnyway) {
                    field.setLong(object, 0l);
                }
            } else {
                field.setLong(object, value);
            }
        } else if ("double".compareTo(typeName) == 0) {
            double value = (double) fieldValue;
            if (value == -1) {
                if (resetAnyway) {
                    field.setDouble(object, 0d);
                }
            } else {
                field.setDouble(object, value);
            }
        } else if ("String".compareTo(typeName) == 0) {
            // A null string follows the same rule and becomes the empty string only when
            // resetAnyway is set.
            String value = (String) fieldValue;
            if (value == null) {
                if (resetAnyway) {
                    field.set(object, "");
                }
            } else {
                field.set(object, value);
            }
        } else if ("boolean".compareTo(typeName) == 0) {
            // Booleans and every other type have no sentinel and are written as given.
            boolean value = (boolean) fieldValue;
            field.set(object, value);
        } else {
            field.set(object, fieldValue);
        }
    }

    /**
     * Resolves the IMS telephony interface from the service registered as "imsphone" and calls a
     * public no-argument method on it by name. The result is returned only when needResult is set;
     * otherwise, and on any exception, which is only logged, null comes back.
     */
    private static Object invokeImsMethod(String methodName, boolean needResult) {
        Object result = null;
        try {
            final String CLASS_STUB = "com.sec.android.internal.ims.IIMSTelephony$Stub";
            Class<?> clsStub = Class.forName(CLASS_STUB);
            Method mtdAsInterface = clsStub.getMethod("asInterface", IBinder.class);
            final String CLASS_SERVICE_MANAGER = "android.os.ServiceManager";
            Class<?> clsServiceManager = Class.forName(CLASS_SERVICE_MANAGER);
            Method mtdCheckService = clsServiceManager.getMethod("checkService", String.class);
            IBinder objIBinder = (IBinder) mtdCheckService.invoke(null, "imsphone");
            Object objImsTelephony = mtdAsInterface.invoke(null, objIBinder);
            Method method = objImsTelephony.getClass().getMethod(methodName);
            if (needResult) {
                result = method.invoke(objImsTelephony);
                LogUtil.debug("invokeImsInterface", methodName + ", ret = " + result);
            } else {
                method.invoke(objImsTelephony);
            }
        } catch (IllegalArgumentException e) {
            LogUtil.error("invokeImsInterface", e.getMessage());
        } catch (ClassNotFoundException e) {
            LogUtil.error("invokeImsInterface", e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.error("invokeImsInterface", e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtil.error("invokeImsInterface", e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.error("invokeImsInterface", e.getMessage());
        } catch (Exception e) {
            LogUtil.error("invokeImsInterface", e.getMessage());
        }
        return result;
    }

}
