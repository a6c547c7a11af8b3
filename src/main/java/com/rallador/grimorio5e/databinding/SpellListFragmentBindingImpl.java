/*
 * Implements the screen's single bound expression, which swaps the filter button's background
 * between two rounded-border drawables by dark mode. The constructor resolves all thirteen views
 * in one mapBindings pass and marks everything dirty. setDarkmode stores the value, sets a dirty
 * bit and requests a rebind. executeBindings then takes and clears the bits under the object lock
 * and calls ViewBindingAdapter.setBackground only when the darkmode bit or the all-bindings bit is
 * set.
 */
package com.rallador.grimorio5e.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.rallador.grimorio5e.BR;
import com.rallador.grimorio5e.R;

public class SpellListFragmentBindingImpl extends SpellListFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Gives slots 2 to 12 to views found by id. The root at slot 0 and the filter button at
        // slot 1 are not listed and are located by mapBindings from the layout.
        sViewsWithIds.put(R.id.filterRow, 2);
        sViewsWithIds.put(R.id.class_spinner, 3);
        sViewsWithIds.put(R.id.circulo_spinner, 4);
        sViewsWithIds.put(R.id.fragment_spelllist, 5);
        sViewsWithIds.put(R.id.spell_up_fab, 6);
        sViewsWithIds.put(R.id.aux_fab, 7);
        sViewsWithIds.put(R.id.noSpellText, 8);
        sViewsWithIds.put(R.id.spellbook_button1, 9);
        sViewsWithIds.put(R.id.spellbook_button2, 10);
        sViewsWithIds.put(R.id.spellbook_button3, 11);
        sViewsWithIds.put(R.id.spellbook_button4, 12);
    }

    public SpellListFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots, one per view. For example, aux_fab sits at slot 7 but is the second view
        // argument below, because the super constructor follows field order, not slot order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private SpellListFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.leinardi.android.speeddial.SpeedDialView) bindings[7]
            , (android.widget.Spinner) bindings[4]
            , (android.widget.Spinner) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        this.SpellListContainer.setTag(null);
        // Only the root and the filter button are cleared here, matching the two views not listed
        // in sViewsWithIds.
        this.filterButton.setTag(null);
        setRootTag(root);
        // Sets the all-bindings bit, so the first pass applies the light border even if
        // setDarkmode is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, since 0x2 alone already forces the single expression
                // to re-evaluate.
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
        // The dirty bit is already set, so observers notified here and the scheduled pass both see
        // the new value.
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
        android.graphics.drawable.Drawable filterButtonBackground = null;
        // The 0x3 mask covers the darkmode and all-bindings bits. After setDarkmode(false) the
        // flags are 0x1, the test passes and main_border_rounded is loaded. With no bits set,
        // nothing is loaded and the background is left as it was.
        if ((dirtyFlags & 0x3L) != 0) {



                if (darkmode) {
                    dirtyFlags |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4L;
                }
                if (darkmode) {
                    filterButtonBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.filterButton.getContext(), R.drawable.main_border_rounded_dark);
                }
                else {
                    filterButtonBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.filterButton.getContext(), R.drawable.main_border_rounded);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.filterButton, filterButtonBackground);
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
