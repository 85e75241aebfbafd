/*
 * Shows one picture named by the launching intent's data URI, lets the user pan and pinch-zoom it
 * through an image matrix, and offers menu actions to set it as, share, crop, delete, rotate and
 * edit it. onResume turns the URI into a path with getFilePath, decodes it near screen size with
 * getBitmapForImage, and fits it with spreadToScreen. onTouch then changes the shared matrix, and
 * on release it recentres or clamps the image against mScreenRect and mDrawableRect. In edit mode
 * the chosen filter and a list of flip and rotate codes are replayed on the cached bitmap by
 * background tasks for preview, while saving decodes the file again through PhotoProcessing and
 * writes a numbered JPEG. mBitmapDrawable is the shared cache: onPause and a crop result clear it,
 * so the next onResume decodes again.
 */
package com.sollavex.multimedia.image;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.MenuItemCompat;

import com.sollavex.multimedia.image.entities.Filter;
import com.sollavex.multimedia.image.utils.SDK11;
import com.sollavex.multimedia.image.views.FiltersRadioGroup;
import com.sollavex.multimedia.image.views.IOUtils;
import com.sollavex.multimedia.image.views.ImageUtils;
import com.sollavex.multimedia.image.views.MediaFile;
import com.sollavex.multimedia.image.views.WrapMotionEvent;
import com.lightbox.android.photoprocessing.PhotoProcessing;
import com.lightbox.android.photoprocessing.utils.MediaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The activity is both the touch listener of the image view and the check listener of the filter
 * radio group, so all gesture and filter state lives in its fields.
 */
public class PhotoViewer
        extends BaseActivity
        implements View.OnTouchListener,RadioGroup.OnCheckedChangeListener
{
    /**
     * Log tag used only by the gesture logging in onTouch.
     */
    private static final String TAG = "Touch";
    private View mAdView;

    private ViewGroup mContentView;
    // These matrices will be used to move and zoom image
    Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken at touch down and at second-finger down; each move rebuilds matrix
     * from it, so a drag offset or pinch scale is measured from the start of the gesture and does
     * not pile up across events.
     */
    Matrix savedMatrix = new Matrix();
    // We can be in one of these 3 states
    static final int NONE = 0;
    /**
     * DRAG is set on the first finger down, and ZOOM only when a second finger lands more than 10
     * pixels from the first.
     */
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Current gesture state, which ACTION_MOVE reads to choose between translating and scaling;
     * any finger lift returns it to NONE.
     */
    int mode = NONE;

    // Remember some things for zooming
    PointF start = new PointF();
    /**
     * Pinch centre captured at second-finger down; every zoom step scales about this fixed point,
     * not about the fingers' current midpoint.
     */
    PointF mid = new PointF();
    /**
     * Finger spacing at pinch start; a move at newDist gives scale newDist / oldDist, so spreading
     * from 100 to 150 pixels zooms by 1.5 relative to savedMatrix.
     */
    float oldDist = 1f;

    /**
     * Placeholder size until getScreenInfo reads the real display metrics in onCreate and after
     * each configuration change.
     */
    private int mScreenWidth = 480;
    private int mScreenHeight = 800;
    /**
     * mDrawableRect is the on-screen box the fitted image is taken to occupy, narrowed by
     * spreadToScreen; touch release compares the image with it to decide whether the user has
     * zoomed out below the fitted size. mScreenRect is always the whole display.
     */
    RectF mDrawableRect = new RectF();
    RectF mScreenRect = new RectF();

    /**
     * Cached decoded image, and the unfiltered source for every preview task; null means onResume
     * has to decode from mFilePath again.
     */
    private BitmapDrawable mBitmapDrawable = null;
    /**
     * Shared decode options; the http branch of getBitmapForImage sets inJustDecodeBounds and
     * inSampleSize on this object in place before each of its decodes.
     */
    private BitmapFactory.Options mBitmapFactoryOptions;
    private ImageView mImageView = null;
    private String mFilePath = null;
    /**
     * Display rotation in degrees, stepped 0, 90, 180, 270 by the rotate menu item; it changes
     * only the view matrix, never the bitmap or the saved file.
     */
    private int mOrientation = 0;

    private FiltersRadioGroup mFilterGroup;
    /**
     * Raised while updateFiltersView sets the radio group from code, so the resulting check
     * callback does not start a processing task.
     */
    private boolean mIgnoreFilterCheckCallback = false;
    /**
     * Filter applied before the edit actions in every preview and save pipeline; ORIGINAL is the
     * starting value.
     */
    private Filter mCurrentFilter = Filter.ORIGINAL;

    /**
     * Ordered edit codes replayed after the filter: 0 is a flip, and 1 to 3 are counts of quarter
     * turns, as produced by the rotate merge in ActionModeOfEdit.
     */
    private ArrayList<Integer> mEditActions = new ArrayList<Integer>();
    /**
     * Holds whichever progress dialog was shown last; hideProgressDialog dismisses only this one.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base activity's setup runs before the layout is inflated, as Android requires.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_view_page);
        mContentView = findViewById(R.id.content_layout);

        mAdView = findViewById(R.id.adLayout);
        // Installs the view held in mAdView through the base activity; showFiltersView and
        // hideFiltersView later toggle its visibility.
        addAdView();

        mImageView = findViewById(R.id.imageView);
        // Every touch on the image goes through onTouch, which drives the matrix.
        mImageView.setOnTouchListener(this);

        // Init BitmapFactory.Options
        mBitmapFactoryOptions = new BitmapFactory.Options();
        mBitmapFactoryOptions.inDither=false;
        // A 1 MiB scratch buffer that the decoder reuses instead of allocating its own for each
        // decode.
        mBitmapFactoryOptions.inTempStorage=new byte[1024*1024];

        // The screen size must be known before onResume runs, because decoding targets it and
        // spreadToScreen fits to it.
        getScreenInfo();
        // Picks up the drawable handed over by onRetainCustomNonConfigurationInstance across a
        // recreate; null here leaves the decode to onResume.
        mBitmapDrawable = (BitmapDrawable)getLastCustomNonConfigurationInstance();
    }

    /**
     * Reads the current display size into the fields and resets both rectangles to the full
     * screen, so spreadToScreen starts narrowing mDrawableRect from a clean full-screen box.
     */
    private void getScreenInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;

        mScreenRect.left = 0;
        mScreenRect.top = 0;
        mScreenRect.right = mScreenWidth;
        mScreenRect.bottom = mScreenHeight;
        mDrawableRect.set(mScreenRect);
    }

    private String getFilePath() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if(uri == null) return null;

        String path = null;
        String scheme = uri.getScheme();
        String dataString = uri.toString();

        // Get path from Uri
        if("content".equals(scheme)) {
            ContentResolver cr = getContentResolver();
            // A query with no projection returns every column, so the DATA column can be looked up
            // by name.
            Cursor cursor = cr.query(uri, null, null, null, null);
            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    try {
                        // If the DATA column is absent or null, getColumnIndex or startsWith
                        // throws; the catch below swallows that and path stays null.
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        if(!path.startsWith("file://") && !path.startsWith("http://")) {
                            path = "file://" + path;
                        }
                    }
                    catch(Exception e) {
                        // Do nothing
                    }
                }
                // The cursor is closed on both outcomes of moveToFirst, including when the lookup
                // threw.
                cursor.close();
            }
        }
        else if("file".equals(scheme) || "http".equals(scheme)) {
            path = dataString;
        }
        else if(dataString != null) {
            // Covers a bare absolute path handed over as the URI text with no scheme.
            File file = new File(dataString);
            if(file.exists()) {
                path = "file://" + dataString;
            }
        }

        return Uri.decode(path);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Hands the cached drawable to the next instance across a configuration-driven recreate;
        // onCreate reads it back.
        return(mBitmapDrawable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs when the activity handles the change itself: the screen size is re-read, gesture
        // state is dropped and the image is refitted from scratch.
        super.onConfigurationChanged(newConfig);

        // Recheck the screen size
        getScreenInfo();

        // Both matrices are cleared, so a half-finished drag or pinch cannot replay an old
        // snapshot on the new screen size.
        matrix.reset();
        savedMatrix.reset();
        mode = NONE;
        oldDist = 1f;
        spreadToScreen();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The decode runs only when there is no cached drawable, which is the case on first start
        // and after every onPause.
        if(mBitmapDrawable == null) {
            mFilePath = getFilePath();
            if(mFilePath == null) {
                finish();
            }
            else if(mFilePath.startsWith("http://")) {
                // A network read may not run on the main thread, so the picture is fetched in the
                // background and then shown as a file's is.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        return getBitmapForImage(mFilePath);
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        // A failed network decode closes the viewer, the same as a failed local
                        // one.
                        if(bitmap == null) {
                            finish();
                        }
                        else {
                            mBitmapDrawable = new BitmapDrawable(bitmap);
                            mImageView.setImageDrawable(mBitmapDrawable);
                            spreadToScreen();
                        }
                    }
                }.execute();
            }
            else {
                // Local files are decoded synchronously on the main thread.
                Bitmap bitmap = getBitmapForImage(mFilePath);
                if(bitmap == null) {
                    finish();
                }
                else {
                    mBitmapDrawable = new BitmapDrawable(bitmap);
                }
            }
        }

        // For http the drawable is still null at this point, so the async task shows the image
        // itself in onPostExecute; this block serves the local and retained cases.
        if(mBitmapDrawable != null) {
            mImageView.setImageDrawable(mBitmapDrawable);
            spreadToScreen();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Force set the cache bitmap NULL
        mBitmapDrawable = null;
    }

    protected Bitmap getBitmapForImage(String uriString) {
        boolean isHttp = uriString.startsWith("http://");
        if(!isHttp) {
            if(uriString.startsWith("file://")) {
                uriString = uriString.replace("file://", "");
            }
            try {
                Bitmap bitmap = ImageUtils.decodeBitmapAsTarget(uriString, mBitmapFactoryOptions, mScreenWidth, mScreenHeight);
                return bitmap;
            }
            catch(OutOfMemoryError e) {
                // Try once
                System.gc();
                try {
                    // Second attempt at half the target, e.g. 480x800 becomes 240x400; a second
                    // OutOfMemoryError or any other failure ends at the final return null.
                    Bitmap bitmap = ImageUtils.decodeBitmapAsTarget(uriString, mBitmapFactoryOptions, mScreenWidth / 2, mScreenHeight / 2);
                    return bitmap;
                }
                catch(OutOfMemoryError ee) {
                    // Do nothing
                    System.gc();
                }
                catch(Exception eee) {
                    // Do nothing
                }
            }
            catch (Exception e) {
                // A non-memory failure on the first attempt is logged, and the method returns
                // null.
                e.printStackTrace();
            }
        }
        else {
            // The whole response is held in buff; a null result skips decoding, so the method
            // returns null.
            byte[] buff = IOUtils.getStreamData(uriString);
            Bitmap bitmap = null;
            if (buff != null) {
                // The first pass fills only outWidth and outHeight without allocating pixels, so
                // the sample size can be picked before the real decode.
                mBitmapFactoryOptions.inJustDecodeBounds=true;
                mBitmapFactoryOptions.inSampleSize=1;
                BitmapFactory.decodeByteArray(buff,0,buff.length,mBitmapFactoryOptions);
                // The factor comes from the measured bounds and the screen size; the true decode
                // follows with inJustDecodeBounds turned back off.
                mBitmapFactoryOptions.inSampleSize = ImageUtils.computeSampleSize(mBitmapFactoryOptions, mScreenWidth, mScreenHeight);
                mBitmapFactoryOptions.inJustDecodeBounds = false;
                try {
                    bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length, mBitmapFactoryOptions);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    try{
                        // Doubling the factor quarters the pixel count, e.g. 2 becomes 4; if that
                        // also runs out of memory, bitmap stays null.
                        mBitmapFactoryOptions.inSampleSize=mBitmapFactoryOptions.inSampleSize*2;
                        mBitmapFactoryOptions.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length, mBitmapFactoryOptions);
                    }
                    catch(OutOfMemoryError ee){
                        System.gc();
                    }
                }
            }
            return bitmap;
        }
        // Reached only by the local branch when both decode attempts failed or the first threw.
        return null;
    }

    /**
     * Turns touches into matrix changes: one finger drags, two fingers zoom about their starting
     * midpoint, and lifting any finger snaps the image back to a centred or screen-covering
     * position. The matrix is pushed to the view after every event.
     */
    public boolean onTouch(View v, MotionEvent rawEvent) {
        // Wrapping gives indexed getX and getY for the two-finger spacing and midpoint helpers.
        WrapMotionEvent event = WrapMotionEvent.wrap(rawEvent);
        ImageView view = (ImageView) v;
        // ACTION_MASK strips the pointer-index bits, so second-finger down and up events match
        // their cases whichever finger index they carry.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Touch Down
            case MotionEvent.ACTION_DOWN:
                // Snapshot plus start point let ACTION_MOVE compute the total offset since this
                // touch down.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                Log.d(TAG, "mode=DRAG");
                mode = DRAG;
                break;
            // Touch Up
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // A lift of either finger ends the gesture; the rest of this case repairs the
                // position from the matrix as the gesture left it.
                mode = NONE;
                // The on-screen bounds of the bitmap under the current matrix.
                RectF imageRect = getBitmapRect();
                // If the bitmap size is smaller than the screen, just set it
                // in the center the screen
                if(imageRect.width() < mDrawableRect.width() || imageRect.height() < mDrawableRect.height()) {
                    // Smaller than the fitted box on some axis: an axis that fits is centred
                    // first, then scaleToScreen enlarges the image back about the centre of the
                    // fitted box.
                    float deltaX = 0;
                    float deltaY = 0;
                    // The width is centred on mDrawableRect and the height on mScreenRect.
                    if(imageRect.width() <= mDrawableRect.width()) {
                        deltaX = mDrawableRect.centerX() - imageRect.centerX();
                    }
                    if(imageRect.height() <= mScreenRect.height()) {
                        deltaY = mScreenRect.centerY() - imageRect.centerY();
                    }
                    matrix.postTranslate(deltaX, deltaY);
                    // Sizes from before the translation are passed in; translating does not change
                    // width or height, so they are still correct.
                    scaleToScreen(imageRect.width(), imageRect.height());
                }
                // If the bitmap size is larger than screen, make the background
                // of the screen be completely covered
                else {
                    // At least as large as the fitted box: if the image leaves part of the screen
                    // uncovered, it is pulled back one axis at a time.
                    imageRect = getBitmapRect();
                    if(!imageRect.contains(mScreenRect)) {
                        float deltaX = 0;
                        float deltaY = 0;
                        // Left
                        if(mScreenRect.width() > imageRect.width()) {
                            // An axis narrower than the screen is centred instead of pinned to an
                            // edge.
                            deltaX = mScreenRect.centerX() - imageRect.centerX();
                        }
                        else if(imageRect.right < mScreenRect.right) {
                            // Example on a 480-wide screen: an image spanning -300..300 gets
                            // deltaX 180 and moves to -120..480, closing the right gap.
                            deltaX = mScreenRect.right - imageRect.right;
                        }
                        else if(imageRect.left > mScreenRect.left) {
                            // Example: an image spanning 100..700 gets deltaX -100 and moves to
                            // 0..600, closing the left gap.
                            deltaX = mScreenRect.left - imageRect.left;
                        }

                        // Up
                        if(mScreenRect.height() > imageRect.height()) {
                            deltaY = mScreenRect.centerY() - imageRect.centerY();
                        }
                        else if(imageRect.top > mScreenRect.top) {
                            // The top gap is checked before the bottom one, so if both could apply
                            // only the top is closed.
                            deltaY = mScreenRect.top - imageRect.top;
                        }
                        else if(imageRect.bottom < mScreenRect.bottom) {
                            deltaY = mScreenRect.bottom - imageRect.bottom;
                        }
                        // Applied after the snapshot-based moves, so it builds on the position the
                        // gesture left.
                        matrix.postTranslate(deltaX, deltaY);
                    }
                }

                // After above steps, the bitmap should be in the center
                imageRect = getBitmapRect();
                // Final pass: any axis no larger than the screen is centred. Example: a 400-high
                // image with top 50 on an 800-high screen has centerY 250, gets deltaY 150 and
                // ends at top 200.
                float deltaX = 0;
                float deltaY = 0;
                if(imageRect.width() <= mScreenRect.width()) {
                    deltaX = mScreenRect.centerX() - imageRect.centerX();
                }
                if(imageRect.height() <= mScreenRect.height()) {
                    deltaY = mScreenRect.centerY() - imageRect.centerY();
                }
                matrix.postTranslate(deltaX, deltaY);

                Log.d(TAG, "mode=NONE");
                break;
            // Second finger down
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pointer-down always has two pointers, so spacing can read indices 0 and 1.
                oldDist = spacing(event);
                Log.d(TAG, "oldDist=" + oldDist);
                // A start spacing of 10 pixels or less does not enter ZOOM; a tiny oldDist would
                // turn small finger moves into huge scale factors.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                    Log.d(TAG, "mode=ZOOM");
                }
                break;
            // Touch Move
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Rebuilding from the snapshot makes the translation the total offset since
                    // touch down, not the offset since the previous move.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    Log.d(TAG, "newDist=" + newDist);
                    // Same 10-pixel floor as at pinch start; a move whose spacing collapses leaves
                    // the last scale in place.
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Scale relative to the spacing at pinch start, applied about the fixed
                        // mid point.
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        // MATRIX scale type is required for setImageMatrix to take effect; it is set on every
        // event because spreadToScreen may have chosen FIT_CENTER.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageMatrix(matrix);
        // Returning true on ACTION_DOWN is what makes the view deliver the move and up events of
        // the same gesture.
        return true;
    }

    /** Determine the space between the first two fingers */
    private float spacing(WrapMotionEvent event) {
        // Only pointers 0 and 1 are read; callers use this on pointer-down and in ZOOM mode, where
        // at least two fingers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return(float) Math.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, WrapMotionEvent event) {
        // Average of the first two pointers, written into the caller's PointF so mid can be reused
        // without allocation.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Maps the drawable's intrinsic bounds through the current matrix, giving the image's
     * rectangle in view pixels.
     */
    private RectF getBitmapRect() {
        // Works on a copy so the mapping cannot alter the live matrix.
        Matrix m = new Matrix();
        m.set(matrix);
        BitmapDrawable drawable = (BitmapDrawable) mImageView.getDrawable();
        RectF r = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // mapRect gives the axis-aligned bounds, so for a matrix rotated 90 degrees width and
        // height come out swapped relative to the bitmap.
        m.mapRect(r);
        return(r);
    }

    /**
     * Enlarges a shrunken image back toward the fitted box about the box's centre. Example: a
     * 480x640 box and a 240x400 image give ratios 1.6 and 2.0; the smaller, 1.6, yields 384x640,
     * which fills the height without overflowing the width. With both ratios at most 1 the scale
     * stays 1.
     */
    private void scaleToScreen(float imageWidth, float imageHeight) {
        float scaleRatio1 = mDrawableRect.height() / imageHeight;
        float scaleRatio2 = mDrawableRect.width() / imageWidth;
        float scale = 1;
        // Taking the minimum of the two ratios keeps the aspect ratio and keeps both sides within
        // the box.
        if(scaleRatio1 > 1 || scaleRatio2 > 1) {
            scale = scaleRatio1;
            if(scale >  scaleRatio2) {
                scale = scaleRatio2;
            }
        }
        // postScale builds on the translation already applied in onTouch.
        matrix.postScale(scale, scale, mDrawableRect.centerX(), mDrawableRect.centerY());
    }

    /**
     * Fits the current drawable to the screen, keeping its aspect ratio and honouring
     * mOrientation, and then narrows mDrawableRect to match. Called after every load, rotation,
     * configuration change and preview reload, and it replaces any user zoom or pan.
     */
    private void spreadToScreen() {
        // Callers rely on the view already holding a BitmapDrawable; setImageBitmap in reloadView
        // wraps its bitmap that way.
        BitmapDrawable drawable = (BitmapDrawable) mImageView.getDrawable();

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // An intrinsic size of -1 means the drawable has none, so the view falls back to plain
        // FIT_CENTER with no custom matrix.
        if (intrinsicWidth == -1 || intrinsicHeight == -1) {
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImageView.setImageMatrix(null);
            return;
        }

        // Swap the sides when the image is rotated sideways
        if (mOrientation == 90 || mOrientation == 270) {
            // For a quarter turn the image's width on screen is the bitmap's height, so fitting
            // works with swapped sides.
            int temp = intrinsicHeight;
            intrinsicHeight = intrinsicWidth;
            intrinsicWidth = temp;
        }

        int screenWidth = mScreenWidth;
        int screenHeight = mScreenHeight;
        // The side with the larger image-to-screen ratio limits the fit. Example: 1000x500 on
        // 480x800 gives 2.08 against 0.625, so the fitted size is 480x240, computed with integer
        // division.
        if ((float) intrinsicWidth / screenWidth > (float) intrinsicHeight / screenHeight) {
            screenHeight = screenWidth * intrinsicHeight / intrinsicWidth;
        } else {
            screenWidth = screenHeight * intrinsicWidth / intrinsicHeight;
        }

        // src uses the unswapped bitmap size, because setRectToRect maps the bitmap before it is
        // rotated.
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dest = null;
        if (mOrientation == 90 || mOrientation == 270) {
            // For a quarter turn the destination box is built with the fitted sides swapped and
            // centred; rotating it by 90 degrees about the screen centre then turns it into the
            // fitted box. Example: 1000x500 at 90 degrees on 480x800 fits to 400x800, so dest is
            // -160,200,640,600 (800x400) before the rotation.
            dest = new RectF((mScreenWidth - screenHeight) / 2,
                             (mScreenHeight - screenWidth) / 2,
                             (mScreenWidth + screenHeight) / 2,
                             (mScreenHeight + screenWidth) / 2);
        } else {
            // Without rotation the fitted box is simply centred on the screen.
            dest = new RectF((mScreenWidth - screenWidth) / 2,
                             (mScreenHeight - screenHeight) / 2,
                             (mScreenWidth + screenWidth) / 2,
                             (mScreenHeight + screenHeight) / 2);
        }

        // CENTER keeps the aspect ratio, so src fills dest exactly because dest already has the
        // image's proportions.
        matrix.setRectToRect(src, dest, Matrix.ScaleToFit.CENTER);
        // Rotation is about the screen centre, which is also the centre of dest, so the image
        // stays centred.
        matrix.postRotate(mOrientation, mScreenWidth / 2, mScreenHeight / 2);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        // The image view only honours the matrix in MATRIX mode.
        mImageView.setImageMatrix(matrix);

        // An axis is narrowed only when the sideways-corrected intrinsic size is smaller than the
        // screen; otherwise the axis keeps its previous value. Example: 300x400 on 480x800 gives
        // left 90, right 390, top 200, bottom 600.
        if (intrinsicWidth < mScreenWidth) {
            mDrawableRect.left = (mScreenWidth - (int) intrinsicWidth) / 2;
            mDrawableRect.right = (mScreenWidth + (int) intrinsicWidth) / 2;
        }
        if (intrinsicHeight < mScreenHeight) {
            mDrawableRect.top = (mScreenHeight - (int) intrinsicHeight) / 2;
            mDrawableRect.bottom = (mScreenHeight + (int) intrinsicHeight) / 2;
        }

        // Shrink the drawable rect to fit the screen
        if(mDrawableRect.width() > mScreenWidth || mDrawableRect.height() > mScreenHeight) {
            // Shrinks the box to fit the screen with its aspect kept and centres it, using the
            // smaller of the two screen-to-box ratios.
            float ratio = 1;
            ratio = Math.min(mScreenWidth / mDrawableRect.width(), mScreenHeight / mDrawableRect.height());
            float newWidth = mDrawableRect.width() * ratio;
            float newHeight = mDrawableRect.height() * ratio;
            mDrawableRect.left = (mScreenWidth - newWidth) / 2;
            mDrawableRect.right = (mScreenWidth + newWidth) / 2;
            mDrawableRect.top = (mScreenHeight - newHeight) / 2;
            mDrawableRect.bottom = (mScreenHeight + newHeight) / 2;
        }
    }

    /**
     * Builds the viewer menu from the resource and drops the effects entry and the push-to-TV
     * item; the more-edit item must have a submenu, or getSubMenu returns null.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_menu, menu);
        MenuItem item = (MenuItem)menu.findItem(R.id.menu_more_edit);
        SubMenu subMenu = (SubMenu)item.getSubMenu();
        subMenu.removeItem(R.id.menu_effects);
        menu.removeItem(R.id.menu_push_tv);
        return true;
    }

    /**
     * @return selected filename and path without the file:// scheme
     */
    public String getSelectFilePath() {
        return(mFilePath.replace("file://", ""));
    }

    /**
     * Every action works on the current file: uri is the stored URI string, and the MIME type is
     * looked up from the bare path.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        Uri uri = Uri.parse(mFilePath);
        // MediaFile maps the bare path to a MIME type, which goes both into the intents' type and
        // into a "mimeType" extra.
        String mimeType = MediaFile.getMimeType(mFilePath.replace("file://", ""));

        switch (item.getItemId()) {
            case R.id.menu_set:
                // ATTACH_DATA asks another app to use the picture, for example as a wallpaper or
                // contact photo.
                intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, mimeType);
                intent.putExtra("mimeType", mimeType);
                try {
                    startActivity(intent);
                }
                catch(android.content.ActivityNotFoundException e) {
                    // Shown when no installed app handles the intent, so the menu tap fails
                    // quietly instead of crashing.
                    Toast.makeText(this, R.string.error_action_not_completed, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.menu_share:
                intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_SEND);
                intent.setType(mimeType);
                // The file URI itself is offered as the stream, with no copy made.
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                try {
                    startActivity(Intent.createChooser(intent, getResources().getText(R.string.message_choose_share)));
                }
                catch(android.content.ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.error_action_not_completed, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.menu_crop:
                // The cropper is given the same URI as its output target, and its answer arrives
                // in onActivityResult under CROP_ACTIVITY.
                intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, mimeType);
                intent.putExtra("output", uri);

                try {
                    startActivityForResult(intent, CROP_ACTIVITY);
                }
                catch(android.content.ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.error_action_not_completed, Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.menu_delete:
                // Deletion runs only after the user confirms; the negative button simply closes
                // the dialog.
                new AlertDialog.Builder(this)
                    .setTitle(R.string.message_question)
                    .setMessage(R.string.message_delete_picture)
                    .setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            deleteFile();
                        }
                    })
                    .setNegativeButton(R.string.button_negative, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Do nothing
                        }
                    }).show();
                        break;

            case R.id.menu_edit:
                // Starts the edit action mode; ActionModeOfEdit owns its menu and restores the
                // viewer when it ends.
                startSupportActionMode(new ActionModeOfEdit());
                break;

            case R.id.menu_rotate:
                // A quarter turn of the view only, wrapping 270 back to 0; spreadToScreen refits
                // the image at the new angle.
                mOrientation = (mOrientation + 90) % 360;
                spreadToScreen();
                break;

            case R.id.menu_info:
                showExifDialog();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Request code that links the crop intent to its result.
     */
    public static final int CROP_ACTIVITY = 1;

    /**
     * Handles the crop result. On success with a returned action string, that string is taken as
     * the new image URI and installed as the activity's intent; the cached bitmap is dropped, so
     * the coming onResume runs getFilePath and decodes the cropped picture.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch(requestCode) {
        case CROP_ACTIVITY:
            if(resultCode == RESULT_OK) {
                // The result intent's action string, not its data, is what gets parsed as the URI.
                if(intent != null && intent.getAction() != null) {
                    Uri uri = Uri.parse(intent.getAction());
                    intent = new Intent();
                    intent.setData(uri);
                    // getFilePath reads getIntent, so replacing the intent is what redirects the
                    // next load.
                    setIntent(intent);

                    // Release the old bitmap so the cropped image is reloaded
                    if(mBitmapDrawable != null) {
                        // Recycling frees the old pixels at once instead of waiting for
                        // collection; the drawable must not be drawn afterwards, and onResume
                        // installs a new one.
                        Bitmap oldBitmap = mBitmapDrawable.getBitmap();
                        if(oldBitmap != null && !oldBitmap.isRecycled()) {
                            oldBitmap.recycle();
                            oldBitmap = null;
                        }
                    }
                    mBitmapDrawable = null;
                }
                // Sent for any successful crop, so observers of the image collection refresh even
                // without a returned action.
                getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            }
            break;
        }
    }

    /**
     * Removes the MediaStore row whose DATA column equals the bare file path. If a row was removed
     * the viewer closes and notifies observers; otherwise it shows a toast and stays open.
     */
    private void deleteFile() {
        ContentResolver resolver = getContentResolver();
        String selectFilePath = mFilePath.replace("file://", "");
        String where = MediaStore.Images.Media.DATA + "=?";
        // The path is passed as a selection argument, so characters in the file name are not read
        // as SQL.
        int ret = resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[] { selectFilePath });
        if(ret > 0) {
            finish();
            resolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        }
        else{
            Toast.makeText(this, R.string.message_file_cannot_deleted, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the filter strip once, on first use, inside mContentView, then shows it in place of
     * the mAdView view and syncs its selection.
     */
    private void showFiltersView() {
        if(mFilterGroup == null) {
            // With a root given, inflate attaches the layout and returns the root, so the group
            // has to be found by id afterwards.
            mFilterGroup = (FiltersRadioGroup) getLayoutInflater().inflate(R.layout.layout_filters, mContentView).findViewById(R.id.rg_filters);
            mFilterGroup.setOnCheckedChangeListener(this);
        }
        mFilterGroup.show();
        mAdView.setVisibility(View.GONE);
        updateFiltersView();
    }

    /**
     * Returns true only if the strip was visible and has been hidden, so callers can tell whether
     * anything changed.
     */
    private boolean hideFiltersView() {
        if(mFilterGroup != null && mFilterGroup.isShowing()) {
            mFilterGroup.hide();
            mAdView.setVisibility(View.VISIBLE);
            return(true);
        }
        return(false);
    }

    private void updateFiltersView() {
        // Suppresses onCheckedChanged while the group is updated from code; the flag is cleared
        // again before returning.
        mIgnoreFilterCheckCallback = true;
        Bitmap bitmap = getCurrentBitmap();
        if(bitmap != null) {
            // Skipped when no bitmap is cached; mFilterGroup must already exist, which
            // showFiltersView guarantees.
            mFilterGroup.setCurrentBitmapAndFilter(bitmap, mCurrentFilter);
        }
        mIgnoreFilterCheckCallback = false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only user picks reach here, because updateFiltersView raises the ignore flag around its
        // own updates.
        if(!mIgnoreFilterCheckCallback) {
            // checkedId is -1 when no item is checked; keep the current filter then
            mCurrentFilter = checkedId != View.NO_ID ? Filter.mapFromId(checkedId) : mCurrentFilter;

            if(mBitmapDrawable != null && mBitmapDrawable.getBitmap() != null) {
                // The preview is rebuilt from the original bitmap with the new filter followed by
                // every edit action, so filter and edits combine in one pass.
                SDK11.executeOnThreadPool(new ProcessBitmapTask(this), (Void)null);
            }
        }
    }

    /**
     * Shows a processed preview without replacing mBitmapDrawable, so the original stays the
     * source for later processing and can be restored when edit mode ends.
     */
    private void reloadView(Bitmap bitmap) {
        if(mImageView != null) {
            mImageView.setImageBitmap(bitmap);
            // A flip or rotation can change the bitmap's shape, so the fit is redone for every
            // preview.
            spreadToScreen();
        }
    }

    private void showFilterProgressDialog() {
        // The message names the filter by looking up its id in PhotoProcessing.FILTERS, or says
        // the original is restored when the filter is ORIGINAL.
        mProgressDialog = ProgressDialog.show(
                this,
                "",
                mCurrentFilter == Filter.ORIGINAL ? getString(R.string.reverting_to_original)
                        : getString(R.string.applying_filter, getString(PhotoProcessing.FILTERS[mCurrentFilter.getId()])));
    }

    /**
     * Dismisses only a dialog that is still showing, so repeated calls do nothing.
     */
    private void hideProgressDialog() {
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showEditActionProgressDialog() {
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.applying_action));
    }

    /**
     * Sharing and saving both go through a file write, so they share this dialog and differ only
     * in its text.
     */
    private void showSavingProgressDialog(boolean beforeShare) {
        mProgressDialog = ProgressDialog.show(this, "", getString(beforeShare ? R.string.applying_save_before_share : R.string.applying_save));
    }

    /**
     * Edit mode callback: it adds filter, flip, rotate, share and save items, hides the action bar
     * for the session, and on exit restores the bar and the original image. Item ids reuse the
     * items' string resource ids, and onActionItemClicked switches on those ids.
     */
    final private class ActionModeOfEdit implements ActionMode.Callback{

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Add the edit menu items
            MenuItem item = menu.add(0, R.string.menu_filter, 0, getString(R.string.menu_filter));
            item.setIcon(R.drawable.ic_action_filter);
            MenuItemCompat.setShowAsAction(item,
                    MenuItem.SHOW_AS_ACTION_ALWAYS);

            item = menu.add(0, R.string.menu_flip, 0, getString(R.string.menu_flip));
            item.setIcon(R.drawable.ic_action_flip);
            MenuItemCompat.setShowAsAction(item,
                    MenuItem.SHOW_AS_ACTION_ALWAYS);

            item = menu.add(0, R.string.menu_rotate, 0, getString(R.string.menu_rotate));
            item.setIcon(R.drawable.ic_action_rotate);
            MenuItemCompat.setShowAsAction(item,
                    MenuItem.SHOW_AS_ACTION_ALWAYS);

            item = menu.add(0, R.string.menu_share, 0, getString(R.string.menu_share));
            item.setIcon(R.drawable.ic_action_share);
            MenuItemCompat.setShowAsAction(item,
                    MenuItem.SHOW_AS_ACTION_IF_ROOM);

            item = menu.add(0, R.string.menu_save, 0, getString(R.string.menu_save));
            item.setIcon(R.drawable.ic_action_save);
            MenuItemCompat.setShowAsAction(item,
                    MenuItem.SHOW_AS_ACTION_IF_ROOM);

            // Hide the action bar while editing
            ActionBar actionBar = getSupportActionBar();
            // Hidden only if showing; onDestroyActionMode shows it again unconditionally.
            if(actionBar.isShowing()) {
                actionBar.hide();
            }
            return(true);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return(true);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The returned true reports every item as handled, including unknown ids.
            switch(item.getItemId()) {
            case R.string.menu_share:
                if(mImageView != null) {
                    BitmapDrawable drawable = (BitmapDrawable) mImageView.getDrawable();
                    if(drawable != null) {
                        // Shares the bitmap currently shown, so a filtered or edited preview is
                        // what gets sent.
                        SDK11.executeOnThreadPool(new SharePhotoTask(PhotoViewer.this), drawable.getBitmap());
                    }
                }
                break;

            case R.string.menu_filter:
                // The filter item toggles the strip.
                if(mFilterGroup == null || !mFilterGroup.isShowing()) {
                    showFiltersView();
                }
                else {
                    hideFiltersView();
                }
                break;

            case R.string.menu_save:
                // Saving does not use the preview; SavePhotoTask rebuilds the result from the file
                // using mCurrentFilter and mEditActions.
                SDK11.executeOnThreadPool(new SavePhotoTask(PhotoViewer.this), (Void)null);
                break;

            case R.string.menu_flip:
                // 0 is the flip action
                mEditActions.add(0);
                SDK11.executeOnThreadPool(new EditActionTask(PhotoViewer.this), (Void)null);
                break;

            case R.string.menu_rotate:
                // Merge the trailing rotations (quarter turns) into one
                int rotateCount = 0;
                // Pops the run of rotation codes at the end of the list, summing their quarter
                // turns, and stops at a flip or when the list is empty.
                while(true) {
                    if(mEditActions.size() > 0 && mEditActions.get(mEditActions.size() - 1) != 0) {
                        rotateCount += mEditActions.get(mEditActions.size() - 1);
                        mEditActions.remove(mEditActions.size() - 1);
                    }
                    else{
                        break;
                    }
                }
                // Example: [0, 1, 2] pops 2 and 1 for a sum of 3, plus 1 gives 4, and 4 % 4 is 0,
                // so nothing is pushed and the list becomes [0]. From an empty list the result is
                // [1].
                rotateCount += 1;
                rotateCount = rotateCount % 4;
                // A full turn leaves no entry, so rotating four times restores the list to its
                // state before those turns.
                if(rotateCount != 0) {
                    mEditActions.add(rotateCount);
                }
                // The task reprocesses from the original, so it runs even when the merge removed
                // every rotation.
                SDK11.executeOnThreadPool(new EditActionTask(PhotoViewer.this), (Void)null);
                break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Closes the filter strip if it is open and brings back the mAdView view.
            hideFiltersView();

            // Show ActionBar
            getSupportActionBar().show();

            // Reset to original image
            if(mImageView != null && mBitmapDrawable != null) {
                // Drops any preview and shows the original again; mCurrentFilter and mEditActions
                // keep their values, so the next edit session starts from them.
                mImageView.setImageDrawable(mBitmapDrawable);
            }
        }
    }

    /**
     * Filter-change preview task: it shows a progress dialog, applies the current filter and then
     * each edit action to the original bitmap off the main thread, and shows the result. Callbacks
     * reach the activity through mActivityRef and skip UI work when it returns null.
     */
    final class ProcessBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        WeakReference<PhotoViewer> mActivityRef;

        public ProcessBitmapTask(PhotoViewer activity) {
            mActivityRef = new WeakReference<PhotoViewer>(activity);
        }

        @Override
        protected Bitmap doInBackground(Void... args) {
            // With no cached bitmap the task returns null and no reload happens.
            Bitmap processedBitmap = getCurrentBitmap();
            if(processedBitmap == null) {
                return null;
            }
            // The order is the same as in EditActionTask and SavePhotoTask: filter first, then
            // edit actions in list order.
            processedBitmap = ImageUtils.processBitmapUsingFilter(processedBitmap, mCurrentFilter, false);
            for(Integer action : mEditActions) {
                processedBitmap = ImageUtils.applyEditAction(processedBitmap, action, false);
            }
            return(processedBitmap);
        }

        @Override
        protected void onPreExecute() {
            PhotoViewer activity = mActivityRef.get();
            if(activity != null) {
                activity.showFilterProgressDialog();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            PhotoViewer activity = mActivityRef.get();
            // The dialog is dismissed and the preview shown only when the activity is still
            // reachable and processing returned a bitmap.
            if(activity != null && bitmap != null) {
                activity.hideProgressDialog();
                activity.reloadView(bitmap);
            }
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Same pipeline as ProcessBitmapTask, started by flip and rotate; only its progress text
     * differs.
     */
    final class EditActionTask extends AsyncTask<Void, Void, Bitmap> {
        WeakReference<PhotoViewer> mActivityRef;

        public EditActionTask(PhotoViewer activity) {
            mActivityRef = new WeakReference<PhotoViewer>(activity);
        }

        /**
         * Returns null when the activity has been collected, which makes each callback skip its UI
         * work.
         */
        private PhotoViewer getActivity() {
            if(mActivityRef == null)
                return null;
            else
                return mActivityRef.get();
        }

        @Override
        protected void onPreExecute() {
            PhotoViewer activity = getActivity();
            if(activity != null) {
                activity.showEditActionProgressDialog();
            }
        }

        @Override
        protected Bitmap doInBackground(Void... args) {
            // Always starts from the cached original, so the whole edit list is replayed, not just
            // the newest action.
            Bitmap bitmap = getCurrentBitmap();
            if(bitmap == null) {
                return null;
            }
            bitmap = ImageUtils.processBitmapUsingFilter(bitmap, mCurrentFilter, false);
            for(Integer action : mEditActions) {
                bitmap = ImageUtils.applyEditAction(bitmap, action, false);
            }
            return(bitmap);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            PhotoViewer activity = getActivity();
            if(activity != null && bitmap != null) {
                activity.hideProgressDialog();
                activity.reloadView(bitmap);
            }
        }
    }

    /**
     * Writes the given bitmap to the shared cache file on a background thread, then opens the
     * share chooser for that file.
     */
    final class SharePhotoTask extends AsyncTask<Bitmap, Void, String> {
        private WeakReference<PhotoViewer> mActivityRef;

        public SharePhotoTask(PhotoViewer activity) {
            mActivityRef = new WeakReference<PhotoViewer>(activity);
        }

        private PhotoViewer getActivity() {
            if(mActivityRef == null)
                return null;
            else
                return mActivityRef.get();
        }

        @Override
        protected void onPreExecute() {
            PhotoViewer activity = getActivity();
            if(activity != null){
                activity.showSavingProgressDialog(true);
            }
        }

        @Override
        protected String doInBackground(Bitmap... args) {
            PhotoViewer activity = getActivity();
            // The bitmap is the view's current drawable, captured when the item was tapped.
            Bitmap bitmap = args[0];
            String path = null;
            // No write happens without a live activity or a bitmap, and a null path skips the
            // chooser.
            if(activity != null && bitmap != null) {
                // Save to cache firstly
                path = saveToCache(bitmap);
            }
            return(path);
        }

        @Override
        protected void onPostExecute(String path) {
            PhotoViewer activity = getActivity();
            if(activity != null) {
                activity.hideProgressDialog();
            }
            if(activity != null && path != null) {
                // Share the cache file
                Uri uri = Uri.parse(path.startsWith("file://") ? path : "file://" + path );
                Intent intent;
                // The type comes from the cache file's name, which is always cache.jpg.
                String type = MediaFile.getMimeType(path);
                intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_SEND);
                intent.setType(type);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                try {
                    PhotoViewer.this.startActivity(Intent.createChooser(intent, getResources().getText(R.string.message_choose_share)));
                }
                catch(android.content.ActivityNotFoundException e) {
                    Toast.makeText(PhotoViewer.this, R.string.error_action_not_completed, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Produces the saved picture from the source file on a background thread, not from the
     * preview, then scans the new file and reports its path.
     */
    final class SavePhotoTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; null means an exception, and an
         * empty string means the file could not be opened.
         */
        private String mSavePath;
        private WeakReference<PhotoViewer> mActivityRef;

        public SavePhotoTask(PhotoViewer activity) {
            mActivityRef = new WeakReference<PhotoViewer>(activity);
        }

        private PhotoViewer getActivity() {
            if(mActivityRef == null)
                return null;
            else
                return mActivityRef.get();
        }

        @Override
        protected void onPreExecute() {
            PhotoViewer activity = getActivity();
            if(activity != null) {
                activity.showSavingProgressDialog(false);
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            PhotoViewer activity = getActivity();
            // Returns without saving when the activity or the source path is gone; onPostExecute
            // then shows the failure toast.
            if(activity == null || mFilePath == null) {
                return null;
            }
            try {
                // The native loader takes a bare file path, not a URI string.
                String filePath = mFilePath.startsWith("file://") ?
                        mFilePath.replace("file://", "") : mFilePath;
                PhotoProcessing.nativeLoadResizedBitmap(filePath, 2097152);
                // The filter is chosen by the numeric id of mCurrentFilter.
                Bitmap bitmap = PhotoProcessing.filterPhoto(null, mCurrentFilter.getId());
                // The rotation stored in the file's EXIF orientation is applied before the user's
                // edits, so the edits act on the upright image.
                bitmap = PhotoProcessing.rotate(bitmap, MediaUtils.getExifOrientation(filePath));
                // The same codes, in the same order, as the preview, applied here through the
                // native library.
                for(Integer action : mEditActions) {
                    bitmap = PhotoProcessing.applyEditAction(bitmap, action);
                }
                // savePhoto returns the written path, or "" when the output file cannot be opened.
                mSavePath = activity.savePhoto(bitmap);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return(null);
        }

        @Override
        protected void onPostExecute(Void param) {
            PhotoViewer activity = getActivity();
            if(activity == null) {
                return;
            }
            // The dialog is closed before either toast.
            activity.hideProgressDialog();
            // mSavePath stays null if saving threw an exception, and it is an empty string if the
            // output file could not be opened. Neither is scanned or reported as saved.
            if(mSavePath == null || mSavePath.isEmpty()) {
                Toast.makeText(activity, R.string.error_action_not_completed, Toast.LENGTH_LONG).show();
                return;
            }
            // Scanning adds the new file to the media collections so other apps can see it.
            ImageUtils.scanFile(activity.getApplicationContext(), mSavePath, "image/*");
            Toast.makeText(activity, activity.getString(R.string.saved_photo_toast_message, mSavePath), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The source for every preview is the decoded original, never the preview currently shown.
     */
    private Bitmap getCurrentBitmap() {
        if(mBitmapDrawable == null) {
            return(null);
        }
        return(mBitmapDrawable.getBitmap());
    }

    /**
     * Writes the bitmap as JPEG at quality 95 into the PhotoBook folder of external storage under
     * a new numbered name, and returns its absolute path, or "" if the file could not be opened.
     */
    private String savePhoto(Bitmap bitmap) {
        // Only the name of the original file is used, to build the new file name.
        String path = mFilePath.startsWith("file://") ? mFilePath.replace("file://", "") : mFilePath;
        File origImage = new File(path);

        // mkdir creates only the last folder level; its result is not checked, and a missing
        // folder shows up as the FileNotFoundException below.
        File savePath= new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoBook/");
        savePath.mkdir();

        File saveRealPath;
        // The name is the original file's name up to its last dot, or the whole name when it has
        // no dot.
        int dot = origImage.getName().lastIndexOf('.');
        // Example: "IMG.jpg" gives the prefix "IMG_".
        String saveFilenamePrefix = origImage.getName().substring(0, dot < 0 ? origImage.getName().length() : dot) + "_";
        // Builds the pattern "%03d", giving three-digit, zero-padded counters.
        String saveFilenameFormat = String.format("%%0%dd", 3);
        int index = 0;
        String filename;
        // Counts up from 1 until a free name is found, e.g. IMG_001.jpeg, then IMG_002.jpeg if
        // that exists; past 999 the counter simply grows longer.
        do {
            index++;
            filename = saveFilenamePrefix + String.format(saveFilenameFormat, index) + ".jpeg";
            saveRealPath = new File(savePath, filename);
        }while(saveRealPath.exists());

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveRealPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            // The path is returned after the compress call; the finally block still flushes and
            // closes the stream before control leaves.
            return(saveRealPath.getAbsolutePath());
        }
        catch(FileNotFoundException e) {
            e.printStackTrace();
        }
        finally{
            if(fos != null) {
                try {
                    fos.flush();
                    fos.close();
                }
                catch(IOException e) {
                    // Do nothing
                }
            }
        }

        // Reached only when the output file could not be opened.
        return("");
    }

    /**
     * Overwrites the single cache.jpg in the PhotoBook folder at JPEG quality 100 and returns its
     * absolute path. It returns null for a null or recycled bitmap and for any open or write
     * failure.
     */
    private String saveToCache(Bitmap bmp) {
        String cachePath = null;
        if (bmp != null && !bmp.isRecycled()) {
            File cache = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoBook/");
            cache.mkdir();
            File f = new File(cache, "cache.jpg");
            // Any earlier cache file is removed first, so each share sends only the newest bitmap.
            if (f.exists()) {
                f.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(f);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // The path is set only after the close succeeds, so a failed write returns null.
                cachePath = f.getAbsolutePath();
            } catch (FileNotFoundException e) {
                // Do nothing
            } catch (IOException e) {
                // Do nothing
            }
        }
        return cachePath;
    }
}
