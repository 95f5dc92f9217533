/*
 * Fetches current conditions and a multi-day forecast for a city over HTTP, parses both with Gson,
 * and condenses them into five WeatherData entries. callData drives the work: it makes both
 * requests through getResponse, rejects responses missing required parts, groups forecast entries
 * by date, computes per-day min, max and average temperatures, and pairs them with a mid-day
 * representative entry.
 */
package weather;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.Debug;

public class WeatherClient {

    private final static String API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";

    /**
     * The API's address, from the system property weather.api.
     */
    private static String apiBase() {
        return System.getProperty("weather.api", "https://api.openweathermap.org");
    }

    /**
     * Creates a fresh client per call and returns the body whatever the HTTP status, so error
     * payloads reach callData's checks; network failures and interruption propagate as exceptions.
     */
    private static String getResponse(String url) throws Exception {
        HttpClient client = HttpClient.newHttpClient();
        HttpRequest request = HttpRequest.newBuilder().uri(URI.create(url)).build();

        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        return response.body();
    }

    /**
     * String.valueOf turns a null city into the text "null", and URL-encoding keeps spaces and
     * symbols in names from breaking the query.
     */
    public static String getCurrentWeather(String city) throws Exception {
        return getResponse(
            apiBase() + "/data/2.5/weather?q=" + URLEncoder.encode(String.valueOf(city), StandardCharsets.UTF_8) + "&units=imperial&appid=" + API_KEY
        );
    }

    public static String getCurrentForecast(String city) throws Exception {
        return getResponse(
            apiBase() + "/data/2.5/forecast?q=" + URLEncoder.encode(String.valueOf(city), StandardCharsets.UTF_8) + "&units=imperial&appid=" + API_KEY
        );
    }

    public static WeatherData[] callData(String city) throws Exception {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        String currentWeatherData = getCurrentWeather(city);
        String currentForecastData = getCurrentForecast(city);
        
        // Gson yields null for an empty body, and an error body parses into an object with null
        // fields; the checks below catch both cases.
        WeatherResponse currentWeather = gson.fromJson(currentWeatherData, WeatherResponse.class);
        ForecastResponse currentForecast = gson.fromJson(currentForecastData, ForecastResponse.class);
        Debug.println(currentWeather + "\n\n");
        Debug.println(String.valueOf(currentForecast));

        if (currentWeather == null || currentWeather.main == null || currentWeather.sys == null || currentWeather.weather == null || currentWeather.weather.isEmpty()) {
            throw new IllegalArgumentException("Invalid city or API response for: " + city);
        }

        if (currentForecast == null || currentForecast.list == null || currentForecast.list.isEmpty()) {
            throw new IllegalArgumentException("Forecast lookup failed for city: " + city);
        }

        // Keys are the first ten characters of dt_txt; LinkedHashMap keeps dates in first-seen
        // order so the days list below can index them.
        Map<String, List<ForecastResponse.ForecastItem>> forecastByDate = new LinkedHashMap<>();
        for (ForecastResponse.ForecastItem e : currentForecast.list) {
            String date = e.dt_txt.substring(0, 10);
            forecastByDate.computeIfAbsent(date, k -> new ArrayList<>()).add(e);
        }

        // One pass that assumes entries arrive grouped by date, flushing a day's totals when the
        // date changes and the last day after the loop; a date seen again later overwrites its
        // earlier entry.
        Map<String, Double[]> dailyExtremes = new LinkedHashMap<>();
        String prevDate = "";
        // Slots are min, max, average; min and max start at 999 and -999 so the first entry's
        // values replace them.
        Double[] minTempMaxTempAvgTemp = new Double[]{999., -999., 0.};
        double runningAvgTemp = 0;
        int n = 0;
        for (ForecastResponse.ForecastItem e : currentForecast.list) {
            String date = e.dt_txt.substring(0, 10);
            if (prevDate.isEmpty()) {
                prevDate = date;
            } else if (!date.equals(prevDate)) {
                minTempMaxTempAvgTemp[2] = runningAvgTemp / n;
                // Rounds to two decimals, e.g. 216.7 / 3 = 72.2333 becomes round(7223.33) / 100 =
                // 72.23.
                minTempMaxTempAvgTemp[2] = Math.round(minTempMaxTempAvgTemp[2] * 100.) / 100.;
                dailyExtremes.put(prevDate, minTempMaxTempAvgTemp.clone());

                minTempMaxTempAvgTemp = new Double[]{999., -999., 0.};
                runningAvgTemp = 0;
                n = 0;

                prevDate = date;
            }
            runningAvgTemp += e.main.temp;
            n += 1;
            minTempMaxTempAvgTemp[0] = Math.min(e.main.temp_min, minTempMaxTempAvgTemp[0]);
            minTempMaxTempAvgTemp[0] = Math.round(minTempMaxTempAvgTemp[0] * 100.) / 100.;
            minTempMaxTempAvgTemp[1] = Math.max(e.main.temp_max, minTempMaxTempAvgTemp[1]);
            minTempMaxTempAvgTemp[1] = Math.round(minTempMaxTempAvgTemp[1] * 100.) / 100.;
        }
        if (!prevDate.isEmpty()) {
            minTempMaxTempAvgTemp[2] = runningAvgTemp / n;
            minTempMaxTempAvgTemp[2] = Math.round(minTempMaxTempAvgTemp[2] * 100.) / 100.;
            dailyExtremes.put(prevDate, minTempMaxTempAvgTemp.clone());
        }

        // Slot 0 holds today's live conditions; slots 1 to 4 take forecast dates 1 to 4, skipping
        // the first date, and fewer than five distinct dates makes days.get throw
        // IndexOutOfBoundsException.
        WeatherData[] arr = new WeatherData[5];
        arr[0] = new WeatherData.WeatherDataToday(
            currentWeather.weather.get(0).id,
            currentWeather.main.temp,
            currentWeather.main.tempMax,
            currentWeather.main.tempMin,
            currentWeather.main.feelsLike,
            currentWeather.sys.sunrise,
            currentWeather.sys.sunset
        );

        List<String> days = new ArrayList<>(forecastByDate.keySet());
        for (int i = 1; i < 5; i++) {
            String date = days.get(i);
            List<ForecastResponse.ForecastItem> dayItems = forecastByDate.get(date);

            // The middle entry supplies the day's condition id and feels-like value; with eight
            // entries that is index 8 / 2 = 4.
            ForecastResponse.ForecastItem representative =
                    dayItems.get(dayItems.size() / 2);

            // Arguments run condition id, average, max, min, feels-like, read from daily slots 2,
            // 1 and 0.
            arr[i] = new WeatherData(
                representative.weather.get(0).id,
                dailyExtremes.get(date)[2],
                dailyExtremes.get(date)[1],
                dailyExtremes.get(date)[0],
                representative.main.feels_like
            );
        }

        return arr;
    }
}
