/*
 * Calls WeatherClient.callData directly against the fixture server. Los Angeles gives today's
 * conditions plus four forecast days with the fixture values, and an unknown city raises
 * IllegalArgumentException.
 */
package weather;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.TestSupport;

class WeatherClientTest {
    @BeforeAll
    static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @Test
    void callDataGivesTodayAndFourDays() throws Exception {
        // The plain city name is passed here; the poller likewise URL-decodes the stored name
        // before fetching.
        WeatherData[] data = WeatherClient.callData("Los Angeles");

        WeatherData.WeatherDataToday today = (WeatherData.WeatherDataToday) data[0];
        assertEquals(800, today.id);
        assertEquals(70.5, today.temp);
        assertEquals(75.0, today.temp_max);
        assertEquals(65.25, today.temp_min);
        assertEquals(69.0, today.feels_like);
        assertEquals(1000, today.sunrise);
        assertEquals(2000, today.sunset);

        // 2026-01-02 has three items: the middle one gives the id and feels-like value
        assertEquals(601, data[1].id);
        assertEquals(71.0, data[1].feels_like);
        assertEquals(60.0, data[1].temp_min);
        assertEquals(82.25, data[1].temp_max);
        assertEquals(71.67, data[1].temp);

        assertEquals(803, data[2].id);
        assertEquals(601, data[3].id);
        assertEquals(211, data[4].id);
        assertEquals(60.0, data[4].temp);
        assertEquals(61.0, data[4].temp_max);
    }

    @Test
    void unknownCityIsRejected() {
        // Atlantis gets the server's 404, which callData turns into this exception instead of
        // returning data.
        assertThrows(IllegalArgumentException.class, () -> WeatherClient.callData("Atlantis"));
    }
}
