/*
 * Process-wide singleton for memory screens that holds shared public lists of package names,
 * cards, capsule items and selected items, and maps a memory screen code to a UserAppConfigList
 * event. startOptimize sends every event through BatteryTaskManager's launcher, so calling it also
 * creates that singleton if it does not exist yet. Each known case passes true, false, a lead
 * code, "MEN", "CMO", up to two further codes, an empty string, "CMO" and the code itself; unknown
 * codes send nothing.
 */
package com.bradator.global.drcapsule.core;

import android.content.Context;

import com.bradator.global.domain.UserAppConfigList;
import com.bradator.lib.api.WhoApiManager;

import java.util.ArrayList;

public class MemoryTaskManager {

    /**
     * Built lazily by getInstance and held in a static field for the life of the process.
     */
    private static MemoryTaskManager instance;
    /**
     * A launcher of its own, separate from the one that startOptimize sends through.
     */
    public WhoApiManager taskLauncher = new WhoApiManager();

    public ArrayList<String> packageNames = new ArrayList<String>();
    public ArrayList<CardItem> cards = new ArrayList<CardItem>();
    public ArrayList<CapsuleItem> items = new ArrayList<CapsuleItem>();
    /**
     * selectedItems sits beside items as a separate list; nothing here copies between them or
     * keeps them in step.
     */
    public ArrayList<CapsuleItem> selectedItems = new ArrayList<CapsuleItem>();

    /**
     * synchronized so a first-use race cannot create two instances.
     */
    public static synchronized MemoryTaskManager getInstance() {
        if (instance == null) {
            instance = new MemoryTaskManager();
        }
        return instance;
    }

    private MemoryTaskManager() {
    }

    // Sends the user app config event matching the given memory screen code through the battery manager's launcher.
    public void startOptimize(Context context, String cnf) {

        // A null code throws NullPointerException on the switch; any unmatched code reaches
        // default and sends nothing.
        switch(cnf) {

            case "MET":
                // BatteryTaskManager.getInstance builds that singleton on first use, so this path
                // works even if nothing else has asked for it yet.
                BatteryTaskManager.getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "TOC",
                                "MEN",
                                "CMO",
                                "",
                                "",
                                "",
                                "CMO",
                                cnf
                        ), null);
                break;

            case "MEV":
                // Same arguments as MET, but with "VIE" as the lead code.
                BatteryTaskManager.getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "VIE",
                                "MEN",
                                "CMO",
                                "",
                                "",
                                "",
                                "CMO",
                                cnf
                        ), null);
                break;

            case "MLA":
                // MLA and MEA below both lead with "VIE" and put their own code in the sixth slot.
                BatteryTaskManager.getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "VIE",
                                "MEN",
                                "CMO",
                                "MLA",
                                "",
                                "",
                                "CMO",
                                cnf
                        ), null);
                break;

            case "MEA":
                BatteryTaskManager.getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "VIE",
                                "MEN",
                                "CMO",
                                "MEA",
                                "",
                                "",
                                "CMO",
                                cnf
                        ), null);
                break;

            case "MOT":
                // Leads with "TOC" and puts "MOT" in the sixth slot.
                BatteryTaskManager.getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "TOC",
                                "MEN",
                                "CMO",
                                "MOT",
                                "",
                                "",
                                "CMO",
                                cnf
                        ), null);
                break;

            case "MOV":
                // The arguments match MOT exactly except the final cnf, so only that last value
                // tells the two events apart.
                BatteryTaskManager.getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "TOC",
                                "MEN",
                                "CMO",
                                "MOT",
                                "",
                                "",
                                "CMO",
                                cnf
                        ), null);
                break;

            case "MOE":
                // Fills the seventh slot with "MOE" after "MOT"; MEU below sends the same values
                // with only cnf changed.
                BatteryTaskManager.getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "TOC",
                                "MEN",
                                "CMO",
                                "MOT",
                                "MOE",
                                "",
                                "CMO",
                                cnf
                        ), null);
                break;

            case "MEU":
                BatteryTaskManager.getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "TOC",
                                "MEN",
                                "CMO",
                                "MOT",
                                "MOE",
                                "",
                                "CMO",
                                cnf
                        ), null);
                break;

            case "MDR":
                // Keeps "MOT" in the sixth slot and sets "MDR" in the seventh.
                BatteryTaskManager.getInstance().taskLauncher.sendUserAppConfig(context,
                        new UserAppConfigList(
                                true,
                                false,
                                "TOC",
                                "MEN",
                                "CMO",
                                "MOT",
                                "MDR",
                                "",
                                "CMO",
                                cnf
                        ), null);
                break;

            default:
                break;
        }

    }
}
