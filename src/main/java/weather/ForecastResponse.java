/*
 * Holds the forecast JSON as Gson fills it: a list of timed entries, each carrying temperatures
 * and a list of weather conditions, with field names matching the JSON keys. Its text form feeds
 * debug output.
 */
package weather;

import java.util.List;

public class ForecastResponse {
    public static class ForecastItem {
        public long dt;
        public Main main;
        public List<Weather> weather;
        public String dt_txt;
    }
    public static class Main {
        public double temp;
        public double feels_like;
        public double temp_min;
        public double temp_max;
    }
    public static class Weather {
        public int id;
        public String main;
        public String description;
        public String icon;
    }
    public List<ForecastItem> list;
    
    @Override
    public String toString() {
        String s = "";
        // Error responses from the API carry no list
        if (list == null) {
            return s;
        }
        // Writes each entry's timestamp text, then the id and description of every condition under
        // it, by repeated string concatenation.
        for (ForecastItem item : list) {
            s += "DATE:" + item.dt_txt + "\n";
            for (Weather w : item.weather) {
                s += "--WEATHERID: " + w.id + "\n";
                s += "-- --DESCRIPTION: " + w.description + "\n";
            }
        }
        return s;
    }
}
