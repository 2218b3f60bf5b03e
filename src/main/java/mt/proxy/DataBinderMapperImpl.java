/*
 * Maps Android layout resource ids to data-binding classes for two layouts of this module. A
 * resource id is first turned into a small local constant through a lookup table. The root view's
 * tag is then checked against the expected tag string before the matching binding class is built.
 * Tag strings map back to resource ids through a separate table, and numeric binding variable ids
 * map to their names. Layouts of other modules are resolved through the mappers that
 * collectDependencies returns.
 */
package mt.proxy;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mt.proxy.databinding.ActivityPurchaseBindingImpl;
import mt.proxy.databinding.FragmentFirstSubscriptionBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYPURCHASE = 1;

  private static final int LAYOUT_FRAGMENTFIRSTSUBSCRIPTION = 2;

  /**
   * Local constants start at 1 because SparseIntArray.get yields 0 for a key that was never put,
   * so 0 means the layout does not belong to this module.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_purchase, LAYOUT_ACTIVITYPURCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_first_subscription, LAYOUT_FRAGMENTFIRSTSUBSCRIPTION);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The framework consults these mappers for layouts of the base adapters library and the
    // mt.webview module, for which this mapper returns null.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new mt.webview.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fragment_first_subscription gives 2, while any other resource id gives
    // 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPURCHASE: {
          // A known layout whose root tag differs from the expected string throws instead of
          // returning null, so a mismatched view is never bound by the wrong class.
          if ("layout/activity_purchase_0".equals(tag)) {
            return new ActivityPurchaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_purchase is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFIRSTSUBSCRIPTION: {
          if ("layout/fragment_first_subscription_0".equals(tag)) {
            return new FragmentFirstSubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_first_subscription is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout only the first view's tag is checked. Once that check passes, this
    // overload returns null for both layouts, just as it does for unknown ones.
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
    // A null tag and an unknown tag both give 0, the same not-found value the resource id table
    // uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a key with no entry, so any id other than 0 and 1 maps to
    // null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_purchase_0", R.layout.activity_purchase);
      sKeys.put("layout/fragment_first_subscription_0", R.layout.fragment_first_subscription);
    }
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewmodel");
    }
  }
}
