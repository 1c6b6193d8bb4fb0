package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.backend.LocalBackend;
import com.zendalia.ssp.sdk.ad.NativeAd;
import com.zendalia.wzry.ui.activity.DetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The native ad (com.zendalia.ssp, slot 2143) that the SDK, started by MyApplication, loads into an article's comment
 * list: the row with the ad server's title, text and image, its show and click trackers, its landing page and its
 * close icon. The ad server is LocalBackend's stand-in (data.json's ssp_ads), which records what the SDK sends.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
  private static final String ARTICLE = "新赛季开启：峡谷地形调整一览";
  private static final String AD_TITLE = "峡谷装备商城";

  private LocalBackend server;

  @Before
  public void clearAdEvents() throws Exception {
    // Events recorded by earlier tests are cleared so they cannot satisfy awaitEvent or the
    // assertFalse checks.
    server = LocalBackend.start();
    server.adEvents.clear();
  }

  /** Opens the article from the launcher and brings the comment list's ad row to the top of the list. */
  private static View adRow(DetailActivity detail) throws Exception {
    ListView list = (ListView) detail.findViewById(R.id.listView_Content);
    View view = AppDriver.scrollToText(list, AD_TITLE);
    assertNotNull("no ad row", view);
    // The found text sits inside the row. Climbing to the list's direct child gives the view whose
    // position the list knows.
    while (view.getParent() != list) {
      view = (View) view.getParent();
    }
    list.setSelection(list.getPositionForView(view));
    AppDriver.settle();
    // setSelection puts the ad row at the top, so it is child 0.
    return list.getChildAt(0);
  }

  /** Waits (in real time, the SDK reports from its own threads) until the ad server has got this event. */
  private void awaitEvent(String event) throws InterruptedException {
    // The wait is bounded at 40 settles. The assert then fails and lists the events that did
    // arrive.
    for (int i = 0; i < 40 && !server.adEvents.contains(event); i++) {
      AppDriver.settle();
    }
    assertTrue(event + " not in " + server.adEvents, server.adEvents.contains(event));
  }

  @Test
  public void commentListShowsTheAdRowAndSendsItsShowTracker() throws Exception {
    View row = adRow(AppDriver.openArticle(AppDriver.startMain(), ARTICLE));
    assertNotNull(AppDriver.findText(row, AD_TITLE));
    assertNotNull(AppDriver.findText(row, "新赛季皮肤限时五折"));
    assertTrue(row.findViewById(R.id.tv_ad_text).isShown());
    Drawable image = ((ImageView) row.findViewById(R.id.iv_user_img)).getDrawable();
    // the server's picture in place of the default avatar (faded in over it when it came from the network)
    Drawable shown = image instanceof TransitionDrawable ? ((TransitionDrawable) image).getDrawable(1) : image;
    assertTrue(shown instanceof GlideDrawable);
    // Only the show tracker goes out; no click has been made.
    awaitEvent("imp ad1");
    assertFalse(server.adEvents.contains("clk ad1"));
  }

  @Test
  public void tappingTheAdOpensItsLandingPageAndSendsItsClickTracker() throws Exception {
    DetailActivity detail = AppDriver.openArticle(AppDriver.startMain(), ARTICLE);
    adRow(detail);
    AppDriver.tapText(detail, AD_TITLE);
    Dialog landing = ShadowDialog.getLatestDialog();
    assertTrue(landing.isShowing());
    WebView page = AppDriver.find(landing.getWindow().getDecorView(), WebView.class);
    ShadowWebView browser = shadowOf(page);
    assertEquals("http://ads.example/ssp/landing/ad1", browser.getLastLoadedUrl());
    // the page has loaded (Robolectric's web view loads nothing): the click tracker goes out
    browser.getWebViewClient().onPageFinished(page, browser.getLastLoadedUrl());
    awaitEvent("clk ad1");
  }

  @Test
  public void anAdRowLessThanHalfShownSendsNoShowTrackerAndTheSdkReportsItUnshown() throws Exception {
    DetailActivity detail = AppDriver.openArticle(AppDriver.startMain(), ARTICLE);
    ListView list = (ListView) detail.findViewById(R.id.listView_Content);
    int ad = 0;
    // This assumes the adapter holds an ad item; without one the index runs past the list's end.
    while (!(list.getItemAtPosition(ad) instanceof NativeAd.NativeAdItem)) {
      ad++;
    }
    // the row's top 20 pixels at the bottom of the list, for longer than the SDK's 3 s wait
    list.setSelectionFromTop(ad, list.getHeight() - 20);
    AppDriver.settle();
    assertNotNull(AppDriver.findText(list, AD_TITLE));
    // This test reads "error -5" as the SDK's report that the row stayed unshown.
    awaitEvent("error -5");
    assertFalse(server.adEvents.contains("imp ad1"));
  }

  @Test
  public void theCloseIconHidesTheAdRow() throws Exception {
    DetailActivity detail = AppDriver.openArticle(AppDriver.startMain(), ARTICLE);
    // Closing removes the row but keeps the comments after it, and it counts as no click.
    adRow(detail).findViewById(R.id.iv_ad_close).performClick();
    AppDriver.settle();
    ListView list = (ListView) detail.findViewById(R.id.listView_Content);
    assertNull(AppDriver.scrollToText(list, AD_TITLE));
    assertNotNull(AppDriver.scrollToText(list, "希望匹配机制也改改"));
    assertFalse(server.adEvents.contains("clk ad1"));
  }
}
