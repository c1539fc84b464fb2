/*
 * Shows each banner item as a stretched image that fills the parent, loading the url of items that
 * are BannerItem instances.
 */
package com.bi.baseui.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.baseui.R;

public class BannerImageAdapter<T> extends BannerBaseAdapter<T> {

    public BannerImageAdapter(Context context) {
        super(context);
    }

    public View getView(int pos, View view, ViewGroup parent) {
        ImageHolder holder;
        // A new view is an ImageView that fills the parent with FIT_XY. Its holder is stored under
        // R.id.banner_tag so that a recycled view reuses the same ImageView.
        if (view == null) {
            ImageView image = new ImageView(context);
            view = image;
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(
                    new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new ImageHolder();
            holder.image = image;
            view.setTag(R.id.banner_tag, holder);
        } else {
            holder = (ImageHolder) view.getTag(R.id.banner_tag);
        }
        T item = getItem(pos);
        // Items of other types leave a recycled image unchanged. Since getItem wraps pos,
        // positions past the end still load an image.
        if (item != null && item instanceof BannerItem) {
            String url =
                    ((BannerItem) item).url;
            ImageLoader2.loadUrl(url, holder.image);
        }
        return view;
    }

    public class ImageHolder {
        public ImageView image;
    }
}
