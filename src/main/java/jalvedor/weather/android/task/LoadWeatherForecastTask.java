/*
 * Loads a seven-day forecast on a background thread, then calls the listener on the main thread
 * unless the task was cancelled. The listener is held only weakly, so the task does not keep it
 * alive. The caller reads the result through getWeatherForecast once onLoadData fires.
 */
package jalvedor.weather.android.task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

import jalvedor.weather.android.client.Owm;
import jalvedor.weather.android.entity.WeatherEntity;
import jalvedor.weather.android.listener.OnLoadDataListener;

/**
 * Auxiliary class loading weather forecast from OpenWeatherMap API.
 */
public class LoadWeatherForecastTask extends AsyncTask<Void, Void, String> {

    private static final int DAYS = 7;

    /**
     * Weak so a finished listener can be garbage collected; get() may then return null.
     */
    private WeakReference<OnLoadDataListener> mOnLoadDataListener;

    private List<WeatherEntity> mWeatherForecast;

    public LoadWeatherForecastTask(OnLoadDataListener onLoadDataListener) {
        setListener(onLoadDataListener);
    }

    /**
     * Null until doInBackground has completed.
     */
    public List<WeatherEntity> getWeatherForecast() {
        return mWeatherForecast;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Load weather forecast from OpenWeatherMap API
        mWeatherForecast = Owm.getForecast(DAYS);
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // A cancelled task delivers no callback.
        if (!isCancelled()) {
            OnLoadDataListener onLoadDataListener = mOnLoadDataListener.get();
            if (onLoadDataListener != null) {
                // Load data callback
                onLoadDataListener.onLoadData();
            }
        }
    }

    /**
     * Replaces the listener that onPostExecute will notify.
     */
    public void setListener(OnLoadDataListener onLoadDataListener) {
        mOnLoadDataListener = new WeakReference<>(onLoadDataListener);
    }

}
