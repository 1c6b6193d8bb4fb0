package com.zendalia.wzry.factory;

import android.os.Bundle;

import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据类名反射创建Fragment，设置参数，需要时缓存在fragmentCache中
 */
public class FragmentLoader {

    /**
     * 以类名为key的Fragment缓存，退出应用时由AppManager清空并置null
     */
    public static Map<String, BaseFragment> fragmentCache;
    private static FragmentLoader instance;

    private FragmentLoader() {
    }

    public static synchronized FragmentLoader getInstance() {
        if (instance == null) {
            instance = new FragmentLoader();
        }
        return instance;
    }

    public BaseFragment getFragment(String className) {
        return getFragment(className, null, false);
    }

    public BaseFragment getFragment(Class<?> clazz) {
        return getFragment(clazz.getName(), null, false);
    }

    public BaseFragment getFragment(Class<?> clazz, Bundle bundle, boolean useCache) {
        return getFragment(clazz.getName(), bundle, useCache);
    }

    /**
     * @param className Fragment全类名
     * @param bundle    参数，新建时作为arguments，并在创建视图之前交给initData
     * @param useCache  为true时先从缓存取，新建的也放入缓存
     * @return 创建失败返回null
     */
    public BaseFragment getFragment(String className, Bundle bundle, boolean useCache) {
        BaseFragment fragment = null;
        // fragmentCache may be null, either never filled or cleared on exit. It is created again
        // on the first cached load.
        if (useCache && fragmentCache != null) {
            fragment = fragmentCache.get(className);
        }
        if (fragment == null) {
            try {
                // Needs a public no-argument constructor. Any failure gives null: a missing class,
                // a class that is not a BaseFragment, or no such constructor.
                fragment = (BaseFragment) Class.forName(className).newInstance();
            } catch (Exception e) {
                Logger2.logError("FragmentLoader 创建失败 = " + className + " " + e);
                return null;
            }
            if (bundle != null) {
                // Arguments are set only on new instances. A cached fragment keeps the arguments
                // it was created with.
                fragment.setArguments(bundle);
            }
            if (useCache) {
                if (fragmentCache == null) {
                    fragmentCache = new HashMap<String, BaseFragment>();
                }
                fragmentCache.put(className, fragment);
            }
        }
        // initData runs on every call that has a bundle, cached or new. This is how a cached
        // fragment gets the latest bundle.
        if (bundle != null) {
            fragment.initData(bundle);
        }
        return fragment;
    }
}
