/*
 * Stand-in for OpenWeatherMap's servers, which can't be reached here: an HTTP server on 127.0.0.1
 * that answers the daily-forecast query from a forecast file (a JSON array of cities in
 * OpenWeatherMap's daily-forecast shape) and serves every weather icon as stubs/icon.png. It makes
 * itself the JVM's HTTP proxy, so the app's own requests to OpenWeatherMap reach it unchanged.
 */
package owm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class OwmServer {

    private final HttpServer mServer;
    private final JSONArray mCities;
    private final AtomicInteger mForecastRequests = new AtomicInteger();

    public OwmServer(Path forecastFile) throws IOException, JSONException {
        mCities = new JSONArray(Files.readString(forecastFile));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/data/2.5/forecast/daily", this::answerForecast);
        mServer.createContext("/img/w/", exchange -> send(exchange, "image/png", Files.readAllBytes(Paths.get("stubs", "icon.png"))));
        mServer.start();
        System.setProperty("http.proxyHost", mServer.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
    }

    public int getForecastRequests() {
        return mForecastRequests.get();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answerForecast(HttpExchange exchange) throws IOException {
        mForecastRequests.incrementAndGet();
        Map<String, String> query = new HashMap<>();
        // Only q and cnt are read, and the appid key and units are ignored, so any key is answered
        // and values go back as stored in the file; OpenWeatherMap, by contrast, rejects an
        // invalid key and converts to the requested units.
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        try {
            JSONObject answer = new JSONObject().put("cod", "404").put("message", "city not found");
            for (int i = 0; i < mCities.length(); i++) {
                JSONObject city = mCities.getJSONObject(i);
                if (city.getJSONObject("city").getString("name").equalsIgnoreCase(query.get("q"))) {
                    JSONArray days = city.getJSONArray("list");
                    JSONArray list = new JSONArray();
                    for (int day = 0; day < Math.min(days.length(), Integer.parseInt(query.get("cnt"))); day++) {
                        list.put(days.get(day));
                    }
                    answer = new JSONObject().put("cod", "200").put("message", 0)
                            .put("city", city.getJSONObject("city")).put("cnt", list.length()).put("list", list);
                }
            }
            send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

}
