/*
 * Shows a paged, pull-to-refresh list of images fetched by UnsplashApi.getBaiduImages for two
 * category strings, which are kept in the activity's preferences. onRefresh and onLoadMore set the
 * page counter and call loadImageData. Its request runs on a new thread and reports to one shared
 * observer on the main thread: onNext appends results to the adapter, and onError steps the page
 * back and offers a retry. Menu choices reach changeCategory, which stores the categories and
 * refreshes. Tapping an image caches its bitmap by position in a static array and opens the detail
 * activity with a shared-element transition.
 */
package com.sollavex.multimedia.image.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.sollavex.multimedia.image.PromoProductListActivity;
import com.sollavex.multimedia.image.R;
import com.sollavex.multimedia.image.UnsplashImageDetailActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mikepenz.unsplash.OnItemClickListener;
import com.mikepenz.unsplash.models.BaiduImage;
import com.mikepenz.unsplash.models.BaiduImageList;
import com.mikepenz.unsplash.network.UnsplashApi;
import com.mikepenz.unsplash.views.adapters.BaiduImageAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import tr.xip.errorview.ErrorView;
import tr.xip.errorview.RetryListener;

public class ImagesFragment extends Fragment implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so it outlives this fragment. Each tap stores the bitmap under the same position
     * that goes into the intent, replacing any earlier bitmap at that position.
     */
    public static SparseArray<Bitmap> photoCache = new SparseArray<>(1);

    /**
     * Keys under which changeCategory saves the two categories and onCreate reads them back.
     */
    private static final String PREF_CATEGORY_1 = "PREF_CATEGORY1";
    private static final String PREF_CATEGORY_2 = "PREF_CATEGORY2";

    private EasyRecyclerView mImageRecycler;
    private ProgressBar mImagesProgress;
    private ErrorView mImagesErrorView;

    private BaiduImageAdapter mImageAdapter;
    private List<BaiduImage> mCurrentImages;

    private UnsplashApi mApi = new UnsplashApi();
    // The requests in flight, disposed of with the view that their results go to.
    private final CompositeDisposable mRequests = new CompositeDisposable();

    /**
     * Zero-based page index sent to the API. onRefresh resets it, onLoadMore advances it and
     * onError steps it back.
     */
    private int page = 0;
    private boolean hasNetWork = true;

    private SharedPreferences mPreferences;
    /**
     * Defaults, replaced in onCreate by the stored values when they exist.
     */
    private String category1 = "美女";
    private String category2 = "小清新";

    private FloatingActionButton top;

    /**
     * Most recent response. Its total bounds load-more, and while it is null onLoadMore pauses
     * instead of loading.
     */
    private BaiduImageList lastBaiduImageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // getActivity() must be non-null here. The preferences belong to the activity, so every
        // ImagesFragment in it shares the stored categories.
        mPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        category1 = mPreferences.getString(PREF_CATEGORY_1, "美女");
        category2 = mPreferences.getString(PREF_CATEGORY_2, "小清新");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unsplash_images, container, false);

        top = view.findViewById(R.id.top);
        mImageRecycler = view.findViewById(R.id.fragment_last_images_recycler);
        mImagesProgress = view.findViewById(R.id.fragment_images_progress);
        mImagesErrorView = view.findViewById(R.id.fragment_images_error_view);

        // A single column, so the grid lays the items out as a plain list.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        mImageRecycler.setLayoutManager(manager);
        // Returning false leaves touches unconsumed, so the recycler's own scrolling and refresh
        // still receive them.
        mImageRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mImageAdapter = new BaiduImageAdapter(getActivity());
        mImageAdapter.setOnItemClickListener(recyclerRowClickListener);

        mImageRecycler.setAdapter(mImageAdapter);
        // Registers this fragment as the load-more listener, with view_more as the loading footer
        // and view_nomore as the end footer.
        mImageAdapter.setMore(R.layout.view_more, this);
        mImageAdapter.setNoMore(R.layout.view_nomore);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageRecycler.scrollToPosition(0);
            }
        });
        mImageRecycler.setRefreshListener(this);
        // Starts the first load of page 0 as soon as the views exist.
        onRefresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        // clear disposes the pending requests but keeps the container usable, so a recreated view
        // can add new ones. Without it, a late result would touch views that are gone.
        mRequests.clear();
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        Log.i("EasyRecyclerView", "onLoadMore");
        boolean hasTotal = lastBaiduImageList != null;
        if (hasTotal) {
            // Counts 30 items per page: with a total of 95, at page 2 it loads page 3 since 90 <
            // 95, and at page 3 it pauses since 120 is not below 95.
            hasTotal = (page + 1) * 30 < lastBaiduImageList.getTotalNum();
        }
        if (!hasNetWork || !hasTotal)
            mImageAdapter.pauseMore();
        else {
            // The page advances before the request. onError steps it back, and a retry fetches the
            // page that failed.
            page = page + 1;
            loadImageData();
        }
    }

    @Override
    public void onRefresh() {
        // The page resets even when loading is paused, so the next load starts from the first
        // page.
        page = 0;
        if (!hasNetWork) {
            mImageAdapter.pauseMore();
        } else {
            // Clearing before the load keeps page 0 from being appended to the old list.
            mImageAdapter.clear();
            loadImageData();
        }
    }

    public void changeCategory(String c1, String c2) {
        category1 = c1;
        category2 = c2;
        // Both values are stored before the refresh, so they are read back in onCreate when the
        // fragment is recreated.
        mPreferences.edit().putString(PREF_CATEGORY_1, category1).apply();
        mPreferences.edit().putString(PREF_CATEGORY_2, category2).apply();
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private OnItemClickListener recyclerRowClickListener = new OnItemClickListener() {
        @Override
        public void onClick(View view, int position) {
            final BaiduImage image = mImageAdapter.getItem(position);

            Intent intent = new Intent(getActivity(), UnsplashImageDetailActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("selected_image", image);
            if (image.getSwatch() != null) {
                intent.putExtra("swatch_title_text_color", image.getSwatch().getTitleTextColor());
                intent.putExtra("swatch_rgb", image.getSwatch().getRgb());
            }

            // If the clicked view does not contain the image view, its parent is searched instead.
            ImageView imageView = view.findViewById(R.id.item_image_img);
            if (imageView == null) {
                imageView = ((View) view.getParent()).findViewById(R.id.item_image_img);
            }

            // No launch happens until the image has loaded, since the cache and the transition
            // both need its bitmap.
            if (imageView == null || imageView.getDrawable() == null) {
                return;
            }

            // Stops the parent from moving as one unit in the activity transition, so the image
            // view itself can be the shared element.
            if (imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).setTransitionGroup(false);
            }
            // The cast requires a BitmapDrawable; any other drawable type throws
            // ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            photoCache.put(position, bitmap);

            // The shared element is named cover, so the receiving activity must give its matching
            // view that transition name.
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(getActivity(), imageView, "cover");
            startActivity(intent, options.toBundle());
        }
    };

    private void loadImageData() {
        // Shows the spinner and hides the error view and the scroll-to-top button while the
        // request runs; onComplete and onError undo this.
        mImagesProgress.setVisibility(View.VISIBLE);
        mImagesErrorView.setVisibility(View.GONE);
        top.setVisibility(View.GONE);
        // The fetch runs on a new thread and the observer on the main thread, where it may touch
        // views.
        mApi.getBaiduImages(
                category1,
                category2,
                page)
                .cache()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_baidu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_art_girl:
            case R.id.menu_art_boy:
            case R.id.menu_art_all:
                // Art items fix the first category and use the item title as the second, except
                // the all item, which sends an empty second category.
                changeCategory("明星", item.getItemId() == R.id.menu_art_all ? "" : item.getTitle().toString());
                return true;
            case R.id.menu_girl:
            case R.id.menu_animation:
            case R.id.menu_camera:
            case R.id.menu_child:
            case R.id.menu_design:
            case R.id.menu_pet:
            case R.id.menu_wallpaper:
                // Other category items use their title as the first category and leave the second
                // empty.
                changeCategory(item.getTitle().toString(), "");
                return true;
            case R.string.menu_promo_product:
                Intent intent = new Intent(getActivity(), PromoProductListActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One instance serves every request, so results from overlapping requests reach the same
     * handlers in the order they arrive.
     */
    private Observer<BaiduImageList> observer = new Observer<BaiduImageList>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Registering each request lets onDestroyView cancel it.
            mRequests.add(d);
        }

        @Override
        public void onNext(BaiduImageList baiduImageList) {
            if (baiduImageList == null) {
                return;
            }
            // Kept before the list is trimmed, so onLoadMore reads its total from the newest
            // response.
            lastBaiduImageList = baiduImageList;
            // Drop the entry at the index given by the return count
            baiduImageList.getData().remove(baiduImageList.getReturnNumber().intValue());
            // Appends rather than replaces; onRefresh clears the adapter first for a fresh list.
            updateAdapter(baiduImageList.getData());
        }

        @Override
        public void onError(Throwable e) {
            // Steps back the page advanced by onLoadMore; page 0 stays 0. A retry then loads the
            // page that failed with the current categories.
            final int failedPage = page;
            // Example: load-more moved page from 2 to 3 and the request failed, so page returns to
            // 2 and the retry sets it to 3 again.
            if (page >= 1) {
                page--;
            }
            mImagesErrorView.setErrorTitle(R.string.error_uncommon);
            mImagesErrorView.setErrorSubtitle(R.string.error_uncommon_subtitle);
            mImagesProgress.setVisibility(View.GONE);
            mImagesErrorView.setVisibility(View.VISIBLE);
            // Each error installs a new retry listener that replaces the previous one and holds
            // its own failed page.
            mImagesErrorView.setOnRetryListener(new RetryListener() {
                @Override
                public void onRetry() {
                    page = failedPage;
                    loadImageData();
                }
            });
        }

        @Override
        public void onComplete() {
            // Ends the loading state and brings back the scroll-to-top button.
            mImagesProgress.setVisibility(View.GONE);
            mImagesErrorView.setVisibility(View.GONE);
            top.setVisibility(View.VISIBLE);
        }
    };

    private void updateAdapter(List<BaiduImage> htmlItems) {
        // Adds the new items after whatever the adapter already holds.
        mImageAdapter.addAll(htmlItems);
    }
}
