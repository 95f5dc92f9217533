/*
 * Gson target for the current-weather JSON: main holds the temperatures, sys the sunrise and
 * sunset seconds, and weather the condition list, reusing the forecast's condition type.
 * Snake_case JSON names are mapped onto camelCase fields.
 */
package weather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The current-weather JSON, with only the fields that WeatherClient reads.
 */
public class WeatherResponse {
    public static class Main {
        public double temp;
        @SerializedName("temp_max")
        public double tempMax;
        @SerializedName("temp_min")
        public double tempMin;
        @SerializedName("feels_like")
        public double feelsLike;
    }
    public static class Sys {
        public long sunrise;
        public long sunset;
    }
    public Main main;
    public Sys sys;
    public List<ForecastResponse.Weather> weather;
}
