package jalvedor.weather.android;

import android.app.Activity;
import android.os.Bundle;

import jalvedor.weather.android.fragment.TodayFragment;

/**
 * Hosts TodayFragment straight in the activity's content view; the activity sets no layout of its
 * own.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TodayFragment is retained, so it is added only on a first start.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new TodayFragment()).commit();
        }
    }

}
