/*
 * Shows the images of one album as a horizontal Gallery strip with a large ImageSwitcher above it,
 * reading the album's rows from a cursor. The album name and start position come from the
 * launching intent's INTENT_PARAM extra, or after recreation from the bundle written by
 * onSaveInstanceState; onResume loads them and then clears the intent. Selecting a strip item
 * loads its image through ImageLoader into an offscreen ImageView, and the load listener hands the
 * bitmap to the switcher. A content observer on external images requeries the cursor when the
 * media store changes, and the action-bar list can switch to the grid screen.
 */
package com.sollavex.multimedia.image;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;

import com.sollavex.multimedia.image.utils.Constants;
import com.sollavex.multimedia.image.utils.PreferenceHelper;
import com.sollavex.multimedia.image.views.DataUtils;
import com.sollavex.multimedia.image.views.ImageAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class GalleryViewer extends BaseActivity implements
		AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory, View.OnClickListener,
		ActionBar.OnNavigationListener {

	private static final String TAG = "GalleryViewer";

	private static final int VIEW_MENU_ID = Menu.FIRST + 1;

	private Cursor mCursor = null;
    private ImageAdapter mAdapter = null;
	private String mAlbumName;
	private ImageSwitcher mSwitcher;
	/**
	 * Not added to any layout here; it only serves as the ImageLoader display target, and the
	 * bitmap reaches the switcher through the listener.
	 */
	private ImageView mFakeImageView;
	private Gallery mGallery;
	private ImageAdapter.Tag mCurrentImage;
	private DisplayImageOptions mOptions;
	
	/**
	 * Kept from onCreate and read on every resume; when non-null it takes precedence over the
	 * intent.
	 */
	private Bundle mPreviousInstance = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPreviousInstance = savedInstanceState;

		setContentView(R.layout.activity_gallery_page);

		// No memory or disk caching, power-of-two subsampling and RGB_565 (two bytes per pixel)
		// keep each full-size decode small.
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(false).cacheOnDisc(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Set list navigation
		SpinnerAdapter mSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.grid_view_strs,
				R.layout.sherlock_spinner_dropdown_item);
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		// This activity is the navigation listener, so list choices arrive in
		// onNavigationItemSelected.
		getSupportActionBar().setListNavigationCallbacks(mSpinnerAdapter,
				this);

		// Enable action bar up
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		addAdView();

		mSwitcher = findViewById(R.id.switcher);
		mSwitcher.setFactory(this);
		mSwitcher.setOnClickListener(this);

        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        mSwitcher.setInAnimation(in);
        mSwitcher.setOutAnimation(out);
        
		mFakeImageView = new ImageView(this);
		mFakeImageView.setLayoutParams(mSwitcher.getLayoutParams());
		
		mGallery = findViewById(R.id.mygallery);
		mGallery.setOnItemSelectedListener(this);
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hide or show the action bar
				ActionBar actionbar = getSupportActionBar();
				if (actionbar.isShowing()) {
					actionbar.hide();
				} else {
					actionbar.show();
				}
			}
		});
		
		// With notifyForDescendants true, a change under any external image URI triggers onChange;
		// the observer is removed in onDestroy.
		getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
				mContentObserver);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
	}
	
	private void initializeDataCollection() {
		// Once onResume has cleared the intent and no saved state exists, later resumes return
		// here and keep the current cursor and adapter.
		if (getIntent() == null && mPreviousInstance == null) return;
		
		int position = 0;
		
		// An intent carrying IntentParam(3, "Camera") yields position 3 and album "Camera"; saved
		// state instead supplies the two keys written in onSaveInstanceState.
		if (mPreviousInstance == null) {
			Bundle b = getIntent().getExtras();
			if (b != null && b.size() > 0) {
				IntentParam param = (IntentParam) b.getSerializable("INTENT_PARAM");
				position = param.getCurrentPositon();
				mAlbumName = param.getBucketName();
			}
		} else {
			position = mPreviousInstance.getInt("POSITION_PARAM");
			mAlbumName = mPreviousInstance.getString("ALBUM_PARAM");
		}
		
		// set current album in the action bar
		getSupportActionBar().setTitle(mAlbumName);
		
    	// query for the data according to the album name selected
		Cursor oldCursor = mCursor;
		mCursor =  DataUtils.getCursor(this, mAlbumName);
    	// A null cursor means the album cannot be shown, so a toast is shown and the activity
    	// finishes.
    	if (mCursor == null) {
    		String s = String.format((String) getResources().getText(R.string.error_no_images_to_play));
    		Toast noImagesToast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG);
    		noImagesToast.show();
    		finish();
    	} else {
	        mAdapter = new ImageAdapter(this, mCursor);
	        mGallery.setAdapter(mAdapter);
	        // The old adapter's cursor, from an earlier resume, is done with.
	        if (oldCursor != null) {
	        	oldCursor.close();
	        }
			mGallery.setSelection(position);
			mGallery.setSelected(true);
			
	        // show the first image of the cursor in the switcher
			mCursor.moveToFirst();
			String uri = mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
			if (!uri.startsWith("file://")) {
				uri = "file://" + uri;
			}
			mCurrentImage = new ImageAdapter.Tag(uri, position);
			ImageLoader.getInstance().loadImage(mCurrentImage.uri, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					BitmapDrawable bd = new BitmapDrawable(loadedImage);
					mSwitcher.setImageDrawable(bd);
				}
			});
    	}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These keys are the ones initializeDataCollection reads back after recreation.
		outState.putInt("POSITION_PARAM", mGallery.getSelectedItemPosition());
		outState.putString("ALBUM_PARAM", mAlbumName);
	}

	// ignores the navigation callback caused by selecting the item in onResume
	private boolean mIgnoreNavigation = true;
	@Override
	public void onResume() {
		super.onResume();

		// Marks item 1 as this screen in the list; this selection triggers the navigation callback
		// that mIgnoreNavigation swallows, and only the first such callback is skipped.
		getSupportActionBar().setSelectedNavigationItem(1);
		
		checkSDCard();
		initializeDataCollection();
		// Clearing the intent makes the next resume skip reloading unless saved state exists.
		setIntent(null);
	}
    
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
    	@Override
    	public void onChange(boolean selfChange) {
    		Log.d(TAG, "ContentObserver.onChange called");
    		if (mCursor != null) {
    			mCursor.requery();
    			
    			mAdapter.notifyDataSetChanged();
    			// Reselects the item before the current one, clamped at zero: position 5 gives 4,
    			// position 0 stays 0.
    			mGallery.setSelection(mCurrentImage.position > 0 ? mCurrentImage.position - 1 : 0);
    			mGallery.setSelected(true);
    		}
    	}
    };
	
	@Override
	public void onDestroy() {
        super.onDestroy();

        // The observer is registered unconditionally in onCreate, so it is always unregistered.
        getContentResolver().unregisterContentObserver(mContentObserver);
        if (mCursor != null) {
	        mCursor.close();
        }
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		if (mIgnoreNavigation) {
			// The flag stays false from here on, so every later list choice is handled normally.
			mIgnoreNavigation = false;
			return true;
		}
		
		// Item 0 opens the grid at position 0 of the same album, records that choice in
		// preferences, and finishes so this screen leaves the back stack.
		if (itemPosition == 0) {
			Intent intent = new Intent(this, PhotoGridActivity.class);
			intent.putExtra("INTENT_PARAM", new IntentParam(0, mAlbumName));
			startActivity(intent);
			PreferenceHelper.getInstance(this).setString(
					"grid_view_selected", Constants.sNAVIGATIONLIST[0]);
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only acts when the selected item has a view; its tag is cast to ImageAdapter.Tag, and
		// that tag's uri is what gets loaded.
		if (view != null) {
			mCurrentImage = (ImageAdapter.Tag) view.getTag();
			ImageLoader.getInstance().displayImage(mCurrentImage.uri, mFakeImageView,
					mOptions, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view,
								Bitmap loadedImage) {
							BitmapDrawable bd = new BitmapDrawable(loadedImage);
							mSwitcher.setImageDrawable(bd);
						}
					});
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
    	
	}

	@Override
	public View makeView() {
		// Called by the switcher to create its child views: black, fit-centered and filling the
		// frame.
		ImageView i = new ImageView(this);
		i.setBackgroundColor(Color.BLACK);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// On API levels from ECLAIR up, Up behaves like Back; earlier levels simply finish.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
				onBackPressed();
			} else {
				finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Clicks before any image tag exists do nothing; afterwards the pager opens at the strip's
		// current selection, not at mCurrentImage.position.
		if (mCurrentImage == null) return;

		String photoURL = mCurrentImage.uri;
		if (photoURL != null)
		{
			Intent intent = new Intent(GalleryViewer.this, ViewPagerActivity.class);
			intent.putExtra("INTENT_PARAM", new IntentParam(mGallery.getSelectedItemPosition(),
					mAlbumName));
			startActivity(intent);
		}
	}

}
