/*
 * Fetches the daily forecast of one fixed city from OpenWeatherMap in metric units and copies each
 * returned day into a WeatherEntity. Each call builds a new client, so calls share no state. An
 * invalid answer and any exception both come back as null, while a valid answer without days gives
 * an empty list.
 */
package jalvedor.weather.android.client;

import net.aksingh.owmjapis.AbstractWeather;
import net.aksingh.owmjapis.DailyForecast;
import net.aksingh.owmjapis.OpenWeatherMap;

import java.util.ArrayList;
import java.util.List;

import jalvedor.weather.android.entity.WeatherEntity;

/**
 * OpenWeatherMap client for the daily forecast of one city.
 */
public final class Owm {

    /**
     * A real OpenWeatherMap API key goes here.
     */
    private static final String API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";
    /**
     * Used only for the query; each entity's city is the name that the response returns.
     */
    private static final String CITY = "Madrid";

    private Owm() {}

    /**
     * Returns the forecast for up to the given number of days, or null when there is no valid data.
     */
    public static List<WeatherEntity> getForecast(int days) {
        try {
            OpenWeatherMap openWeatherMap = new OpenWeatherMap(OpenWeatherMap.Units.METRIC, API_KEY);
            // The day count is sent as a byte, so callers must keep it within 0 to 127.
            DailyForecast forecast = openWeatherMap.dailyForecastByCityName(CITY, (byte) days);
            if (!forecast.isValid()) {
                return null;
            }
            String city = forecast.getCityInstance().getCityName();
            List<WeatherEntity> result = new ArrayList<>();
            for (int i = 0; i < forecast.getForecastCount(); i++) {
                DailyForecast.Forecast day = forecast.getForecastInstance(i);
                // Only the first weather condition of each day is read, and only its daytime
                // temperature.
                AbstractWeather.Weather sky = day.getWeatherInstance(0);
                WeatherEntity weather = new WeatherEntity();
                weather.setDate(day.getDateTime());
                weather.setCity(city);
                weather.setTemperature(day.getTemperatureInstance().getDayTemperature());
                weather.setHumidity(day.getHumidity());
                weather.setPressure(day.getPressure());
                weather.setWindSpeed(day.getWindSpeed());
                weather.setWindDegree(day.getWindDegree());
                weather.setRain(day.getRain());
                weather.setSnow(day.getSnow());
                weather.setIcon(sky.getWeatherIconName());
                weather.setWeather(sky.getWeatherName());
                weather.setDescription(sky.getWeatherDescription());
                result.add(weather);
            }
            return result;
        } catch (Exception e) {
            // Network and parsing failures end here, so callers cannot tell them apart from
            // invalid data.
            return null;
        }
    }

}
