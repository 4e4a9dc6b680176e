/*
 * Small replacement for Snake.init (Snake is not served on Maven Central): it watches the application's
 * activities and, for one whose class carries @EnableDragToClose (itself or a superclass), wraps the
 * content in a DragToCloseLayout once the activity has started, so a drag to the right from the left edge
 * closes it.
 */
package com.youngfeng.snake;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youngfeng.snake.annotations.EnableDragToClose;

public class Snake {

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new DragToCloseCallbacks());
    }

    /**
     * Moves the views of the activity's content into a DragToCloseLayout, unless that is done already or
     * the activity has no content yet.
     */
    static void install(Activity activity) {
        View decor = activity.getWindow().peekDecorView();
        if (decor == null) {
            return;
        }
        ViewGroup content = (ViewGroup) decor.findViewById(android.R.id.content);
        if (content == null
                || (content.getChildCount() == 1 && content.getChildAt(0) instanceof DragToCloseLayout)) {
            return;
        }
        DragToCloseLayout layout = new DragToCloseLayout(activity);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            content.removeViewAt(0);
            layout.addView(child, params);
        }
        content.addView(layout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static class DragToCloseCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Started, so onCreate has set the content view.
            if (activity.getClass().isAnnotationPresent(EnableDragToClose.class)) {
                install(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
