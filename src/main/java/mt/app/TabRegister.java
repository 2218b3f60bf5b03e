package mt.app;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tabs, in order, registered through MainActivity.registerMainFragment.
 */
public class TabRegister {

    /** One tab: its fragment class (public, no-argument), whether it inflates only once shown, its icon and name. */
    public static class Tab {
        public final Class<?> clazz;
        public final boolean lazyInflate;
        @DrawableRes
        public final int tabIcon;
        @StringRes
        public final int tabName;

        public Tab(Class<?> clazz, boolean lazyInflate, @DrawableRes int tabIcon, @StringRes int tabName) {
            this.clazz = clazz;
            this.lazyInflate = lazyInflate;
            this.tabIcon = tabIcon;
            this.tabName = tabName;
        }
    }

    private final List<Tab> tabList = new ArrayList<>();

    public TabRegister addTab(Tab tab) {
        tabList.add(tab);
        return this;
    }

    public List<Tab> getTabList() {
        return tabList;
    }
}
