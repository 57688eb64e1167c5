/*
 * Models one battery-saving profile: a set of device toggles and numeric settings to push when the
 * profile is applied, plus a shared snapshot of the earlier device state to put back on restore.
 * Subclasses supply the reserved values through initToggles and initValueSetter, which the
 * constructor calls before it opens the shared snapshot stores. Trigger handlers in subclasses
 * call applyOnTrigger or restoreOnTrigger. These check the flags and then either go through
 * BatteryModeManager or only notify listeners. apply and restore write the snapshot, flip toggles
 * and set values, then fire the apply/restore listener followed by the after-notify listener. One
 * static field, shared by all instances, holds which mode is active.
 */
package com.dorvira.alyac.battery_optimizer.mode;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorvira.alyac.battery_optimizer.device_toggle.Toggle;
import com.dorvira.alyac.battery_optimizer.device_value_setter.ValueSetter;
import com.dorvira.alyac.battery_optimizer.mode.flags.FlagOnApply;
import com.dorvira.alyac.battery_optimizer.mode.flags.FlagOnRestore;
import com.dorvira.alyac.battery_optimizer.mode.flags.FlagOnTouchingNotify;
import com.dorvira.alyac.common_utils.utils.AndroidVersion;
import com.dorvira.alyac.common_utils.utils.PermissionUtil;
import com.dorvira.alyac.trigger.monitorable.Monitorable;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractBatteryMode {

    /**
     * The snapshots are static, so every mode reads and writes one store of the pre-mode device
     * state. Because that store is backed by preferences, its entries outlive the process.
     */
    private static final RestoreData<Toggle, Boolean> mToggleRestores = new RestoreData<>(Toggle.class, Boolean.class);
    private static final RestoreData<ValueSetter, Long> mValueSetterRestores = new RestoreData<>(ValueSetter.class, Long.class);

    /**
     * Points at the mode whose apply ran last; restore sets it to null, and isApplied compares
     * against it by identity.
     */
    @SuppressLint("StaticFieldLeak")
    private static AbstractBatteryMode sCurrentApplied;

    /**
     * Members here are skipped when applying and left out of verifyAppliedState, but they stay in
     * the reserved maps.
     */
    private final Set<Toggle> mIgnoredToggles = new HashSet<>();
    private final Set<ValueSetter> mIgnoredValueSetters = new HashSet<>();

    /**
     * Target states built by the subclass hooks; reserveToggle and reserveValueSetter add or
     * overwrite entries later.
     */
    private final EnumMap<Toggle, Boolean> mToggleApplies;
    private final EnumMap<ValueSetter, Long> mValueSetterApplies;

    private NotifyListener mBeforeNotifyListener;
    private NotifyListener mAfterNotifyListener;
    private ApplyRestoreListener mApplyRestoreListener;

    private FlagOnApply mFlagOnApply;
    private FlagOnRestore mFlagOnRestore;
    private FlagOnTouchingNotify mFlagOnTouchingNotify;
    private boolean mNotifyAfterAutomaticApply;

    protected final Context mContext;

    protected AbstractBatteryMode(Context context) {
        mContext = context;
        // These calls reach subclass overrides from the constructor, so subclass fields are still
        // unassigned here; the shown overrides only build fresh maps.
        mToggleApplies = initToggles();
        mValueSetterApplies = initValueSetter();

        // Only the first mode constructed opens each store; later modes reuse it.
        if (!mToggleRestores.isInitialized()) {
            mToggleRestores.initialize(mContext, "TOGGLE_RESTORE");
        }

        if (!mValueSetterRestores.isInitialized()) {
            mValueSetterRestores.initialize(mContext, "VALUE_SETTER_RESTORE");
        }
    }

    public synchronized boolean isApplied() {
        return sCurrentApplied == this;
    }

    public synchronized AbstractBatteryMode getCurrentApplied() {
        return sCurrentApplied;
    }

    public synchronized void setCurrentApplied() {
        sCurrentApplied = this;
    }

    public void reserveToggle(Toggle toggle, boolean up) {
        mToggleApplies.put(toggle, up);
    }

    public void reserveValueSetter(ValueSetter valueSetter, long value) {
        mValueSetterApplies.put(valueSetter, value);
    }

    /**
     * Unboxes the stored Boolean, so call isToggleReserved first; a toggle with no entry throws a
     * NullPointerException.
     */
    public boolean getToggleReserrved(Toggle toggle) {
        return mToggleApplies.get(toggle);
    }

    public boolean isToggleReserved(Toggle toggle) {
        return mToggleApplies.containsKey(toggle);
    }

    /**
     * Reads the shared snapshot, which gives false for a toggle that was never stored;
     * isToggleRestored tells the two cases apart.
     */
    public boolean getToogleRestored(Toggle toggle) {
        return mToggleRestores.get(toggle);
    }

    public boolean isToggleRestored(Toggle toggle) {
        return mToggleRestores.containsKey(toggle);
    }

    /**
     * Unboxes like getToggleReserrved, so check isValueSetterReserved first.
     */
    public long getValueSetterReseved(ValueSetter valueSetter) {
        return mValueSetterApplies.get(valueSetter);
    }

    public boolean isValueSetterReserved(ValueSetter valueSetter) {
        return mValueSetterApplies.containsKey(valueSetter);
    }

    /**
     * Returns 0 when nothing was stored for this setter.
     */
    public long getValueSetterRestored(ValueSetter valueSetter) {
        return mValueSetterRestores.get(valueSetter);
    }

    public boolean isValueSetterRestored(ValueSetter valueSetter) {
        return mValueSetterRestores.containsKey(valueSetter);
    }

    public void setIgnore(Toggle toggle, boolean ignore) {
        if(ignore) {
            mIgnoredToggles.add(toggle);
        } else {
            mIgnoredToggles.remove(toggle);
        }
    }

    public boolean getIngnored(Toggle toggle) {
        return mIgnoredToggles.contains(toggle);
    }

    public void setIgnore(ValueSetter valueSetter, boolean ignore) {
        if(ignore) {
            mIgnoredValueSetters.add(valueSetter);
        } else {
            mIgnoredValueSetters.remove(valueSetter);
        }
    }

    public boolean getIngnored(ValueSetter valueSetter) {
        return mIgnoredValueSetters.contains(valueSetter);
    }

    public void setBeforeNotifyListener(NotifyListener listener) {
        mBeforeNotifyListener = listener;
    }

    public void setAfterNotifyListener(NotifyListener listener) {
        mAfterNotifyListener = listener;
    }

    public void setApplyRestoreListener(ApplyRestoreListener listener) {
        mApplyRestoreListener = listener;
    }

    public void setFlagOnApply(FlagOnApply flag) {
        mFlagOnApply = flag;
    }

    public void setFlagOnRestore(FlagOnRestore flag) {
        mFlagOnRestore = flag;
    }

    public void setFlagOnTouchingNotify(FlagOnTouchingNotify flagOnTouchingNotify) {
        mFlagOnTouchingNotify = flagOnTouchingNotify;
    }

    public void setNotifyAfterAutomaticApply(boolean isNotifyAfterAutomaticApply) {
        mNotifyAfterAutomaticApply = isNotifyAfterAutomaticApply;
    }

    public FlagOnApply getFlagOnApply() {
        return mFlagOnApply;
    }

    public FlagOnRestore getFlagOnRestore() {
        return mFlagOnRestore;
    }

    public FlagOnTouchingNotify getFlagOnTouchingNotify() {
        return mFlagOnTouchingNotify;
    }

    public boolean isNotifyAfterAutomaticApply() {
        return mNotifyAfterAutomaticApply;
    }

    /**
     * Pushes this mode's reserved settings. With overrideRestore true, the shared snapshot is
     * wiped and rebuilt from the current device state. With false, any entry already stored is
     * kept, so the state captured before the first of a chain of modes survives. When a permission
     * is missing it returns early, without becoming current.
     */
    synchronized void apply(boolean overrideRestore) {
        if(checkRequirePermission()) {
            if(mApplyRestoreListener != null) {
                mApplyRestoreListener.onNotifyRequirePermission(this);
            }
            return;
        }

        sCurrentApplied = this;

        // Clearing first makes the put calls below record the current state for every entry that
        // isn't ignored.
        if(overrideRestore) {
            mToggleRestores.clear();
            mValueSetterRestores.clear();
        }

        for (Toggle toggle : mToggleApplies.keySet()) {
            if(!mIgnoredToggles.contains(toggle)) {
                // The snapshot must be taken before the write; otherwise the restore value would
                // be this mode's own target.
                if(overrideRestore || !mToggleRestores.containsKey(toggle)) {
                    mToggleRestores.put(toggle, toggle.isEnabled(mContext));
                }

                if(mToggleApplies.get(toggle)) {
                    toggle.on(mContext);
                } else {
                    toggle.off(mContext);
                }

            } else if(!overrideRestore && mToggleRestores.containsKey(toggle)) {
                // This branch runs only when overrideRestore is false. An ignored toggle that has
                // a snapshot from an earlier mode goes back to its saved state; one without a
                // snapshot is left untouched.
                if(mToggleRestores.get(toggle)) {
                    toggle.on(mContext);
                } else {
                    toggle.off(mContext);
                }
            }
        }

        // Same rules as the toggle loop: take the snapshot, then write, and an ignored setter
        // falls back to a stored snapshot when one exists. Example: brightness at 120 with no
        // snapshot and a target of 30 stores 120 and writes 30.
        for (ValueSetter setter : mValueSetterApplies.keySet()) {
            if(!mIgnoredValueSetters.contains(setter)) {
                if(overrideRestore || !mValueSetterRestores.containsKey(setter)){
                    mValueSetterRestores.put(setter, setter.getValue(mContext));
                }
                setter.setValue(mContext, mValueSetterApplies.get(setter));
            } else if(!overrideRestore && mValueSetterRestores.containsKey(setter)) {
                setter.setValue(mContext, mValueSetterRestores.get(setter));
            }

        }

        // Listeners fire only after all device writes, and the apply/restore listener fires before
        // the after-notify one.
        if (mApplyRestoreListener != null) {
            mApplyRestoreListener.onApply(this);
        }

        if (mAfterNotifyListener != null) {
            mAfterNotifyListener.onNotifyAfterApply(this);
        }
    }

    /**
     * Puts back every snapshot entry across all enum constants, not only this mode's reserved
     * keys, so it also undoes entries stored while any earlier mode was applied. The snapshot
     * itself is left in place, which lets a following apply(false) keep it.
     */
    synchronized void restore() {
        if(checkRequirePermission()) {
            if(mApplyRestoreListener != null) {
                mApplyRestoreListener.onNotifyRequirePermission(this);
            }
            return;
        }

        // Cleared before the writes, so isApplied is already false while the device is being
        // restored.
        sCurrentApplied = null;

        for (Toggle toggle : Toggle.values()) {
            if (mToggleRestores.containsKey(toggle)) {
                if (mToggleRestores.get(toggle)) {
                    toggle.on(mContext);
                } else {
                    toggle.off(mContext);
                }
            }
        }

        for (ValueSetter setter : ValueSetter.values()) {
            if (mValueSetterRestores.containsKey(setter)) {
                setter.setValue(mContext, mValueSetterRestores.get(setter));
            }
        }

        if (mApplyRestoreListener != null) {
            mApplyRestoreListener.onRestore(this);
        }

        if (mAfterNotifyListener != null) {
            mAfterNotifyListener.onNotifyRestore(this);
        }
    }

    /**
     * verifyApply is true when this mode is not applied, or is applied but the device has drifted
     * from the reserved values, and checkCurrentAppliedForApply also allows it. apply further
     * needs the restore condition to be unmet. Example: ChargingMode applied with Wi-Fi off and
     * brightness 30 matches its targets, so verifyApply is false and nothing is re-applied. Set
     * mFlagOnApply and mBeforeNotifyListener before a trigger arrives; both are dereferenced
     * without a null check.
     */
    protected void applyOnTrigger() {
        boolean verifyApply = (isApplied() ? !verifyAppliedState() : true) && checkCurrentAppliedForApply();
        boolean apply = verifyApply && !verifyRestoreTrigger();

        if(mFlagOnApply.equals(FlagOnApply.ApplyAutomatically) && apply) {
            BatteryModeManager.INSTANCE.apply(getClass());
        } else if(mFlagOnApply.equals(FlagOnApply.Notifying) && apply) {
            mBeforeNotifyListener.onNotifyBeforeApply(this);
        } else if(mFlagOnApply.equals(FlagOnApply.Nothing)) {
            // A Nothing flag sends a recommendation whatever apply is.
            mBeforeNotifyListener.onNotifyAsRecommend(this);
        }
    }

    /**
     * Restores only when the flag isn't Nothing and this mode is current. A missing permission is
     * reported through the apply/restore listener and returns before the before-notify listener
     * fires. In every other case onNotifyRestore is sent, even when nothing was restored.
     */
    protected void restoreOnTrigger() {
        if(!mFlagOnApply.equals(FlagOnApply.Nothing) && isApplied()) {
            if(checkRequirePermission()) {
                if(mApplyRestoreListener != null && !mFlagOnApply.equals(FlagOnApply.Nothing)) {
                    mApplyRestoreListener.onNotifyRequirePermission(this);
                }
                return;
            }
            BatteryModeManager.INSTANCE.restore(getClass());
        }

        if (mBeforeNotifyListener != null) {
            mBeforeNotifyListener.onNotifyRestore(this);
        }
    }

    /**
     * Returns false at the first non-ignored reserved entry whose live device value differs. An
     * empty or fully ignored map counts as matching.
     */
    private boolean verifyAppliedState() {
        for (Toggle toggle : mToggleApplies.keySet()) {
            if (toggle.isEnabled(mContext) != mToggleApplies.get(toggle) && !mIgnoredToggles.contains(toggle)) {
                return false;
            }
        }

        for (ValueSetter setter : mValueSetterApplies.keySet()) {
            if (setter.getValue(mContext) != mValueSetterApplies.get(setter) && !mIgnoredValueSetters.contains(setter)) {
                return false;
            }
        }

        return true;
    }

    /**
     * True means a permission is missing. That is the case whenever system settings can't be
     * written. When AndroidVersion.isOverN() holds, it is also the case when notification-policy
     * access is absent, unless RINGER_MODE is ignored. Example: settings writable, isOverN true,
     * ringer not ignored and policy access not granted gives true.
     */
    protected boolean checkRequirePermission() {
        if (!PermissionUtil.canWriteSettings(mContext)) {
            return true;
        }

        if (AndroidVersion.isOverN() && !getIngnored(ValueSetter.RINGER_MODE)) {
            return PermissionUtil.isNotificationPolicyAccessGranted(mContext) ? false : true;
        }

        return false;
    }

    public abstract boolean verifyApplyTrigger();

    /**
     * applyOnTrigger uses this to veto an apply while the restore condition holds.
     */
    public abstract boolean verifyRestoreTrigger();

    protected abstract EnumMap<Toggle, Boolean> initToggles();

    protected abstract EnumMap<ValueSetter, Long> initValueSetter();

    /**
     * BatteryModeManager.prepareTriggers calls prepare on each of these.
     */
    protected abstract Monitorable[] getMonitorables();

    /**
     * Subclass veto for triggered applies; returning false blocks them.
     */
    protected abstract boolean checkCurrentAppliedForApply();
}
