/*
 * Converts a time into the number of fixed-length steps since the Unix epoch, either for a given
 * timestamp or for the current moment.
 */
package br.com.bramevia.sentinel.framework;

import android.util.Log;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

class Clock {

	private Calendar calendar;
	private final int interval;
	private Timestamp timestamp;

	public Clock(Timestamp timestamp) {
		this.timestamp = timestamp;
		interval = 30;
	}
	
	/**
	 * Leaves timestamp null, so getCurrentInterval reads the current clock on every call.
	 */
	public Clock(int interval) {
		this.interval = interval;
	}

	public long getCurrentInterval() {
		long currentInterval;
		
		if (timestamp == null) {
            // getTimeInMillis is milliseconds since the epoch whatever the zone, so the UTC zone
            // does not change the result.
            calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            Log.i("variables", "getTimeInMillis() "+calendar.getTimeInMillis());
            currentInterval = calendar.getTimeInMillis()/1000;
            currentInterval /= interval;
		} else {
			// Example: a timestamp of 95,000 ms gives 95 seconds, and 95 / 30 truncates to step 3.
			currentInterval = timestamp.getTime() / 1000;
			currentInterval /= interval;
		}
		
		return currentInterval;
	}
}
