/*
 * TimeUtils.getStrToFormat turns the service's 12-hour time text into the list's formats. Text
 * that doesn't parse comes back unchanged, and null gives "".
 */
package com.pelsalix.didiweixue.utils;

import static org.junit.Assert.assertEquals;

import com.pelsalix.didiweixue.AppTestBase;

import org.junit.Test;

public class TimeUtilsTest extends AppTestBase {
    /**
     * hh with the aa marker reads 12-hour times, so "03:26:00 PM" becomes 15:26.
     */
    private static final String SERVICE = "yyyy/MM/dd hh:mm:ss aa";

    @Test
    public void serviceTimesBecomeListTimesAndOddOnesStayAsTheyAre() {
        assertEquals("2015-03-03 15:26", TimeUtils.getStrToFormat("2015/03/03 03:26:00 PM", SERVICE, "yyyy-MM-dd HH:mm"));
        // 12 AM is midnight, so it becomes 00.
        assertEquals("2015-02-02 00:13", TimeUtils.getStrToFormat("2015/02/02 12:13:00 AM", SERVICE, "yyyy-MM-dd HH:mm"));
        assertEquals("2015-02-02", TimeUtils.getStrToFormat("2015/02/02 02:13:00 AM", SERVICE, "yyyy-MM-dd"));
        assertEquals("2014-12-13", TimeUtils.getStrToFormat("2014-12-13", SERVICE, "yyyy-MM-dd"));
        assertEquals("", TimeUtils.getStrToFormat(null, SERVICE, "yyyy-MM-dd"));
    }
}
