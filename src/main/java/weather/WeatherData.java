package weather;

/**
 * One day's weather. Temperatures are in Fahrenheit, as WeatherClient asks for them.
 */
public class WeatherData {
    /**
     * The OpenWeatherMap condition id, for example 800 for a clear sky.
     */
    public int id;
    public double temp;
    public double temp_max;
    public double temp_min;
    public double feels_like;

    public WeatherData(int id, double temp, double tempMax, double tempMin, double feelsLike) {
        this.id = id;
        this.temp = temp;
        this.temp_max = tempMax;
        this.temp_min = tempMin;
        this.feels_like = feelsLike;
    }

    /**
     * Today's current conditions, with sunrise and sunset in Unix seconds.
     */
    public static class WeatherDataToday extends WeatherData {
        public long sunrise;
        public long sunset;

        public WeatherDataToday(int id, double temp, double tempMax, double tempMin, double feelsLike, long sunrise, long sunset) {
            super(id, temp, tempMax, tempMin, feelsLike);
            this.sunrise = sunrise;
            this.sunset = sunset;
        }
    }
}
