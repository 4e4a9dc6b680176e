/*
 * Makes the attached child depend only on the view with id R.id.ranking_appbar, logging the
 * outcome of each check. When that view changes, the call is handed to the base Behavior, so this
 * class adds no movement or resizing of its own.
 */
package com.alroza.weather.ui.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alroza.weather.R;

public class RankingTopBehavior extends CoordinatorLayout.Behavior {

    public RankingTopBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // CoordinatorLayout calls this for each sibling, so only one view can trigger
        // onDependentViewChanged for this child.
        boolean dependsOn = dependency.getId() == R.id.ranking_appbar;
        Log.d( "---", "vvv="+dependsOn);
        return dependsOn;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // 方法在依赖的对象被改变的时候调用
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
