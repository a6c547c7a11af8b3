/*
 * Declares typed handles for every view in the filter_popup layout: school checkboxes with
 * all/none buttons, component options, yes/no/all radio groups and four labelled spinners. It also
 * declares a bindable darkmode flag. Every view field is final and set once by the constructor,
 * which a subclass calls with views taken from the inflated tree. The static inflate and bind
 * methods create or attach the binding for R.layout.filter_popup. The concrete subclass supplies
 * setDarkmode and applies the flag to the views.
 */
package com.rallador.grimorio5e.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rallador.grimorio5e.R;

public abstract class FilterPopupBinding extends ViewDataBinding {
  /**
   * All view fields are marked NonNull, so callers can use them without null checks once the
   * binding exists.
   */
  @NonNull
  public final CheckBox abjuracaoChkbox;

  @NonNull
  public final CheckBox adivinhacaoChkbox;

  /**
   * Of all these views, only the four Spinner fields get anything from the binding, a foreground
   * border in the subclass. The rest are exposed here for callers to read and wire up.
   */
  @NonNull
  public final Spinner alcanceSpinner;

  @NonNull
  public final TextView alcanceSpinnerLbl;

  @NonNull
  public final RadioButton compAnyRadiobttn;

  @NonNull
  public final RadioButton compFilterRadiobttn;

  @NonNull
  public final RadioGroup compRadiogroup;

  @NonNull
  public final TextView compcustoLbl;

  /**
   * The ConstraintLayout containers are held as plain references; nothing in the binding sets
   * values on them.
   */
  @NonNull
  public final ConstraintLayout componentesContainer;

  @NonNull
  public final TextView componentesLbl;

  @NonNull
  public final RadioButton concenAllRadiobttn;

  @NonNull
  public final TextView concenLbl;

  @NonNull
  public final RadioButton concenNoRadiobttn;

  @NonNull
  public final RadioGroup concenRadiogroup;

  @NonNull
  public final RadioButton concenYesRadiobttn;

  @NonNull
  public final ConstraintLayout conceritContainer;

  @NonNull
  public final RadioButton custoAllRadiobttn;

  @NonNull
  public final RadioButton custoNoRadiobttn;

  @NonNull
  public final RadioButton custoYesRadiobttn;

  @NonNull
  public final Spinner duracaoSpinner;

  @NonNull
  public final TextView duracaoSpinnerLbl;

  @NonNull
  public final CheckBox encantamChkbox;

  @NonNull
  public final ConstraintLayout escolasContainer;

  @NonNull
  public final TextView escolasLbl;

  @NonNull
  public final CheckBox evocacaoChkbox;

  @NonNull
  public final ConstraintLayout extraspinnersContainer;

  @NonNull
  public final ImageView filterIcon2;

  @NonNull
  public final TextView filterLabel2;

  @NonNull
  public final ConstraintLayout filterLayout;

  @NonNull
  public final Spinner fonteSpinner;

  @NonNull
  public final TextView fonteSpinnerLbl;

  @NonNull
  public final CheckBox ilusaoChkbox;

  @NonNull
  public final CheckBox invocacaoChkbox;

  @NonNull
  public final CheckBox materialcompChkbox;

  @NonNull
  public final RadioGroup materialcustoRadiogroup;

  @NonNull
  public final CheckBox necromanciaChkbox;

  @NonNull
  public final Button nonechkboxButton;

  @NonNull
  public final RadioButton ritualAllRadiobttn;

  @NonNull
  public final TextView ritualLbl;

  @NonNull
  public final RadioButton ritualNoRadiobttn;

  @NonNull
  public final RadioGroup ritualRadiogroup;

  @NonNull
  public final RadioButton ritualYesRadiobttn;

  @NonNull
  public final CheckBox somaticcompChkbox;

  @NonNull
  public final Spinner tempoSpinner;

  @NonNull
  public final TextView tempoSpinnerLbl;

  @NonNull
  public final Button todaschkboxButton;

  @NonNull
  public final CheckBox transmutChkbox;

  @NonNull
  public final CheckBox verbalcompChkbox;

  /**
   * Marked Bindable so the darkmode property id exists for notifyPropertyChanged and setVariable.
   * It defaults to false until setDarkmode writes it.
   */
  @Bindable
  protected boolean mDarkmode;

  /**
   * Parameters follow the field order, which is alphabetical by field name. A subclass must pass
   * its casts in exactly this order; swapping two views of the same type compiles but binds the
   * wrong view to the field.
   */
  protected FilterPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox abjuracaoChkbox, CheckBox adivinhacaoChkbox, Spinner alcanceSpinner,
      TextView alcanceSpinnerLbl, RadioButton compAnyRadiobttn, RadioButton compFilterRadiobttn,
      RadioGroup compRadiogroup, TextView compcustoLbl, ConstraintLayout componentesContainer,
      TextView componentesLbl, RadioButton concenAllRadiobttn, TextView concenLbl,
      RadioButton concenNoRadiobttn, RadioGroup concenRadiogroup, RadioButton concenYesRadiobttn,
      ConstraintLayout conceritContainer, RadioButton custoAllRadiobttn,
      RadioButton custoNoRadiobttn, RadioButton custoYesRadiobttn, Spinner duracaoSpinner,
      TextView duracaoSpinnerLbl, CheckBox encantamChkbox, ConstraintLayout escolasContainer,
      TextView escolasLbl, CheckBox evocacaoChkbox, ConstraintLayout extraspinnersContainer,
      ImageView filterIcon2, TextView filterLabel2, ConstraintLayout filterLayout,
      Spinner fonteSpinner, TextView fonteSpinnerLbl, CheckBox ilusaoChkbox,
      CheckBox invocacaoChkbox, CheckBox materialcompChkbox, RadioGroup materialcustoRadiogroup,
      CheckBox necromanciaChkbox, Button nonechkboxButton, RadioButton ritualAllRadiobttn,
      TextView ritualLbl, RadioButton ritualNoRadiobttn, RadioGroup ritualRadiogroup,
      RadioButton ritualYesRadiobttn, CheckBox somaticcompChkbox, Spinner tempoSpinner,
      TextView tempoSpinnerLbl, Button todaschkboxButton, CheckBox transmutChkbox,
      CheckBox verbalcompChkbox) {
    // Passes the local observable field count on to the base binding, which sizes its field
    // tracking from it; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.abjuracaoChkbox = abjuracaoChkbox;
    this.adivinhacaoChkbox = adivinhacaoChkbox;
    this.alcanceSpinner = alcanceSpinner;
    this.alcanceSpinnerLbl = alcanceSpinnerLbl;
    this.compAnyRadiobttn = compAnyRadiobttn;
    this.compFilterRadiobttn = compFilterRadiobttn;
    this.compRadiogroup = compRadiogroup;
    this.compcustoLbl = compcustoLbl;
    this.componentesContainer = componentesContainer;
    this.componentesLbl = componentesLbl;
    this.concenAllRadiobttn = concenAllRadiobttn;
    this.concenLbl = concenLbl;
    this.concenNoRadiobttn = concenNoRadiobttn;
    this.concenRadiogroup = concenRadiogroup;
    this.concenYesRadiobttn = concenYesRadiobttn;
    this.conceritContainer = conceritContainer;
    this.custoAllRadiobttn = custoAllRadiobttn;
    this.custoNoRadiobttn = custoNoRadiobttn;
    this.custoYesRadiobttn = custoYesRadiobttn;
    this.duracaoSpinner = duracaoSpinner;
    this.duracaoSpinnerLbl = duracaoSpinnerLbl;
    this.encantamChkbox = encantamChkbox;
    this.escolasContainer = escolasContainer;
    this.escolasLbl = escolasLbl;
    this.evocacaoChkbox = evocacaoChkbox;
    this.extraspinnersContainer = extraspinnersContainer;
    this.filterIcon2 = filterIcon2;
    this.filterLabel2 = filterLabel2;
    this.filterLayout = filterLayout;
    this.fonteSpinner = fonteSpinner;
    this.fonteSpinnerLbl = fonteSpinnerLbl;
    this.ilusaoChkbox = ilusaoChkbox;
    this.invocacaoChkbox = invocacaoChkbox;
    this.materialcompChkbox = materialcompChkbox;
    this.materialcustoRadiogroup = materialcustoRadiogroup;
    this.necromanciaChkbox = necromanciaChkbox;
    this.nonechkboxButton = nonechkboxButton;
    this.ritualAllRadiobttn = ritualAllRadiobttn;
    this.ritualLbl = ritualLbl;
    this.ritualNoRadiobttn = ritualNoRadiobttn;
    this.ritualRadiogroup = ritualRadiogroup;
    this.ritualYesRadiobttn = ritualYesRadiobttn;
    this.somaticcompChkbox = somaticcompChkbox;
    this.tempoSpinner = tempoSpinner;
    this.tempoSpinnerLbl = tempoSpinnerLbl;
    this.todaschkboxButton = todaschkboxButton;
    this.transmutChkbox = transmutChkbox;
    this.verbalcompChkbox = verbalcompChkbox;
  }

  /**
   * The concrete subclass stores the value, marks it dirty and requests a rebind, so the views
   * change on the next binding pass and not inside this call.
   */
  public abstract void setDarkmode(boolean Darkmode);

  /**
   * Returns the stored flag. This may differ from what the spinners show until the pending rebind
   * has run.
   */
  public boolean getDarkmode() {
    return mDarkmode;
  }

  /**
   * Uses the default binding component and forwards to the overload below, which inflates
   * R.layout.filter_popup under the given parent.
   */
  @NonNull
  public static FilterPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout and builds its binding in one step. attachToRoot decides whether the new
   * view is added to root or only uses root for layout parameters.
   */
  @NonNull
  @Deprecated
  public static FilterPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FilterPopupBinding>inflateInternal(inflater, R.layout.filter_popup, root, attachToRoot, component);
  }

  /**
   * For a popup with no parent yet: it inflates with a null parent and does not attach.
   */
  @NonNull
  public static FilterPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilterPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false explicitly, so the returned root view has no parent and the caller
    // must add it somewhere.
    return ViewDataBinding.<FilterPopupBinding>inflateInternal(inflater, R.layout.filter_popup, null, false, component);
  }

  /**
   * Binds to a view tree that already exists, using the default component.
   */
  public static FilterPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FilterPopupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from R.layout.filter_popup, the layout id
    // passed here.
    return (FilterPopupBinding)bind(component, view, R.layout.filter_popup);
  }
}
