package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.button3.chatreal.ChatFragment;
import com.zendalia.wzry.button3.chatreal.ChatListFragment;
import com.zendalia.wzry.button3.detail_page.DetailWebActivity;
import com.zendalia.wzry.button3.eidtpost.newpost.EditNewPostActivity;
import com.zendalia.wzry.button3.eidtpost.newpost.TopicActivity;
import com.zendalia.wzry.emotion.EmotionParser;
import com.zendalia.wzry.ui.photo.PhotoPreviewActivity;
import com.zendalia.wzry.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The forum tab (ChatFragment): tags, a tag's posts page by page, a post's page (DetailWebActivity) and its pictures,
 * writing a post (EditNewPostActivity, TopicActivity, emoji panel, photo picker); data from stubs/backend/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

  /**
   * Drainage off hides every tag but one; a test that needs all tags turns it on before opening
   * the tab.
   */
  @Before
  public void signedOutWithoutDrainage() {
    UserManager.getInstance().logout();
    SpUtils.putInt("drainage_switch", 0);
  }

  private static MainActivity forumTab() throws Exception {
    MainActivity main = AppDriver.startMain();
    AppDriver.showTab(main, R.id.rb_main_chat);
    return main;
  }

  private static RecyclerView shownList(MainActivity main) {
    // Each tag is a ViewPager page with its own list, so the list is taken from the page now
    // shown.
    ViewPager pager = (ViewPager) AppDriver.fragmentView(main, ChatFragment.class).findViewById(R.id.vp_chat_home);
    return (RecyclerView) AppDriver.shownPage(pager).findViewById(R.id.rl_chat_list);
  }

  /** Hands the result that {@code from} finished with to the screen that started it. */
  private static void returnResult(Activity from, Activity to) throws InterruptedException {
    // Robolectric does not deliver an activity result by itself. The finished screen's result is
    // handed over by hand, and only once it has finished.
    assertTrue(from.isFinishing());
    shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    AppDriver.settle();
  }

  @Test
  public void tagsWithDrainageOnAndATagsPostsPageByPage() throws Exception {
    // Must be set before the tab opens, because the tags are loaded with the switch's value.
    SpUtils.putInt("drainage_switch", 1);
    MainActivity main = forumTab();
    assertNotNull(AppDriver.findText(main, "王者峡谷"));
    assertNotNull(AppDriver.findText(main, "开黑组队"));
    RecyclerView list = shownList(main);
    assertNotNull(AppDriver.scrollToText(list, "版规：发帖前请先阅读"));
    assertNotNull(AppDriver.scrollToText(list, "今晚有人一起上分吗"));
    // This post sits on page 2, which has not loaded yet.
    assertNull(AppDriver.scrollToText(list, "打野节奏怎么带"));
    AppDriver.scrollToEnd(list);
    assertNotNull(AppDriver.scrollToText(list, "打野节奏怎么带"));
    assertNotNull(AppDriver.scrollToText(list, "峡谷新人报到"));

    AppDriver.tapText(main, "英雄攻略");
    // Lays out the newly chosen tag's page so shownList finds its list.
    AppDriver.drawFrames(main);
    assertNotNull(AppDriver.scrollToText(shownList(main), "青锋连招教学"));
  }

  @Test
  public void withDrainageOffOnlyThePvpTagShowsAndAPostOpensWithItsPicture() throws Exception {
    MainActivity main = forumTab();
    // With drainage off, the guide tag is not shown at all.
    assertNull(AppDriver.findText(main, "英雄攻略"));
    RecyclerView list = shownList(main);
    AppDriver.scrollToEnd(list); // posts written by other tests come first
    assertNotNull(AppDriver.scrollToText(list, "晒一下新皮肤"));
    AppDriver.tapText(main, "晒一下新皮肤");
    Activity post = AppDriver.next(main);
    assertEquals(DetailWebActivity.class, post.getClass());
    WebView web = AppDriver.find(post.getWindow().getDecorView(), WebView.class);
    String page = AppDriver.renderPage(web);
    assertTrue(page.contains("<h2>晒一下新皮肤</h2>"));

    // the user taps the second picture: the page's script hands the pictures to the app's bridge
    Matcher images = Pattern.compile("var images = (\\[.*?\\]);").matcher(page);
    assertTrue(images.find());
    // The bridge is registered on the system WebView that the x5 WebView holds as its first child.
    Object bridge = shadowOf((android.webkit.WebView) web.getChildAt(0)).getJavascriptInterface("wanme");
    // Index 1 is the second picture. The preview then opens on page 1 of the two pictures.
    bridge.getClass().getMethod("previewPhoto", String.class, int.class).invoke(bridge, images.group(1), 1);
    Activity preview = AppDriver.next(post);
    assertEquals(PhotoPreviewActivity.class, preview.getClass());
    ViewPager pager = (ViewPager) preview.findViewById(R.id.image_preview_vp);
    assertEquals(2, pager.getAdapter().getCount());
    assertEquals(1, pager.getCurrentItem());
  }

  @Test
  public void signedOutCreateOpensLoginThenAPostWithTopicEmojiAndPictureIsListed() throws Exception {
    MainActivity main = forumTab();
    // Signed out, the create button opens the login screen first. The button is tapped again after
    // logging in.
    main.findViewById(R.id.iv_chat_home_create_post).performClick();
    AppDriver.logIn(AppDriver.next(main), "13800000001", "abc123");
    AppDriver.pastDoubleTapGuard();
    main.findViewById(R.id.iv_chat_home_create_post).performClick();
    Activity edit = AppDriver.next(main);
    assertEquals(EditNewPostActivity.class, edit.getClass());

    edit.findViewById(R.id.tv_add_topic).performClick();
    Activity topics = AppDriver.next(edit);
    assertEquals(TopicActivity.class, topics.getClass());
    AppDriver.tapText(topics, "上分心得");
    returnResult(topics, edit);
    // The chosen topic shows as a chip with two spaces and an X.
    assertNotNull(AppDriver.findText(edit, "上分心得  X"));

    edit.findViewById(R.id.cb_smile).performClick();
    AppDriver.settle();
    GridView emojis = AppDriver.find(edit.findViewById(R.id.fl_emoji_contanier), GridView.class);
    // Keeps the first emoji's text so the listed title can be matched with it later.
    String emoji = (String) emojis.getAdapter().getItem(0);
    emojis.performItemClick(null, 0, 0);
    ((EditText) edit.findViewById(R.id.edit_title_et)).append("今天五连胜");

    // The picker asks for the camera permission before it lists pictures.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
    // A small PNG is written to the folder the picker reads, so its grid has a picture to choose.
    File folder = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
    folder.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(folder, "win.png"))) {
      Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    GridView photos = (GridView) edit.findViewById(R.id.snpl_moment_add_photos);
    photos.performItemClick(null, 0, 0);
    Activity picker = AppDriver.next(edit);
    AppDriver.find(picker.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
    // The confirm button counts one chosen picture out of at most three.
    AppDriver.tapText(picker, "完成(1/3)");
    returnResult(picker, edit);
    // With one picture chosen, the add-photo grid holds two cells.
    assertEquals(2, photos.getAdapter().getCount());

    edit.findViewById(R.id.tv_idea_feedback_btn).performClick();
    AppDriver.settle();
    assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    assertTrue(edit.isFinishing());
    // The emoji went in before the typed text, so the listed title starts with it.
    View title = AppDriver.scrollToText(shownList(main), emoji + "今天五连胜");
    assertNotNull(title);
    View row = (View) title.getParent();
    assertNotNull(AppDriver.findText(row, "#上分心得#"));
    assertTrue(row.findViewById(R.id.iv_chat_item_image).isShown());
  }

  @Test
  public void theClassicEmojiSetShowsEachPictureOnce() {
    Set<Integer> pictures = new HashSet<>();
    for (String key : EmotionParser.getClassicEmotionKeys()) {
      // add fails on a repeated icon, and the key that repeats it becomes the failure message.
      assertTrue(key, pictures.add(EmotionParser.getClassicEmotionIcons().get(key)));
    }
    assertEquals(pictures.size() + 1, EmotionParser.getClassicEmotionIcons().size());  // and "[删除]"
  }

  @Test
  public void theEditorCapsTheTitleAndRefusesAPostWithNeitherTextNorPicture() throws Exception {
    AppDriver.signIn("u1", "峡谷新人");
    MainActivity main = forumTab();
    main.findViewById(R.id.iv_chat_home_create_post).performClick();
    Activity edit = AppDriver.next(main);
    // 发布 stands at the right of the bar, clear of the back arrow
    assertTrue(edit.findViewById(R.id.tv_idea_feedback_btn).getLeft() >= edit.findViewById(R.id.iv_com_title_back_icon).getRight());
    EditText title = (EditText) edit.findViewById(R.id.edit_title_et);
    // Twenty-four characters are typed; the field keeps the first twenty and the counter reads
    // 20/20.
    title.setText("一二三四五六七八九十一二三四五六七八九十多出来的");
    assertEquals("一二三四五六七八九十一二三四五六七八九十", title.getText().toString());
    assertEquals("20/20", ((TextView) edit.findViewById(R.id.text_num_tv)).getText().toString());

    // an emoji goes in at the cursor, and typing goes on after it
    title.setText("二技能");
    // The cursor sits after 二, so the emoji goes between 二 and 技能.
    title.setSelection(1);
    edit.findViewById(R.id.cb_smile).performClick();
    AppDriver.settle();
    GridView emojis = AppDriver.find(edit.findViewById(R.id.fl_emoji_contanier), GridView.class);
    emojis.performItemClick(null, 0, 0);
    // The cursor has moved past the emoji, so the typed 好 lands right after it.
    title.getText().insert(title.getSelectionStart(), "好");
    assertEquals("二" + emojis.getAdapter().getItem(0) + "好技能", title.getText().toString());
    // A title of spaces counts as empty, and with no picture the post is refused and the editor
    // stays open.
    title.setText("   ");
    edit.findViewById(R.id.tv_idea_feedback_btn).performClick();
    AppDriver.settle();
    assertEquals("标题和图片不能全为空", ShadowToast.getTextOfLatestToast());
    assertFalse(edit.isFinishing());
  }
}
