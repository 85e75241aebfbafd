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
 * A view binding for the {@code activity_user_agreement} layout.
 * Replaces the need for findViewById.
 */
public final class ActivityUserAgreementBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CommonToolbarBinding toolbar;

    private ActivityUserAgreementBinding(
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
    public static ActivityUserAgreementBinding inflate(@NonNull LayoutInflater layoutInflater) {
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
    public static ActivityUserAgreementBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                       ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so parent only provides layout params; the view is added
        // below if asked. A null parent with attachToParent true fails on addView.
        final View view = layoutInflater.inflate(R.layout.activity_user_agreement, parent, false);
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
    public static ActivityUserAgreementBinding bind(@NonNull View view) {
        final int id;

        id = R.id.toolbar;
        View toolbar = ViewBindings.findChildViewById(view, id);
        // A layout without the toolbar id fails here with the id named, not later on first access.
        if (Objects.isNull(toolbar)) {
            throw nullMissingId(view, id);
        }
        final CommonToolbarBinding toolbarBinding = CommonToolbarBinding.bind(toolbar);
        // The cast assumes a LinearLayout root; any other root throws ClassCastException.
        return new ActivityUserAgreementBinding((LinearLayout) view, toolbarBinding);
    }

    @NonNull
    private static NullPointerException nullMissingId(@NonNull View view, int missingId) {
        final String resourceName;

        // getResourceName throws for an id that is not in the resources.
        resourceName = view.getResources().getResourceName(missingId);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
