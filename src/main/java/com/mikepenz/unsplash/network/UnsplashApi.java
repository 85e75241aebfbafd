package com.mikepenz.unsplash.network;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikepenz.unsplash.models.BaiduImageList;
import com.mikepenz.unsplash.models.Image;
import com.mikepenz.unsplash.models.PromoProductList;
import com.sollavex.multimedia.image.PhotoApplication;
import com.sollavex.multimedia.image.utils.PreferenceHelper;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The picture and product server's API. Each call reads the server's address from the setting
 * SERVER_URL_KEY when it runs, so a request fails until that setting is made.
 */
public class UnsplashApi {
    public static final String SERVER_URL_KEY = "server_url";
    /** Pictures per category page. */
    public static final int PAGE_SIZE = 30;

    private final Gson mGson = new Gson();

    public Observable<List<Image>> fetchImages(int page, String order) {
        return get(new TypeToken<List<Image>>() { }.getType(), "images",
                "page", String.valueOf(page), "order", order);
    }

    public Observable<BaiduImageList> getBaiduImages(String category1, String category2, int page) {
        return get(BaiduImageList.class, "categories",
                "tag1", category1, "tag2", category2,
                "pn", String.valueOf(page * PAGE_SIZE), "rn", String.valueOf(PAGE_SIZE));
    }

    public Observable<PromoProductList> listProducts(String type) {
        return get(PromoProductList.class, "products", "type", type);
    }

    private <T> Observable<T> get(final Type type, final String path, final String... query) {
        return Observable.fromCallable(() -> {
            String server = PreferenceHelper.getInstance(PhotoApplication.getContext())
                    .getString(SERVER_URL_KEY, null);
            if (server == null) {
                throw new IOException("No server set in " + SERVER_URL_KEY);
            }
            Uri.Builder uri = Uri.parse(server).buildUpon().appendPath(path);
            for (int i = 0; i < query.length; i += 2) {
                uri.appendQueryParameter(query[i], query[i + 1]);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(connection.getResponseCode() + " from " + uri);
                }
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    return mGson.<T>fromJson(reader, type);
                }
            } finally {
                connection.disconnect();
            }
        });
    }
}
