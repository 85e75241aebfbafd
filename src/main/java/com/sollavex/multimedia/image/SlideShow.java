/*
 * Runs a full-screen slideshow over a cursor of image file paths, optionally limited to one album
 * taken from an IntentParam extra or from saved state. A background HandlerThread receives
 * navigation messages (next, previous, redisplay current), picks the target position and slide
 * animations, then decodes that image. The bitmap reaches the UI thread through mHandler posting
 * mSetImageOnUIThread, delayed so that shown images are mInterval ms apart. setImage shows the
 * bitmap and records the time and position, and while playing it queues the next GOTO_NEXT_IMAGE,
 * so the loop feeds itself until removeCallbacks empties both queues. onCreate must run before
 * onResume because the worker handler is built there.
 */
package com.sollavex.multimedia.image;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.sollavex.multimedia.image.utils.ADHelper;
import com.sollavex.multimedia.image.views.DataUtils;
import com.sollavex.multimedia.image.views.ImageUtils;

import java.io.File;

/**
 * SlideShow
 * <p>
 * A activity show user a slide show in full screen mode
 * </p>
 * 
 */
public class SlideShow extends Activity implements ViewSwitcher.ViewFactory,
        View.OnClickListener {

    // Animation directions
    private static final int GOTO_NEXT_IMAGE = 1;

    /**
     * Message codes for mUpdateImageHandler; each sets mCurrentPosition relative to
     * mDisplayedPosition: one ahead, one back, or unchanged.
     */
    private static final int GOTO_PREVIOUS_IMAGE = 2;

    /**
     * Re-decodes the image already on screen without changing animations; onResume uses it to
     * restart playback in place.
     */
    private static final int DISPLAY_CURRENT_IMAGE = 3; // initial default

    // Debug tag
    public static final String TAG = "SlideShow";

    public static final String CURRENT_POSITION = "CURRENT_POSITION";

    // Bitmap related
    private GestureDetector mGestureDetector;

    private BitmapDrawable mBitmapDrawable;

    /**
     * Written by the worker thread in updateImage and read by setImage on the UI thread, which
     * wraps it in mBitmapDrawable.
     */
    private Bitmap mBitmap;

    private ImageSwitcher mImageSwitcher;

    /**
     * One options object, set up in onCreate and reused by every decode on the worker thread.
     */
    private BitmapFactory.Options mBitmapFactoryOptions;

    // Cursor
    private Cursor mCursor = null;

    // Screen
    private int mScreenWidth = 480;

    /**
     * Defaults until getScreenInfo overwrites them; used as the decode target size and for the tap
     * zones.
     */
    private int mScreenHeight = 800;

    // Misc
    private float mSwipeField = 100;

    /**
     * The left pair animates moves to the next image and the right pair moves to the previous one;
     * the worker handler installs a pair before each decode.
     */
    private Animation mSlideLeftIn;

    private Animation mSlideLeftOut;

    private Animation mSlideRightIn;

    private Animation mSlideRightOut;

    /**
     * Panel holding the play button; toggled by taps in the middle of the screen and hidden after
     * each play button click.
     */
    private View mSlideshowControls;

    private ImageButton mPlayButton;

    // Menu Option
    private static final int VIEW_MENU_ID = Menu.FIRST + 1;

    /**
     * Current position to ask for next image.
     */
    private int mCurrentPosition = -1;

    /**
     * Current position displayed on screen.
     */
    private int mDisplayedPosition = -1;

    /**
     * The column index of the image.
     */
    private int mImagePathColumnIndex = 0;

    /**
     * The interval of the slide show.
     */
    private int mInterval = 3000;

    /**
     * The flag that indicates whether the slide show is playing or not.
     */
    private boolean mPlaying = true;

    /**
     * The album name, which is used to build the query filter.
     */
    private String mAlbumName = null;

    /**
     * Kept from onCreate; when non-null, initializeDataCollection restores positions, album and
     * playing flag from it instead of reading the intent.
     */
    private Bundle mPreviousInstance = null;

    /**
     * Time in ms at which setImage last showed an image; 0 means the next decoded image is posted
     * with no delay.
     */
    private long mLastPostTime;

    /**
     * Created while the activity is constructed on the main thread, so its posts run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * A runnable that set the image bitmap in UI thread.
     */
    final Runnable mSetImageOnUIThread = new Runnable() {
        // Only place the switcher's drawable changes, always on the UI thread.
        public void run() {
            setImage();
        }
    };

    /**
     * Started in onCreate; its looper is quit in onDestroy.
     */
    private HandlerThread mUpdateImageThread = new HandlerThread(
            "UpdateImageThread");

    /**
     * Bound to the worker looper in onCreate; null before that and after onDestroy.
     */
    private Handler mUpdateImageHandler = null;

    /**
     * Observer used to requery the cursor when the external images change.
     */
    private ContentObserver mContentObserver = new ContentObserver(
            new Handler()) {
        // Requeries on any change under external images; updateImage wraps positions against the
        // count at decode time, so a shrinking set still yields a valid row.
        public void onChange(boolean selfChange) {
            if (mCursor != null) {
                mCursor.requery();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_slideshow_page);
        
        // Show AD
        ADHelper.showAdView(this, R.id.adLayout);

        // Read later by initializeDataCollection, which runs from onResume only while no cursor is
        // open.
        mPreviousInstance = savedInstanceState;

        super.onCreate(savedInstanceState);

        mSlideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        mSlideLeftOut = AnimationUtils.loadAnimation(this,
                R.anim.slide_left_out);
        mSlideRightIn = AnimationUtils.loadAnimation(this,
                R.anim.slide_right_in);
        mSlideRightOut = AnimationUtils.loadAnimation(this,
                R.anim.slide_right_out);

        // Receives touches forwarded by onTouchEvent.
        mGestureDetector = new GestureDetector(new FlingGestureDetector());

        mImageSwitcher = findViewById(R.id.image_switcher);
        mImageSwitcher.setFactory(this);
        // The first image appears without sliding in.
        mImageSwitcher.setAnimateFirstView(false);

        mPlayButton = findViewById(R.id.play_button);
        mPlayButton.setOnClickListener(this);

        mSlideshowControls = findViewById(R.id.slideshow_controls);

        mBitmapFactoryOptions = new BitmapFactory.Options();
        // Turns off dithering
        mBitmapFactoryOptions.inDither = false;
        // Temp cache to save decoding time
        mBitmapFactoryOptions.inTempStorage = new byte[16 * 1024];

        // This thread handles the request of bitmap.
        mUpdateImageThread.start();
        // Runs on the worker thread; the target is computed from mDisplayedPosition, the image
        // actually on screen, not from the last requested position.
        mUpdateImageHandler = new Handler(mUpdateImageThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case GOTO_NEXT_IMAGE:
                    // Example: displayed 4 gives 5; out-of-range results are wrapped in
                    // updateImage.
                    mCurrentPosition = mDisplayedPosition + 1;
                    mImageSwitcher.setInAnimation(mSlideLeftIn);
                    mImageSwitcher.setOutAnimation(mSlideLeftOut);
                    break;
                case GOTO_PREVIOUS_IMAGE:
                    mCurrentPosition = mDisplayedPosition - 1;
                    mImageSwitcher.setInAnimation(mSlideRightIn);
                    mImageSwitcher.setOutAnimation(mSlideRightOut);
                    break;
                case DISPLAY_CURRENT_IMAGE:
                    // Animations are left as last set.
                    mCurrentPosition = mDisplayedPosition;
                    break;
                }
                // Decodes here on the worker thread, off the UI thread.
                updateImage();
            }

        };

        getScreenInfo();
    }

    private void getScreenInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;
        // A quarter of the width; for a 480 px screen it is 120, so taps left of 120 go back, taps
        // right of 360 go forward, and taps between toggle the controls.
        mSwipeField = mScreenWidth / 4.0F;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only stored; initializeDataCollection reads it only when mCursor is null, so an intent
        // arriving while a cursor is open does not change the show.
        setIntent(intent);
    }

    protected void onResume() {
        super.onResume();
        // May call finish, but onResume still runs to the end.
        checkSDCard();

        // Handle intent from gallery
        int size = -1;
        // The cursor is built once per instance; later resumes reuse it and only restart playback.
        if (mCursor == null) {
            size = initializeDataCollection();
            // The first image is asked for below, once.
            if (size <= 0) {
                String txt = String
                        .format((String) getResources().getText(
                                R.string.error_no_images_to_play));
                Toast toast = Toast.makeText(getApplicationContext(), txt,
                        Toast.LENGTH_LONG);
                toast.show();

                // finish() does not return from this method. The observer below is still
                // registered, until onDestroy, and the playing branch still runs if a cursor exists.
                finish();
            }
            // Registered once here and unregistered in onDestroy.
            getContentResolver()
                    .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            true, mContentObserver);
        }

        if (mCursor != null) {
            // Paused: drop any queued step so nothing advances, and offer the play icon.
            if (!mPlaying) {
                removeCallbacks();
                mPlayButton.setImageResource(R.drawable.play);
            } else {
                removeCallbacks();
                mPlayButton.setImageResource(R.drawable.pause);

                // Zero so the redisplayed image is posted without waiting out an interval.
                mLastPostTime = 0;

                // Show the current image again; setImage then goes on to the next one.
                mUpdateImageHandler.sendEmptyMessage(DISPLAY_CURRENT_IMAGE);
            }
        }
    }

    private void checkSDCard() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast t = Toast.makeText(getApplicationContext(),
                    getString(R.string.sdcarderror), Toast.LENGTH_LONG);
            t.setText(getResources().getString(R.string.sdcarderror));
            t.show();
            finish();
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys read back by initializeDataCollection when the activity is recreated.
        outState.putInt("POSITION_PARAM", mCurrentPosition);
        outState.putInt("PLAY_POSITION_PARAM", mDisplayedPosition);
        outState.putString("ALBUM_PARAM", mAlbumName);
        outState.putBoolean("PLAYING_PARAM", mPlaying);
    }

    protected void onPause() {
        super.onPause();
        // Pending messages and UI posts are dropped; the worker thread keeps running until
        // onDestroy.
        removeCallbacks();
    }

    protected void onDestroy() {
        // Stops the worker looper before the fields that reference it are cleared.
        quit();
        mUpdateImageThread = null;
        mUpdateImageHandler = null;
        getContentResolver().unregisterContentObserver(mContentObserver);
        if (mCursor != null) {
            mCursor.close();
        }
        super.onDestroy();
    }

    /**
     * Returns false when getLooper yields null, which HandlerThread does when the thread is not
     * alive.
     */
    private boolean quit() {
        boolean ret = false;
        Looper looper = mUpdateImageThread.getLooper();
        if (looper != null) {
            looper.quit();
            ret = true;
        }
        return ret;
    }

    private int initializeDataCollection() {

        // Fresh start reads the launching intent; otherwise the saved bundle is used.
        if (mPreviousInstance == null) {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            int currentPosition = 0;
            mCurrentPosition = currentPosition;
            // Any extras are expected to carry an IntentParam under INTENT_PARAM giving the start
            // position and album.
            if (extras != null && extras.size() > 0) {
                IntentParam param = (IntentParam) extras
                        .getSerializable("INTENT_PARAM");
                currentPosition = param.getCurrentPositon();
                mCurrentPosition = currentPosition;
                mAlbumName = param.getBucketName();
            }
            // Matching positions let the DISPLAY_CURRENT_IMAGE sent from onResume show the
            // starting image.
            mDisplayedPosition = mCurrentPosition;
        } else {
            mCurrentPosition = mPreviousInstance.getInt("POSITION_PARAM");
            mDisplayedPosition = mPreviousInstance.getInt("PLAY_POSITION_PARAM");
            mAlbumName = mPreviousInstance.getString("ALBUM_PARAM");
            mPlaying = mPreviousInstance.getBoolean("PLAYING_PARAM");

        }

        // mAlbumName stays null when no album was passed; a null cursor reports size 0.
        mCursor = DataUtils.getCursor(this, mAlbumName);
        int size = 0;
        if (mCursor != null) {
            // The DATA column holds each image's file path, read by updateImage and onDoubleTap.
            mImagePathColumnIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            size = mCursor.getCount();
        }
        return size;
    }

    /**
     * Clears all three worker message types and any pending UI post, so only the request sent next
     * survives.
     */
    private void removeCallbacks() {
        mUpdateImageHandler.removeMessages(GOTO_PREVIOUS_IMAGE);
        mUpdateImageHandler.removeMessages(GOTO_NEXT_IMAGE);
        mUpdateImageHandler.removeMessages(DISPLAY_CURRENT_IMAGE);
        mHandler.removeCallbacks(mSetImageOnUIThread);
    }

    private void updatePreviousImage() {
        removeCallbacks();
        mUpdateImageHandler.sendEmptyMessage(GOTO_PREVIOUS_IMAGE);
    }

    private void updateNextImage() {
        removeCallbacks();
        mUpdateImageHandler.sendEmptyMessage(GOTO_NEXT_IMAGE);
    }

    /**
     * Runs on the UI thread; commits the decoded position as displayed and, when playing, asks for
     * the next image at once; the wait happens later, in updateImage's delay.
     */
    private void setImage() {
        mBitmapDrawable = new BitmapDrawable(mBitmap);
        mImageSwitcher.setImageDrawable(mBitmapDrawable);
        mLastPostTime = System.currentTimeMillis();
        mDisplayedPosition = mCurrentPosition;
        if (mPlaying) {
            mUpdateImageHandler.sendEmptyMessage(GOTO_NEXT_IMAGE);
        }
    }

    /**
     * Obtain the image from given position. The position could be greater than
     * the cursor count or less than zero in case of sliding too quick. When
     * this happens it wraps around to the other end instead of stopping at
     * the last position of either count -1 or 0.
     */
    private void updateImage() {
        // Skips decoding once finish has been called.
        if (!isFinishing()) {
            // Curling to the end
            if (mCurrentPosition < 0) {
                // Example with 10 rows: -1 becomes 9 and 10 becomes 0.
                mCurrentPosition = mCursor.getCount() - 1;
            }

            // Curling to the beginning
            else if (mCurrentPosition >= mCursor.getCount()) {
                mCurrentPosition = 0;
            }

            Bitmap bitmap = null;
            try {
                String imagePath;
                // A double tap on the UI thread moves the same cursor.
                synchronized (mCursor) {
                    mCursor.moveToPosition(mCurrentPosition);
                    imagePath = mCursor.getString(mImagePathColumnIndex);
                }
                // Decoded with the screen size as target; a null result falls through to the
                // placeholder below.
                bitmap = ImageUtils.decodeBitmapAsTarget(imagePath,
                        mBitmapFactoryOptions, mScreenWidth,
                        mScreenHeight);

                // A placeholder keeps the show advancing past files that fail to decode.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.decode_error);
                }

            } catch (OutOfMemoryError e) {
                // After gc, falls back to the platform alert icon; if that also runs out of
                // memory, queued work is cleared and no setImage is posted, so automatic advancing
                // stops.
                System.gc();
                if (bitmap == null) {
                    try {
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                android.R.drawable.ic_dialog_alert);
                    } catch (OutOfMemoryError ex) {
                        removeCallbacks();
                    }
                }
            }

            if (bitmap != null) {
                mBitmap = bitmap;
                // Zero after a fling, tap, resume or play click: show at once.
                if (mLastPostTime == 0) {
                    mHandler.post(mSetImageOnUIThread);
                } else {
                    long elapsedTime = System.currentTimeMillis()
                            - mLastPostTime;
                    // Example: interval 3000 and decode finished 1200 ms after the last show gives
                    // a delay of 1800 ms.
                    long delay = mInterval - (elapsedTime);
                    // When paused, or when the interval has already passed, the image is posted
                    // without delay.
                    if (delay > 0 && mPlaying) {
                        mHandler.postDelayed(mSetImageOnUIThread, delay);
                    } else {
                        mHandler.post(mSetImageOnUIThread);
                    }
                }
            }
        }
    }

    /**
     * This method will be invoked when a new view needs to be created.
     */
    public View makeView() {
        // Factory for the switcher's child views: black background, image scaled to fit and
        // centered, filling the frame.
        ImageView iView = new ImageView(this);
        iView.setBackgroundColor(0xFF000000);
        iView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        return iView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, which calls back into FlingGestureDetector.
        return mGestureDetector.onTouchEvent(event);
    }

    private class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            Log.d(TAG, "Fling" + ": " + velocityX + " - " + velocityY);
            // Zeroed so the manually chosen image appears immediately.
            mLastPostTime = 0;
            // A leftward fling (negative X velocity) moves forward; any other, including zero,
            // moves back.
            if (velocityX < 0) {
                updateNextImage();
            } else {
                updatePreviousImage();
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d(TAG, "onSingleTapUp" + ": " + e.getX() + " - " + e.getY());

            float x = e.getX();

            // Left quarter goes back, right quarter goes forward, middle half toggles the
            // controls.
            if (x < mSwipeField) {
                mLastPostTime = 0;
                updatePreviousImage();
            } else {
                if (x + mSwipeField > mScreenWidth) {
                    mLastPostTime = 0;
                    updateNextImage();
                } else {
                    // Show/Hide Controls
                    setControlsVisibility(mSlideshowControls.getVisibility() == View.VISIBLE ? View.INVISIBLE
                            : View.VISIBLE);
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Same wrap rule as updateImage, applied to the displayed position.
            if (mDisplayedPosition < 0) {
                mDisplayedPosition = mCursor.getCount() - 1;
            } else if (mDisplayedPosition >= mCursor.getCount()) {
                mDisplayedPosition = 0;
            }

            String photoURL;
            synchronized (mCursor) {
                mCursor.moveToPosition(mDisplayedPosition);
                photoURL = mCursor.getString(mImagePathColumnIndex);
            }
            // Opens the displayed image's file in PhotoViewer as a file URI.
            if (photoURL != null) {
                Intent intent = new Intent(SlideShow.this, PhotoViewer.class);
                intent.setData(Uri.fromFile(new File(photoURL)));
                startActivity(intent);
            }

            return true;
        }
    }

    private void setControlsVisibility(int visibility) {
        // Acts only on a change; clearAnimation cuts off a running show or hide before starting
        // the opposite one.
        if (mSlideshowControls.getVisibility() != visibility) {
            mSlideshowControls.clearAnimation();
            if (visibility == View.VISIBLE) {
                // Offsets are relative to the panel's own size: showing slides up from two heights
                // below while fading in, and hiding reverses both.
                doSlideAndFadeAnimation(mSlideshowControls, 0, 0, 2, 0, 0, 1,
                        visibility);
            } else {
                doSlideAndFadeAnimation(mSlideshowControls, 0, 0, 0, 2, 1, 0,
                        visibility);
            }

            // Set at once, so a following tap reads the new state even while the animation still
            // runs.
            mSlideshowControls.setVisibility(visibility);
        }
    }

    protected void doSlideAndFadeAnimation(final View view, float fromX,
            float toX, float fromY, float toY, float fromAlpha, float toAlpha,
            final int visibility) {
        // Shared interpolator; the slide lasts 1000 ms and the fade 3000 ms.
        AnimationSet as = new AnimationSet(true);

        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, fromX,
                TranslateAnimation.RELATIVE_TO_SELF, toX,
                TranslateAnimation.RELATIVE_TO_SELF, fromY,
                TranslateAnimation.RELATIVE_TO_SELF, toY);
        anim.setDuration(1000);
        as.addAnimation(anim);

        AlphaAnimation fadeAnim = new AlphaAnimation(fromAlpha, toAlpha);
        fadeAnim.setDuration(3000);
        as.addAnimation(fadeAnim);

        view.setAnimation(as);

        as.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation a) {
                // Hiding keeps the panel drawn during the animation, then makes it invisible when
                // it ends.
                if (visibility == View.INVISIBLE)
                    view.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation a) {

            }

            public void onAnimationStart(Animation a) {
                if (visibility == View.VISIBLE)
                    view.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onClick(View v) {
        // Toggles between playing and paused.
        if (v.getId() == R.id.play_button) {
            if (mPlaying) {
                // Pausing clears queued work so the current image stays.
                removeCallbacks();
                mPlaying = false;
                mPlayButton.setImageResource(R.drawable.play);
            } else {
                mPlaying = true;
                mPlayButton.setImageResource(R.drawable.pause);

                // Resuming shows the next image immediately, then continues at the normal
                // interval.
                mLastPostTime = 0;

                // Get the next image to display
                mUpdateImageHandler.sendEmptyMessage(GOTO_NEXT_IMAGE);
            }
            // Hides the controls after either toggle.
            setControlsVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Single menu item that opens the gallery.
        menu.add(0, VIEW_MENU_ID, 0, R.string.gallery_menu).setIcon(
                R.drawable.menu_gallery);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        if (item.getItemId() == VIEW_MENU_ID) {
            // Passes the displayed position and album so the gallery opens on the same image set.
            startActivity(new Intent(this, GalleryViewer.class).putExtra(
                    "INTENT_PARAM", new IntentParam(mDisplayedPosition, mAlbumName)));
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
