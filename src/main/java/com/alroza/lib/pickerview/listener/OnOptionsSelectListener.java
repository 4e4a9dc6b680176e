package com.alroza.lib.pickerview.listener;

import android.view.View;

/**
 * Called when the user presses submit. options1 and options2 are the indexes of the first and
 * second wheel (options2 indexes the list that belongs to options1); options3 is always 0, as
 * there is no third wheel. view is the submit button.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View view);
}
