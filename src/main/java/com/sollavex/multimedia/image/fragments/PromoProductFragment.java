/*
 * Shows a two-column grid of promotional products fetched from the API's "top100" list, and opens
 * a coupon page when one is tapped. onCreateView builds the grid and adapter and then calls
 * onRefresh, which clears the adapter and runs loadImageData. The shared observer adds results to
 * the adapter on the main thread and switches the progress, error and scroll-to-top views. Each
 * subscription is held in mRequests and disposed in onDestroyView, so no callback touches a
 * destroyed view. Load-more is kept paused, so the list holds only what one request returns.
 */
package com.sollavex.multimedia.image.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.sollavex.multimedia.image.R;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mikepenz.unsplash.OnItemClickListener;
import com.mikepenz.unsplash.models.PromoProduct;
import com.mikepenz.unsplash.models.PromoProductList;
import com.mikepenz.unsplash.network.UnsplashApi;
import com.mikepenz.unsplash.views.adapters.PromoProductAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import tr.xip.errorview.ErrorView;
import tr.xip.errorview.RetryListener;

public class PromoProductFragment extends Fragment implements RecyclerArrayAdapter.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    private ProgressBar mImagesProgress;
    private EasyRecyclerView mImageRecycler;
    private ErrorView mImagesErrorView;
    private UnsplashApi mApi = new UnsplashApi();
    // The requests in flight, disposed of with the view that their results go to.
    private final CompositeDisposable mRequests = new CompositeDisposable();

    private PromoProductAdapter mPromoProductAdapter;
    private FloatingActionButton top;
    /**
     * Gates onRefresh: while false, a refresh only pauses load-more instead of reloading.
     */
    private boolean hasNetWork = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promoproduct_list, container, false);

        top = view.findViewById(R.id.top);
        mImageRecycler = view.findViewById(R.id.fragment_last_images_recycler);
        mImagesProgress = view.findViewById(R.id.fragment_images_progress);
        mImagesErrorView = view.findViewById(R.id.fragment_images_error_view);

        // Two columns per row.
        final GridLayoutManager mgLayoutManager = new GridLayoutManager(getActivity(), 2);
        mImageRecycler.setLayoutManager(mgLayoutManager);
        // Returning false leaves the touch unconsumed, so the recycler scrolls and handles clicks
        // as usual.
        mImageRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mPromoProductAdapter = new PromoProductAdapter(getActivity());
        mPromoProductAdapter.setOnItemClickListener(recyclerRowClickListener);
        mImageRecycler.setAdapter(mPromoProductAdapter);
        // The load-more and no-more footers are registered here. pauseMore keeps the load-more
        // footer from calling onLoadMore until resumed.
        mPromoProductAdapter.setMore(R.layout.view_more, this);
        mPromoProductAdapter.setNoMore(R.layout.view_nomore);
        mPromoProductAdapter.pauseMore();

        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageRecycler.scrollToPosition(0);
            }
        });
        // Pull-to-refresh calls onRefresh, the same path as the first load.
        mImageRecycler.setRefreshListener(this);

        // The load runs on each view creation, so a recreated view fetches again.
        onRefresh();

        return view;
    }

    @Override
    public void onDestroyView() {
        // clear disposes the pending requests but, unlike dispose, leaves the composite usable for
        // the next view.
        mRequests.clear();
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        Log.i("EasyRecyclerView", "onLoadMore");
        // Pausing at once means no further page is ever requested.
        mPromoProductAdapter.pauseMore();
    }

    @Override
    public void onRefresh() {
        if (hasNetWork) {
            // Clearing first makes a refresh replace the list instead of appending to it.
            mPromoProductAdapter.clear();
            loadImageData();
        } else {
            mPromoProductAdapter.pauseMore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadImageData() {
        mImagesProgress.setVisibility(View.VISIBLE);
        mImagesErrorView.setVisibility(View.GONE);
        top.setVisibility(View.GONE);
        // Each call builds a new request. subscribeOn moves the network work to a fresh thread,
        // and observeOn delivers results on the main thread, where the views may be touched.
        mApi.listProducts("top100").cache().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * One observer instance serves both the first load and every retry.
     */
    private Observer<PromoProductList> observer = new Observer<PromoProductList>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Registering the disposable lets onDestroyView cancel the request.
            mRequests.add(d);
        }

        @Override
        public void onNext(PromoProductList result) {
            // A null result is skipped, but onComplete still hides the progress bar.
            if (result == null) {
                return;
            } else {
                updateAdapter(result.getResult());
            }
        }

        @Override
        public void onError(Throwable e) {
            mImagesErrorView.setErrorTitle(R.string.error_uncommon);
            mImagesErrorView.setErrorSubtitle(R.string.error_uncommon_subtitle);

            mImagesProgress.setVisibility(View.GONE);
            mImagesErrorView.setVisibility(View.VISIBLE);
            // Retry calls loadImageData directly, so unlike onRefresh it does not clear the
            // adapter first.
            mImagesErrorView.setOnRetryListener(new RetryListener() {
                @Override
                public void onRetry() {
                    loadImageData();
                }
            });
        }

        @Override
        public void onComplete() {
            mImagesProgress.setVisibility(View.GONE);
            mImagesErrorView.setVisibility(View.GONE);
            // The scroll-to-top button appears only after a load completes.
            top.setVisibility(View.VISIBLE);
        }
    };

    private void updateAdapter(List<PromoProduct> productList) {
        mPromoProductAdapter.addAll(productList);
    }

    private OnItemClickListener recyclerRowClickListener = new OnItemClickListener() {
        @Override
        public void onClick(View view, int position) {
            PromoProduct product = mPromoProductAdapter.getItem(position);
            String quanLink = product.getQuanLink();
            HashMap<String, String> parameters = urlGetParameters(quanLink);
            String itemId = product.getGoodsID();
            // The activity id comes from the query string of the item's coupon link, parsed by
            // urlGetParameters.
            String activityId = parameters.get("activityId");
            String meiTuanId = "YOUR_TAOBAO_PID";
            String taoBaoUrl = String.format("taobao://uland.taobao.com/coupon/edetail?activityId=%s&itemId=%s&pid=%s", activityId, itemId, meiTuanId);
            // Without the Taobao app, open the coupon page in a browser instead
            if (!checkPackage(getActivity(), "com.taobao.taobao")) {
                taoBaoUrl = taoBaoUrl.replaceFirst("taobao://", "http://");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(taoBaoUrl));
            startActivity(intent);

            // The logged URL is the final one, so the event shows whether the http fallback was
            // taken.
            MobclickAgent.onEvent(getActivity(), "Click-Product", taoBaoUrl);
        }
    };

    private HashMap<String, String> urlGetParameters(final String url) {
        HashMap<String, String> mapRequest = new HashMap<String, String>();

        if (TextUtils.isEmpty(url))
            return mapRequest;
        // Only the text after the last '?' is parsed. A URL without '?' is treated as a query
        // string in full.
        String[] arrSplit = url.split("\\?");
        String strUrlParam = arrSplit[arrSplit.length - 1];
        String[] arrSplitEqual = strUrlParam.split("&");

        //解析出键值
        for (int i = 0; i < arrSplitEqual.length; i++) {
            //正确解析
            Object[] arrValue = arrSplitEqual[i].split("=");
            // Pairs that do not split into exactly two pieces are skipped. For example "flag" and
            // "k=v=w" are dropped, and "a=b" gives key a, value b.
            if (arrValue.length == 2) {
                String key = (String) arrValue[0];
                Object value = arrValue[1];
                try {
                    // If decoding fails, the raw encoded value is kept.
                    value = URLDecoder.decode((String) value, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With duplicate keys the later pair overwrites the earlier one.
                mapRequest.put(key, (String) value);
            }
        }

        return mapRequest;
    }

    //判断手机是否安装了某个应用
    public static boolean checkPackage(Context context,
                                       String packageName) {
        // A null or empty name returns false without querying the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        PackageManager packageManager = context.getPackageManager();
        try {
            // A missing package throws NameNotFoundException, which falls through to return false.
            // Finding the package returns true.
            packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;

    }
}
