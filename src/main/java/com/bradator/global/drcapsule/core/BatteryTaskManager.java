/*
 * Process-wide singleton that turns a battery screen code into a UserAppConfigList and sends it
 * through its own WhoApiManager. startOptimize switches on the code; every known case passes true,
 * false, a lead code, "MEN", "CBO", up to two further codes, an empty string, "CBO" again and the
 * screen code itself, with null as the last send argument. Unknown codes send nothing. The public
 * names and items lists are shared state for anyone holding the instance, and nothing here fills
 * or clears them.
 */
package com.bradator.global.drcapsule.core;

import android.content.Context;

import com.bradator.global.domain.UserAppConfigList;
import com.bradator.lib.api.WhoApiManager;

import java.util.ArrayList;

public class BatteryTaskManager {

    /**
     * Created lazily by getInstance and kept in a static field for the life of the process.
     */
    private static BatteryTaskManager instance;

    /**
     * Public, so other classes, MemoryTaskManager among them, send through this same launcher.
     */
    public WhoApiManager taskLauncher = new WhoApiManager();
    public ArrayList<String> names = new ArrayList<String>();
    public ArrayList<CapsuleItem> items = new ArrayList<CapsuleItem>();


    /**
     * synchronized so two threads racing on first use cannot each build an instance.
     */
    public static synchronized BatteryTaskManager getInstance() {
        if (instance == null) {
            instance = new BatteryTaskManager();
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain an object.
     */
    private BatteryTaskManager() {
    }

    // Sends the user app config event matching the given battery screen code.
    public void startOptimize(Context context, String cnf) {

        // Switching on a null code throws NullPointerException; an unmatched code falls to default
        // and sends nothing.
        switch(cnf) {

            case "BAT":
                // getInstance() here returns this same object, since the constructor is private
                // and only getInstance creates one.
                getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "TOC",
                                "MEN",
                                "CBO",
                                "",
                                "",
                                "",
                                "CBO",
                                cnf
                            ), null);
                break;

            // Same as BAT except that the lead code is "VIE" instead of "TOC".
            case "BAV":
                getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "VIE",
                                "MEN",
                                "CBO",
                                "",
                                "",
                                "",
                                "CBO",
                                cnf
                    ), null);
                break;

            // Adds "BUT" in the sixth constructor slot, which stays empty for BAT and BAV.
            case "BUT":
                getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "TOC",
                                "MEN",
                                "CBO",
                                "BUT",
                                "",
                                "",
                                "CBO",
                                cnf
                        ), null);
                break;

            // BUT with "VIE" leading, following the same TOC/VIE pairing as BAT and BAV.
            case "BUV":
                getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "VIE",
                                "MEN",
                                "CBO",
                                "BUT",
                                "",
                                "",
                                "CBO",
                                cnf
                        ), null);
                break;

            // Puts "BOT" in the sixth slot with "TOC" leading; BOV below is its "VIE" twin.
            case "BOT":
                getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "TOC",
                                "MEN",
                                "CBO",
                                "BOT",
                                "",
                                "",
                                "CBO",
                                cnf
                        ), null);
                break;

            case "BOV":
                getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "VIE",
                                "MEN",
                                "CBO",
                                "BOT",
                                "",
                                "",
                                "CBO",
                                cnf
                        ), null);
                break;

            // Extends BOV by filling the seventh slot with "BOE".
            case "BOE":
                getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "VIE",
                                "MEN",
                                "CBO",
                                "BOT",
                                "BOE",
                                "",
                                "CBO",
                                cnf
                        ), null);
                break;

            // The only case leading with "CON"; slots six and seven repeat BOE's "BOT" and "BOE",
            // so only the lead code and the final cnf differ from BOE.
            case "BAU":
                getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "CON",
                                "MEN",
                                "CBO",
                                "BOT",
                                "BOE",
                                "",
                                "CBO",
                                cnf
                        ), null);
                break;

            // Leads with "TOC" and pairs "BOT" with "BDR" in the seventh slot.
            case "BDR":
                getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "TOC",
                                "MEN",
                                "CBO",
                                "BOT",
                                "BDR",
                                "",
                                "CBO",
                                cnf
                        ), null);
                break;

            default:
                break;
        }
    }
}
