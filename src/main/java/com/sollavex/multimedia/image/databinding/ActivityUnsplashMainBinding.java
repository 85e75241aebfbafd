package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;

import java.util.Objects;

/**
 * A view binding for the {@code activity_unsplash_main} layout.
 * Replaces the need for findViewById.
 */
public final class ActivityUnsplashMainBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout adLayout;

    @NonNull
    public final CommonToolbarBinding toolbar;

    private ActivityUnsplashMainBinding(
        @NonNull RelativeLayout rootView,
        @NonNull LinearLayout adLayout,
        @NonNull CommonToolbarBinding toolbar
    ) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.toolbar = toolbar;
    }

    /**
     * Root view of this binding.
     * @return Root view.
     */
    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate a new view binding from the given {@code layoutInflater}. This does not attach to 
     * a root view.
     * @param layoutInflater Layout inflater to use for inflation.
     * @return New view binding.
     */
    @NonNull
    public static ActivityUnsplashMainBinding inflate(@NonNull LayoutInflater layoutInflater) {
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
    public static ActivityUnsplashMainBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                      ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so layout params come from parent; the optional addView follows. A
        // null parent with attachToParent true fails there.
        final View view = layoutInflater.inflate(R.layout.activity_unsplash_main, parent, false);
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
    public static ActivityUnsplashMainBinding bind(@NonNull View view) {
        int id;

        // Each id is checked in order and the first missing one aborts binding with its resource
        // name.
        id = R.id.adLayout;
        LinearLayout adLayout = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(adLayout)) {
            throw nullMissingId(view, id);
        }

        id = R.id.toolbar;
        View toolbar = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(toolbar)) {
            throw nullMissingId(view, id);
        }
        // The included toolbar gets its own binding; its own required views are checked inside
        // that bind call.
        final CommonToolbarBinding toolbarBinding = CommonToolbarBinding.bind(toolbar);
        // The cast requires a RelativeLayout root; another root type throws ClassCastException.
        return new ActivityUnsplashMainBinding((RelativeLayout) view, adLayout, toolbarBinding);
    }

    @NonNull
    private static NullPointerException nullMissingId(@NonNull View view, int missingId) {
        final String resourceName;

        // The resource name lookup throws if missingId is not a known resource.
        resourceName = view.getResources().getResourceName(missingId);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
