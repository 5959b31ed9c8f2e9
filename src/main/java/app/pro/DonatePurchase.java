package app.pro;

import app.navigation.fragment.FragmentContext;

/**
 * Dialog helper of the purchase rows: gives the renderers the host's strings through context.
 * The on...() members are the hooks the renderers and PurchaseController call while rows are
 * loaded and bound; the purchase screens add nothing to them.
 */
public class DonatePurchase {
    public final FragmentContext context;

    public DonatePurchase(FragmentContext context) {
        this.context = context;
    }

    public void onSubsLoaded() {
    }

    public void onOwnedClick() {
    }

    public void onSubscribeClick() {
    }

    public void onMonthlyClick() {
    }

    public void onQuarterlyClick() {
    }

    public void onSemiAnnualClick() {
    }

    public void onYearlyClick() {
    }
}
