package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.wzry.databases.EndCallDatabase;
import com.zendalia.wzry.databases.EndNotiDatabase;
import com.zendalia.wzry.databases.WhiteListDao;
import com.zendalia.wzry.intercept.EndCallService;
import com.zendalia.wzry.intercept.WatchingAccessibilityService;
import com.zendalia.wzry.utils.SpUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Call and notification blocking with the whitelist (discover tab): calls ended and listed, notifications cleared and
 * listed, the whitelist filled from the phone's contacts or typed, emptied, and blocking turned off. The phone's
 * contacts, calls and notifications come from Robolectric's telephony and notification shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallBlockingTest.PhoneCalls.class)
public class CallBlockingTest {

  /** The phone's calls: counts the calls ended (Robolectric's TelecomManager ends nothing). */
  @Implements(TelecomManager.class)
  public static class PhoneCalls extends ShadowTelecomManager {
    /**
     * Static so the shadow and the test share one count. newPhone resets it, because it outlives a
     * test.
     */
    static int ended;

    @Implementation
    @Override
    public boolean endCall() {
      ended++;
      // Returning true reports the call as ended.
      return true;
    }
  }

  /** The phone's contacts provider. */
  public static class PhoneContacts extends ContentProvider {
    /**
     * Numbers come with spaces, with hyphens and plain. Importing 张三 must yield "13800138000", so
     * separators are dropped. "10086" is a name with no letter initial.
     */
    static String[][] rows = {{"张三", "138 0013 8000"}, {"Anna", "137-0000-0001"}, {"王五", "13700000002"}, {"10086", "10086"}};

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // The cursor takes the caller's projection, so the rows fit only a two-column query in name,
      // number order. The uri, selection and sort order are ignored.
      MatrixCursor cursor = new MatrixCursor(projection);
      for (String[] row : rows) {
        cursor.addRow(row);
      }
      return cursor;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  /** A new phone: no records, no whitelist; the user gave the app its permissions in the system settings. */
  @Before
  public void newPhone() throws Exception {
    // The three stores are singletons kept in static "instance" fields. Clearing them by
    // reflection gives each test new ones.
    for (Class<?> dao : new Class<?>[] {WhiteListDao.class, EndCallDatabase.class, EndNotiDatabase.class}) {
      Field field = dao.getDeclaredField("instance");
      field.setAccessible(true);
      field.set(null, null);
    }
    PhoneCalls.ended = 0;
    // Preferences outlive a test, so both blocking switches start off.
    SpUtils.putBoolean("switch_call", false);
    SpUtils.putBoolean("switch_notification", false);
    Application app = RuntimeEnvironment.getApplication();
    // The permissions are granted up front, so no permission request interrupts the flow.
    shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.READ_PHONE_STATE",
        "android.permission.READ_CALL_LOG", "android.permission.ANSWER_PHONE_CALLS");
    // Accessibility for WatchingAccessibilityService and notification access for EndCallService
    // are set as if the user had turned them on in the system settings.
    Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        app.getPackageName() + "/" + WatchingAccessibilityService.class.getCanonicalName());
    Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
        app.getPackageName() + "/" + EndCallService.class.getName());
    // Contact queries under ContactsContract.AUTHORITY reach PhoneContacts.
    Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
  }

  /** Turns a blocking switch of the discover tab on or off. */
  private static void flip(MainActivity main, int switchButton) throws Exception {
    AppDriver.showTab(main, R.id.rb_main_discover);
    main.findViewById(switchButton).performClick();
    AppDriver.settle();
  }

  /** Turns call blocking on; the tab starts the service when the user comes back to it (as from the settings). */
  private static void turnCallsOn(MainActivity main) throws Exception {
    flip(main, R.id.switch_item_sb_buuton1);
    // Leaving and coming back runs the tab's resume path, which starts the service.
    AppDriver.leaveAndReturn(main);
  }

  /** The system starts the service the app asked for (and, with notification access, binds the same one). */
  private static EndCallService startedService() {
    // Only the next started service is taken. It must be EndCallService, or the intent is for
    // something else.
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(EndCallService.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildService(EndCallService.class, intent).create().startCommand(0, 1).get();
  }

  /** A call from this number rings, then the line is idle again. */
  private static void ring(EndCallService service, String number) {
    TelephonyManager phone = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
    // The number is only given with the ringing state. The idle state ends the call.
    shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
    shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
  }

  /** Another app posts a notification: it shows in the shade and the system tells the listener. */
  private static void postNotification(EndCallService service, String title, String text) {
    Notification notification = new Notification.Builder(service, "chat").setContentTitle(title).setContentText(text)
        .setSmallIcon(android.R.drawable.sym_def_app_icon).build();
    // The notification is added to the active list before the listener hears of it, so the active
    // count afterwards shows whether it was cleared.
    shadowOf(service).addActiveNotification("com.tencent.mm", 1, notification);
    service.onNotificationPosted(service.getActiveNotifications()[0]);
  }

  /** From the call records page with none yet, opens the whitelist page. */
  private static Activity openWhiteList(Activity records) throws Exception {
    // This link is on the records page only while there are no records.
    records.findViewById(R.id.tv_set_white_contcts2).performClick();
    return AppDriver.next(records);
  }

  private static void typeNumber(Activity whiteList, String number) throws Exception {
    ((EditText) whiteList.findViewById(R.id.et_set_white_num)).setText(number);
    AppDriver.tapText(whiteList, "确定");
  }

  @Test
  public void aCallFromOutsideTheWhitelistIsEndedAndListedWhileAWhitelistedContactGetsThrough() throws Exception {
    MainActivity main = AppDriver.startMain();
    turnCallsOn(main);
    EndCallService service = startedService();
    Activity whiteList = openWhiteList(AppDriver.openDiscoverItem(main, "来电屏蔽"));
    AppDriver.tapText(whiteList, "从联系人导入");
    Activity contacts = AppDriver.next(whiteList);
    AppDriver.touch(contacts, AppDriver.findText(contacts, "张三"));
    // The contact's spaced number is stored without separators.
    assertNotNull(AppDriver.findText(whiteList, "13800138000"));

    ring(service, "13800138000");
    // A whitelisted number ends no call.
    assertEquals(0, PhoneCalls.ended);
    ring(service, "13912345678");
    assertEquals(1, PhoneCalls.ended);
    Activity records = AppDriver.openDiscoverItem(main, "来电屏蔽");
    assertNotNull(AppDriver.findText(records, "13912345678"));
    assertNull(AppDriver.findText(records, "13800138000"));

    // a tap on the record opens the dialer with its number
    AppDriver.touch(records, AppDriver.findText(records, "13912345678"));
    Intent dial = shadowOf(records).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:13912345678", dial.getDataString());
  }

  @Test
  public void aPostedNotificationIsClearedAndListed() throws Exception {
    MainActivity main = AppDriver.startMain();
    flip(main, R.id.switch_item_sb_buuton2);
    EndCallService service = startedService();
    postNotification(service, "张三", "今晚开黑吗");
    assertEquals(0, service.getActiveNotifications().length);
    Activity records = AppDriver.openDiscoverItem(main, "通知屏蔽");
    assertNotNull(AppDriver.findText(records, "张三"));
    assertNotNull(AppDriver.findText(records, "今晚开黑吗"));
  }

  @Test
  public void aNumberRemovedFromTheWhitelistIsBlockedAgain() throws Exception {
    MainActivity main = AppDriver.startMain();
    turnCallsOn(main);
    EndCallService service = startedService();
    Activity whiteList = openWhiteList(AppDriver.openDiscoverItem(main, "来电屏蔽"));
    typeNumber(whiteList, "13800138000");
    assertEquals("设置白名单成功", ShadowToast.getTextOfLatestToast());
    // "取消" removes the number, and the page falls back to its empty text.
    AppDriver.tapText(whiteList, "取消");
    assertNull(AppDriver.findText(whiteList, "13800138000"));
    assertNotNull(AppDriver.findText(whiteList, "白名单里还没有号码"));

    ring(service, "13800138000");
    assertEquals(1, PhoneCalls.ended);
  }

  @Test
  public void turningBlockingOffLetsCallsAndNotificationsThrough() throws Exception {
    MainActivity main = AppDriver.startMain();
    turnCallsOn(main);
    flip(main, R.id.switch_item_sb_buuton2);
    EndCallService service = startedService();
    // Each flip toggles a switch, so these second flips turn both switches off.
    flip(main, R.id.switch_item_sb_buuton1);
    flip(main, R.id.switch_item_sb_buuton2);
    ring(service, "13912345678");
    postNotification(service, "张三", "今晚开黑吗");
    assertEquals(0, PhoneCalls.ended);
    assertEquals(1, service.getActiveNotifications().length);
    assertNotNull(AppDriver.findText(AppDriver.openDiscoverItem(main, "来电屏蔽"), "还没有拦截到来电"));
  }

  @Test
  public void contactsAreListedByInitialWithOtherNamesLastAndAKnownNumberIsNotAddedTwice() throws Exception {
    MainActivity main = AppDriver.startMain();
    Activity whiteList = openWhiteList(AppDriver.openDiscoverItem(main, "来电屏蔽"));
    // The number is typed first, so importing 王五 finds it already in the whitelist.
    typeNumber(whiteList, "13700000002");
    AppDriver.tapText(whiteList, "从联系人导入");
    Activity contacts = AppDriver.next(whiteList);
    RecyclerView list = (RecyclerView) contacts.findViewById(R.id.lv_com_recycle_new__title);
    // Latin and Chinese names sort together by initial (A, W, Z), and a name with no letter
    // initial comes last.
    String[] order = {"Anna", "王五", "张三", "10086"};
    for (int i = 0; i < order.length; i++) {
      assertEquals(order[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_contacts_name)).getText().toString());
    }
    AppDriver.touch(contacts, AppDriver.findText(contacts, "王五"));
    assertEquals("白名单包含这个号码了!", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void deletingTheWholeWhitelistKeepsTheCallRecords() throws Exception {
    MainActivity main = AppDriver.startMain();
    turnCallsOn(main);
    ring(startedService(), "13912345678");
    Activity records = AppDriver.openDiscoverItem(main, "来电屏蔽");
    AppDriver.tapText(records, "白名单设置");
    Activity whiteList = AppDriver.next(records);
    typeNumber(whiteList, "13800138000");
    // On the whitelist page this title button deletes the whole whitelist.
    whiteList.findViewById(R.id.iv_com_title_shared).performClick();
    AppDriver.settle();
    assertNotNull(AppDriver.findText(whiteList, "白名单里还没有号码"));
    whiteList.finish();
    assertNotNull(AppDriver.findText(AppDriver.openDiscoverItem(main, "来电屏蔽"), "13912345678"));
  }
}
