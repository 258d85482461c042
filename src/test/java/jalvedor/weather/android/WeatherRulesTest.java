/*
 * Plain JUnit checks, with no Robolectric runner, of wind direction from degrees, the
 * WeatherEntity copy constructor, and when the forecast library treats a raw response as valid.
 */
package jalvedor.weather.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.aksingh.owmjapis.DailyForecast;
import net.aksingh.owmjapis.OpenWeatherMap;

import org.junit.Test;

import java.util.Date;

import jalvedor.weather.android.entity.WeatherEntity;
import jalvedor.weather.android.entity.WeatherEntity.Direction;

public class WeatherRulesTest {

    private static Direction direction(float windDegree) {
        WeatherEntity weather = new WeatherEntity();
        weather.setWindDegree(windDegree);
        return weather.getWindDirection();
    }

    @Test
    public void windDirectionSectors() {
        // Sectors are 45° wide, centred on the compass points, with inclusive lower edges: 22.4 is
        // still North but 22.5 is NorthEast, 337.4 is NorthWest and 350 is North again.
        // Out-of-range degrees are expected too: 585 as SouthWest, the sector of 225 (585 − 360),
        // and -90 as North.
        assertEquals(Direction.North, direction(350));
        assertEquals(Direction.NorthEast, direction(67.4f));
        assertEquals(Direction.NorthEast, direction(22.5f));
        assertEquals(Direction.North, direction(22.4f));
        assertEquals(Direction.East, direction(67.5f));
        assertEquals(Direction.NorthWest, direction(337.4f));
        assertEquals(Direction.SouthWest, direction(585));
        assertEquals(Direction.North, direction(-90));
    }

    @Test
    public void copyHasItsOwnDate() {
        WeatherEntity weather = new WeatherEntity();
        weather.setDate(new Date(1000));
        weather.setCity("Madrid");
        weather.setIcon("02d");
        weather.setWeather("Clouds");
        weather.setDescription("few clouds");

        WeatherEntity copy = new WeatherEntity(weather);
        // Changing the original's Date after copying must leave the copy's time at 1000, so the
        // copy holds its own Date.
        weather.getDate().setTime(0);

        assertEquals(1000, copy.getDate().getTime());
        assertEquals("Madrid", copy.getCity());
    }

    @Test
    public void responseValidity() throws Exception {
        OpenWeatherMap openWeatherMap = new OpenWeatherMap("");
        // Validity needs code 200: an empty list with that code is valid, while a 404 or a body
        // without a code is not.
        assertTrue(openWeatherMap.dailyForecastFromRawResponse("{\"cod\":\"200\",\"list\":[]}").isValid());

        DailyForecast notFound = openWeatherMap.dailyForecastFromRawResponse("{\"cod\":\"404\",\"message\":\"city not found\"}");
        assertTrue(notFound.hasResponseCode());
        assertFalse(notFound.isValid());

        DailyForecast noCode = openWeatherMap.dailyForecastFromRawResponse("{\"list\":[]}");
        assertFalse(noCode.hasResponseCode());
        assertFalse(noCode.isValid());

        // Parsing only, with no request: a null raw response reports no raw response instead of
        // throwing.
        assertFalse(openWeatherMap.dailyForecastFromRawResponse(null).hasRawResponse());
    }

}
