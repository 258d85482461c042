/*
 * Shows today's weather in a fragment whose root view is a StatefulLayout. When no layout state
 * was restored, loadData starts LoadWeatherForecastTask if the device is online and otherwise
 * shows the offline state. The task reports back through onLoadData, which takes the first
 * forecast entry, shows content or empty, and starts UploadWeatherForecastTask with the full list.
 * Binding is driven by the layout's state listener: entering CONTENT calls bindData, which fills
 * the text views and loads the icon. The fragment is retained, so mWeather and the tasks outlive
 * view recreation, and onDestroy cancels the tasks.
 */
package jalvedor.weather.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Locale;

import jalvedor.weather.android.R;
import jalvedor.weather.android.dialog.AboutDialogFragment;
import jalvedor.weather.android.entity.WeatherEntity;
import jalvedor.weather.android.listener.AnimateImageLoadingListener;
import jalvedor.weather.android.listener.OnLoadDataListener;
import jalvedor.weather.android.task.LoadWeatherForecastTask;
import jalvedor.weather.android.task.UploadWeatherForecastTask;
import jalvedor.weather.android.utility.Logcat;
import jalvedor.weather.android.utility.NetworkUtility;
import jalvedor.weather.android.view.StatefulLayout;

import org.apache.commons.lang3.text.WordUtils;

public class TodayFragment extends TaskFragment implements OnLoadDataListener {
    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////
    private View mRootView;
    private StatefulLayout mStatefulLayout;
    private LoadWeatherForecastTask mLoadWeatherForecastTask;
    private UploadWeatherForecastTask mUploadWeatherForecastTask;
    /**
     * First entry of the last loaded forecast, or null when that forecast was empty; it is kept
     * across view recreation because the instance is retained.
     */
    private WeatherEntity mWeather;

    // Image
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoadingListener mImageLoadingListener;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////
    public TodayFragment() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // Override methods
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retained across configuration changes, so running tasks and mWeather survive while only
        // the view is rebuilt, and onDestroy runs only on final teardown.
        setRetainInstance(true);
        setupImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_today, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupStatefulLayout(savedInstanceState);

        // A null state means nothing was restored from a saved bundle, so data must be fetched; a
        // restored state is reused instead of loading again.
        if (mStatefulLayout.getState() == null) {
            loadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so that task callbacks arriving after the view is gone see null and skip
        // touching the layout.
        mRootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both tasks are cancelled here rather than in onDestroyView, because the retained
        // fragment keeps them running across view recreation.
        if (mLoadWeatherForecastTask != null)
            mLoadWeatherForecastTask.cancel(true);

        if (mUploadWeatherForecastTask != null) {
            mUploadWeatherForecastTask.cancel(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Logcat is called with a state of "null" when there is no saved state.
        setUserVisibleHint(true);
        // The layout is null if no view was created yet; otherwise it writes its current state so
        // onActivityCreated can skip reloading.
        if (mStatefulLayout != null)
            mStatefulLayout.saveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_today, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The about item opens the dialog tagged with its class name; any other item is passed to
        // the superclass.
        if (item.getItemId() == R.id.action_about) {
            AboutDialogFragment fragment = new AboutDialogFragment();
            fragment.show(getFragmentManager(), AboutDialogFragment.class.getName());
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onLoadData() {
        // Delivered through runTaskCallback, and the body checks mRootView because the view may
        // have been destroyed while the task ran.
        runTaskCallback(new Runnable() {
            @Override
            public void run() {
                if (mRootView != null) {
                    // A null forecast and an empty forecast both lead to a null mWeather and the
                    // empty state.
                    if (mLoadWeatherForecastTask.getWeatherForecast() != null && mLoadWeatherForecastTask.getWeatherForecast().size() > 0) {
                        mWeather = mLoadWeatherForecastTask.getWeatherForecast().get(0);
                    } else {
                        mWeather = null;
                    }

                    if (mWeather != null) {
                        // mWeather must be set before showContent, because the state listener
                        // binds only when mWeather is non-null.
                        mStatefulLayout.showContent();

                        // The upload receives the whole forecast list, not only the first entry,
                        // and each load replaces this reference with a new task.
                        mUploadWeatherForecastTask = new UploadWeatherForecastTask();
                        mUploadWeatherForecastTask.execute(new UploadWeatherForecastTask.UploadWeatherParams("https://weather-upload.example/", mLoadWeatherForecastTask.getWeatherForecast()));
                    } else {
                        mStatefulLayout.showEmpty();
                    }
                }
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private methods
    ///////////////////////////////////////////////////////////////////////////
    private void loadData() {
        // The offline check runs first, so no task is created without a connection and the offline
        // state is shown instead.
        if (NetworkUtility.isOnline(getActivity())) {
            mStatefulLayout.showProgress();
            // The fragment passes itself as the OnLoadDataListener that receives onLoadData.
            mLoadWeatherForecastTask = new LoadWeatherForecastTask(this);
            executeTask(mLoadWeatherForecastTask);
        } else {
            mStatefulLayout.showOffline();
        }
    }

    /**
     * Requires a non-null mWeather; the only caller is the CONTENT listener, which checks it
     * first. The %.0f formats round to whole numbers in the device locale: a temperature of 21.6
     * shows as 22° and a humidity of 65.4 as 65 %.
     */
    private void bindData() {
        TextView cityTextView = mRootView.findViewById(R.id.fragment_today_city);
        TextView weatherDescriptionTextView = mRootView.findViewById(R.id.fragment_today_weather_description);
        TextView temperatureTextView = mRootView.findViewById(R.id.fragment_today_temperature);
        TextView humidityTextView = mRootView.findViewById(R.id.fragment_today_humidity);
        TextView windSpeedTextView = mRootView.findViewById(R.id.fragment_today_wind_speed);
        TextView precipitationTextView = mRootView.findViewById(R.id.fragment_today_precipitation);
        TextView windDirectionTextView = mRootView.findViewById(R.id.fragment_today_wind_direction);
        TextView pressureTextView = mRootView.findViewById(R.id.fragment_today_pressure);
        ImageView weatherIconImageView = mRootView.findViewById(R.id.fragment_today_weather_icon);

        Locale locale = getResources().getConfiguration().locale;

        cityTextView.setText(mWeather.getCity());
        weatherDescriptionTextView.setText(WordUtils.capitalize(mWeather.getDescription()));
        temperatureTextView.setText(String.format(locale, "%.0f°", mWeather.getTemperature()));
        humidityTextView.setText(String.format(locale, "%.0f %%", mWeather.getHumidity()));
        windSpeedTextView.setText(String.format(locale, "%.0f m/s", mWeather.getWindSpeed()));
        float rain = mWeather.getRain();
        // NaN check: missing rain data is shown as zero
        if (Float.isNaN(rain)) {
            rain = 0.0f;
        }
        precipitationTextView.setText(String.format(locale, "%.0f mm", rain));
        // Degrees become a Direction, which then maps to a short localized label resource.
        windDirectionTextView.setText(getDirectionStringResourseId(mWeather.getWindDirection()));
        pressureTextView.setText(String.format(locale, "%.0f hPa", mWeather.getPressure()));

        // The icon code fills the public icon URL, and the image is shown with the options and
        // listener built in setupImageLoader.
        mImageLoader.displayImage(String.format("http://openweathermap.org/img/w/%s.png", mWeather.getIcon()), weatherIconImageView, mDisplayImageOptions, mImageLoadingListener);
    }

    private void setupStatefulLayout(Bundle savedInstanceState) {
        mStatefulLayout = (StatefulLayout) mRootView;
        // The listener is registered before restoreInstanceState, so a state change raised by the
        // restore also triggers binding; each entry into CONTENT rebinds from mWeather.
        mStatefulLayout.setOnStateChangeListener(new StatefulLayout.OnStateChangeListener() {
            @Override
            public void onStateChange(View v, StatefulLayout.State state) {
                Logcat.d(String.valueOf(state));
                if (state == StatefulLayout.State.CONTENT) {
                    if (mWeather != null) {
                        bindData();
                    }
                }
            }
        });
        mStatefulLayout.restoreInstanceState(savedInstanceState);
    }

    private void setupImageLoader() {
        // A transparent placeholder shows while loading, and icons are cached in memory and on
        // disk, so a repeated icon URL can be served from the cache.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        mImageLoadingListener = new AnimateImageLoadingListener();
    }

    private int getDirectionStringResourseId(WeatherEntity.Direction direction) {
        // The default branch shares North's label, so any unmatched value reads as north.
        switch (direction) {
            default:
            case North:
                return R.string.direction_short_north;
            case NorthEast:
                return R.string.direction_short_north_east;
            case East:
                return R.string.direction_short_east;
            case SouthEast:
                return R.string.direction_short_south_east;
            case South:
                return R.string.direction_short_south;
            case SouthWest:
                return R.string.direction_short_south_west;
            case West:
                return R.string.direction_short_west;
            case NorthWest:
                return R.string.direction_short_north_west;
        }
    }
}
