/*
 * Base for models built from a JSONObject by reflection. The constructor hands the concrete class
 * to mappingClass, which copies same-named JSON keys into that class's own fields by type and
 * records success in isValuable. Fields of other types go to the subclass's mappingObject, which
 * returns a nested object or null. Mapping runs inside this constructor, before any subclass field
 * initializer or constructor body, so those can overwrite mapped values and mappingObject cannot
 * rely on subclass state.
 */
package com.bradator.global.domain;

import com.bradator.global.util.JsonUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public abstract class ObjectCreatedFormJson implements Serializable {
    private static final long serialVersionUID = 3435280068433454458L;
    private boolean isValuable = false;
    private String TAG = ObjectCreatedFormJson.class.getSimpleName();

    public ObjectCreatedFormJson() {

    }

    public ObjectCreatedFormJson(JSONObject jobject, Class<?> proxyClass, boolean isInit) {
        // A null JSONObject leaves every field at its default and isValuable false.
        if (jobject == null || "".equals(jobject)) {
            return;
        }
        isValuable = mappingClass(jobject, proxyClass, this, isInit);
    }

    public boolean isValuable() {
        return this.isValuable;
    }

    protected void setValuable(boolean isValuable) {
        this.isValuable = isValuable;
    }

    // Fills the fields declared by clazz from same-named JSON keys; with isInit, missing values become 0 or ""
    @SuppressWarnings("rawtypes")
    public boolean mappingClass(JSONObject jobject, Class<?> clazz, Object objClazz, boolean isInit) {
        String fieldType = null;
        Class declaringClass;
        for (Field field : clazz.getDeclaredFields()) {
            fieldType = field.getType().getSimpleName();
            declaringClass = field.getDeclaringClass();
            // Private fields are opened so the setters below can write them.
            if (!field.isAccessible()) {

                field.setAccessible(true);
            }
            // Static fields (serialVersionUID) are no JSON values; the JVM refuses writes to static
            // finals, which would stop the pass at the first field.
            if (declaringClass == clazz && !Modifier.isStatic(field.getModifiers())) {
                try {
                    int in;
                    long l;
                    double d;
                    String str;
                    if ("int".compareTo(fieldType) == 0) {

                        in = JsonUtil.getInt(jobject, field.getName(), -1);
                        // -1 is the missing-value marker for int, long and double, so a JSON value
                        // of exactly -1 is handled like a missing key: with isInit the field
                        // becomes 0, and without it the field keeps its value.
                        if (in == -1) {
                            if (isInit) {
                                field.setInt(objClazz, 0);
                            }
                        } else {
                            field.setInt(objClazz, in);
                        }

                    } else if ("long".compareTo(fieldType) == 0) {
                        l = JsonUtil.getLong(jobject, field.getName(), -1);
                        if (l == -1) {
                            if (isInit) {
                                field.setLong(objClazz, 0);
                            }
                        } else {
                            field.setLong(objClazz, l);
                        }
                    } else if ("double".compareTo(fieldType) == 0) {
                        d = JsonUtil.getDouble(jobject, field.getName(), -1.0);
                        if (d == -1) {
                            if (isInit) {
                                field.setDouble(objClazz, 0);
                            }
                        } else {
                            field.setDouble(objClazz, d);
                        }
                    } else if ("String".compareTo(fieldType) == 0) {
                        str = JsonUtil.getStringOrNull(jobject, field.getName());
                        if (str == null) {
                            if (isInit) {
                                field.set(objClazz, "");
                            }
                        } else {
                            field.set(objClazz, str);
                        }
                    } else if ("boolean".compareTo(fieldType) == 0) {

                        // Booleans are always written, false when the key is missing, whatever
                        // isInit says.
                        field.set(objClazz, JsonUtil.getBoolean(jobject, field.getName(), false));

                    } else if ("ArrayList".compareTo(fieldType) == 0) {

                        // The returned value is dropped, so a list field is filled only if the
                        // mappingObject override stores it itself.
                        mappingObject(field.getName(), jobject);

                    } else {

                        // Every other type, boxed numbers included, goes to mappingObject; a null
                        // result leaves the field untouched.
                        ObjectCreatedFormJson mob = mappingObject(field.getName(), jobject);
                        if (mob != null) {

                            field.set(objClazz, mob);
                        }

                    }
                } catch (IllegalArgumentException e) {
                    // The first failing field ends the pass and returns false, leaving later
                    // fields unmapped.
                    return false;
                } catch (IllegalAccessException e) {
                    return false;
                }
            }
        }
        return true;
    }

    protected abstract ObjectCreatedFormJson mappingObject(String name, JSONObject jo);
}
