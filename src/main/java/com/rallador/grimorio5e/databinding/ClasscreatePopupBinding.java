/*
 * A typed handle to the views of the classcreate_popup layout: one label, three Spinners and three
 * more TextViews, held as final fields set once by the constructor. The static inflate and bind
 * overloads create or attach a binding for that layout, with the shorter ones passing
 * DataBindingUtil's default component to the deprecated ones. The darkmode value lives in
 * mDarkmode, is read by getDarkmode and is written by the abstract setDarkmode that a subclass
 * supplies.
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

public abstract class ClasscreatePopupBinding extends ViewDataBinding {
  @NonNull
  public final TextView addclassLbl;

  @NonNull
  public final Spinner classeSpinner;

  @NonNull
  public final Spinner modSpinner;

  @NonNull
  public final Spinner nivelSpinner;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  /**
   * A bindable field for the layout's darkmode variable; it stays false until a value is stored.
   */
  @Bindable
  protected boolean mDarkmode;

  /**
   * The Spinner and TextView parameters form runs of the same type, so callers must keep this
   * exact order, because a swap still compiles.
   */
  protected ClasscreatePopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addclassLbl, Spinner classeSpinner, Spinner modSpinner, Spinner nivelSpinner,
      TextView textView2, TextView textView3, TextView textView4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addclassLbl = addclassLbl;
    this.classeSpinner = classeSpinner;
    this.modSpinner = modSpinner;
    this.nivelSpinner = nivelSpinner;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
  }

  public abstract void setDarkmode(boolean Darkmode);

  public boolean getDarkmode() {
    return mDarkmode;
  }

  @NonNull
  public static ClasscreatePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClasscreatePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root is inflated unattached.
    return ViewDataBinding.<ClasscreatePopupBinding>inflateInternal(inflater, R.layout.classcreate_popup, null, false, component);
  }

  @NonNull
  public static ClasscreatePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClasscreatePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The given parent supplies the root's layout params and receives the view only when
    // attachToRoot is true.
    return ViewDataBinding.<ClasscreatePopupBinding>inflateInternal(inflater, R.layout.classcreate_popup, root, attachToRoot, component);
  }

  @NonNull
  public static ClasscreatePopupBinding bind(@NonNull View view) {
    // The view must have been inflated from classcreate_popup, the layout id handed to the
    // library's bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClasscreatePopupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns a plain ViewDataBinding.
    return (ClasscreatePopupBinding)bind(component, view, R.layout.classcreate_popup);
  }
}
