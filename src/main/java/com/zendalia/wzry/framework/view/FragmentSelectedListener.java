/*
 * Callback that tells a caller which BaseFragment is now selected.
 */
package com.zendalia.wzry.framework.view;

import com.zendalia.wzry.framework.fragment.base.BaseFragment;

public interface FragmentSelectedListener {
    public void setSelectedFragment(BaseFragment selectedFragment);
}
