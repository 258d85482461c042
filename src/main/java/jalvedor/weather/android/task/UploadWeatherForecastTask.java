/*
 * Writes a forecast to Firebase under a child keyed by the current date as yyyy-MM-dd, replacing
 * any value stored there. Each WeatherEntity becomes one map of twelve named fields, and list
 * order is kept.
 */
package jalvedor.weather.android.task;

import android.os.AsyncTask;

import com.firebase.client.Firebase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jalvedor.weather.android.entity.WeatherEntity;

/**
 * Auxiliary class uploading weather forecast to Firebase.
 */
public class UploadWeatherForecastTask extends AsyncTask<UploadWeatherForecastTask.UploadWeatherParams, Void, String> {

    /**
     * Bundles the target URI and the forecast into the single parameter type AsyncTask accepts.
     */
    public static class UploadWeatherParams {
        public String uri;
        public List<WeatherEntity> weatherForecast;

        public UploadWeatherParams(){}

        public UploadWeatherParams(String uri, List<WeatherEntity> weatherForecast) {
            this.uri = uri;
            this.weatherForecast = weatherForecast;
        }
    }

    /**
     * Only params[0] is read, so any extra parameter objects are ignored.
     */
    @Override
    protected String doInBackground(UploadWeatherParams... params) {
        // Create connection to Firebase using URI
        Firebase firebase = new Firebase(params[0].uri);
        // Add child using current date
        firebase = firebase.child(formatXmlDate(new Date()));
        // Replace value by serialized weather entities
        firebase.setValue(serializeWeather(params[0].weatherForecast));
        return null;
    }

    /**
     * A new SimpleDateFormat is made per call and uses the device's default time zone, so the key
     * follows the local calendar day.
     */
    private String formatXmlDate(Date date) {
        // Return date in ISO 8601 format (yyyy-MM-dd)
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    /**
     * An empty forecast yields an empty list, which is still written and replaces the day's value.
     */
    private List<Map<String, Object>> serializeWeather(List<WeatherEntity> weather) {
        // Create list of HashMaps filled with weather data
        List<Map<String, Object>> result = new ArrayList<>();
        for(WeatherEntity we : weather) {
            Map<String, Object> map = new HashMap<>();
            // The map is added before it is filled; the list holds the same reference, so the
            // entries still appear.
            result.add(map);
            map.put("date", formatXmlDate(we.getDate()));
            map.put("city", we.getCity());
            map.put("description", we.getDescription());
            map.put("humidity", we.getHumidity());
            map.put("icon", we.getIcon());
            map.put("pressure", we.getPressure());
            map.put("rain", we.getRain());
            map.put("snow", we.getSnow());
            map.put("temperature", we.getTemperature());
            map.put("weather", we.getWeather());
            map.put("wind_degree", we.getWindDegree());
            map.put("wind_speed", we.getWindSpeed());
        }
        return result;
    }

}
