/*
 * A single PhotoView page for one image address, used as a pager page. It reads the address from
 * its arguments and picks a loader based on whether the address is a network URL and whether it is
 * a GIF. It forwards taps and long presses to an optional DetailActionListener.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.R;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.ui.widget.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class GalleryImageDetailFragment extends BaseFragment {
    public String textureUrl;
    public PhotoView photoView;

    /**
     * The URL is passed through the arguments bundle so that it survives the framework recreating
     * the fragment.
     */
    public static GalleryImageDetailFragment newInstance(String url) {
        final GalleryImageDetailFragment f = new GalleryImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);

        return f;
    }

    /** Empty constructor as per the Fragment documentation */
    public GalleryImageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the URL is null, and onCreateView then uses loadLocalImage.
        textureUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);

        photoView = (PhotoView) v.findViewById(R.id.photo_container);
        // The listener is read when each event happens, so setting it after the view exists still
        // takes effect.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onImageTap();
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onImageLongPress();
                }
                // Returning false leaves the long click unconsumed, so other handling of the event
                // still runs.
                return false;
            }
        });

        // Network addresses that are not GIFs use the large-image config. Network GIFs and
        // everything else, such as local paths, use the plain three-argument load.
        if (URLUtil.isNetworkUrl(textureUrl)) {
            if (!ImageLoader.isGif(textureUrl)) {
                loadNetworkImage();
            } else {
                loadGifImage();
            }
        } else {
            loadLocalImage();
        }
        return v;
    }

    public void loadLocalImage() {
        ImageLoader.loadImage(photoView,
                textureUrl, R.drawable.icon_default_live);
    }

    public void loadNetworkImage() {
        ImageLoader.loadImage(textureUrl,
                photoView,
                ImageConfig.bigImageConfig(), R.drawable.icon_default_live, 0);
    }

    public void loadGifImage() {
        ImageLoader.loadImage(
                photoView,
                textureUrl,
                R.drawable.icon_default_live);
    }

    public DetailActionListener listener;

    public void setListener(final DetailActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the host. Both are optional, since every call site checks for null.
     */
    public interface DetailActionListener {
        void onImageTap();
        void onImageLongPress();
    }
}
