/*
 * Exposes typed references to the spell-slot popup's spinner and three text views, plus a bindable
 * dark-mode flag, on top of the Android data binding base class. The static inflate overloads
 * build the view tree from R.layout.setspellslot_popup, and bind wraps a view already inflated
 * from it. Both return the concrete binding that ViewDataBinding resolves for that layout id.
 * Callers change the flag through setDarkmode, which subclasses implement by marking the binding
 * dirty and scheduling a rebind.
 */
package com.rallador.grimorio5e.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallador.grimorio5e.R;

public abstract class SetspellslotPopupBinding extends ViewDataBinding {
  @NonNull
  public final Spinner slotstotalSpinner;

  @NonNull
  public final TextView slottotalLabel;

  @NonNull
  public final TextView spellslotstotalTitle;

  @NonNull
  public final TextView spellslottotalWarn;

  /**
   * Holds the last value given to setDarkmode, so getDarkmode reads false on a fresh binding until
   * the setter runs.
   */
  @Bindable
  protected boolean mDarkmode;

  protected SetspellslotPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner slotstotalSpinner, TextView slottotalLabel, TextView spellslotstotalTitle,
      TextView spellslottotalWarn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.slotstotalSpinner = slotstotalSpinner;
    this.slottotalLabel = slottotalLabel;
    this.spellslotstotalTitle = spellslotstotalTitle;
    this.spellslottotalWarn = spellslottotalWarn;
  }

  public abstract void setDarkmode(boolean Darkmode);

  public boolean getDarkmode() {
    return mDarkmode;
  }

  /**
   * A non-null root with attachToRoot false still lends its layout parameters to the inflated root
   * without adding it as a child, as LayoutInflater does.
   */
  @NonNull
  public static SetspellslotPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SetspellslotPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SetspellslotPopupBinding>inflateInternal(inflater, R.layout.setspellslot_popup, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a container itself.
   */
  @NonNull
  public static SetspellslotPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SetspellslotPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SetspellslotPopupBinding>inflateInternal(inflater, R.layout.setspellslot_popup, null, false, component);
  }

  /**
   * The view should be the root of a setspellslot_popup layout for the cast in the overload below
   * to hold.
   */
  public static SetspellslotPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SetspellslotPopupBinding bind(@NonNull View view, @Nullable Object component) {
    return (SetspellslotPopupBinding)bind(component, view, R.layout.setspellslot_popup);
  }
}
