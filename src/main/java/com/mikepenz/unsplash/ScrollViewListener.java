/*
 * Callback contract receiving a ScrollView's new and previous scroll offsets.
 */
package com.mikepenz.unsplash;

import android.widget.ScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
