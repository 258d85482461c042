/*
 * Robolectric tests of the today screen, each run against a fresh local forecast server so that
 * request counts start at zero. They cover the shown values, the offline and empty states, the
 * upload to Firebase under today's date, the About dialog, keeping data across recreation without
 * a second download, and a result that arrives while paused. Each test starts the activity with
 * setup and waits through StartApp.waitUntilLoaded before asserting, except the paused case, which
 * drives the task by hand.
 */
package jalvedor.weather.android;

import static jalvedor.weather.android.StartApp.hasImage;
import static jalvedor.weather.android.StartApp.layoutOf;
import static jalvedor.weather.android.StartApp.waitFor;
import static jalvedor.weather.android.StartApp.waitUntilLoaded;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import jalvedor.weather.android.view.StatefulLayout;
import owm.OwmServer;

@RunWith(RobolectricTestRunner.class)
public class TodayFragmentTest {

    private OwmServer mServer;

    @Before
    public void startServer() throws Exception {
        // Runs before each test, so every test gets its own server and the JVM proxy points at it.
        mServer = new OwmServer(Paths.get("stubs/forecast.json"));
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * The id must name a TextView in the layout, or this fails.
     */
    private static String text(StatefulLayout layout, int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodaysWeather() throws Exception {
        StatefulLayout layout = waitUntilLoaded(Robolectric.buildActivity(MainActivity.class).setup().get());

        assertEquals(StatefulLayout.State.CONTENT, layout.getState());
        assertEquals("Madrid", text(layout, R.id.fragment_today_city));
        assertEquals("Few Clouds", text(layout, R.id.fragment_today_weather_description));
        assertEquals("15°", text(layout, R.id.fragment_today_temperature));
        assertEquals("63 %", text(layout, R.id.fragment_today_humidity));
        assertEquals("3 m/s", text(layout, R.id.fragment_today_wind_speed));
        assertEquals("0 mm", text(layout, R.id.fragment_today_precipitation));
        assertEquals("N", text(layout, R.id.fragment_today_wind_direction));
        assertEquals("1021 hPa", text(layout, R.id.fragment_today_pressure));
        assertEquals(true, hasImage(layout.findViewById(R.id.fragment_today_weather_icon)));
    }

    @Test
    public void showsOfflineWithoutRequest() throws Exception {
        // With no active network the screen must reach OFFLINE without contacting the server; the
        // zero request count proves that no download was tried.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        StatefulLayout layout = waitUntilLoaded(Robolectric.buildActivity(MainActivity.class).setup().get());

        assertEquals(StatefulLayout.State.OFFLINE, layout.getState());
        assertEquals(0, mServer.getForecastRequests());
    }

    @Test
    public void showsEmptyForUnknownCity() throws Exception {
        // The shared server is replaced, so @After stops the new one and the proxy now points at
        // it.
        mServer.stop();
        Path forecast = Files.createTempFile("forecast", ".json");
        // With no cities, the server answers 404 for any city; Owm.getForecast turns that invalid
        // answer into null, and the test expects EMPTY for it.
        Files.writeString(forecast, "[]");
        mServer = new OwmServer(forecast);

        StatefulLayout layout = waitUntilLoaded(Robolectric.buildActivity(MainActivity.class).setup().get());

        assertEquals(StatefulLayout.State.EMPTY, layout.getState());
    }

    @Test
    public void uploadsForecastUnderToday() throws Exception {
        waitUntilLoaded(Robolectric.buildActivity(MainActivity.class).setup().get());

        AtomicReference<Object> value = new AtomicReference<>();
        // Today's date in the default time zone, written as yyyy-MM-dd, names the node that the
        // forecast is expected under.
        new Firebase("https://weather-upload.example/").child(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value.set(snapshot.getValue());
                    }

                    @Override
                    public void onCancelled(FirebaseError error) {
                    }
                });
        // onCancelled leaves the value null, so a failed read ends in waitFor's timeout.
        waitFor(() -> value.get() != null);

        List<Map<String, Object>> days = (List<Map<String, Object>>) value.get();
        // Dates are uploaded as yyyy-MM-dd text, as day 1's value shows, and numbers may come back
        // as any Number type, hence doubleValue with a tolerance.
        assertEquals(3, days.size());
        assertEquals("Madrid", days.get(0).get("city"));
        assertEquals(14.6, ((Number) days.get(0).get("temperature")).doubleValue(), 0.001);
        assertEquals("2025-12-13", days.get(1).get("date"));
        assertEquals(4.2, ((Number) days.get(1).get("rain")).doubleValue(), 0.001);
    }

    @Test
    public void aboutItemShowsDialog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntilLoaded(activity);

        shadowOf(activity).clickMenuItem(R.id.action_about);
        // Idling the main looper lets the dialog show before it is read back.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(true, dialog.isShowing());
        assertEquals("Weather", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void recreationKeepsDataWithoutSecondDownload() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntilLoaded(controller.get());

        // recreate destroys and rebuilds the activity with its saved state; one request in total
        // shows that the data survived without a new download.
        controller.recreate();
        StatefulLayout layout = waitUntilLoaded(controller.get());

        assertEquals(StatefulLayout.State.CONTENT, layout.getState());
        assertEquals("Madrid", text(layout, R.id.fragment_today_city));
        assertEquals(1, mServer.getForecastRequests());
    }

    @Test
    public void loadEndingWhilePausedIsBoundOnResume() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Background tasks are queued in this list instead of running, so the test decides when
        // the load runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // The activity is paused straight after setup, while the load still waits in the queue.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().pause();
        background.remove(0).run();
        // Delivers the task's result while paused; the layout must stay in PROGRESS until resume.
        shadowOf(Looper.getMainLooper()).idle();
        StatefulLayout layout = layoutOf(controller.get());
        assertEquals(StatefulLayout.State.PROGRESS, layout.getState());

        // Resume alone must bind the data, with no idle in between, as TaskFragment.onResume runs
        // held callbacks directly.
        controller.resume();

        assertEquals(StatefulLayout.State.CONTENT, layout.getState());
        assertEquals("Madrid", text(layout, R.id.fragment_today_city));
    }

}
