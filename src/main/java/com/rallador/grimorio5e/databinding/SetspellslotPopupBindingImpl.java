/*
 * Implements the popup's single bound expression, which swaps the spinner's foreground between two
 * rounded-border drawables by dark mode. setDarkmode stores the value, sets a dirty bit and
 * requests a rebind. executeBindings later takes and clears the dirty bits under the object lock
 * and applies a drawable only when a relevant bit is set. The constructor resolves the views once
 * through mapBindings and marks everything dirty, so the first pass always sets the foreground.
 */
package com.rallador.grimorio5e.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.rallador.grimorio5e.BR;
import com.rallador.grimorio5e.R;

public class SetspellslotPopupBindingImpl extends SetspellslotPopupBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the three plain text views fixed slots in the bindings array; the root at slot 0
        // and the spinner at slot 1 are not listed and are located by mapBindings from the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.slottotal_label, 2);
        sViewsWithIds.put(R.id.spellslottotal_warn, 3);
        sViewsWithIds.put(R.id.spellslotstotal_title, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SetspellslotPopupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: root 0, spinner 1, label 2, warning 3, title 4. The private constructor
        // passes slot 4 before slot 3 because the super constructor takes the title before the
        // warning.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SetspellslotPopupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.slotstotalSpinner.setTag(null);
        setRootTag(root);
        // Sets the all-bindings bit, so the first pass applies the light border even if
        // setDarkmode is never called.
        invalidateAll();
    }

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
        if (BR.darkmode == variableId) {
            // Unboxing throws NullPointerException for null and ClassCastException for anything
            // other than a Boolean.
            setDarkmode((boolean) variable);
        }
        else {
            // Unknown ids return false to tell the caller the variable does not belong to this
            // layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDarkmode(boolean Darkmode) {
        this.mDarkmode = Darkmode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.darkmode);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a setDarkmode arriving during a
            // pass sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean darkmode = mDarkmode;
        android.graphics.drawable.Drawable slotstotalSpinnerForeground = null;
        // The 0x3 mask covers the darkmode bit and the all-bindings bit. After setDarkmode(true)
        // the flags are 0x1, the test passes and main_border_rounded_dark is loaded. With no bits
        // set, nothing is loaded and the spinner keeps its current foreground.
        if ((dirtyFlags & 0x3L) != 0) {



                if (darkmode) {
                    dirtyFlags |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4L;
                }
                if (darkmode) {
                    slotstotalSpinnerForeground = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.slotstotalSpinner.getContext(), R.drawable.main_border_rounded_dark);
                }
                else {
                    slotstotalSpinnerForeground = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.slotstotalSpinner.getContext(), R.drawable.main_border_rounded);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.slotstotalSpinner.setForeground(slotstotalSpinnerForeground);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): darkmode
        flag 1 (0x2L): null
        flag 2 (0x4L): darkmode ? @drawable/main_border_rounded_dark : @drawable/main_border_rounded
        flag 3 (0x8L): darkmode ? @drawable/main_border_rounded_dark : @drawable/main_border_rounded
    flag mapping end*/
}
