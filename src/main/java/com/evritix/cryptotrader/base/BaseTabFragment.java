package com.evritix.cryptotrader.base;

/**
 * Base for fragments shown as navigation tabs. Each one decides how a repeated tap behaves.
 */
public abstract class BaseTabFragment extends BaseFragment {

    /**
     * Called when user clicked Navigation menu item belonging to this tab fragment
     * while this tab fragment is already selected
     */
    public abstract void didClickNavigationAgain();
}
