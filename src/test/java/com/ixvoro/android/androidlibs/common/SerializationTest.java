/*
 * Robolectric tests for the serialization helpers. A Stamp holding both date types goes through
 * IntentTransUtil's object and list JSON round trips and comes back with the same instants.
 * Malformed date values in a field must make the whole parse return null. EncodingUtil byte arrays
 * are compared per character, including an offset-and-length read and null input.
 */
package com.ixvoro.android.androidlibs.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvoro.android.androidlibs.common.serialization.EncodingUtil;
import com.ixvoro.android.androidlibs.common.serialization.IntentTransUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 12 and 13: IntentTransUtil keeps Date and DateTime through JSON, and EncodingUtil turns
 * ASCII text into bytes and back.
 */
@RunWith(RobolectricTestRunner.class)
public class SerializationTest {

    /**
     * Holder with one field of each date type, so a single JSON object exercises both adapters.
     */
    static class Stamp {
        Date date;
        DateTime time;
    }

    @Test
    public void datesSurviveTheRoundTrip() {
        Stamp stamp = new Stamp();
        stamp.date = new Date(1781234567891L);
        // Same instant as the Date but at a +8 hour offset; only the instants are compared below,
        // because DateTime.equals also compares chronology and zone.
        stamp.time = new DateTime(1781234567891L, DateTimeZone.forOffsetHours(8));

        Stamp back = IntentTransUtil.fromJson(IntentTransUtil.toJson(stamp), Stamp.class);
        assertEquals(stamp.date, back.date);
        assertEquals(stamp.time.getMillis(), back.time.getMillis());

        // The same Stamp appears twice, so the list form must write and read both entries rather
        // than collapse them into one.
        List<Stamp> list = IntentTransUtil.listFromJson(IntentTransUtil.listToJson(Arrays.asList(stamp, stamp)), Stamp.class);
        assertEquals(2, list.size());
        assertEquals(stamp.time.getMillis(), list.get(1).time.getMillis());

        // A bad value in either field makes the whole object come back null rather than throwing.
        assertNull(IntentTransUtil.fromJson("{\"time\":\"not a time\"}", Stamp.class));
        assertNull(IntentTransUtil.fromJson("{\"date\":\"not a date\"}", Stamp.class));
    }

    @Test
    public void asciiTextTurnsIntoBytesAndBack() {
        byte[] bytes = EncodingUtil.getAscIIBytes("S1002-B1");
        assertArrayEquals(new byte[]{'S', '1', '0', '0', '2', '-', 'B', '1'}, bytes);
        assertEquals("S1002-B1", EncodingUtil.getAscIIString(bytes));
        // Offset 1 and length 4 pick "1002" out of "S1002-B1".
        assertEquals("1002", EncodingUtil.getAscIIString(bytes, 1, 4));
        assertNull(EncodingUtil.getAscIIBytes(null));
        assertNull(EncodingUtil.getAscIIString(null));
    }
}
