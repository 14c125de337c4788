/*
 * Gives fragments a base that inflates their layout only on the first onCreateView call and
 * returns the same view on later calls. Subclasses supply the layout id through getLayoutId.
 * setupView and then initialized run on every call. The host activity is cast to BaseActivity and
 * kept in mActivity.
 */
package com.wd.common.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment {
    
    public BaseActivity mActivity = null;
    public View baseView = null;
    
    /**
     *
     * 初始化视图和布局参数
     */
    protected abstract void setupView();
    
    /**
     *
     * 配置数据，控件初始化
     */
    protected abstract void initialized();
    
    /**
     *
     * 获取布局文件ID
     * @return
     */
    protected abstract int getLayoutId();
    
    /**
     * 首次调用时加载布局，之后复用已加载的view
     */
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (baseView == null) {
            int layoutId = getLayoutId();
            if (layoutId==0)
                throw new IllegalStateException("layoutId can not be 0");
            // The cast throws ClassCastException if the host activity is not a BaseActivity.
            mActivity = (BaseActivity) getActivity();
            baseView = inflater.inflate(layoutId, container, false);
        }
        // Both hooks also run when the cached view is returned, so they must cope with running
        // again on a view that is already set up.
        setupView();
        initialized();
        return baseView;
    }
}
