/*
 * Pushes the state held in a ThemeListModel's observable fields into the theme_fragment views:
 * visibility of the error panel, retry row, progress bar and swipe-refresh container, plus the
 * error image and the two error texts. setModel and each field listener only set bits in
 * mDirtyFlags and ask for a rebind; executeBindings later takes and clears those bits under the
 * object's lock and recomputes just the views whose bits are set. Bits 0 to 6 follow the seven
 * observable fields, bit 7 the model reference and bit 8 a full invalidation, so a new model or
 * invalidateAll refreshes every view while one field change refreshes one view.
 */
package com.bradator.global.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.domain.ThemeListModel;

public class ThemeFragmentBindingImpl extends ThemeFragmentBinding  {

    /**
     * There are no included layouts; sViewsWithIds gives binding-array slots 8 to 10 to views
     * found by id, and executeBindings never writes to any of them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 8);
        sViewsWithIds.put(R.id.ivDownOrDelete, 9);
        sViewsWithIds.put(R.id.tvRetry, 10);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * mapBindings walks the root's tree and fills an 11-slot array; slots 0 to 7 are the views the
     * binding writes to (0 is the root RelativeLayout), and 8 to 10 come from sViewsWithIds.
     */
    public ThemeFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ThemeFragmentBindingImpl.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ThemeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of local observable slots, one per ObservableField read from the model,
        // matching slot ids 0 to 6 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 7
            , (LinearLayout) bindings[3]
            , (ImageView) bindings[9]
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[7]
            , (ProgressBar) bindings[2]
            , (RecyclerView) bindings[8]
            , (SwipeRefreshLayout) bindings[1]
            , (TextView) bindings[10]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            );
        // Clears the tags on the views in slots 0 to 7 once they have been located; setRootTag
        // then links root to this binding so lookups from the root view find it.
        this.errorInfoLayout.setTag(null);
        this.errorImage.setTag(null);
        this.retryLayout.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.swipeRefresh.setTag(null);
        this.errorMessage.setTag(null);
        this.errorSubMessage.setTag(null);
        setRootTag(root);
        // Schedules the first full pass, so the views get values right away, defaults until a
        // model is set.
        invalidateAll();
    }

    /**
     * dirtyFlags
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Replaces rather than ORs the flags with bit 8 alone; 0x100 is inside every mask
     * executeBindings tests, so the next pass re-reads all seven fields and re-registers their
     * listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, including field changes not yet applied; the check uses the same
     * lock as the code that sets bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 1 is the model's property id, the same one setModel announces with
     * notifyPropertyChanged; any other id leaves the binding unchanged and returns false so the
     * caller knows this layout has no such variable. A value that is not a ThemeListModel makes
     * the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setModel((ThemeListModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference before setting bit 7 (0x80), so the pass that follows reads the new
     * model. No listener goes on the model object itself, only on its fields, and every field mask
     * contains 0x80 so all of them are re-registered.
     */
    @Override
    public void setModel(@Nullable ThemeListModel Model) {
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration in executeBindings; the result tells
     * the caller whether the change was accepted as a reason to rebind, and unknown slots return
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelErrorSubMsg((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeModelErrorImageId((ObservableField<Integer>) object, fieldId);
            case 2 :
                return onChangeModelRetryLayoutVisibility((ObservableField<Integer>) object, fieldId);
            case 3 :
                return onChangeModelErrorMsg((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeModelProgressBarVisibility((ObservableField<Integer>) object, fieldId);
            case 5 :
                return onChangeModelContentViewVisibility((ObservableField<Integer>) object, fieldId);
            case 6 :
                return onChangeModelErrorInfoLayoutVisibility((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is what an ObservableField sends when its value is set; it sets bit 0 (0x1), so
     * only the error sub-text is re-read. Any other id returns false and marks nothing.
     */
    private boolean onChangeModelErrorSubMsg(ObservableField<String> ModelErrorSubMsg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 1 (0x2): only the error image is refreshed.
     */
    private boolean onChangeModelErrorImageId(ObservableField<Integer> ModelErrorImageId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 2 (0x4): only the retry row's visibility is refreshed.
     */
    private boolean onChangeModelRetryLayoutVisibility(ObservableField<Integer> ModelRetryLayoutVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 3 (0x8): only the error message text is refreshed.
     */
    private boolean onChangeModelErrorMsg(ObservableField<String> ModelErrorMsg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 4 (0x10): only the progress bar's visibility is refreshed.
     */
    private boolean onChangeModelProgressBarVisibility(ObservableField<Integer> ModelProgressBarVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 5 (0x20): only the swipe-refresh container's visibility is refreshed.
     */
    private boolean onChangeModelContentViewVisibility(ObservableField<Integer> ModelContentViewVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 6 (0x40): only the error panel's visibility is refreshed.
     */
    private boolean onChangeModelErrorInfoLayoutVisibility(ObservableField<Integer> ModelErrorInfoLayoutVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots the flags and zeroes them inside the lock, so a field that changes while this pass
     * runs sets fresh bits and triggers another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start at null or 0 and keep those values when the model or a field is null;
        // safeUnbox turns a null Integer into 0, so a null model yields visibility 0
        // (View.VISIBLE), image resource 0 and null texts.
        java.lang.String modelErrorSubMsgGet = null;
        android.databinding.ObservableField<java.lang.Integer> modelErrorImageId = null;
        java.lang.Integer modelErrorImageIdGet = null;
        int modelErrorImageIdInteger = 0;
        java.lang.String modelErrorMsgGet = null;
        android.databinding.ObservableField<java.lang.Integer> modelRetryLayoutVisibility = null;
        java.lang.Integer modelRetryLayoutVisibilityGet = null;
        int modelRetryLayoutVisibilityInteger = 0;
        android.databinding.ObservableField<java.lang.String> modelErrorSubMsg = null;
        java.lang.Integer modelProgressBarVisibilityGet = null;
        int progressBarVisibilityInt = 0;
        java.lang.Integer modelContentViewVisibilityGet = null;
        int contentViewVisibilityInt = 0;
        android.databinding.ObservableField<java.lang.Integer> modelErrorInfoLayoutVisibility = null;
        java.lang.Integer modelErrorInfoLayoutVisibilityGet = null;
        int errorInfoLayoutVisibilityInt = 0;
        android.databinding.ObservableField<java.lang.String> modelErrorMsg = null;
        com.bradator.global.domain.ThemeListModel model = this.model;
        android.databinding.ObservableField<java.lang.Integer> modelProgressBarVisibility = null;
        android.databinding.ObservableField<java.lang.Integer> modelContentViewVisibility = null;

        // 0x1ff covers bits 0 to 8, so this whole block is skipped only when nothing is dirty.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x181 is bit 0 (sub-message), bit 7 (model) or bit 8 (invalidateAll). Example:
            // setModel sets 0x80, and 0x80 & 0x181 = 0x80, so this block and every other field
            // block run; a sub-message change alone sets 0x1, and only this block and the
            // errorSubMessage write match.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (model != null) {
                        // read model.errorSubMsg
                        modelErrorSubMsg = model.errorSubMsg;
                    }
                    // Registers the current field under slot 0 (null drops the slot's listener),
                    // so later set calls on it reach onFieldChange as slot 0.
                    updateRegistration(0, modelErrorSubMsg);


                    if (modelErrorSubMsg != null) {
                        // read model.errorSubMsg.get()
                        modelErrorSubMsgGet = modelErrorSubMsg.get();
                    }
            }
            // 0x182: image id (bit 1), a new model or full invalidation.
            if ((dirtyFlags & 0x182L) != 0) {

                    if (model != null) {
                        // read model.errorImageId
                        modelErrorImageId = model.errorImageId;
                    }
                    updateRegistration(1, modelErrorImageId);


                    if (modelErrorImageId != null) {
                        // read model.errorImageId.get()
                        modelErrorImageIdGet = modelErrorImageId.get();
                    }


                    // read ViewDataBinding.safeUnbox(model.errorImageId.get())
                    modelErrorImageIdInteger = ViewDataBinding.safeUnbox(modelErrorImageIdGet);
            }
            // 0x184: retry-row visibility (bit 2), a new model or full invalidation.
            if ((dirtyFlags & 0x184L) != 0) {

                    if (model != null) {
                        // read model.retryLayoutVisibility
                        modelRetryLayoutVisibility = model.retryLayoutVisibility;
                    }
                    updateRegistration(2, modelRetryLayoutVisibility);


                    if (modelRetryLayoutVisibility != null) {
                        // read model.retryLayoutVisibility.get()
                        modelRetryLayoutVisibilityGet = modelRetryLayoutVisibility.get();
                    }


                    // read ViewDataBinding.safeUnbox(model.retryLayoutVisibility.get())
                    modelRetryLayoutVisibilityInteger = ViewDataBinding.safeUnbox(modelRetryLayoutVisibilityGet);
            }
            // 0x188: error message (bit 3), a new model or full invalidation.
            if ((dirtyFlags & 0x188L) != 0) {

                    if (model != null) {
                        // read model.errorMsg
                        modelErrorMsg = model.errorMsg;
                    }
                    updateRegistration(3, modelErrorMsg);


                    if (modelErrorMsg != null) {
                        // read model.errorMsg.get()
                        modelErrorMsgGet = modelErrorMsg.get();
                    }
            }
            // 0x190: progress-bar visibility (bit 4), a new model or full invalidation.
            if ((dirtyFlags & 0x190L) != 0) {

                    if (model != null) {
                        // read model.progressBarVisibility
                        modelProgressBarVisibility = model.progressBarVisibility;
                    }
                    updateRegistration(4, modelProgressBarVisibility);


                    if (modelProgressBarVisibility != null) {
                        // read model.progressBarVisibility.get()
                        modelProgressBarVisibilityGet = modelProgressBarVisibility.get();
                    }


                    // read ViewDataBinding.safeUnbox(model.progressBarVisibility.get())
                    progressBarVisibilityInt = ViewDataBinding.safeUnbox(modelProgressBarVisibilityGet);
            }
            // 0x1a0: content visibility (bit 5); its value is applied to swipeRefresh.
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (model != null) {
                        // read model.contentViewVisibility
                        modelContentViewVisibility = model.contentViewVisibility;
                    }
                    updateRegistration(5, modelContentViewVisibility);


                    if (modelContentViewVisibility != null) {
                        // read model.contentViewVisibility.get()
                        modelContentViewVisibilityGet = modelContentViewVisibility.get();
                    }


                    // read ViewDataBinding.safeUnbox(model.contentViewVisibility.get())
                    contentViewVisibilityInt = ViewDataBinding.safeUnbox(modelContentViewVisibilityGet);
            }
            // 0x1c0: error-panel visibility (bit 6), a new model or full invalidation.
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (model != null) {
                        // read model.errorInfoLayoutVisibility
                        modelErrorInfoLayoutVisibility = model.errorInfoLayoutVisibility;
                    }
                    updateRegistration(6, modelErrorInfoLayoutVisibility);


                    if (modelErrorInfoLayoutVisibility != null) {
                        // read model.errorInfoLayoutVisibility.get()
                        modelErrorInfoLayoutVisibilityGet = modelErrorInfoLayoutVisibility.get();
                    }


                    // read ViewDataBinding.safeUnbox(model.errorInfoLayoutVisibility.get())
                    errorInfoLayoutVisibilityInt = ViewDataBinding.safeUnbox(modelErrorInfoLayoutVisibilityGet);
            }
        }
        // Each write below uses the same mask as its read above, so a view is touched only when
        // its value was just recomputed; otherwise the local would still hold its default and
        // overwrite the view.
        if ((dirtyFlags & 0x1c0L) != 0) {

            this.errorInfoLayout.setVisibility(errorInfoLayoutVisibilityInt);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // Resource id 0 is passed when the model or field is null.
            this.errorImage.setImageResource(modelErrorImageIdInteger);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            this.retryLayout.setVisibility(modelRetryLayoutVisibilityInteger);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            this.progressBar.setVisibility(progressBarVisibilityInt);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            this.swipeRefresh.setVisibility(contentViewVisibilityInt);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            // The text is null when the model or its errorMsg field is null.
            TextViewBindingAdapter.setText(this.errorMessage, modelErrorMsgGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            TextViewBindingAdapter.setText(this.errorSubMessage, modelErrorSubMsgGet);
        }
    }
    /* flag mapping
        0: model.errorSubMsg
        1: model.errorImageId
        3: model.errorMsg
        2: model.retryLayoutVisibility
        4: model.progressBarVisibility
        5: model.contentViewVisibility
        6: model.errorInfoLayoutVisibility
        7: model
    flag mapping end*/
}
