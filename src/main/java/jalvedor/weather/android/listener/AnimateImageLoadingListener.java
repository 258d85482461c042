/*
 * Image-loader callback that fades a view in over 500 ms once its image has loaded; failures and
 * other loading events keep the base class's empty handling.
 */
package jalvedor.weather.android.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Fades the image in once it has loaded.
 */
public class AnimateImageLoadingListener extends SimpleImageLoadingListener {

    private static final int FADE_DURATION = 500;

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            FadeInBitmapDisplayer.animate(view, FADE_DURATION);
        }
    }

}
