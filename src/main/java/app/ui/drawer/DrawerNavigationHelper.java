/*
 * Links a navigation drawer to fragment changes. The constructor flattens the NavigationView menu
 * into menuItems once and registers fragmentListener with the fragment changer. Each registered
 * item id maps to a FragmentSelector in itemCallbacks, and that one map serves two paths: matches
 * for syncing the checked item, and onSelected for the switch that runs once the drawer has
 * closed.
 */
package app.ui.drawer;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.fragments.BaseHelper;
import app.fragments.ResourceIds;
import app.navigation.fragment.FragmentContext;

import com.drabedex.android.app.BaseFragmentChanger;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks the menu item that matches the shown fragment. onNavigationItemSelected stores an item's callback and
 * onDrawerClosed runs it, so it does not run at tap time.
 */
public class DrawerNavigationHelper extends ActionBarDrawerToggle implements NavigationView.OnNavigationItemSelectedListener
{
    public interface FragmentSelector
    {
        boolean matches(Fragment fragment);
        void onSelected();
    }

    /**
     * When more than one selector matches a fragment, HashMap iteration order decides which item
     * gets checked.
     */
    public HashMap<Integer, FragmentSelector> itemCallbacks= new HashMap<>();
    /**
     * Built once in the constructor, so items added to the menu later are not checked, unchecked
     * or shown by setItemVisible.
     */
    public final List<MenuItem> menuItems;
    /**
     * Holds only the latest selection; two taps before the drawer closes keep only the second.
     */
    public FragmentSelector selectedCallback;
    public DrawerLayout drawerLayout;

    public NavigationView navigationView;

    public DrawerNavigationHelper(
            BaseHelper appHelper,
            DrawerLayout drawerLayout,
            NavigationView navigationView) {
        super(appHelper.host, drawerLayout, ResourceIds.drawer_open, ResourceIds.drawer_close);
        this.drawerLayout = drawerLayout;
        this.navigationView = navigationView;

        Menu menu = navigationView.getMenu();
        menuItems = new ArrayList<>();
        collectMenuItems(menu, menuItems);

        ((FragmentContext) appHelper).changer2.listeners.register(fragmentListener);
        // setDrawerListener replaces any listener set on the layout before.
        drawerLayout.setDrawerListener(this);
    }

    // Flattens the menu, descending into sub menus
    public final void collectMenuItems(Menu menu, List<MenuItem> menuItems)
    {
        // For a menu [A, B with sub menu (C, D)] the list becomes [A, C, D]; B itself is not
        // added.
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if(item.hasSubMenu()){
                collectMenuItems(item.getSubMenu(), menuItems);
            }else{
                menuItems.add(item);
            }
        }
    }

    public BaseFragmentChanger.OnChangeFragmentListener fragmentListener = new BaseFragmentChanger.OnChangeFragmentListener()
    {
        @Override
        public void onChangeFragment(Fragment oldFragment, Fragment newFragment)
        {
            // Stays -1 when no selector matches, which unchecks every item unless one has id -1.
            int changeItemId = -1;
            for (Map.Entry<Integer, FragmentSelector> e : itemCallbacks.entrySet()) {
                if(e.getValue().matches(newFragment)){
                    changeItemId = e.getKey();
                    break;
                }
            }

            for (MenuItem item : menuItems) {
                if(item.getItemId() == changeItemId)
                    item.setChecked(true);
                else
                    item.setChecked(false);
            }
        }
    };

    @Override
    public void onDrawerOpened(View drawerView)
    {
        super.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView)
    {
        super.onDrawerClosed(drawerView);
        // A drawer closed without a registered selection leaves this null, so closing does nothing
        // extra.
        if(selectedCallback != null){
            selectedCallback.onSelected();
            selectedCallback = null;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        FragmentSelector callback = itemCallbacks.get(id);
        // Returning false for ids with no registered callback leaves the drawer open and the tap
        // unhandled.
        if(callback != null){
            selectedCallback = callback;
            drawerLayout.closeDrawer(navigationView);
            return true;
        }

        return false;
    }

    public void setItemVisible(int id, boolean visible) {
        // Looks only at the flattened leaf items, so the id of an item that has a sub menu is
        // never found.
        for (MenuItem item : menuItems) {
            if(item.getItemId()==id){
                item.setVisible(visible);
            }
        }
    }

    public void registerItemCallback(int id, FragmentSelector callback) {
        itemCallbacks.put(id, callback);
    }
}
