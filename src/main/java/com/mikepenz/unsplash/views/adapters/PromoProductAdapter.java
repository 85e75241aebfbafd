package com.mikepenz.unsplash.views.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mikepenz.unsplash.models.PromoProduct;
import com.sollavex.multimedia.image.R;

/**
 * One card per product: its picture, short title, price after the coupon and the struck-out
 * original price.
 */
public class PromoProductAdapter extends ClickableArrayAdapter<PromoProduct> {
    public PromoProductAdapter(Context context) {
        super(context, R.layout.item_promo_product);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PromoProduct product = getItem(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.product_title)).setText(product.getDTitle());
        ((TextView) view.findViewById(R.id.product_price)).setText(
                mContext.getString(R.string.product_price, product.getPrice()));
        TextView orgPrice = view.findViewById(R.id.product_org_price);
        orgPrice.setText(mContext.getString(R.string.product_price, product.getOrgPrice()));
        orgPrice.setPaintFlags(orgPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ImageView image = view.findViewById(R.id.product_image);
        Glide.with(mContext).load(product.getPic()).placeholder(R.drawable.ic_image_loading).into(image);
    }
}
