package com.sollavex.multimedia.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.sollavex.multimedia.image.R;

import java.util.Objects;

/**
 * A view binding for the {@code activity_watermark} layout.
 * Replaces the need for findViewById.
 */
public final class ActivityWatermarkBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout imageContainer;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final Slider opacitySeekBar;

    @NonNull
    public final Slider positionXSeekBar;

    @NonNull
    public final Slider positionYSeekBar;

    @NonNull
    public final Slider rotationSeekBar;

    @NonNull
    public final MaterialButton saveButton;

    @NonNull
    public final Slider sizeSeekBar;

    @NonNull
    public final EditText watermarkText;

    private ActivityWatermarkBinding(
        @NonNull LinearLayout rootView,
        @NonNull FrameLayout imageContainer,
        @NonNull ImageView imageView,
        @NonNull Slider opacitySeekBar,
        @NonNull Slider positionXSeekBar,
        @NonNull Slider positionYSeekBar,
        @NonNull Slider rotationSeekBar,
        @NonNull MaterialButton saveButton,
        @NonNull Slider sizeSeekBar,
        @NonNull EditText watermarkText
    ) {
        this.rootView = rootView;
        this.imageContainer = imageContainer;
        this.imageView = imageView;
        this.opacitySeekBar = opacitySeekBar;
        this.positionXSeekBar = positionXSeekBar;
        this.positionYSeekBar = positionYSeekBar;
        this.rotationSeekBar = rotationSeekBar;
        this.saveButton = saveButton;
        this.sizeSeekBar = sizeSeekBar;
        this.watermarkText = watermarkText;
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
    public static ActivityWatermarkBinding inflate(@NonNull LayoutInflater layoutInflater) {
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
    public static ActivityWatermarkBinding inflate(@NonNull LayoutInflater layoutInflater,
                                                   ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so parent supplies layout params only; it is added below on request.
        // A null parent with attachToParent true fails on addView.
        final View view = layoutInflater.inflate(R.layout.activity_watermark, parent, false);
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
    public static ActivityWatermarkBinding bind(@NonNull View view) {
        int id;

        // Nine views are required and checked in this order; the first missing id aborts binding
        // and is the only one named in the exception.
        id = R.id.imageContainer;
        FrameLayout imageContainer = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(imageContainer)) {
            throw nullMissingId(view, id);
        }

        id = R.id.imageView;
        ImageView imageView = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(imageView)) {
            throw nullMissingId(view, id);
        }

        // The sliders are looked up by id only; their ranges and values come from the layout, not
        // from this class.
        id = R.id.opacitySeekBar;
        Slider opacitySeekBar = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(opacitySeekBar)) {
            throw nullMissingId(view, id);
        }

        id = R.id.positionXSeekBar;
        Slider positionXSeekBar = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(positionXSeekBar)) {
            throw nullMissingId(view, id);
        }

        id = R.id.positionYSeekBar;
        Slider positionYSeekBar = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(positionYSeekBar)) {
            throw nullMissingId(view, id);
        }

        id = R.id.rotationSeekBar;
        Slider rotationSeekBar = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(rotationSeekBar)) {
            throw nullMissingId(view, id);
        }

        id = R.id.saveButton;
        MaterialButton saveButton = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(saveButton)) {
            throw nullMissingId(view, id);
        }

        id = R.id.sizeSeekBar;
        Slider sizeSeekBar = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(sizeSeekBar)) {
            throw nullMissingId(view, id);
        }

        id = R.id.watermarkText;
        EditText watermarkText = ViewBindings.findChildViewById(view, id);
        if (Objects.isNull(watermarkText)) {
            throw nullMissingId(view, id);
        }
        // The cast requires a LinearLayout root; another root type throws ClassCastException.
        // Arguments must stay in constructor order since several share the Slider type and a swap
        // would still compile.
        return new ActivityWatermarkBinding((LinearLayout) view, imageContainer, imageView,
            opacitySeekBar, positionXSeekBar, positionYSeekBar, rotationSeekBar, saveButton,
            sizeSeekBar, watermarkText);
    }

    @NonNull
    private static NullPointerException nullMissingId(@NonNull View view, int missingId) {
        final String resourceName;

        // The message uses the id's resource name; getResourceName throws if the id is unknown.
        resourceName = view.getResources().getResourceName(missingId);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
