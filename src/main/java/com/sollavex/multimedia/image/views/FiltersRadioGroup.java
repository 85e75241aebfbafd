/*
 * A horizontal strip of radio buttons, one per Filter value, each showing a small preview of the
 * current image with that filter applied. Setting an image file or a bitmap queues one background
 * task per filter; the tasks share one static bitmap, so the first to run decodes the file and the
 * rest reuse it before each sets its button's background. The group also slides in and out from
 * the bottom, and its parent scroll view is shown and hidden along with it.
 */
package com.sollavex.multimedia.image.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sollavex.multimedia.image.R;
import com.sollavex.multimedia.image.entities.Filter;
import com.sollavex.multimedia.image.utils.SDK11;
import com.lightbox.android.photoprocessing.utils.BitmapUtils;

public class FiltersRadioGroup extends RadioGroup implements Animation.AnimationListener {

    private final Animation mSlideInBottomAnim;
    private final Animation mSlideOutBottomAnim;

    public FiltersRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        mSlideInBottomAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        mSlideInBottomAnim.setAnimationListener(this);

        mSlideOutBottomAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
        mSlideOutBottomAnim.setAnimationListener(this);

        addButtons(context);
    }

    private void addButtons(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        RadioButton button;
        // Each button's view id is its filter's id, which is how both setters find it again with
        // findViewById.
        for (final Filter filter : Filter.values()) {
            button = (RadioButton)inflater.inflate(
                        R.layout.layout_filters_item, this, false);
            button.setText(filter.getLabelId());
            button.setId(filter.getId());
            addView(button);
        }
    }

    public void setCurrentImageFileAndFilter(String imageFile, Filter currentFilter) {
        // Clearing the shared bitmap first makes the first queued task decode the new file; since
        // SDK11 runs the tasks one at a time, later tasks then find that bitmap set and skip
        // decoding.
        loadRadioButtonTask.mBitmap = null;
        for (final Filter filter : Filter.values()) {
            RadioButton button = (RadioButton)this.findViewById(filter.getId());
            SDK11.executeOnThreadPool(new loadRadioButtonTask(getContext(), imageFile, filter, button), new Void[] { null });
        }

        int filterId = currentFilter.getId();
        this.check(filterId);
        int width = this.findViewById(filterId).getWidth();
        HorizontalScrollView parentView = (HorizontalScrollView) getParent();
        // The target x is the button's offset, id times width, less half the space left beside it:
        // for id 3, width 100 and a 500-pixel parent, 300 - 200 = 100.
        parentView.smoothScrollTo(filterId * width - (parentView.getWidth() - width) / 2, 0);
	}

    public void setCurrentBitmapAndFilter(Bitmap bitmap, Filter currentFilter) {
        // With the bitmap set directly, no task decodes a file; each one only filters this bitmap.
        loadRadioButtonTask.mBitmap = bitmap;
        for (final Filter filter : Filter.values()) {
            RadioButton button = (RadioButton)this.findViewById(filter.getId());
            SDK11.executeOnThreadPool(new loadRadioButtonTask(getContext(), null, filter, button), new Void[] { null });
        }
        int filterId = currentFilter.getId();
        this.check(filterId);
        int width = this.findViewById(filterId).getWidth();
        HorizontalScrollView parentView = (HorizontalScrollView) getParent();
        parentView.smoothScrollTo(filterId * width - (parentView.getWidth() - width) / 2, 0);
    }

    public void show() {
        // Does nothing when already visible, so repeated calls don't restart the slide-in.
        if (getVisibility() != VISIBLE) {
            setVisibility(View.VISIBLE);
            this.startAnimation(mSlideInBottomAnim);
        }
    }

    public void hide() {
        // Visibility changes only when the slide-out ends, in onAnimationEnd, so the strip stays
        // visible while it moves away.
        if (getVisibility() == VISIBLE) {
            this.startAnimation(mSlideOutBottomAnim);
        }
    }

    public boolean isShowing() {
        // During the slide-out the view is still visible, so the running animation is checked to
        // report it as already closing.
        return getVisibility() == VISIBLE && getAnimation() != mSlideOutBottomAnim;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == mSlideOutBottomAnim) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void setVisibility(int visibility) {
        // Showing or hiding the group also shows or hides its parent, the scroll view the setters
        // cast it to, so no empty scroll area is left behind.
        View parent = (View)getParent();
        if (parent != null) {
            parent.setVisibility(visibility);
        }
    	super.setVisibility(visibility);
    }

    final static class loadRadioButtonTask extends AsyncTask<Void, Void, Drawable> {
        private final Filter mFilter;
        private final RadioButton mButton;
        private String mImageFile;
        private final Context mContext;
        /**
         * Static and shared by every task, it holds the preview source between tasks and stays set
         * until the next setCurrentImageFileAndFilter call clears it.
         */
        public static Bitmap mBitmap;

        public loadRadioButtonTask(Context context, String imageFile, Filter filter, RadioButton button) {
            mContext = context;
            mImageFile = imageFile;
            mFilter = filter;
            mButton = button;
        }

        private Drawable createDrawable(Resources resources, Bitmap bitmap) {

            StateListDrawable states = new StateListDrawable();

            // Filtered drawable.
            BitmapDrawable filtered = new BitmapDrawable(mContext.getResources(), bitmap);

            int padding = resources.getDimensionPixelSize(R.dimen.gridview_item_margin);

            // Not checked.
            LayerDrawable notChecked = new LayerDrawable(new Drawable[] {
                     new ColorDrawable(Color.TRANSPARENT),
                    filtered });
            // The thumbnail is inset by the grid margin on every side; when checked, the
            // background drawable shows through that margin as a frame, and when unchecked the
            // margin is transparent.
            notChecked.setLayerInset(1, padding, padding, padding, padding);
            states.addState(new int[] { -android.R.attr.state_checked }, notChecked);

            // Checked.
            Drawable mask = resources.getDrawable(R.drawable.photo_gallery_background);
            LayerDrawable checked = new LayerDrawable(new Drawable[] { mask, filtered });
            checked.setLayerInset(1, padding, padding, padding, padding);
            states.addState(new int[] { android.R.attr.state_checked }, checked);

            return states;
        }

        @Override
        protected Drawable doInBackground(Void... params) {

           // A task queued by setCurrentBitmapAndFilter has no file, so it cannot decode one once
           // setCurrentImageFileAndFilter has cleared the shared bitmap.
           if (mBitmap == null && mImageFile != null) {
               if (mImageFile.startsWith("file://")) {
                   mImageFile = mImageFile.replace("file://", "");
               }
               mBitmap = BitmapUtils.getSampledBitmap(mImageFile, 100, 100);
           }
            Bitmap resized;
            if (mBitmap != null) {
                // Every task filters the same shared source bitmap, so each button shows the same
                // image under its own filter.
                resized = ImageUtils.processBitmapUsingFilter(mBitmap, mFilter, false);
                return createDrawable(mContext.getResources(), resized);
            }
            // With no bitmap, such as after a failed decode, null is returned and onPostExecute
            // clears the button's background.
            return null;
        }


        @Override
        protected void onPostExecute(Drawable result) {

            mButton.setBackgroundDrawable(result);

            super.onPostExecute(result);
        }
    }
}
