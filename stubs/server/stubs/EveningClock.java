/*
 * The test device's clock: a JUnit listener (registered with surefire in the pom) that sets the JVM's
 * time zone when a run starts so that the local time then reads 21:00. The stand-in's flights are at
 * fixed hours of today, so the tests and the launcher see the lists as they stand in the evening
 * (flights landed, the next ones still to come) at whatever hour the run is made.
 */
package stubs;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class EveningClock extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        int now = LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60;
        int offset = Math.floorMod(21 * 60 - now + 12 * 60, 24 * 60) - 12 * 60; // minutes, -12 h to +12 h
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
    }
}
