/*
 * Adapts the vendor smart-cover service, reached only through reflection, to the CoverHelper
 * interface. A static probe decides once per process whether the vendor context class and its
 * "smartcover" service exist. The constructor refuses to build when that probe fails; otherwise it
 * wraps the service in CoverService and maps the service's raw type to the 3 or 5 that
 * isSupportCoverType2 accepts. Cover state is read on demand through CoverService. Open and close
 * events arrive through a broadcast receiver registered by addCoverChangeListener and are
 * forwarded to the one stored listener, while setActivity2 and setInputFeature toggle a bit in the
 * window's input features to match the cover.
 */
package com.bradator.global.cover;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.bradator.global.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * Hidden APIs of LG SmartCover
 */
public class LgCover implements CoverHelper {

    private static final String LOG_TAG = "Cover";

    /**
     * Returns true when the package manager knows the named package; a NameNotFoundException is
     * swallowed and reported as false.
     */
    private static boolean isLgAodexInstalled(PackageManager pm) {
        try {
            return pm.getPackageInfo("com.lge.aodex", PackageManager.GET_META_DATA) != null;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Context used to register and unregister the broadcast receiver; when it is null, listener
     * registration is skipped and isSupportCover2 returns false.
     */
    private Context context;
    /**
     * Window whose input features setInputFeature edits; set by the constructor when the context
     * is an Activity, or later by setActivity2.
     */
    private Activity activity;
    /**
     * Wrapper around the reflected "smartcover" service, built once in the constructor and read by
     * isCoverClosed.
     */
    private CoverService coverService;

    public static final int COVER_TYPE_10 = 10;
    public static final int COVER_TYPE_14 = 14;
    public static final int COVER_TYPE_13 = 13;
    public static final int COVER_TYPE_3 = 3;
    public static final int COVER_TYPE_5 = 5;
    public static final int COVER_TYPE_9 = 9;
    public static final int COVER_TYPE_12 = 12;
    public static final int COVER_TYPE_11 = 11; 
    public static final int COVER_TYPE_0 = 0;
    public static final int COVER_TYPE_1 = 1; 
    public static final int COVER_TYPE_2 = 2; 
    public static final int COVER_TYPE_4 = 4; 
    public static final int COVER_TYPE_6 = 6; 
    public static final int COVER_TYPE_7 = 7;
    public static final int COVER_TYPE_8 = 8;

    /**
     * Holds the raw types 10 and 14; the constructor's mapping also accepts raw type 13.
     */
    public static final int[] SUPPORTED_TYPES = new int[]{
            COVER_TYPE_10,
            COVER_TYPE_14,
    };

    /**
     * Process-wide cache for isSmartCoverAvailable: -1 not yet probed, 1 available, 0 unavailable.
     */
    private static int coverSupported = -1;
    private static int[] supportedTypes;

    /**
     * Mapped cover type: raw 10 or 13 becomes 3, raw 14 becomes 5, anything else -1; fixed once
     * construction ends.
     */
    int coverType = -1;

    /**
     * LG Cover Service
     */
    public static class CoverService {

        private Context context;
        /**
         * Vendor service object that every call is reflected on; the constructor calls getClass on
         * it, so it must be non-null.
         */
        private Object target;
        private Class clazz;

        public CoverService(Context context, Object target) {
            this.context = context;
            this.clazz = target.getClass();
            this.target = target;
        }

        @Deprecated
        public int[] getSupportedCoverTypes() {
            // Reflective failures are printed and yield null, so callers must treat null as
            // unknown.
            try {
                return (int[]) ReflectUtils.invokeMethod(target, "getSupportedCoverTypes", null, null);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Invokes the service's no-argument getCoverType; on a reflective failure or a non-int
         * result the -1 fallback is returned, which the LgCover constructor maps to coverType -1.
         */
        public int getCoverType() {
            try {
                return (int) ReflectUtils.invokeMethod(target, "getCoverType", null, null);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * Same pattern as getCoverType; the -1 failure value is read by isCoverClosed as open.
         */
        public int getCoverState() {
            try {
                return (int) ReflectUtils.invokeMethod(target, "getCoverState", null, null);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * Wraps the flag in a one-element argument array matched against a boolean parameter;
         * failures are only printed, so the caller cannot tell whether the setting took effect.
         */
        public void setTouchSensitivity(boolean sensitivity) {
            try {
                ReflectUtils.invokeMethod(target, "setTouchSensitivity",
                        new Class[]{boolean.class},
                        new Object[]{sensitivity});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * LG Context Wrapper
     */
    public static class LgContextWrapper {

        private Context context;
        private Class clazz;
        /**
         * Instance of the vendor context class built from the app context; every lookup below
         * reflects on it.
         */
        private Object lgContext;

        /**
         * Throws if the vendor class or its Context constructor is missing, which is how callers
         * detect a device without the vendor framework.
         */
        public LgContextWrapper(Context context) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
            this.context = context;
            this.clazz = Class.forName("com.lge.systemservice.core.LGContext");
            this.lgContext = clazz.getConstructor(new Class[]{Context.class}).newInstance(context);
        }

        /**
         * Calls the vendor context's getLGSystemService(String) by reflection and returns its
         * result unchanged, or null when the call cannot be made.
         */
        public Object getLGSystemService(String name) {
            if (lgContext == null) {
                return null;
            }
            try {
                return ReflectUtils.invokeMethod(lgContext, "getLGSystemService",
                        new Class[]{String.class},
                        new Object[]{name});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Reads the public SMARTCOVER_SERVICE string from the vendor context and then looks that
         * name up through getLGSystemService; the LgCover constructor passes the literal
         * "smartcover" instead.
         */
        public CoverService getSmartCoverService() {
            if (lgContext == null) {
                return null;
            }
            try {
                Field field = ReflectUtils.getField(lgContext, "SMARTCOVER_SERVICE");   // String
                String service = (String) ReflectUtils.getFieldValue(lgContext, field);
                return new CoverService(context, getLGSystemService(service));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Single listener that the receiver forwards to; the receiver reads this field at event time,
     * so replacing it redirects events without re-registering.
     */
    private CoverListener listener;
    /**
     * Receiver registered by addCoverChangeListener and kept so that removeCoverChangeListener can
     * unregister the same instance.
     */
    private BroadcastReceiver receiver;

    /**
     * Builds a receiver that turns the two accessory broadcasts into onCoverChanged calls; any
     * other action, including the third action in the filter, produces no callback.
     */
    private BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            public static final int VALUE_SIX = 6;
            public static final int VALUE_FIVE = 5;
            public static final int VALUE_ZERO = 0;
            public static final int VALUE_ONE = 1;

            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.info(LOG_TAG, "LGCover onReceive mICoverStateChangeListener : " + listener + " Action : " + intent.getAction());
                // Events arriving after removeCoverChangeListener cleared the listener are dropped
                // here.
                if (null == listener) {
                    return;
                }
                int quickCoverState = -1;
                if (intent.getAction().equals("com.lge.android.intent.action.ACCESSORY_EVENT")) {
                    String ACCESSORY_STATE = "com.lge.android.intent.extra.ACCESSORY_STATE";
                    quickCoverState = intent.getIntExtra(ACCESSORY_STATE, -1);
                    LogUtil.info(LOG_TAG, "LGCover onReceive ACCESSORY_EVENT QuickCoverState " + quickCoverState);
                    // A missing extra yields -1 and nothing is reported; values other than 5 and 6
                    // are ignored as well.
                    if (quickCoverState == -1) {
                        return;
                    }
                    if (quickCoverState == VALUE_SIX) {
                        listener.onCoverChanged(false);
                    } else if (quickCoverState == VALUE_FIVE) {
                        listener.onCoverChanged(true);
                    }
                } else if (intent.getAction().equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) {
                    String ACCESSORY_COVER_STATE = "com.lge.intent.extra.ACCESSORY_COVER_STATE";
                    quickCoverState = intent.getIntExtra(ACCESSORY_COVER_STATE, -1);
                    LogUtil.info(LOG_TAG, "LGCover onReceive ACCESSORY_COVER_EVENT QuickCoverState " + quickCoverState);
                    if (quickCoverState == -1) {
                        return;
                    }
                    // The cover action uses a different extra and different codes: 0 becomes false
                    // and 1 becomes true.
                    if (quickCoverState == VALUE_ZERO) {
                        listener.onCoverChanged(false);
                    } else if (quickCoverState == VALUE_ONE) {
                        listener.onCoverChanged(true);
                    }
                }
            }
        };
    }

    /**
     * Throws IllegalAccessException when the process-wide probe reports the service unavailable,
     * and lets reflective exceptions from the wrapper escape, so construction either yields a
     * wrapped service or fails.
     */
    public LgCover(Context context) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        // Uses the cached probe result, so a failed first probe makes every later construction
        // throw.
        boolean isExist = isSmartCoverAvailable(context);
        if (!isExist) {
            throw new IllegalAccessException("LGCover do not support!!");
        }

        LgContextWrapper lgContext = new LgContextWrapper(context);
        // A fresh wrapper is built even though the probe already built one, because the probe
        // keeps only a flag.
        coverService = new CoverService(context, lgContext.getLGSystemService("smartcover"));

        // Example: raw 14 gives coverType 5 and raw 13 gives 3, while raw 3 is not recognised and
        // gives -1.
        int type = coverService.getCoverType();
        if (type == COVER_TYPE_10) {
            coverType = COVER_TYPE_3;
        } else {
            if (context != null && type == COVER_TYPE_13) {
                coverType = COVER_TYPE_3;
            } else if (context != null && type == COVER_TYPE_14) {
                coverType = COVER_TYPE_5;
            } else {
                coverType = -1;
            }
        }
        LogUtil.error(LOG_TAG, "LGCover type " + type + "coverType " + coverType);
    }

    @Override
    public boolean isSupportCover2() {
        if (context == null) {
            LogUtil.error(LOG_TAG, "LGCover isSupportCover() context is null!!");
            return false;
        }
        // Reports the cached probe result, not a live check of this context.
        boolean support = isSmartCoverAvailable(context);
        LogUtil.error(LOG_TAG, "LGCover isSupportCover() isSupport " + support);
        return support;
    }

    @Override
    public boolean isSupportCoverType2() {
        final int ledSmartCoverType = getCoverType2();
        // Accepts exactly the two non-negative values the constructor's mapping can produce.
        boolean support = (ledSmartCoverType == COVER_TYPE_3) || (ledSmartCoverType == COVER_TYPE_5);
        LogUtil.info(LOG_TAG, "LGCover isSupportCover() isSupportType " + support + " type " + ledSmartCoverType);
        return support;
    }

    @Override
    public boolean isCoverClosed() {
        // Only state 1 counts as closed; the -1 failure value reads as open.
        int coverState = coverService.getCoverState();
        boolean isClosed = (coverState == 1);
        LogUtil.info(LOG_TAG, "LGCover isCoverClose() coverState : " + coverState + " isClosed : " + isClosed);
        return isClosed;
    }

    @Override
    public int getCoverType2() {
        return coverType;
    }

    @Override
    public void setActivity2(Activity activity) {
        this.activity = activity;
        // Adds the cover input feature while the cover is open and clears it while closed, based
        // on the state read at this moment.
        setInputFeature(!isCoverClosed());
    }

    @Override
    public void addCoverChangeListener(CoverListener listener) {
        // Registers only when no listener is stored; a later call just swaps the listener and
        // keeps the existing receiver.
        if (context != null && this.listener == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.lge.android.intent.action.ACCESSORY_EVENT");
            intentFilter.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
            intentFilter.addAction("com.bradator.global.ACTION_SEARCH_CONTACTS");
            receiver = createReceiver();
            context.registerReceiver(receiver, intentFilter);
            LogUtil.error("jdoe_receiver", "Cover add mReciever");
        }
        this.listener = listener;
    }

    @Override
    public void removeCoverChangeListener(CoverListener listener) {
        // The argument is ignored: whichever listener is stored is cleared, and unregistering
        // happens only while a receiver is held, so a second call does nothing.
        this.listener = null;
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
            LogUtil.error("jdoe_receiver", "Cover remove mReciever");
        }
    }

    /**
     * The probe counts as successful when LgContextWrapper builds and the "smartcover" lookup
     * returns a non-null service. The first call decides the cached result for the whole process,
     * whatever context later callers pass.
     */
    public static boolean isSmartCoverAvailable(Context context) {
        // The probe runs only while the cache is -1; after that the stored answer is returned.
        if (coverSupported == -1) {
            try {
                LgContextWrapper lgContext = new LgContextWrapper(context);
                Object service = lgContext.getLGSystemService("smartcover");
                if (service != null) {
                    CoverService coverService = new CoverService(context, service);
                    coverSupported = 1;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

            // Any caught exception or a null service leaves the flag unset, so it is pinned to 0
            // and the probe is never retried.
            if (coverSupported != 1) {
                coverSupported = 0;
            }
        }
        return (coverSupported == 1);
    }

    /**
     * Sets or clears bit 4 of the layout params' inputFeatures field, which is located by name
     * through reflection; example: features 3 become 7 when adding and 7 become 3 when removing.
     */
    public void setInputFeature(boolean addInputFeature) {
        if (activity == null) {
            LogUtil.info(LOG_TAG, "LGCover setActivity() activity is null");
            return;
        }
        WindowManager.LayoutParams lp;
        lp = activity.getWindow().getAttributes();

        try {
            // getField finds only public fields; if the field is absent the exception is printed
            // and the params are written back unchanged.
            final Field inputFeatureField = lp.getClass().getField("inputFeatures");
            int flag = inputFeatureField.getInt(lp);
            final int INPUT_FEATURE_COVER_KEYPAD_ONLY = 4;
            if (addInputFeature) {
                inputFeatureField.set(lp, flag | INPUT_FEATURE_COVER_KEYPAD_ONLY);
            } else {
                inputFeatureField.set(lp, flag & ~INPUT_FEATURE_COVER_KEYPAD_ONLY);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // setAttributes is what makes the window pick up the edited params; it runs even when the
        // reflective edit failed.
        activity.getWindow().setAttributes(lp);
    }

}
