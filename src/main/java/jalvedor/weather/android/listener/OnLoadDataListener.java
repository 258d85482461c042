package jalvedor.weather.android.listener;

/**
 * Interface definition for a callback to be invoked when data loaded.
 */
public interface OnLoadDataListener {

    /**
     * Called on the main thread after the forecast load finishes, unless the task was cancelled.
     */
    void onLoadData();

}
