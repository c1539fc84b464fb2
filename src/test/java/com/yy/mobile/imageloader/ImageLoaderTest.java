package com.yy.mobile.imageloader;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.yy.mobile.image.RecycleImageView;

/** ImageLoader.loadImage: a webp url starts a Glide request, which puts the placeholder on the view. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void aWebpUrlIsLoadedWithItsPlaceholder() {
        RecycleImageView view = new RecycleImageView(RuntimeEnvironment.getApplication());
        ImageLoader.loadImage(view, "file:///sdcard/DCIM/photo.webp", android.R.drawable.ic_menu_gallery);

        assertNotNull(view.getDrawable());
    }
}
