package com.sollavex.multimedia.image.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.sollavex.multimedia.image.R;
import com.sollavex.multimedia.image.displayer.ReflectBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageAdapter extends BaseAdapter {
    private int mGalleryItemBackground;
    private Context mContext;
    protected DisplayImageOptions mOptions;
    private Cursor mCursor;
    private int mDataColumnIndex;

    public ImageAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
        // The column index is looked up only here, so a cursor passed later to updateCursor must
        // have DATA at the same index.
        mDataColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

        TypedArray a = mContext.obtainStyledAttributes(R.styleable.Gallery);
        // This is the resource id of the styled attribute at index 0, or 0 when the theme sets
        // none; it becomes the background of each newly created item.
        mGalleryItemBackground = a.getResourceId(0, 0);
        a.recycle();

        mOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(false)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new ReflectBitmapDisplayer())
        .build();
    }

    public void updateCursor(Cursor cursor) {
        mCursor = cursor;
    }

    public int getCount() {
        return mCursor.getCount();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public static class Tag {
        public String uri;
        public int position;

        public Tag(String uri, int position) {
            this.uri = uri;
            this.position = position;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView i;

        if (convertView == null) {
            i = new ImageView(mContext);
            i.setLayoutParams(new Gallery.LayoutParams(180, 240));
            i.setBackgroundResource(mGalleryItemBackground);
        } else {
            i = (ImageView) convertView;
        }
        String file = null;
        // Holding the cursor's lock keeps the move and the read together, and a closed cursor
        // yields a null view.
        synchronized (mCursor) {
            if (mCursor.isClosed()) {
                return null;
            }
            mCursor.moveToPosition(position);
            file = mCursor.getString(mDataColumnIndex);
        }
        String uri = file.startsWith("file://") ? file : "file://" + file;
        ImageLoader.getInstance().displayImage(uri, i, mOptions);
        Tag tag = new Tag(uri, position);
        i.setTag(tag);

        return i;
    }
}
