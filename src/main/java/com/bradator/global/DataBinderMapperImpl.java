/*
 * Resolves a layout resource id and its inflated root view into the generated binding object for
 * one of two layouts. It also answers reverse lookups: from a root tag string to a layout id, and
 * from a variable id to its name. Static tables hold these mappings. The caller passes the layout
 * id together with the view whose tag confirms which layout was inflated.
 */
package com.bradator.global;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.bradator.global.databinding.ThemeFragmentBindingImpl;
import com.bradator.global.databinding.ThemeItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means a
   * layout this mapper does not handle.
   */
  private static final int LAYOUT_THEMEFRAGMENT = 1;

  private static final int LAYOUT_THEMEITEM = 2;

  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(2);

  static {
    LAYOUT_IDS.put(R.layout.theme_fragment, LAYOUT_THEMEFRAGMENT);
    LAYOUT_IDS.put(R.layout.theme_item, LAYOUT_THEMEITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, R.layout.theme_item gives 2, while an unknown layout id gives 0 and falls
    // through to return null.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_THEMEFRAGMENT: {
          // The tag must be the exact string written for this layout's root, and a known layout
          // with any other tag throws rather than returning null.
          if("layout/theme_fragment_0".equals(tag)) {
            return new ThemeFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for theme_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_THEMEITEM: {
          if("layout/theme_item_0".equals(tag)) {
            return new ThemeItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for theme_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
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
    if (tag == null) {
      return 0;
    }
    // Unknown tags give 0, the same value used for an unknown layout, and a null tag gets 0
    // without touching the map.
    Integer tmpVal = InnerLayoutIdLookup.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 and 1.
    String tmpVal = InnerBrLookup.brNameMap.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Each call returns a new one-element list holding a fresh base-adapters mapper.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are root-view tag strings, each paired with a layout id that LAYOUT_IDS maps to a local
     * code, so both tables must list the same layouts.
     */
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(2);

    static {
      layoutIdMap.put("layout/theme_fragment_0", com.bradator.global.R.layout.theme_fragment);
      layoutIdMap.put("layout/theme_item_0", com.bradator.global.R.layout.theme_item);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray<String> brNameMap = new SparseArray<String>(3);

    static {
      brNameMap.put(0, "_all");
      brNameMap.put(1, "model");
    }
  }
}
