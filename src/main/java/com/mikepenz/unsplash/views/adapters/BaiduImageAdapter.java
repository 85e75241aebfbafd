package com.mikepenz.unsplash.views.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mikepenz.unsplash.models.BaiduImage;
import com.sollavex.multimedia.image.R;

/**
 * One row per picture: the thumbnail, and its title on the thumbnail's vibrant colour.
 */
public class BaiduImageAdapter extends ClickableArrayAdapter<BaiduImage> {
    public BaiduImageAdapter(Context context) {
        super(context, R.layout.item_image);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BaiduImage image = getItem(position);
        final ImageView imageView = holder.itemView.findViewById(R.id.item_image_img);
        final TextView title = holder.itemView.findViewById(R.id.item_image_title);
        title.setText(image.getFromPageTitle());
        imageView.setImageDrawable(null);
        Glide.with(mContext).asBitmap().load(image.getThumbURL()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(bitmap);
                Palette.Swatch swatch = Palette.from(bitmap).generate().getVibrantSwatch();
                image.setSwatch(swatch);
                if (swatch != null) {
                    title.setBackgroundColor(swatch.getRgb());
                    title.setTextColor(swatch.getTitleTextColor());
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                imageView.setImageDrawable(placeholder);
            }
        });
    }
}
