/*
 * Fills a theme_item row from a ThemeViewModel: the thumbnail through ThemeViewModel.loadImage and
 * the theme name into nameText. It observes the model object itself, so one dirty bit (0x1) covers
 * both a new model and a whole-object change notification, while bit 1 (0x2) marks a full
 * invalidation. executeBindings redraws both views whenever either bit is set.
 */
package com.bradator.global.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.domain.ThemeViewModel;

public class ThemeItemBindingImpl extends ThemeItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 9 hold views found by id that executeBindings never writes; slots 0 to 2
        // (root frame, thumbnail, name) are the bound views.
        sViewsWithIds.put(R.id.card_view, 3);
        sViewsWithIds.put(R.id.rlThumbnail, 4);
        sViewsWithIds.put(R.id.ivNewTag, 5);
        sViewsWithIds.put(R.id.tvMiddle, 6);
        sViewsWithIds.put(R.id.llThemeState, 7);
        sViewsWithIds.put(R.id.ivThemeState, 8);
        sViewsWithIds.put(R.id.tvThemeState, 9);
    }

    public ThemeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ThemeItemBindingImpl.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ThemeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable slot: slot 0 holds the model.
        super(bindingComponent, root, 1
            , (CardView) bindings[3]
            , (FrameLayout) bindings[0]
            , (ImageView) bindings[5]
            , (ImageView) bindings[8]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[7]
            , (RelativeLayout) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[9]
            , (TextView) bindings[2]
            );
        // Only the three bound views have their tags cleared; setRootTag links root to this
        // binding.
        this.rootFrame.setTag(null);
        this.thumbnailImage.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * dirtyFlags
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Sets bit 1 alone; the single mask 0x3 in executeBindings includes it, so both views refresh.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setModel((ThemeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers on the new model in slot 0 before storing it, so its notifications set bit 0; a
     * null model drops the registration.
     */
    @Override
    public void setModel(@Nullable ThemeViewModel Model) {
        updateRegistration(0, Model);
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((ThemeViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-object notification, marks the row dirty; any other property id
     * returns false and the row does not refresh for it.
     */
    private boolean onChangeModel(ThemeViewModel Model, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Flags are taken and cleared under the lock; with a null model both locals stay null, so
     * loadImage receives null and the name text is set to null.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelThemeName = null;
        com.bradator.global.domain.ThemeViewModel model = this.model;
        java.lang.String modelThumbnail = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (model != null) {
                    // read model.themeName
                    modelThemeName = model.getThemeName();
                    // read model.thumbnail
                    modelThumbnail = model.getThumbnail();
                }
        }
        // The read block and this write block share mask 0x3, so views are written only after
        // fresh values were read.
        if ((dirtyFlags & 0x3L) != 0) {
                com.bradator.global.domain.ThemeViewModel.loadImage(this.thumbnailImage, modelThumbnail);
                TextViewBindingAdapter.setText(this.nameText, modelThemeName);
        }
    }
    /* flag mapping
        0: model
    flag mapping end*/
}
