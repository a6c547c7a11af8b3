/*
 * The concrete binding for activity_char_creator. A static table gives each view with an id a slot
 * index, mapBindings collects the views into an array of 17 slots, and the constructor casts the
 * slots into the parent's fields, with the root ScrollView in slot 0. A long of dirty flags tracks
 * pending work: invalidateAll sets it and requests a rebind, and executeBindings only clears it
 * and writes nothing to the views. The darkmode variable is accepted through setVariable and
 * stored.
 */
package com.rallador.grimorio5e.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.rallador.grimorio5e.BR;
import com.rallador.grimorio5e.R;

public class ActivityCharCreatorBindingImpl extends ActivityCharCreatorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers must agree with the bindings[] indices read in the private constructor;
        // slot 0 is left for the root and appears in no entry.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.charimgpreview, 1);
        sViewsWithIds.put(R.id.chooseImg_lbl, 2);
        sViewsWithIds.put(R.id.charname_lbl, 3);
        sViewsWithIds.put(R.id.charname, 4);
        sViewsWithIds.put(R.id.charrace_lbl, 5);
        sViewsWithIds.put(R.id.charrace, 6);
        sViewsWithIds.put(R.id.add_class_button, 7);
        sViewsWithIds.put(R.id.niveltotal_lbl, 8);
        sViewsWithIds.put(R.id.nivel_total, 9);
        sViewsWithIds.put(R.id.bonusprof_lbl, 10);
        sViewsWithIds.put(R.id.bonus_prof, 11);
        sViewsWithIds.put(R.id.charclasse_lbl, 12);
        sViewsWithIds.put(R.id.lista_classes, 13);
        sViewsWithIds.put(R.id.divider9, 14);
        sViewsWithIds.put(R.id.preparedcaster_chkbox, 15);
        sViewsWithIds.put(R.id.spellslot_char_warn, 16);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActivityCharCreatorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the array size: the root plus the sixteen views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityCharCreatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, meaning this binding observes no observable fields,
        // which matches onFieldChange returning false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.CheckBox) bindings[15]
            , (android.widget.TextView) bindings[16]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Resets the root view's tag, and setRootTag then records this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag this class sets; any nonzero value makes hasPendingBindings
                // return true until executeBindings clears it.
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
            // Unboxes the value, so a null or non-Boolean argument throws here instead of
            // returning false.
            setDarkmode((boolean) variable);
        }
        else {
            // Unknown variable ids are reported as not set instead of throwing.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDarkmode(boolean Darkmode) {
        // Only stores the value; no dirty flag is set and no rebind is requested.
        this.mDarkmode = Darkmode;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
