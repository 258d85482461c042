package jalvedor.weather.android;

import android.app.Application;

import com.firebase.client.Firebase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader and the Firebase client once, before any screen uses them.
 */
public class WeatherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Both libraries need this setup before first use, and Application.onCreate runs before
        // any activity or fragment.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Firebase.setAndroidContext(this);
    }

}
