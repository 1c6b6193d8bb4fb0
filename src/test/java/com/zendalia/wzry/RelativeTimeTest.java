package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;

import com.zendalia.wzry.utils.DateUtil;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The comment lists' times: 刚刚 / n分钟前 / n小时前 / 昨天, then the date (with the year only for another year). */
@RunWith(RobolectricTestRunner.class)
public class RelativeTimeTest {

  private static final long MINUTE = 60 * 1000L;
  private static final long HOUR = 60 * MINUTE;

  /**
   * A fixed now in the default time zone keeps the boundaries below exact.
   */
  private final long now = at(2020, Calendar.JUNE, 15, 12, 0);

  @Test
  public void recentTimesCountBackFromNow() {
    // 59 s is still "刚刚"; exactly 1 h gives "1小时前"; exactly 24 h gives "昨天", up to just under 48
    // h.
    assertEquals("刚刚", DateUtil.formatRelativeTime(now - 59 * 1000L, now));
    assertEquals("1分钟前", DateUtil.formatRelativeTime(now - MINUTE, now));
    assertEquals("59分钟前", DateUtil.formatRelativeTime(now - HOUR + 1000L, now));
    assertEquals("1小时前", DateUtil.formatRelativeTime(now - HOUR, now));
    assertEquals("23小时前", DateUtil.formatRelativeTime(now - 24 * HOUR + MINUTE, now));
    assertEquals("昨天", DateUtil.formatRelativeTime(now - 24 * HOUR, now));
    assertEquals("昨天", DateUtil.formatRelativeTime(now - 48 * HOUR + MINUTE, now));
    // the server's ctime is in seconds
    assertEquals("5分钟前", DateUtil.formatRelativeTime((now - 5 * MINUTE) / 1000L, now));
  }

  @Test
  public void olderTimesShowTheDate() {
    // Exactly 48 h back is June 13, so the date shows. A time in another year adds the year.
    assertEquals("06-13", DateUtil.formatRelativeTime(now - 48 * HOUR, now));
    assertEquals("01-01", DateUtil.formatRelativeTime(at(2020, Calendar.JANUARY, 1, 0, 0), now));
    assertEquals("2019-12-31", DateUtil.formatRelativeTime(at(2019, Calendar.DECEMBER, 31, 23, 59), now));
  }

  private static long at(int year, int month, int day, int hour, int minute) {
    Calendar calendar = Calendar.getInstance();
    // clear() zeroes seconds and milliseconds, which getInstance fills from the current time.
    calendar.clear();
    calendar.set(year, month, day, hour, minute);
    return calendar.getTimeInMillis();
  }
}
