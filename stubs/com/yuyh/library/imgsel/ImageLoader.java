package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the image picker library's ImageLoader: the app's way of drawing a picked file
 * into the picker's cells.
 */
public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
