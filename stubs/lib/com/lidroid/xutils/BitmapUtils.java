// Stand-in for xUtils 2's BitmapUtils: display(view, url) loads the image into the ImageView by
// handing on to Picasso 2.5.2, applying the default bitmap config and the maximum size (from the
// BitmapDisplayConfig or the configured default) as a scale-down.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class BitmapUtils {

    private final Context context;
    private Bitmap.Config defaultBitmapConfig;
    private BitmapSize defaultBitmapMaxSize;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        defaultBitmapConfig = config;
    }

    public void configDefaultBitmapMaxSize(BitmapSize maxSize) {
        defaultBitmapMaxSize = maxSize;
    }

    public <T extends ImageView> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends ImageView> void display(T container, String uri, BitmapDisplayConfig displayConfig) {
        // Picasso refuses an empty path; a null path just clears the view.
        RequestCreator request = Picasso.with(context).load(uri == null || uri.trim().isEmpty() ? null : uri);
        BitmapSize maxSize = displayConfig != null && displayConfig.getBitmapMaxSize() != null
                ? displayConfig.getBitmapMaxSize() : defaultBitmapMaxSize;
        if (maxSize != null && maxSize.getWidth() > 0 && maxSize.getHeight() > 0) {
            request.resize(maxSize.getWidth(), maxSize.getHeight()).centerInside().onlyScaleDown();
        }
        if (defaultBitmapConfig != null) {
            request.config(defaultBitmapConfig);
        }
        request.into(container);
    }
}
