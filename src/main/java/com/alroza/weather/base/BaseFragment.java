/*
 * Fragment base that inflates a subclass layout, calls initViews once the view exists, and runs
 * loadData once, guarded by dataLoaded. onStart and setUserVisibleHint share the started and
 * dataLoaded flags, so whichever comes later, once the fragment is started and visible, triggers
 * the load. Non-lazy fragments load in onStart whatever their visibility.
 */
package com.alroza.weather.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * fragment 基类
 */

public abstract class BaseFragment extends Fragment {
    protected View rootView;

    //fragment是否已经初始化完毕
    private boolean started = false;
    //数据是否已经加载
    public boolean dataLoaded = false;

    protected abstract void loadData();

    /**
     * fragment是否支持ViewPager懒加载
     */
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Covers lazy fragments made visible after onStart. Before onStart, started is false and
        // the load waits for onStart.
        if (isVisibleToUser && started && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the XML root's layout params are not applied from a
        // container.
        rootView = View.inflate(getActivity(), getLayoutId(), null);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * 控件初始化
     */
    public abstract void initViews();

    /**
     * fragment显示的layout资源
     */
    public abstract int getLayoutId();

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        //这里之所有这样判断，是因为如果当前setUserVisibleHint比onstart先调用
        // 如果这时候用户不可见了就不需要调用loadData，但是getUserVisibleHan一直返回false，
        // 所以这里isLazyload其实是让非懒加载fragment可以立即准初始化
        if (getUserVisibleHint() || !isLazyLoad()) {
            if (!dataLoaded) {
                // Set before loadData so that a visibility callback during loading cannot start a
                // second load.
                dataLoaded = true;
                loadData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 代码加载布局查找
     */
    public View findViewLocal(int id) {
        // Returns null until onCreateView has run.
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }


    /**
     * 切换至ui线程，避免fragment未加载或已解绑导致的异常
     */
    public void runOnUiThreadSafely(Runnable action) {
        Activity activity = getActivity();
        // The action is dropped silently when the fragment is not added or is detached, or when
        // its activity is finishing or destroyed.
        if (isAdded() && !isDetached() && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(action);
        }
    }
}
