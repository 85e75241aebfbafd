package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sollavex.multimedia.image.R;

import java.util.Objects;

/**
 * A view binding for the {@code activity_taotao_product} layout.
 * Replaces the need for findViewById.
 */
public final class ActivityTaotaoProductBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CommonToolbarBinding toolbar;

    private ActivityTaotaoProductBinding(
        @NonNull LinearLayout rootView,
        @NonNull CommonToolbarBinding toolbar
    ) {
        this.rootView = rootView;
        this.toolbar = toolbar;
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
    public static ActivityTaotaoProductBinding inflate(@NonNull LayoutInflater layoutInflater) {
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
    public static ActivityTaotaoProductBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                       ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the layout params come from parent but the view is
        // not added yet; adding it below keeps bind from running on a half-attached view. A null
        // parent with attachToParent true would throw on addView.
        final View view = layoutInflater.inflate(R.layout.activity_taotao_product, parent, false);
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
    public static ActivityTaotaoProductBinding bind(@NonNull View view) {
        final int id;

        id = R.id.toolbar;
        View toolbar = ViewBindings.findChildViewById(view, id);
        // A missing toolbar id means the layout and this binding disagree; failing here names the
        // id instead of failing later on first use.
        if (Objects.isNull(toolbar)) {
            throw nullMissingId(view, id);
        }
        final CommonToolbarBinding toolbarBinding = CommonToolbarBinding.bind(toolbar);
        // The cast assumes the layout's root is a LinearLayout; any other root type throws
        // ClassCastException here.
        return new ActivityTaotaoProductBinding((LinearLayout) view, toolbarBinding);
    }

    @NonNull
    private static NullPointerException nullMissingId(@NonNull View view, int missingId) {
        final String resourceName;

        // getResourceName throws if the id is not in the resources, so the message only works for
        // ids that exist in R.
        resourceName = view.getResources().getResourceName(missingId);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
