package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.backend.LocalBackend;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.ui.activity.ReplacFragmentActivity;
import com.zendalia.wzry.ui.fragment.AboutOurFragment;
import com.zendalia.wzry.ui.fragment.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in from the drawer's header: LoginFragment, registering (SMS code, avatar, nickname), logging out and in,
 * resetting the password, QQ / WeChat; accounts and SMS codes from the local backend's sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

  /**
   * UserManager is a single shared instance, so a session from one test would otherwise carry over
   * into the next.
   */
  @Before
  public void signedOut() {
    UserManager.getInstance().logout();
  }

  /** The drawer's header while signed out opens the login screen. */
  private static Activity openLogin(MainActivity main) throws Exception {
    main.openLeftDraw();
    // The drawer slides in over frames, and its header text is not shown, so not findable, until
    // they are drawn.
    AppDriver.drawFrames(main);
    AppDriver.tapText(main, "登录 / 注册");
    Activity login = AppDriver.next(main);
    AppDriver.fragmentView((ReplacFragmentActivity) login, LoginFragment.class);
    return login;
  }

  private static void type(Activity screen, int id, String text) {
    ((EditText) screen.findViewById(id)).setText(text);
  }

  /** Asks for an SMS code and types the one that reached the phone (it takes the user over a second). */
  private static void receiveCode(Activity screen, String phone, int button, int input) throws Exception {
    screen.findViewById(button).performClick();
    AppDriver.settle();
    // The code is read only after settle, so the app's request has already reached the backend.
    type(screen, input, LocalBackend.start().smsCode(phone));
    // Without this wait, the next tap on this screen could land inside the double-tap guard window
    // and be dropped.
    AppDriver.pastDoubleTapGuard();
  }

  private static String drawerName(MainActivity main) {
    return ((TextView) main.findViewById(R.id.tv_main_drawer_name)).getText().toString();
  }

  @Test
  public void registerWithTheSmsCodeChooseAvatarAndNicknameAndBeSignedIn() throws Exception {
    MainActivity main = AppDriver.startMain();
    Activity login = openLogin(main);
    AppDriver.tapText(login, "注册账号");
    Activity register = AppDriver.next(login);
    AppDriver.tapText(register, "《用户服务条款》");
    Activity terms = AppDriver.next(register);
    AppDriver.fragmentView((ReplacFragmentActivity) terms, AboutOurFragment.class);
    terms.findViewById(R.id.iv_com_title_back_icon).performClick();
    // Going back finishes only the terms screen, so the register screen stays usable for the rest
    // of the test.
    assertTrue(terms.isFinishing());
    AppDriver.pastDoubleTapGuard();
    type(register, R.id.et_register_account_number, "13900000001");
    receiveCode(register, "13900000001", R.id.tv_verification_code_btn, R.id.et_register_verification);
    type(register, R.id.et_register_password, "pass123");
    type(register, R.id.et_register_affirm_password, "pass123");
    register.findViewById(R.id.tv_register_btn).performClick();
    AppDriver.settle();

    Activity avatar = AppDriver.next(register);
    // Registering closes both the login and register screens, so the avatar step cannot go back to
    // them.
    assertTrue(login.isFinishing() && register.isFinishing());
    GridView avatars = (GridView) avatar.findViewById(R.id.gv_register_set_head_icon);
    assertEquals(4, avatars.getCount());
    // Position 1 is the second of the four avatars, the one whose address ends in avatar_a2.png,
    // as checked at the end.
    avatars.performItemClick(null, 1, 1);
    avatar.findViewById(R.id.tv_register_set_head_icon_next).performClick();
    AppDriver.settle();

    Activity nickname = AppDriver.next(avatar);
    // The input's id ends in save_btn as it stands; the button below has the tv_ prefix.
    type(nickname, R.id.et_register_set_nickname_save_btn, "峡谷萌新");
    nickname.findViewById(R.id.tv_register_set_nickname_save_btn).performClick();
    AppDriver.settle();
    assertTrue(nickname.isFinishing());
    // The flow ends back on the main screen, whose drawer shows the new nickname.
    assertFalse(main.isFinishing());
    assertEquals("峡谷萌新", drawerName(main));
    assertEquals("http://pic.example/img/avatar_a2.png", UserManager.getInstance().getCurrentUser().getUserIcon());
  }

  @Test
  public void logOutFromTheDrawerAndLogInAgainWithThePassword() throws Exception {
    MainActivity main = AppDriver.startMain();
    Activity login = openLogin(main);
    AppDriver.logIn(login, "13800000002", "abc456");
    assertTrue(login.isFinishing());
    assertEquals("老司机", drawerName(main));

    AppDriver.tapText(main, "退出登录");
    assertNull(UserManager.getInstance().getCurrentUser());
    assertEquals("登录 / 注册", drawerName(main));

    // The first login screen finished after signing in, so a new one is opened from the drawer.
    AppDriver.logIn(openLogin(main), "13800000002", "abc456");
    assertEquals("老司机", drawerName(main));
  }

  @Test
  public void aWrongPasswordAndAWrongSmsCodeAreRefusedWithTheirMessages() throws Exception {
    Activity login = openLogin(AppDriver.startMain());
    AppDriver.logIn(login, "13800000002", "wrong1");
    assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    assertFalse(login.isFinishing());
    assertNull(UserManager.getInstance().getCurrentUser());

    // The login button was just tapped; waiting keeps the next tap from being dropped by the
    // guard.
    AppDriver.pastDoubleTapGuard();
    AppDriver.tapText(login, "注册账号");
    Activity register = AppDriver.next(login);
    type(register, R.id.et_register_account_number, "13900000002");
    receiveCode(register, "13900000002", R.id.tv_verification_code_btn, R.id.et_register_verification);
    // This overwrites the received code with a wrong one, so registration must fail with the code
    // message.
    type(register, R.id.et_register_verification, "000000");
    type(register, R.id.et_register_password, "pass123");
    type(register, R.id.et_register_affirm_password, "pass123");
    register.findViewById(R.id.tv_register_btn).performClick();
    AppDriver.settle();
    assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    assertFalse(register.isFinishing());
    assertNull(UserManager.getInstance().getCurrentUser());
  }

  @Test
  public void resetThePasswordWithTheSmsCodeAndLogInWithTheNewOne() throws Exception {
    MainActivity main = AppDriver.startMain();
    Activity login = openLogin(main);
    AppDriver.tapText(login, "忘记密码");
    Activity forget = AppDriver.next(login);
    type(forget, R.id.et_forget_password_account_number, "13800000003");
    receiveCode(forget, "13800000003", R.id.tv_forget_password_get_verilication, R.id.et_forget_password_input_verilication);
    forget.findViewById(R.id.tv_forget_password_next).performClick();
    AppDriver.settle();

    Activity reset = AppDriver.next(forget);
    assertTrue(forget.isFinishing());
    type(reset, R.id.et_forget_password_input_password, "new5678");
    type(reset, R.id.et_forget_password_input_affirm_password, "new5678");
    reset.findViewById(R.id.tv_forget_password_finish_btn).performClick();
    AppDriver.settle();
    assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    assertTrue(reset.isFinishing());

    // The login screen from the start is still open; only the forget and reset screens finished.
    AppDriver.logIn(login, "13800000003", "old1234");
    assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    // The same login button is tapped twice, and the second tap would fall inside the guard
    // window.
    AppDriver.pastDoubleTapGuard();
    AppDriver.logIn(login, "13800000003", "new5678");
    assertEquals("健忘的射手", drawerName(main));
  }

  @Test
  public void qqAndWechatLoginEndInTheCancelledPath() throws Exception {
    Activity login = openLogin(AppDriver.startMain());
    AppDriver.tapText(login, "QQ登录");
    // QQ leaves no dialog showing; the latest dialog is already closed.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    AppDriver.pastDoubleTapGuard();
    AppDriver.tapText(login, "微信登录");
    assertEquals("已取消登录", ShadowToast.getTextOfLatestToast());
    assertNull(UserManager.getInstance().getCurrentUser());
    assertFalse(login.isFinishing());
  }
}
