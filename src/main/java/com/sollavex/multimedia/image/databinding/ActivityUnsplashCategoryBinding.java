package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.Objects;

/**
 * A view binding for the {@code activity_unsplash_category} layout.
 * Replaces the need for findViewById.
 */
public final class ActivityUnsplashCategoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EasyRecyclerView recyclerViewCategory;

    private ActivityUnsplashCategoryBinding(
        @NonNull LinearLayout rootView,
        @NonNull EasyRecyclerView recyclerViewCategory
    ) {
        this.rootView = rootView;
        this.recyclerViewCategory = recyclerViewCategory;
    }

    /**
     * Root view of this binding.
     * @return Root view.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate a new view binding from the given {@code layoutInflater}. This does not attach to 
     * a root view.
     * @param layoutInflater Layout inflater to use for inflation.
     * @return New view binding.
     */
    @NonNull
    public static ActivityUnsplashCategoryBinding inflate(@NonNull LayoutInflater layoutInflater) {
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
    public static ActivityUnsplashCategoryBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                          ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so parent supplies layout params only; the view is added below when
        // requested. A null parent with attachToParent true fails on addView.
        final View view = layoutInflater.inflate(R.layout.activity_unsplash_category, parent, false);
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
    public static ActivityUnsplashCategoryBinding bind(@NonNull View view) {
        final int id;

        id = R.id.recyclerView_category;
        EasyRecyclerView recyclerViewCategory = ViewBindings.findChildViewById(view, id);
        // Every bound view is required; a layout without recyclerView_category fails at bind time
        // with the id name rather than later with a bare null.
        if (Objects.isNull(recyclerViewCategory)) {
            throw nullMissingId(view, id);
        }
        // The cast requires the layout root to be a LinearLayout, otherwise ClassCastException.
        return new ActivityUnsplashCategoryBinding((LinearLayout) view, recyclerViewCategory);
    }

    @NonNull
    private static NullPointerException nullMissingId(@NonNull View view, int missingId) {
        final String resourceName;

        // Builds the message from the id's resource name; getResourceName throws if the id is not
        // a known resource.
        resourceName = view.getResources().getResourceName(missingId);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
