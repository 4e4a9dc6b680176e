/*
 * Status-bar activity marked EnableDragToClose for the snake library. Its onCreate adds nothing to
 * the parent's.
 */
package com.alroza.weather.base;

import android.os.Bundle;

@com.youngfeng.snake.annotations.EnableDragToClose
public class SlidingPaneActivity extends StatusBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
