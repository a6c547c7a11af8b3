/*
 * A typed handle to the views of the activity_char_creator layout. Each public final field is a
 * view from that layout, set once by the constructor, and the static inflate and bind methods
 * create or attach a binding for that layout. The non-deprecated inflate and bind overloads pass
 * DataBindingUtil's default component to the deprecated ones that take an explicit component. The
 * darkmode variable is stored in mDarkmode, read by getDarkmode and set through the abstract
 * setDarkmode that a subclass supplies.
 */
package com.rallador.grimorio5e.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.R;

public abstract class ActivityCharCreatorBinding extends ViewDataBinding {
  @NonNull
  public final Button addClassButton;

  @NonNull
  public final TextView bonusProf;

  @NonNull
  public final TextView bonusprofLbl;

  @NonNull
  public final TextView charclasseLbl;

  @NonNull
  public final ImageView charimgpreview;

  @NonNull
  public final EditText charname;

  @NonNull
  public final TextView charnameLbl;

  @NonNull
  public final EditText charrace;

  @NonNull
  public final TextView charraceLbl;

  @NonNull
  public final TextView chooseImgLbl;

  @NonNull
  public final View divider9;

  @NonNull
  public final RecyclerView listaClasses;

  @NonNull
  public final TextView nivelTotal;

  @NonNull
  public final TextView niveltotalLbl;

  @NonNull
  public final CheckBox preparedcasterChkbox;

  @NonNull
  public final TextView spellslotCharWarn;

  @Bindable
  protected boolean mDarkmode;

  /**
   * A subclass must pass the views in exactly this order, since many share the TextView type and a
   * swap would still compile.
   */
  protected ActivityCharCreatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addClassButton, TextView bonusProf, TextView bonusprofLbl, TextView charclasseLbl,
      ImageView charimgpreview, EditText charname, TextView charnameLbl, EditText charrace,
      TextView charraceLbl, TextView chooseImgLbl, View divider9, RecyclerView listaClasses,
      TextView nivelTotal, TextView niveltotalLbl, CheckBox preparedcasterChkbox,
      TextView spellslotCharWarn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addClassButton = addClassButton;
    this.bonusProf = bonusProf;
    this.bonusprofLbl = bonusprofLbl;
    this.charclasseLbl = charclasseLbl;
    this.charimgpreview = charimgpreview;
    this.charname = charname;
    this.charnameLbl = charnameLbl;
    this.charrace = charrace;
    this.charraceLbl = charraceLbl;
    this.chooseImgLbl = chooseImgLbl;
    this.divider9 = divider9;
    this.listaClasses = listaClasses;
    this.nivelTotal = nivelTotal;
    this.niveltotalLbl = niveltotalLbl;
    this.preparedcasterChkbox = preparedcasterChkbox;
    this.spellslotCharWarn = spellslotCharWarn;
  }

  public abstract void setDarkmode(boolean Darkmode);

  public boolean getDarkmode() {
    return mDarkmode;
  }

  @NonNull
  public static ActivityCharCreatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCharCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned view tree is not attached to any
    // container.
    return ViewDataBinding.<ActivityCharCreatorBinding>inflateInternal(inflater, R.layout.activity_char_creator, null, false, component);
  }

  @NonNull
  public static ActivityCharCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCharCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses the given parent for the root's layout params and attaches to it only when attachToRoot
    // is true.
    return ViewDataBinding.<ActivityCharCreatorBinding>inflateInternal(inflater, R.layout.activity_char_creator, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCharCreatorBinding bind(@NonNull View view) {
    // The view must come from activity_char_creator, whose layout id is what the library's bind
    // receives.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCharCreatorBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns a plain ViewDataBinding.
    return (ActivityCharCreatorBinding)bind(component, view, R.layout.activity_char_creator);
  }
}
