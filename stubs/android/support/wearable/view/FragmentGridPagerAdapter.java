package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for android.support.wearable.view.FragmentGridPagerAdapter of the wearable support
 * library (not served): supplies a GridViewPager with one fragment per page, added to the pager
 * while the page is current or next to it and removed after.
 */
public abstract class FragmentGridPagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    final Object instantiateItem(ViewGroup container, int row, int column) {
        Fragment fragment = getFragment(row, column);
        if (!fragment.isAdded()) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            transaction.add(container.getId(), fragment);
        }
        return fragment;
    }

    final void destroyItem(Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.remove((Fragment) object);
    }

    final boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    final void finishUpdate() {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }
}
