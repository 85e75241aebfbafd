/*
 * Stand-in for BottomNavigationViewEx (com.yh.bottomnavigationex), whose releases for this
 * Material version no registry serves: a material BottomNavigationView that can hide its labels
 * and follow a ViewPager2, one page per menu item.
 */
package com.yh.bottomnavigationex;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public class BottomNavigationViewEx extends BottomNavigationView {
    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx enableAnimation(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    public BottomNavigationViewEx enableLabelVisibility(boolean enable) {
        setLabelVisibilityMode(enable ? NavigationBarView.LABEL_VISIBILITY_LABELED
                : NavigationBarView.LABEL_VISIBILITY_UNLABELED);
        return this;
    }

    public BottomNavigationViewEx enableItemHorizontalTranslation(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    /** Item i shows page i, and a page change checks its item. */
    public void setupWithViewPager2(final ViewPager2 viewPager) {
        setOnItemSelectedListener(item -> {
            for (int i = 0; i < getMenu().size(); i++) {
                if (getMenu().getItem(i) == item) {
                    viewPager.setCurrentItem(i, false);
                }
            }
            return true;
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position < getMenu().size()) {
                    getMenu().getItem(position).setChecked(true);
                }
            }
        });
    }
}
