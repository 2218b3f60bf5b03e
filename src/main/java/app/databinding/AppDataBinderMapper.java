/*
 * Resolves layout ids and tags for data binding. Both getDataBinder overloads check viewTypes for
 * the layout and throw when a positive entry meets an untagged view; in every other case they
 * return null. collectDependencies supplies the base adapters mapper, and the nested tables back
 * getLayoutId and convertBrIdToString.
 */
package app.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {

  private static final SparseIntArray viewTypes = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an absent key, so only layouts with a positive entry reach
    // the tag check.
    int value = viewTypes.get(layoutId);
    if (value > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }

    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
    // The conditions short-circuit left to right, so views[0] is read only once the array is known
    // to be non-empty. An unlisted layout or a tagged first view gives null.
    if (views == null ||
        views.length == 0 ||
        viewTypes.get(layoutId) <= 0 ||
        views[0].getTag() != null) {
      return null;
    }

    throw new RuntimeException("view must have a tag");
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null tag and an unknown tag both give 0.
    Integer tmpVal = LayoutIds.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name; any other id gives null from SparseArray.get.
    return BrIds.brIds.get(localId);
  }

  private static class LayoutIds {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  private static class BrIds {
    static final SparseArray<String> brIds = new SparseArray<String>(2);

    static {
      brIds.put(0, "_all");
    }
  }
}
