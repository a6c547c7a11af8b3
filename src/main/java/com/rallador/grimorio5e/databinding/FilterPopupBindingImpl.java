/*
 * Binds the filter popup layout, rooted in a ConstraintLayout, to one boolean variable, darkmode.
 * The variable picks the rounded border drawn over its four spinners. The constructor sorts the
 * view tree into 48 slots and passes them, in the parent constructor's parameter order, to the
 * parent's final fields. It then calls invalidateAll so the first pass runs. setDarkmode or
 * setVariable stores the value, sets a dirty bit and requests a rebind; executeBindings then
 * snapshots and clears the bits and, when bit 0 or 1 is set, applies the light or dark border to
 * each spinner. mDirtyFlags is the shared state, and every access to it is guarded by
 * synchronized(this).
 */
package com.rallador.grimorio5e.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.rallador.grimorio5e.BR;
import com.rallador.grimorio5e.R;

public class FilterPopupBindingImpl extends FilterPopupBinding {

    /**
     * Stays null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the 43 views that have only an id (no binding expression) slots 5 to 47. Slots 0
        // to 4 are the tagged views: the root in 0 and the tempo, duracao, alcance and fonte
        // spinners in 1 to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.filterIcon2, 5);
        sViewsWithIds.put(R.id.filterLabel2, 6);
        sViewsWithIds.put(R.id.escolasContainer, 7);
        sViewsWithIds.put(R.id.escolas_lbl, 8);
        sViewsWithIds.put(R.id.ilusao_chkbox, 9);
        sViewsWithIds.put(R.id.adivinhacao_chkbox, 10);
        sViewsWithIds.put(R.id.evocacao_chkbox, 11);
        sViewsWithIds.put(R.id.invocacao_chkbox, 12);
        sViewsWithIds.put(R.id.necromancia_chkbox, 13);
        sViewsWithIds.put(R.id.abjuracao_chkbox, 14);
        sViewsWithIds.put(R.id.transmut_chkbox, 15);
        sViewsWithIds.put(R.id.encantam_chkbox, 16);
        sViewsWithIds.put(R.id.todaschkboxButton, 17);
        sViewsWithIds.put(R.id.nonechkboxButton, 18);
        sViewsWithIds.put(R.id.componentesContainer, 19);
        sViewsWithIds.put(R.id.componentes_lbl, 20);
        sViewsWithIds.put(R.id.comp_radiogroup, 21);
        sViewsWithIds.put(R.id.comp_filter_radiobttn, 22);
        sViewsWithIds.put(R.id.comp_any_radiobttn, 23);
        sViewsWithIds.put(R.id.verbalcomp_chkbox, 24);
        sViewsWithIds.put(R.id.somaticcomp_chkbox, 25);
        sViewsWithIds.put(R.id.materialcomp_chkbox, 26);
        sViewsWithIds.put(R.id.compcusto_lbl, 27);
        sViewsWithIds.put(R.id.materialcusto_radiogroup, 28);
        sViewsWithIds.put(R.id.custo_yes_radiobttn, 29);
        sViewsWithIds.put(R.id.custo_no_radiobttn, 30);
        sViewsWithIds.put(R.id.custo_all_radiobttn, 31);
        sViewsWithIds.put(R.id.conceritContainer, 32);
        sViewsWithIds.put(R.id.concen_lbl, 33);
        sViewsWithIds.put(R.id.concen_radiogroup, 34);
        sViewsWithIds.put(R.id.concen_yes_radiobttn, 35);
        sViewsWithIds.put(R.id.concen_no_radiobttn, 36);
        sViewsWithIds.put(R.id.concen_all_radiobttn, 37);
        sViewsWithIds.put(R.id.ritual_lbl, 38);
        sViewsWithIds.put(R.id.ritual_radiogroup, 39);
        sViewsWithIds.put(R.id.ritual_yes_radiobttn, 40);
        sViewsWithIds.put(R.id.ritual_no_radiobttn, 41);
        sViewsWithIds.put(R.id.ritual_all_radiobttn, 42);
        sViewsWithIds.put(R.id.extraspinnersContainer, 43);
        sViewsWithIds.put(R.id.tempo_spinner_lbl, 44);
        sViewsWithIds.put(R.id.duracao_spinner_lbl, 45);
        sViewsWithIds.put(R.id.alcance_spinner_lbl, 46);
        sViewsWithIds.put(R.id.fonte_spinner_lbl, 47);
    }

    public FilterPopupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 48 is the 5 tagged slots plus the 43 id slots. It must be at least one more than the
        // highest slot number above (47), or mapBindings cannot store that view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    private FilterPopupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must land on the matching parent parameter. For example, the first parameter,
        // abjuracaoChkbox, receives bindings[14], the slot that R.id.abjuracao_chkbox gets above;
        // the root in slot 0 becomes filterLayout. Passing 0 local fields matches onFieldChange
        // having nothing to observe.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[14]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.Spinner) bindings[3]
            , (android.widget.TextView) bindings[46]
            , (android.widget.RadioButton) bindings[23]
            , (android.widget.RadioButton) bindings[22]
            , (android.widget.RadioGroup) bindings[21]
            , (android.widget.TextView) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.RadioButton) bindings[37]
            , (android.widget.TextView) bindings[33]
            , (android.widget.RadioButton) bindings[36]
            , (android.widget.RadioGroup) bindings[34]
            , (android.widget.RadioButton) bindings[35]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
            , (android.widget.RadioButton) bindings[31]
            , (android.widget.RadioButton) bindings[30]
            , (android.widget.RadioButton) bindings[29]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[45]
            , (android.widget.CheckBox) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.CheckBox) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[43]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Spinner) bindings[4]
            , (android.widget.TextView) bindings[47]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.CheckBox) bindings[26]
            , (android.widget.RadioGroup) bindings[28]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.Button) bindings[18]
            , (android.widget.RadioButton) bindings[42]
            , (android.widget.TextView) bindings[38]
            , (android.widget.RadioButton) bindings[41]
            , (android.widget.RadioGroup) bindings[39]
            , (android.widget.RadioButton) bindings[40]
            , (android.widget.CheckBox) bindings[25]
            , (android.widget.Spinner) bindings[1]
            , (android.widget.TextView) bindings[44]
            , (android.widget.Button) bindings[17]
            , (android.widget.CheckBox) bindings[15]
            , (android.widget.CheckBox) bindings[24]
            );
        // Clears the binding tag on each of the five tagged views, once mapBindings has used it to
        // find them.
        this.alcanceSpinner.setTag(null);
        this.duracaoSpinner.setTag(null);
        this.filterLayout.setTag(null);
        this.fonteSpinner.setTag(null);
        this.tempoSpinner.setTag(null);
        // Links the root view to this binding, so a later lookup from the view returns this
        // instance.
        setRootTag(root);
        // Makes sure the first pass sets a border even if setDarkmode is never called. mDarkmode
        // then stays false, and all four spinners get main_border_rounded.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 1 and drops other pending bits. Bit 1 is inside the 0x3 mask, so every
                // spinner drawable is recomputed on the next pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work for any set bit, including the all-ones start value before the
            // constructor's invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the darkmode id is handled. Any other id changes nothing and returns false.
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
            // Bit 0 marks darkmode as changed. OR keeps a bit 1 already set by invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Tells property observers of the new value, then schedules the pass that calls
        // executeBindings.
        notifyPropertyChanged(BR.darkmode);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change can arrive here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset happen together under the lock. If a setDarkmode lands mid-pass,
        // its bit survives for a following pass and is not wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean Darkmode = mDarkmode;
        android.graphics.drawable.Drawable tempoSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull = null;
        android.graphics.drawable.Drawable fonteSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull = null;
        android.content.Context alcanceSpinnerAndroidContext = null;
        android.content.Context tempoSpinnerAndroidContext = null;
        android.content.Context duracaoSpinnerAndroidContext = null;
        android.content.Context fonteSpinnerAndroidContext = null;
        android.graphics.drawable.Drawable duracaoSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull = null;
        android.graphics.drawable.Drawable alcanceSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull = null;

        // For example, setDarkmode(true) after an earlier pass leaves flags 0x1, and 0x1 & 0x3 =
        // 1, so all four drawables are rebuilt. With flags 0 the branch and the setForeground
        // calls below are both skipped.
        if ((dirtyFlags & 0x3L) != 0) {



                // Two bits per spinner, one for each ternary arm: 0x8, 0x20, 0x80 and 0x200 for
                // dark, and 0x4, 0x10, 0x40 and 0x100 for light. They only record the branch;
                // nothing after this reads them.
                if (Darkmode) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                }


                // Each spinner's drawable is resolved through that spinner's own context.
                tempoSpinnerAndroidContext = tempoSpinner.getContext();


            // true loads main_border_rounded_dark and false loads main_border_rounded. The fonte,
            // alcance and duracao spinners below repeat the same choice.
            tempoSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull = Darkmode ? AppCompatResources.getDrawable(tempoSpinnerAndroidContext, R.drawable.main_border_rounded_dark) : AppCompatResources.getDrawable(tempoSpinnerAndroidContext, R.drawable.main_border_rounded);
                fonteSpinnerAndroidContext = fonteSpinner.getContext();
            fonteSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull = Darkmode ? AppCompatResources.getDrawable(fonteSpinnerAndroidContext, R.drawable.main_border_rounded_dark) : AppCompatResources.getDrawable(fonteSpinnerAndroidContext, R.drawable.main_border_rounded);
                alcanceSpinnerAndroidContext = alcanceSpinner.getContext();
            alcanceSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull = Darkmode ? AppCompatResources.getDrawable(alcanceSpinnerAndroidContext, R.drawable.main_border_rounded_dark) : AppCompatResources.getDrawable(alcanceSpinnerAndroidContext, R.drawable.main_border_rounded);
                duracaoSpinnerAndroidContext = duracaoSpinner.getContext();
            duracaoSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull = Darkmode ? AppCompatResources.getDrawable(duracaoSpinnerAndroidContext, R.drawable.main_border_rounded_dark) : AppCompatResources.getDrawable(duracaoSpinnerAndroidContext, R.drawable.main_border_rounded);
        }
        // Tested with the same mask as the computing branch, so the locals are never applied while
        // still null.
        if ((dirtyFlags & 0x3L) != 0) {
                // Sets the border as the foreground, drawn over the spinner's content, rather than
                // replacing its background.
                this.alcanceSpinner.setForeground(alcanceSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull);
                this.duracaoSpinner.setForeground(duracaoSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull);
                this.fonteSpinner.setForeground(fonteSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull);
                this.tempoSpinner.setForeground(tempoSpinnerAndroidDrawableMainBorderRoundedRootDarkJavaLangObjectNullNullAndroidDrawableMainBorderRoundedRootJavaLangObjectNull);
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
        flag 8 (0x100L): darkmode ? @drawable/main_border_rounded_dark : @drawable/main_border_rounded
        flag 9 (0x200L): darkmode ? @drawable/main_border_rounded_dark : @drawable/main_border_rounded
    flag mapping end*/
}
