/*
 * Wires a popup layout rooted in a ScrollView to one boolean variable, darkmode, which picks the
 * rounded border drawn over each of its three spinners. The constructor sorts the view tree into
 * eight slots and hands them to the parent class's fields. It then calls invalidateAll so the
 * first pass draws a border. setDarkmode or setVariable stores the value, sets a dirty bit and
 * asks for a rebind; the later executeBindings pass reads and clears the bits and applies the
 * matching drawable. mDirtyFlags is the only state shared between these calls, and every read or
 * write of it happens inside synchronized(this).
 */
package com.rallador.grimorio5e.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.rallador.grimorio5e.BR;
import com.rallador.grimorio5e.R;

public class ClasscreatePopupBindingImpl extends ClasscreatePopupBinding {

    /**
     * Stays null because the layout includes no other binding layouts, so mapBindings has no
     * included layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives views that have an id but no binding expression fixed slots 4 to 7 in the bindings
        // array. Slots 0 to 3 go to the root and the three spinners, which carry binding tags in
        // the layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.addclass_lbl, 4);
        sViewsWithIds.put(R.id.textView2, 5);
        sViewsWithIds.put(R.id.textView3, 6);
        sViewsWithIds.put(R.id.textView4, 7);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ClasscreatePopupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills an array of length 8. That is four tagged views
        // (slots 0 to 3) plus the four ids above (slots 4 to 7); a larger slot number in
        // sViewsWithIds would need this count raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ClasscreatePopupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because no observable object is watched, which is also why
        // onFieldChange has nothing to handle. The casts must follow the parent constructor's
        // parameter order: label, then the spinners in slots 1, 3 and 2, then the three remaining
        // labels.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.Spinner) bindings[1]
            , (android.widget.Spinner) bindings[3]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the binding tag each bound view carried, once mapBindings has used it to find the
        // view.
        this.classeSpinner.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.modSpinner.setTag(null);
        this.nivelSpinner.setTag(null);
        // Links the root view to this binding, so a later lookup from the view returns this
        // instance.
        setRootTag(root);
        // Forces a first pass even if setDarkmode is never called. mDarkmode then keeps its
        // default false, and all three spinners get main_border_rounded.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 1 and discards any other pending bits. Bit 1 lies inside the 0x3 mask
                // tested in executeBindings, so every drawable is recomputed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the all-ones start value, counts as a pending pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only the darkmode id. Any other id leaves the binding untouched and returns
        // false, so the caller can tell it was not handled.
        if (BR.darkmode == variableId) {
            setDarkmode((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDarkmode(boolean Darkmode) {
        this.mDarkmode = Darkmode;
        synchronized(this) {
            // Bit 0 marks that darkmode changed. OR keeps any bit already pending from
            // invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Tells property observers about the new value before the views change, then schedules the
        // rebind that will call executeBindings.
        notifyPropertyChanged(BR.darkmode);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is never a change to report, so it always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears it under the lock. A setDarkmode that arrives during the
        // pass sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean Darkmode = mDarkmode;
        android.graphics.drawable.Drawable classeSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull = null;
        android.graphics.drawable.Drawable modSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull = null;
        android.content.Context classeSpinnerAndroidContext = null;
        android.content.Context modSpinnerAndroidContext = null;
        android.content.Context nivelSpinnerAndroidContext = null;
        android.graphics.drawable.Drawable nivelSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull = null;

        // 0x3 covers bit 0 (darkmode set) and bit 1 (invalidateAll). For example, after the
        // constructor the flags are 0x2, and 0x2 & 0x3 = 2, so this branch runs.
        if ((dirtyFlags & 0x3L) != 0) {



                // These bits only record which arm of each spinner's ternary was taken; nothing
                // later in this method reads them.
                if (Darkmode) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                }


                // Each drawable is loaded through its own spinner's context, so the resources
                // resolve against that view's theme.
                classeSpinnerAndroidContext = classeSpinner.getContext();


            // true selects main_border_rounded_dark and false selects main_border_rounded; the
            // same choice repeats for modSpinner and nivelSpinner below.
            classeSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull = Darkmode ? AppCompatResources.getDrawable(classeSpinnerAndroidContext, R.drawable.main_border_rounded_dark) : AppCompatResources.getDrawable(classeSpinnerAndroidContext, R.drawable.main_border_rounded);
                modSpinnerAndroidContext = modSpinner.getContext();
            modSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull = Darkmode ? AppCompatResources.getDrawable(modSpinnerAndroidContext, R.drawable.main_border_rounded_dark) : AppCompatResources.getDrawable(modSpinnerAndroidContext, R.drawable.main_border_rounded);
                nivelSpinnerAndroidContext = nivelSpinner.getContext();
            nivelSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull = Darkmode ? AppCompatResources.getDrawable(nivelSpinnerAndroidContext, R.drawable.main_border_rounded_dark) : AppCompatResources.getDrawable(nivelSpinnerAndroidContext, R.drawable.main_border_rounded);
        }
        // Uses the same mask as the branch above. If the drawables were not computed, this block
        // is skipped, so the null locals never overwrite a foreground already shown.
        if ((dirtyFlags & 0x3L) != 0) {
                this.classeSpinner.setForeground(classeSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull);
                this.modSpinner.setForeground(modSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull);
                this.nivelSpinner.setForeground(nivelSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Darkmode
        flag 1 (0x2L): null
        flag 2 (0x4L): darkmode ? @drawable/main_border_rounded_dark : @drawable/main_border_rounded
        flag 3 (0x8L): darkmode ? @drawable/main_border_rounded_dark : @drawable/main_border_rounded
        flag 4 (0x10L): darkmode ? @drawable/main_border_rounded_dark : @drawable/main_border_rounded
        flag 5 (0x20L): darkmode ? @drawable/main_border_rounded_dark : @drawable/main_border_rounded
        flag 6 (0x40L): darkmode ? @drawable/main_border_rounded_dark : @drawable/main_border_rounded
        flag 7 (0x80L): darkmode ? @drawable/main_border_rounded_dark : @drawable/main_border_rounded
    flag mapping end*/
}
