package com.dorvira.alyac.battery_optimizer.estimate.correction.power_profile;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.toggle.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/***
 * PowerProfile reads a set of power values typical of a device from an XML file
 * and makes them available to other components.
 * The system's internal power_profile resource is used when available,
 * otherwise the bundled default profile.
 */
public class PowerProfile {
    private static final String ATTR_NAME = "name";
    private static final String POWER_PROFILE_RESOURCE_NAME = "power_profile";
    /**
     * Hidden platform R class, looked up by reflection because it is not in the public SDK.
     */
    private static final String INTERNAL_RESOURCE = "com.android.internal.R$xml";
    private static final String TAG_ARRAY = "array";
    private static final String TAG_ARRAYITEM = "value";
    private static final String TAG_ITEM = "item";
    private static final String TAG_DEVICE = "device";
    private static PowerProfile mInstance;
    /**
     * Holds a Double for each named item and a Double[] for each array, keyed by the name
     * attribute.
     */
    private final HashMap<String, Object> mProfileMap = new HashMap<String, Object>();
    public static final String POWER_NONE = "none";

    public static final String POWER_CPU_ACTIVE = "cpu.active";
    public static final String POWER_CPU_AWAKE = "cpu.awake";

    // Wifi states
    public static final String POWER_WIFI_ON = "wifi.on";
    public static final String POWER_WIFI_ACTIVE = "wifi.active";
    public static final String POWER_WIFI_SCAN = "wifi.scan";
    public static final String POWER_WIFI_BATCHED_SCAN = "wifi.batchedscan";

    public static final String POWER_GPS_ON = "gps.on";

    public static final String POWER_BLUETOOTH_ON = "bluetooth.on";
    public static final String POWER_BLUETOOTH_ACTIVE = "bluetooth.active";
    public static final String POWER_BLUETOOTH_AT_CMD = "bluetooth.at";

    /* DSP powers */
    public static final String POWER_AUDIO = "dsp.audio";
    public static final String POWER_VIDEO = "dsp.video";

    /* Radio related values */
    public static final String POWER_RADIO_ON = "radio.on";
    public static final String POWER_RADIO_ACTIVE = "radio.active";
    public static final String POWER_RADIO_SCANNING = "radio.scanning";

    public static final String POWER_CPU_IDLE = "cpu.idle";
    public static final String POWER_SCREEN_FULL = "screen.full";
    public static final String POWER_SCREEN_ON = "screen.on";
    public static final String POWER_CPU_SPEEDS = "cpu.speeds";
    public static final String POWER_BATTERY_CAPACITY = "battery.capacity";

    /**
     * Lazily creates the single instance. Until init has read a profile, every lookup returns 0.
     */
    public static PowerProfile getInstance() {
        if (mInstance == null) {
            synchronized (PowerProfile.class) {
                if (mInstance == null) {
                    mInstance = new PowerProfile();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only an empty map triggers a read, so a profile that yields no entries is read again on
     * every call.
     */
    public void init(final Context context) {
        // Read the XML file only once
        if (mProfileMap.size() == 0) {
            readPowerValuesFromXml(context);
        }
    }

    private void readPowerValuesFromXml(final Context context) {
        XmlResourceParser parser = null;
        try {
            // The bundled profile is the fallback, replaced by the system resource id when the
            // internal field resolves.
            int id = R.xml.defulat_power_profile;
            try {
                final Class<?> internalRClass = Class.forName(INTERNAL_RESOURCE);
                final Field rawPowerProfile = internalRClass.getField(POWER_PROFILE_RESOURCE_NAME);
                // The field is static, so the instance argument is null.
                id = rawPowerProfile.getInt(null);
            } catch (final NoSuchFieldException e) {
                DebugLog.exception(e);
            } catch (final ClassNotFoundException e) {
                DebugLog.exception(e);
            }

            parser = context.getResources().getXml(id);
            final ArrayList<Double> array = new ArrayList<Double>();

            String arrayName = null;
            boolean inArray = false;
            // The root element must be <device>, otherwise parsing ends with an exception.
            beginDocument(parser, TAG_DEVICE);
            while (true) {
                nextElement(parser);
                final String element = parser.getName();
                // The name is null only at END_DOCUMENT, because nextElement stops only on a start
                // tag or the document end.
                if (element == null) {
                    // store an array that ends the document
                    if (inArray) {
                        mProfileMap.put(arrayName, array.toArray(new Double[array.size()]));
                    }
                    break;
                }

                // Arrays have no end marker in this loop, since end tags are skipped. Any element
                // other than <value> therefore closes the open array.
                if (inArray && element.equals(TAG_ARRAYITEM) == false) {
                    mProfileMap.put(arrayName, array.toArray(new Double[array.size()]));
                    inArray = false;
                }

                if (element.equals(TAG_ARRAY)) {
                    inArray = true;
                    array.clear();
                    // The list is reused. toArray copies it, so clearing here leaves arrays
                    // already stored intact.
                    arrayName = parser.getAttributeValue(null, ATTR_NAME);
                } else if (element.equals(TAG_ITEM) || element.equals(TAG_ARRAYITEM)) {
                    String name = null;
                    // A <value> inside an array has no name. An item outside an array uses its own
                    // name attribute.
                    if (inArray == false) {
                        name = parser.getAttributeValue(null, ATTR_NAME);
                    }
                    // Elements without text content are skipped and stored nowhere.
                    if (parser.next() == XmlPullParser.TEXT) {
                        final String power = parser.getText();
                        double value = 0;
                        try {
                            value = Double.valueOf(power);
                        } catch (final NumberFormatException nfe) {
                            // malformed values are stored as 0
                        }
                        // An <item> never reaches here with inArray set, because the check above
                        // has already closed the array.
                        if (element.equals(TAG_ITEM)) {
                            mProfileMap.put(name, value);
                        } else if (inArray) {
                            array.add(value);
                        }
                    }
                }
            }
        } catch (final XmlPullParserException e) {
            // Malformed XML or read errors are fatal and reach callers as unchecked exceptions.
            throw new RuntimeException(e);
        } catch (final IOException e) {
            throw new RuntimeException(e);
        } catch (final IllegalAccessException e) {
            // This can only come from reading the field, before parsing starts. The map stays
            // empty and lookups return 0.
            DebugLog.exception(e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Skips the prolog, comments and text up to the first start tag, then checks its name.
     */
    private void beginDocument(final XmlPullParser parser, final String firstElementName)
            throws XmlPullParserException, IOException {
        int type;
        while (((type = parser.next()) != XmlPullParser.START_TAG) && (type != XmlPullParser.END_DOCUMENT)) {
            ; // Nothing to do
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        if (!parser.getName().equals(firstElementName)) {
            throw new XmlPullParserException("Unexpected start tag: found " + parser.getName()
                    + ", expected " + firstElementName);
        }
    }

    /**
     * Advances to the next start tag or END_DOCUMENT, skipping end tags and text in between.
     */
    private void nextElement(final XmlPullParser parser) throws XmlPullParserException, IOException {
        int type;
        while (((type = parser.next()) != XmlPullParser.START_TAG) && (type != XmlPullParser.END_DOCUMENT)) {
            ; // Nothing to do
        }
    }

    /***
     * Returns the value corresponding to the given key; for an array, its first value.
     * @param key the key for the matching value as defined in power_profile.xml
     * @return the power as a double, or 0 if the key is missing.
     */
    public double getAveragePower(final String key) {
        if (mProfileMap.containsKey(key)) {
            final Object val = mProfileMap.get(key);
            if (val instanceof Double[]) {
                final Double[] valArray = (Double[]) val;
                return valArray[0];
            } else {
                return ((Double) mProfileMap.get(key)).doubleValue();
            }
        }
        return 0;
    }

    /**
     * Returns the value corresponding to the given key at the given level.
     * @param key the key for the matching value as defined in power_profile.xml
     * @param level The level index for the average; levels past the end use the last value
     * @return the value, or 0 if the key is missing or the level is negative.
     */
    public double getAveragePower(final String key, final int level) {
        if (mProfileMap.containsKey(key)) {
            final Object data = mProfileMap.get(key);
            if (data instanceof Double[]) {
                final Double[] dataArray = (Double[]) data;
                // For [10, 20, 30], level 1 gives 20, level 5 gives 30 and level -1 gives 0. A
                // single value ignores the level.
                if ((dataArray.length > level) && (level >= 0)) {
                    return dataArray[level].doubleValue();
                } else if (level < 0) {
                    return 0;
                }
                return dataArray[dataArray.length - 1].doubleValue();
            } else {
                return ((Double) data).doubleValue();
            }
        }
        return 0;
    }

    /**
     * @return battery capacity in Milliampere-hour.
     */
    public double getBatteryCapacity() {
        return getAveragePower(PowerProfile.POWER_BATTERY_CAPACITY);
    }

    /**
     * @return number of speed steps for cpu.
     */
    public int getNumSpeedSteps() {
        final Object value = mProfileMap.get(POWER_CPU_SPEEDS);
        if ((value != null) && value instanceof Double[]) {
            return ((Double[]) value).length;
        }
        // Without an array entry, one speed step is assumed.
        return 1;
    }
}
