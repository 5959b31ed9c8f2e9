/*
 * Extends the drawer helper so each registered menu item id opens a fragment class through the
 * shared fragment changer. The month stats header is refreshed whenever the drawer opens.
 * Selecting an item whose fragment is already on screen does nothing. Otherwise the fragment is
 * shown and the changer's back stack is trimmed to one entry.
 */
package app.core.tracker.drawer;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.navigation.MonthStatsHeader;
import app.navigation.fragment.FragmentChanger;
import app.navigation.fragment.FragmentContext;
import app.fragments.PresenterOwner;
import app.ui.drawer.DrawerNavigationHelper;

import com.drabedex.android.app.BaseFragmentChanger;
import com.google.android.material.navigation.NavigationView;

public class NavDrawerHelper extends DrawerNavigationHelper {
    public MonthStatsHeader statsHeader;
    public final FragmentChanger changer;

    /**
     * A later call with the same id replaces the earlier entry in itemCallbacks.
     */
    public void registerFragment(int id, Class<? extends PresenterOwner> clazz) {
        FragmentEntry entry = new FragmentEntry(clazz, changer);
        itemCallbacks.put(id, entry);
    }

    public NavDrawerHelper(FragmentContext fragmentContext, DrawerLayout drawerLayout, NavigationView navigationView, MonthStatsHeader monthStatsHeader) {
        super(fragmentContext, drawerLayout, navigationView);
        changer = fragmentContext.changer2;
        statsHeader = monthStatsHeader;
    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        statsHeader.refresh();
    }

    public static class FragmentEntry implements FragmentSelector {
        public Class<? extends PresenterOwner> fragmentClass;
        public FragmentChanger host;

        public FragmentEntry(Class<? extends PresenterOwner> fragmentClass, FragmentChanger host) {
            this.fragmentClass = fragmentClass;
            this.host = host;
        }

        @Override
        public void onSelected() {

            Fragment curFragment = host.getCurrentFragment();

            if (fragmentClass != null) {
                boolean isCurrent = matches(curFragment);
                if (!isCurrent) {
                    host.showFragment(fragmentClass);

                    // This assignment compiles because FragmentChanger is a subtype of
                    // BaseFragmentChanger, and it gives access to backStack.
                    BaseFragmentChanger baseChanger = host;
                    // Pops until only one entry remains; for example, a stack of three loses two.
                    while (baseChanger.backStack.size() > 1) {
                        baseChanger.backStack.pop();
                    }
                }
            }
        }

        @Override
        public boolean matches(Fragment fragment) {
            // Compares exact classes, so an instance of a subclass does not match. A null fragment
            // never matches, which makes onSelected show the fragment.
            return fragment != null && fragmentClass == fragment.getClass();
        }
    }
}
