package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;
import com.sollavex.multimedia.image.views.HackyViewPager;

import java.util.Objects;

/**
 * A view binding for the {@code activity_view_page} layout.
 * Replaces the need for findViewById.
 */
public final class ActivityViewPageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout adLayout;

    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final CommonToolbarBinding toolbar;

    @NonNull
    public final HackyViewPager viewer;

    private ActivityViewPageBinding(
        @NonNull FrameLayout rootView,
        @NonNull LinearLayout adLayout,
        @NonNull FrameLayout rootLayout,
        @NonNull CommonToolbarBinding toolbar,
        @NonNull HackyViewPager viewer
    ) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.viewer = viewer;
    }

    /**
     * Root view of this binding.
     * @return Root view.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate a new view binding from the given {@code layoutInflater}. This does not attach to 
     * a root view.
     * @param layoutInflater Layout inflater to use for inflation.
     * @return New view binding.
     */
    @NonNull
    public static ActivityViewPageBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflate a new view binding from the given {@code parent}. The inflated view is added to 
     * {@code parent} only when {@code attachToParent} is set.
     * @param layoutInflater Layout inflater to use for inflation.
     * @param parent Parent view to attach inflation to.
     * @param attachToParent Whether to add the inflated view to {@code parent}.
     * @return New view binding.
     */
    @NonNull
    public static ActivityViewPageBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                  ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so parent only supplies layout params; adding happens below.
        // A null parent with attachToParent true fails on addView.
        final View view = layoutInflater.inflate(R.layout.activity_view_page, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Bind a new view binding to the given {@code view}.
     * @param view View to bind.
     * @return New view binding.
     */
    @NonNull
    public static ActivityViewPageBinding bind(@NonNull View view) {
        int id;

        id = R.id.adLayout;
        LinearLayout adLayout = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(adLayout)) {
            throw nullMissingId(view, id);
        }

        // rootLayout is the root view itself, so it needs no lookup or null check.
        final FrameLayout rootLayout;
        // The cast assumes a FrameLayout root; another root type throws ClassCastException.
        rootLayout = (FrameLayout) view;

        id = R.id.toolbar;
        View toolbar = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(toolbar)) {
            throw nullMissingId(view, id);
        }
        final CommonToolbarBinding toolbarBinding = CommonToolbarBinding.bind(toolbar);

        id = R.id.viewer;
        HackyViewPager viewer = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(viewer)) {
            throw nullMissingId(view, id);
        }
        // rootLayout is passed as both rootView and the rootLayout field, so both fields hold one
        // view.
        return new ActivityViewPageBinding(rootLayout, adLayout, rootLayout,
            toolbarBinding, viewer);
    }

    @NonNull
    private static NullPointerException nullMissingId(@NonNull View view, int missingId) {
        final String resourceName;

        // getResourceName throws if the id is not a known resource.
        resourceName = view.getResources().getResourceName(missingId);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
