/*
 * Starts the launcher activity under Robolectric against a local forecast server, waits for
 * loading to end and prints the layout state and each visible text and image. TodayFragmentTest
 * reuses its helpers: waitUntilLoaded polls through waitFor, which runs the main looper between
 * checks, and hasImage counts only bitmaps. The server is stopped in finally, so its port is freed
 * even when the wait times out.
 */
package jalvedor.weather.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import jalvedor.weather.android.view.StatefulLayout;
import owm.OwmServer;

/**
 * The start: runs the launcher activity on Robolectric, the phone here, against the OpenWeatherMap
 * stand-in fed from the file given as -Dforecast, and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=StartApp -Dforecast=stubs/forecast.json
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        OwmServer server = new OwmServer(Paths.get(System.getProperty("forecast", "stubs/forecast.json")));
        try {
            // setup creates, starts and resumes the activity, so loading begins before the wait.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            StatefulLayout layout = waitUntilLoaded(activity);
            System.out.println("state: " + layout.getState());
            print(layout);
        } finally {
            server.stop();
        }
    }

    /**
     * Waits until the load has ended and, when there is content, the icon holds its image.
     */
    static StatefulLayout waitUntilLoaded(MainActivity activity) throws InterruptedException {
        StatefulLayout layout = layoutOf(activity);
        // CONTENT alone does not end the wait, because the icon image may arrive later through the
        // image loader; OFFLINE, EMPTY and a null state end it at once.
        waitFor(() -> layout.getState() != StatefulLayout.State.PROGRESS
                && (layout.getState() != StatefulLayout.State.CONTENT || hasImage(layout.findViewById(R.id.fragment_today_weather_icon))));
        return layout;
    }

    static StatefulLayout layoutOf(MainActivity activity) {
        // The fragment in android.R.id.content must have a StatefulLayout as its root view, or the
        // cast fails.
        return (StatefulLayout) activity.getFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs work posted to the main looper, such as task results, before the next check;
            // Robolectric does not run it otherwise.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static boolean hasImage(View icon) {
        return ((ImageView) icon).getDrawable() instanceof BitmapDrawable;
    }

    private static void print(View view) {
        // isShown also checks every ancestor, so views under a hidden state view are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println("icon: " + (hasImage(view) ? "image shown" : "no image"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

}
