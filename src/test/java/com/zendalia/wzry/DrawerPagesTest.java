package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.backend.LocalBackend;
import com.zendalia.wzry.account.UserManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The user-centre pages that the left drawer's rows open. */
@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {

  @Before
  public void signedOut() {
    UserManager.getInstance().logout();
  }

  /** Opens a row of the drawer; a page of the user's own asks to sign in first (the data's user u4). */
  private static Activity openRow(MainActivity main, String row) throws Exception {
    main.openLeftDraw();
    AppDriver.drawFrames(main);
    AppDriver.tapText(main, row);
    Activity page = AppDriver.next(main);
    if (UserManager.getInstance().getCurrentUser() == null && page.findViewById(R.id.tv_login_btn) != null) {
      AppDriver.logIn(page, "13800000004", "abc789");
      AppDriver.pastDoubleTapGuard();
      AppDriver.tapText(main, row);
      page = AppDriver.next(main);
    }
    return page;
  }

  @Test
  public void changeTheNicknameAndSeeItInTheDrawer() throws Exception {
    MainActivity main = AppDriver.startMain();
    Activity profile = openRow(main, "修改资料");
    assertNotNull(AppDriver.findText(profile, "常驻玩家"));
    assertNotNull(AppDriver.findText(profile, "138****0004"));
    profile.findViewById(R.id.rl_modification_nickname).performClick();
    Activity nickname = AppDriver.next(profile);
    ((EditText) nickname.findViewById(R.id.et_register_set_nickname_save_btn)).setText("峡谷常客");
    nickname.findViewById(R.id.tv_register_set_nickname_save_btn).performClick();
    AppDriver.settle();
    assertTrue(nickname.isFinishing());
    assertNotNull(AppDriver.findText(profile, "峡谷常客"));
    assertEquals("峡谷常客", ((TextView) main.findViewById(R.id.tv_main_drawer_name)).getText().toString());
  }

  @Test
  public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
    MainActivity main = AppDriver.startMain();
    Activity feedback = openRow(main, "意见反馈");
    feedback.findViewById(R.id.iv_com_title_shared).performClick();
    assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

    ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望加入夜间模式");
    ((EditText) feedback.findViewById(R.id.et_qq_number)).setText("123456");
    feedback.findViewById(R.id.iv_com_title_shared).performClick();
    AppDriver.settle();
    assertEquals("提交成功,感谢您提出的宝贵意见", ShadowToast.getTextOfLatestToast());
    assertTrue(feedback.isFinishing());
    List<String> received = LocalBackend.start().received;
    String sent = received.get(received.size() - 1);
    assertTrue(sent, sent.startsWith("feedback") && sent.contains("contact=123456") && sent.contains("content=希望加入夜间模式channel_id="));
  }
}
