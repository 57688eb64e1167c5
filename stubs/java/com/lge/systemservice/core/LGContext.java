// Stand-in for LG's system-service context (com.lge.systemservice.core, part of LG's device
// firmware, served by no registry), which the app's cover code reaches by reflection
// (cover/LgCover). The device is not rebuilt: on a device not made by LG it refuses to be made, as
// the class is absent there; on an LG device it hands out the smart cover service stand-in.
package com.lge.systemservice.core;

import android.content.Context;
import android.os.Build;

public class LGContext {
    public static final String SMARTCOVER_SERVICE = "smartcover";

    private final Context context;

    public LGContext(Context context) {
        if (!"LGE".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new UnsupportedOperationException("not an LG device");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Object getLGSystemService(String name) {
        return SMARTCOVER_SERVICE.equals(name) ? SmartCoverManager.get(context) : null;
    }
}
