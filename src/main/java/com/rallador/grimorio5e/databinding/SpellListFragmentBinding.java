/*
 * Exposes typed references to the spell list screen's views, including two spinners, a filter row
 * with its button, the spell RecyclerView, an empty-list text, two floating action controls and
 * four spellbook text buttons, plus a bindable dark-mode flag. The static inflate overloads build
 * the tree from R.layout.spell_list_fragment, and bind wraps a view already inflated from it. Each
 * returns the concrete binding that ViewDataBinding resolves for that layout id. A fragment
 * typically inflates once, reads these fields to wire listeners and adapters, and calls
 * setDarkmode to restyle the bound parts.
 */
package com.rallador.grimorio5e.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.leinardi.android.speeddial.SpeedDialView;

public abstract class SpellListFragmentBinding extends ViewDataBinding {
  /**
   * Root container of the layout, filled from bindings slot 0 by the subclass.
   */
  @NonNull
  public final ConstraintLayout SpellListContainer;

  @NonNull
  public final SpeedDialView auxFab;

  @NonNull
  public final Spinner circuloSpinner;

  @NonNull
  public final Spinner classSpinner;

  @NonNull
  public final ImageView filterButton;

  @NonNull
  public final ConstraintLayout filterRow;

  @NonNull
  public final RecyclerView fragmentSpelllist;

  @NonNull
  public final TextView noSpellText;

  @NonNull
  public final FloatingActionButton spellUpFab;

  @NonNull
  public final TextView spellbookButton1;

  @NonNull
  public final TextView spellbookButton2;

  @NonNull
  public final TextView spellbookButton3;

  @NonNull
  public final TextView spellbookButton4;

  /**
   * Last value passed to setDarkmode; getDarkmode returns false until the setter runs.
   */
  @Bindable
  protected boolean mDarkmode;

  /**
   * Views arrive in the same order the fields are declared. The subclass casts each one from its
   * bindings slot, so a wrong slot would fail here with ClassCastException.
   */
  protected SpellListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout SpellListContainer, SpeedDialView auxFab, Spinner circuloSpinner,
      Spinner classSpinner, ImageView filterButton, ConstraintLayout filterRow,
      RecyclerView fragmentSpelllist, TextView noSpellText, FloatingActionButton spellUpFab,
      TextView spellbookButton1, TextView spellbookButton2, TextView spellbookButton3,
      TextView spellbookButton4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.SpellListContainer = SpellListContainer;
    this.auxFab = auxFab;
    this.circuloSpinner = circuloSpinner;
    this.classSpinner = classSpinner;
    this.filterButton = filterButton;
    this.filterRow = filterRow;
    this.fragmentSpelllist = fragmentSpelllist;
    this.noSpellText = noSpellText;
    this.spellUpFab = spellUpFab;
    this.spellbookButton1 = spellbookButton1;
    this.spellbookButton2 = spellbookButton2;
    this.spellbookButton3 = spellbookButton3;
    this.spellbookButton4 = spellbookButton4;
  }

  public abstract void setDarkmode(boolean Darkmode);

  public boolean getDarkmode() {
    return mDarkmode;
  }

  /**
   * A non-null root with attachToRoot false only supplies layout parameters to the inflated root,
   * as LayoutInflater does, which suits fragments whose container adds the view itself.
   */
  @NonNull
  public static SpellListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SpellListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SpellListFragmentBinding>inflateInternal(inflater, R.layout.spell_list_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place the returned root
   * view.
   */
  @NonNull
  public static SpellListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SpellListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SpellListFragmentBinding>inflateInternal(inflater, R.layout.spell_list_fragment, null, false, component);
  }

  /**
   * The view should be the root of a spell_list_fragment layout for the cast in the overload below
   * to hold.
   */
  public static SpellListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SpellListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (SpellListFragmentBinding)bind(component, view, R.layout.spell_list_fragment);
  }
}
