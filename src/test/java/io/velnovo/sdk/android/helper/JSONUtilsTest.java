/*
 * Checks that JSONUtils reads and writes platform times in UTC, whatever the device's default time
 * zone.
 */
package io.velnovo.sdk.android.helper;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class JSONUtilsTest {

    /**
     * Saved when the test instance is made and restored after the test, since the test changes the
     * default zone for the whole JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The platform's times are UTC ('Z'): a device in Buenos Aires reads and writes the same instant. */
    @Test
    public void platformTimesAreUtc() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));
        Date start = JSONUtils.getDateFromDefault(new JSONObject("{\"startDate\":\"2024-01-01T00:00:00.000Z\"}"), "startDate");
        assertEquals(1704067200000L, start.getTime());
        assertEquals("2024-01-01T00:00:00.000Z", JSONUtils.date2String(start));
        // Parsing the written string back must give the same instant.
        assertEquals(start, JSONUtils.defaultStringToDate(JSONUtils.date2String(start)));
    }
}
