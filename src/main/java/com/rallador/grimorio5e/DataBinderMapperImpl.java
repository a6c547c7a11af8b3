/*
 * Turns a layout resource id plus its root view into one of five binding classes, and converts ids
 * and tags in both directions. getDataBinder maps the resource id through
 * INTERNAL_LAYOUT_ID_LOOKUP to a local constant from 1 to 5, checks that the root view's tag
 * equals "layout/<name>_0", and builds the matching Impl; a layout not in the table gives null.
 * getLayoutId does the reverse, from tag string to resource id, through InnerLayoutIdLookup.
 * convertBrIdToString maps BR ints to names through InnerBrLookup. collectDependencies returns the
 * mappers of two libraries.
 */
package com.rallador.grimorio5e;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rallador.grimorio5e.databinding.ActivityCharCreatorBindingImpl;
import com.rallador.grimorio5e.databinding.ClasscreatePopupBindingImpl;
import com.rallador.grimorio5e.databinding.FilterPopupBindingImpl;
import com.rallador.grimorio5e.databinding.SetspellslotPopupBindingImpl;
import com.rallador.grimorio5e.databinding.SpellListFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYCHARCREATOR = 1;

  private static final int LAYOUT_CLASSCREATEPOPUP = 2;

  private static final int LAYOUT_FILTERPOPUP = 3;

  private static final int LAYOUT_SETSPELLSLOTPOPUP = 4;

  private static final int LAYOUT_SPELLLISTFRAGMENT = 5;

  /**
   * Capacity 5, one entry for each layout constant below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_char_creator, LAYOUT_ACTIVITYCHARCREATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.classcreate_popup, LAYOUT_CLASSCREATEPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_popup, LAYOUT_FILTERPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setspellslot_popup, LAYOUT_SETSPELLSLOTPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.spell_list_fragment, LAYOUT_SPELLLISTFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.filter_popup gives 3 and reaches the LAYOUT_FILTERPOPUP case; an id
    // not in the table gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root has no tag fails with a RuntimeException instead of returning
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCHARCREATOR: {
          // The tag must match this exact string; any other tag throws an IllegalArgumentException
          // that names the tag received.
          if ("layout/activity_char_creator_0".equals(tag)) {
            return new ActivityCharCreatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_char_creator is invalid. Received: " + tag);
        }
        case  LAYOUT_CLASSCREATEPOPUP: {
          if ("layout/classcreate_popup_0".equals(tag)) {
            return new ClasscreatePopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for classcreate_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERPOPUP: {
          if ("layout/filter_popup_0".equals(tag)) {
            return new FilterPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filter_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_SETSPELLSLOTPOPUP: {
          if ("layout/setspellslot_popup_0".equals(tag)) {
            return new SetspellslotPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for setspellslot_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_SPELLLISTFRAGMENT: {
          if ("layout/spell_list_fragment_0".equals(tag)) {
            return new SpellListFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for spell_list_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] is never read out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout, only the first view's tag is checked; no case builds a binding from
    // several root views, so the result is null whenever nothing is thrown.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same result as a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no name, so unknown BR ids come back as null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2, matching the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new it.emperor.animatedcheckbox.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keys are the int values of BR._all and BR.darkmode, paired with their names.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "darkmode");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder: each "layout/<name>_0" string maps back to its
   * resource id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_char_creator_0", R.layout.activity_char_creator);
      sKeys.put("layout/classcreate_popup_0", R.layout.classcreate_popup);
      sKeys.put("layout/filter_popup_0", R.layout.filter_popup);
      sKeys.put("layout/setspellslot_popup_0", R.layout.setspellslot_popup);
      sKeys.put("layout/spell_list_fragment_0", R.layout.spell_list_fragment);
    }
  }
}
