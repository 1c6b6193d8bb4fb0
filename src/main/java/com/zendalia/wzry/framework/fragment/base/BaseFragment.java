/*
 * Base support-library fragment that builds and caches one root view, forwards lifecycle and
 * visibility events to a LazyLoadHelper, and reports itself to the host activity as the selected
 * fragment. onCreate picks up the activity as a FragmentSelectedListener. onCreateView builds the
 * view once, from createCustomView or getLayoutId, and hands it to initView. onResume and
 * setUserVisibleHint then announce the fragment whenever the helper says it is visible. The
 * LazyVisibleCallback methods are thin delegations to that same helper.
 */
package com.zendalia.wzry.framework.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.view.FragmentSelectedListener;
import com.zendalia.wzry.utils.CommonUtils;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment implements LazyLoadHelper.LazyVisibleCallback {

    private View rootView;//缓存Fragment view
    private FragmentSelectedListener selector;
    /**
     * Built in the field initializer, so it exists before any lifecycle callback runs; this
     * fragment is passed for both constructor arguments.
     */
    private final LazyLoadHelper lazyHelper = new LazyLoadHelper(this, this);
    private FragmentSelectedListener backSelector;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Both listeners reference the same host activity when it implements the interface;
            // otherwise both stay null and selection reports are skipped.
            if (this.getActivity() instanceof FragmentSelectedListener) {
                backSelector = (FragmentSelectedListener) this.getActivity();
            }
            if (this.getActivity() instanceof FragmentSelectedListener) {
                selector = (FragmentSelectedListener) getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
	        // The view is built only on the first call. Later calls, such as after the view is
	        // destroyed and recreated from the back stack, return the same cached object and do
	        // not run initView again.
	        if (rootView == null) {
	            View view = createCustomView();
	            if (view == null) {
	                int layoutId = getLayoutId();
	                // A custom view takes precedence over the layout id. With neither, the
	                // exception below is caught and printed, initView is skipped and null is
	                // returned.
	                if (layoutId > 0) {
	                	rootView = inflater.inflate(layoutId, container, false);
	                } else {
	                    throw new IllegalArgumentException("没有返回一个view或者没有返回一个布局id");
	                }
	            }else{
	            	rootView = view;
	            }
	            initView(rootView, savedInstanceState);
	        } 
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyHelper.onActivityCreated();
    }
    
    @Override
    public void onResume() {
        try {
        super.onResume();
        lazyHelper.onResume();

            // The fragment is announced only when the helper reports it visible, so a resumed but
            // hidden page does not claim the selection.
            if (lazyHelper.isVisibleLazy()) {
                if (backSelector != null) {
                    backSelector.setSelectedFragment(this);
                }
                if (selector != null) {
                    selector.setSelectedFragment(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onPause() {
    	try {
	        super.onPause();
	        lazyHelper.onPause();
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public void onDetach() {
        try {
        super.onDetach();
            // Clear the child fragment manager so a reattached fragment does not reuse a stale one
            try {
                // A failure in this reflective write is printed and swallowed, so detaching still
                // completes.
                Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
            lazyHelper.setUserVisibleHint(isVisibleToUser);
        // Unlike onResume, only backSelector is notified here.
        if (lazyHelper.isVisibleLazy()) {
            if (backSelector != null) {
                backSelector.setSelectedFragment(this);
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 初始化布局
     */
    protected abstract void initView(View inflateView, Bundle savedInstanceState);

    public void initData(Bundle savedInstanceState) {
    }

    protected abstract BasePresenter createPresenter();

    protected abstract int getLayoutId();

    /** 如果有自己管理view,那么可以复写此方法返回 */
    protected View createCustomView() {
        return null;
    }

    /**
     * Works only after onCreateView has produced the root view; the generic return type lets
     * callers assign the result without a cast.
     */
    public <T extends View> T findView(int id) {
        if (rootView == null) {
            throw new IllegalArgumentException("BaseFragment inflateView == null");
        }
        return rootView.findViewById(id);
    }

    public boolean isLoadLazily() {
        return false;
    }

    public void onFirstVisible() {
        
    }
    
	@Override
	public boolean isLoaded() {
		return lazyHelper.isLoaded();
	}
	
	@Override
	public void setLazyVisible(boolean value) {
		lazyHelper.setLazyVisible(value);
	}
	
	@Override
	public boolean isVisibleLazy() {
		return lazyHelper.isVisibleLazy();
	}
	
	/**
	 * Calls Fragment's own setUserVisibleHint and bypasses the override above, so the helper is
	 * not notified again and no selection is reported.
	 */
	@Override
	public void setUserVisibleHintCompat(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onVisibilityChanged(boolean isVisible, boolean isFirstVisible) {
        
    }
	
	@Override
	public void onDestroyView() {
        // The cached view outlives each view destruction, so it is passed to
        // CommonUtils.removeFromParent before onCreateView can return it again.
        CommonUtils.removeFromParent(rootView);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
        CommonUtils.removeFromParent(rootView);
		super.onDestroy();
	}

    /**
     * Null when the host activity does not implement FragmentSelectedListener.
     */
    protected FragmentSelectedListener getSelector() {
        return this.selector;
    }
}
