package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.utils.SpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in user: kept in SharedPreferences across restarts, gone after logout, listeners told of both. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

  /** A new process starts with a fresh test's state: no UserManager yet, SpUtils not yet bound to the preferences. */
  @Before
  public void newProcess() throws Exception {
    restart();
  }

  @Test
  public void savedSessionSurvivesRestartUntilLogout() throws Exception {
    UserManager.UserSession session = new UserManager.UserSession();
    session.setToken("token-1");
    session.setUsername("小乔");
    session.setPhoneNum("13800000000");
    session.setLoginType(2);
    session.save();

    restart();
    UserManager.UserSession restored = UserManager.getInstance().getCurrentUser();
    assertNotNull("the session is read back after a restart", restored);
    assertNotSame(session, restored);
    assertEquals("token-1", restored.getToken());
    assertEquals("小乔", restored.getUsername());
    assertEquals("13800000000", restored.getPhoneNum());
    assertEquals(1, restored.getState());
    assertEquals("token-1", UserManager.getInstance().getLoginToken());

    // the current user's own edits are saved at once
    restored.setUsername("大乔");
    restart();
    assertEquals("大乔", UserManager.getInstance().getCurrentUser().getUsername());

    UserManager.getInstance().logout();
    assertNull(UserManager.getInstance().getCurrentUser());
    assertEquals("", UserManager.getInstance().getLoginToken());
    restart();
    assertNull("logout is not undone by a restart", UserManager.getInstance().getCurrentUser());
  }

  @Test
  public void listenersAreToldOnSaveAndOnLogout() {
    final List<UserManager.UserSession> pages = new ArrayList<UserManager.UserSession>();
    final List<UserManager.UserSession> details = new ArrayList<UserManager.UserSession>();
    UserManager.getInstance().addUserChangeListener(pages::add);
    UserManager.getInstance().addSessionListener(details::add);

    UserManager.UserSession session = new UserManager.UserSession();
    session.setToken("token-2");
    session.save();
    assertSame(session, UserManager.getInstance().getCurrentUser());
    assertEquals(Arrays.asList(session), pages);
    assertEquals(Arrays.asList(session), details);

    // the video detail's views are dropped when the detail closes; page listeners stay
    UserManager.getInstance().clearSessionListeners();
    UserManager.getInstance().logout();
    assertEquals(Arrays.asList(session, null), pages);
    assertEquals(Arrays.asList(session), details);
  }

  /** What a process restart drops: the UserManager singleton and SpUtils' preferences handle. */
  private static void restart() throws Exception {
    clearStatic(UserManager.class, "instance");
    clearStatic(SpUtils.class, "prefs");
  }

  private static void clearStatic(Class<?> cls, String name) throws Exception {
    Field field = cls.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, null);
  }
}
