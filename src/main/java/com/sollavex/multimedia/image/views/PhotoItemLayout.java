/*
 * Grid cell for a photo that inflates its own inner layout, exposes the image view and wires a
 * check button whose clicks toggle the frame's checked state. A click on the visible button flips
 * the state, reports the new value to the registered listener, then optionally plays an add or
 * remove animation; setChecked keeps the button's checked state in step while it is shown.
 */
package com.sollavex.multimedia.image.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sollavex.multimedia.image.R;

/**
 * A {@link CheckableFrameLayout} that contains a {@link CheckableImageView} for
 * the {@code R.id.image_check} view and a {@link ImageView} used to hold
 * photo images to make the selection animation work correctly.
 */
public class PhotoItemLayout extends CheckableFrameLayout
        implements View.OnClickListener {

    public interface OnCheckChangedListener {
        void onCheckChanged(PhotoItemLayout layout, boolean isChecked);
    }

    private OnCheckChangedListener mListener;

    private final ImageView mImageView;

    private boolean mAnimateCheck = true;

    private final CheckableImageView mButton;

    public PhotoItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the children to this frame, so the two lookups that
        // follow only succeed after this call.
        inflater.inflate(R.layout.item_grid_photo_internal, this);
        mImageView = findViewById(R.id.image_src);
        mButton = findViewById(R.id.image_check);
        mButton.setOnClickListener(this);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setAnimateWhenChecked(boolean animate) {
    	mAnimateCheck = animate;
    }

    public void setShowCheckbox(boolean showCheckbox) {
        if (!showCheckbox) {
            mButton.setVisibility(android.view.View.GONE);
            // Hiding the button also drops its click listener, and onClick checks visibility as
            // well, so a hidden button never toggles the state.
            mButton.setOnClickListener(null);
        } else {
            mButton.setVisibility(android.view.View.VISIBLE);
            mButton.setOnClickListener(this);
        }
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        if(mButton.getVisibility() == android.view.View.VISIBLE){
            // The toggle happens before the listener call, so the listener and the animation
            // choice both see the new checked value.
            toggle();
            if(mListener != null) {
                mListener.onCheckChanged(this, isChecked());
            }
            if(mAnimateCheck) {
                Animation anim = AnimationUtils.loadAnimation(getContext(),
                        isChecked() ? R.anim.photo_selection_added :
                            R.anim.photo_selection_removed);
                mButton.startAnimation(anim);
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // A hidden button is left unchanged, so after setShowCheckbox(true) it can show an old
        // state until setChecked is called again.
        if(mButton.getVisibility() == android.view.View.VISIBLE){
            mButton.setChecked(checked);
        }
    }



}
