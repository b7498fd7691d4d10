/*
 * Feeds a pager one page per URL in the array, each page an inflated layout whose image view
 * Picasso fills asynchronously. The page View itself is the key returned by instantiateItem, which
 * is why isViewFromObject compares by identity and destroyItem can remove it directly.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.mobile.onkardigitalnew.R;
import com.squareup.picasso.Picasso;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private String[] imageUrls;
    private LayoutInflater inflater;

    public ImagePagerAdapter(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // An empty array gives zero pages; a null array makes this throw.
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout root's XML layout params are not applied when inflating.
        View itemView = inflater.inflate(R.layout.custom_layout, null);
        ImageView imageView = itemView.findViewById(R.id.imageView);
        Picasso.get().load(imageUrls[position]).into(imageView);
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
