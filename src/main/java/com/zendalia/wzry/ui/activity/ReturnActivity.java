/*
 * Shows a start-up splash screen: one of two third-party splash ad SDKs, or a local logo or cached
 * splash image. findViews reads splashAdMode and either calls chooseSplashSource, which picks an
 * SDK at random, or calls showLogoThenJump. A failed ad request can fall back once to the other
 * SDK before dropping to the local path. The local path draws the cached or default image and
 * posts delayed messages to the handler, which ticks the skip countdown and closes the screen.
 * canJump links the SDK callbacks to onPause and onResume so that an ad that ends while the screen
 * is covered only closes it after the user comes back.
 */
package com.zendalia.wzry.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.ui.fragment.InformationListFragment;
import com.zendalia.wzry.ui.fragment.VideoDetailFragment;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.ConfigLoader;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.SpUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.R;
import com.zendalia.wzry.mode.MessageMode;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Random;

/**
 * Passed as the SplashADListener to SplashAD, so the on* ad callbacks below receive that SDK's
 * events directly.
 */
public class ReturnActivity extends Activity implements SplashADListener {
  /**
   * Set only in chooseSplashSource, so each fallback check measures from the first ad request, not
   * from the retry.
   */
  public long requestStartTime;

  /**
   * Message 0 closes the screen and message 1 runs one countdown step, so removing all its
   * callbacks and messages cancels both pending closes and pending ticks.
   */
  public Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          finishActivity();
          break;
        case 1:
          // Worked example: a countdown of 3 shows 2, 1 and 0 at one-second intervals, and the
          // tick after 0 posts a close 500 ms later. The separate close posted by
          // startSplashSequence may arrive first.
          if (countdown != 0) {
            skipText.setText("跳过  " + (--countdown) + "s");
            handler.sendEmptyMessageDelayed(1, 1000);
          } else {
            handler.sendEmptyMessageDelayed(0, 500);
          }
          break;
        default:
          break;
      }
    }
  };
  public ImageView splashImage;
  public TextView skipText;
  public ImageView logoImage;
  public static final String skipTextFormat = "点击跳过 %d";
  /**
   * Seconds left on the skip label, set by startCountdown and decremented once per message 1.
   */
  public long countdown;
  public boolean clicked = false;
  public TTAdNative ttAdNative;
  public TextView clickAdText;
  public RelativeLayout splashContainer;
  public RelativeLayout adContainer;
  /**
   * Becomes true in onResume and is cleared in onPause, so tryFinish closes at once only while the
   * screen is in the foreground.
   */
  public boolean canJump = false;
  /**
   * Allows exactly one switch to the other ad SDK; both failure handlers clear it before retrying.
   */
  public boolean isFirstAttempt = true;

  private void finishActivity() {
    ReturnActivity.this.finish();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.splash_layout);
    initSplash();
    // Stays false while this screen exists; onDestroy sets it back to true.
    MyApplication.showAd = false;
  }

  private void initSplash() {
    // findViews also starts ad loading or the local splash, so any exception thrown there closes
    // the screen without showing anything.
    try {
      findViews();
    } catch (Exception e) {
      e.printStackTrace();
      finish();
    }
  }

  private void loadGdtSplash() {
    SplashAD splashAD;
    // When the configured package name matches this literal, the gdtWx app and position ids are
    // used; otherwise the default ids. The 5000 passed to both constructors is the fetch delay
    // given to SplashAD.
    if ("com.tencent.tmgp.sgame.gl.wx".equals(AppConfig.packageName)) {
      splashAD =
          new SplashAD(this,
              AppConfig.gdtWxAppId,
              AppConfig.gdtWxSplashPosId,
              this,
              5000);
    } else {
      splashAD =
          new SplashAD(this,
              AppConfig.gdtAppId,
              AppConfig.gdtSplashPosId,
              this,
              5000);
    }
    splashAD.fetchAndShowIn(splashContainer);
  }

  private void showLogoThenJump() {
    // The preference defaults to true, so the first run only shows the logo and closes after 3 s;
    // every later call goes to startSplashSequence.
    if (SpUtils.getBoolean(ConfigKeys.firstShowLogo, true)) {
      SpUtils.putBoolean(ConfigKeys.firstShowLogo, false);
      ImageLoader.loadResourceImage(MyApplication.getMyContext(), R.drawable.our_logo, logoImage);
      handler.sendEmptyMessageDelayed(0, 3000);
    } else {
      startSplashSequence();
    }
  }

  /**
   * canJump 为 true 时关闭页面，否则只置位 canJump
   *
   * @see #canJump
   */
  private void tryFinish() {
    if (canJump) {
      finish();
    } else {
      canJump = true;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
    // Keeps a dismiss or skip callback that arrives while another screen covers this one from
    // closing it at once. tryFinish then only sets the flag, and onResume does the close.
    canJump = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    // True here only if tryFinish ran while paused. Example: the user opens the ad, the ad is
    // dismissed in the background, and returning closes this screen.
    if (canJump) {
      tryFinish();
    }
    canJump = true;

  }

  @Override
  public void onADClicked() {
    Logger2.log("fza: gdt开屏广告被点击!");
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("splash", "onADClicked");
    CommonUtils.reportEvent(ReturnActivity.this, "gdtsplash", map);
    this.clicked = true;
  }

  @Override
  public void onADDismissed() {
    Logger2.log("fza: gdt开屏广告关闭!");
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("splash", "onADDismissed");
    CommonUtils.reportEvent(ReturnActivity.this, "gdtsplash", map);
    // Ad dismissal is the normal exit on the SplashAD path. No handler close is scheduled on that
    // path unless a fallback reaches the local splash.
    tryFinish();
  }

  /**
   * 广告展示时调用
   */
  @Override
  public void onADExposure() {
    Logger2.log("fza: gdt开屏广告展示!onADExposure");
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("splash", "onADExposure");
    CommonUtils.reportEvent(ReturnActivity.this, "gdtsplash", map);
    // Hides the placeholder image so the ad's view shows; onADPresent does the same.
    splashImage.setVisibility(View.GONE);
  }

  @Override
  public void onADPresent() {
    Logger2.log("fza: gdt开屏广告展示!onADPresent");
    splashImage.setVisibility(View.GONE);
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("splash", "onADPresent");
    CommonUtils.reportEvent(ReturnActivity.this, "gdtsplash", map);
  }

  /**
   * 倒计时回调，返回广告还将被展示的剩余时间。
   */
  @Override
  public void onADTick(long millisUntilFinished) {
    // Rounds to the nearest second. For example, 4600 ms becomes 4.6 and shows 5, and 400 ms shows
    // 0.
    skipText.setText(String.format(skipTextFormat, Math.round((float) millisUntilFinished / 1000)));
  }

  @Override
  public void onNoAD(AdError adError) {
    Logger2.log("fza: gdt开屏无广告!");
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("splash", "onNoAD");
    CommonUtils.reportEvent(ReturnActivity.this, "gdtsplash", map);
    skipText.setVisibility(View.GONE);
    // Retry only if this is the first failure and it came within 2000 ms of the first request. A
    // failure at 1500 ms tries the other SDK; one at 2500 ms goes straight to the local splash.
    if (isFirstAttempt && System.currentTimeMillis() - requestStartTime <= 2000) {
      isFirstAttempt = false;
      loadTouTiaoSplash();
    } else {
      showLogoThenJump();
    }
  }

  /**
   * findViews
   */
  private void findViews() {
    splashContainer = findViewById(R.id.rl_splash);
    adContainer = findViewById(R.id.splashview);
    clickAdText = findViewById(R.id.tv_click_ad);
    skipText = findViewById(R.id.tv_skip_splash);
    splashImage = findViewById(R.id.iv_splash);
    logoImage = findViewById(R.id.iv_splash_our_logo);
    // Zero, the default, means the ad path. Any other stored value skips ads and goes to the logo
    // or cached splash.
    int random = SpUtils.getInt(ConfigKeys.splashAdMode, 0);
    if (random == 0) {
      chooseSplashSource();
    } else {
      showLogoThenJump();
    }
    // The skip label closes the screen directly, without waiting for the handler or the ad
    // callbacks.
    skipText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishActivity();
      }
    });
  }

  private void loadTouTiaoSplash() {
    ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
    AdSlot adSlot =
        new AdSlot.Builder().setCodeId(AppConfig.ttSplashCodeId).setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920).build();

    // The last argument, 3000, is the load timeout in milliseconds; onTimeout fires when it runs
    // out.
    ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
      @MainThread
      @Override
      public void onError(int i, String s) {
        Logger2.log("fza 头条开屏广告失败:" + s);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("splash", "onNoAd");
        CommonUtils.reportEvent(ReturnActivity.this, "ttsplash", map);

        // Same one-retry, 2000 ms window as onNoAD, but this one switches to the SplashAD path.
        if (isFirstAttempt && System.currentTimeMillis() - requestStartTime <= 2000) {
          isFirstAttempt = false;
          loadGdtSplash();
        } else {
          showLogoThenJump();
        }
      }

      @MainThread
      @Override
      public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        Logger2.log("fza 头条开屏广告请求成功");
        // Drops any pending close or countdown messages so a timer already posted cannot cut the
        // loaded ad short.
        // When the ad is null, pending messages are kept and the local fallback schedules a close.
        if (ttSplashAd == null) {
          showLogoThenJump();
          return;
        }
        handler.removeCallbacksAndMessages(null);
        //获取SplashView
        View view = ttSplashAd.getSplashView();
        adContainer.removeAllViews();
        //把SplashView添加到ViewGroup中
        adContainer.addView(view);

        //设置SplashView的交互监听器
        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
          @Override
          public void onAdClicked(View view, int i) {
            Logger2.log("fza 头条开屏广告onAdClicked");

          }

          @Override
          public void onAdShow(View view, int i) {
            splashImage.setVisibility(View.GONE);
            Logger2.log("fza 头条开屏广告onAdShow");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("splash", "onAdShow");
            CommonUtils.reportEvent(ReturnActivity.this, "ttsplash", map);
          }

          @Override
          public void onAdSkip() {
            Logger2.log("fza 头条开屏广告onAdSkip");
            // Both skip and time-over go through tryFinish, so the canJump pause rule covers this
            // SDK too.
            tryFinish();
          }

          @Override
          public void onAdTimeOver() {
            Logger2.log("fza 头条开屏广告onAdTimeOver");
            tryFinish();
          }
        });
      }

      @MainThread
      @Override
      public void onTimeout() {
        Logger2.log("fza 头条开屏请求超时");
        // A timeout closes the screen, subject to canJump, without trying the other SDK or the
        // local splash.
        tryFinish();
      }
    }, 3000);

  }

  /**
   * 选择开屏广告源
   */
  private void chooseSplashSource() {
    // nextInt(100) gives 0 to 99, so gdtSplashRatio acts as a percentage. A ratio of 30 sends
    // values 0 to 29, about 30% of launches, to loadGdtSplash.
    int random = new Random().nextInt(100);
    requestStartTime = System.currentTimeMillis();
    if (random < AppConfig.gdtSplashRatio) {
      loadGdtSplash();
    } else {
      loadTouTiaoSplash();
    }
  }

  /**
   * 开始开屏序列，显示缓存图片或默认图片
   */
  private void startSplashSequence() {
    // The cached image is used only with a network, with both cache flags set, and before its end
    // time. Every other case draws the default image with no skip label.
    if (CommonUtils.hasActiveNetwork()) {// 判断网络
      if (SpUtils.getBoolean(ConfigKeys.splash, false) //判断是否有有效缓存
          && SpUtils.getBoolean(ConfigKeys.splashUseCache, true)) {//判断是否应使用缓存的版本

        // The end time is stored in seconds and scaled to milliseconds to compare with
        // currentTimeMillis. The default of 0 counts as already expired.
        if (System.currentTimeMillis() < SpUtils.getLong(ConfigKeys.splashEndTime, 0L) * 1000L) {
          showCachedSplash();
          // A skip type of "0" hides the skip label; any other value, including the empty default,
          // shows it and starts the countdown.
          String type = SpUtils.getString(ConfigKeys.splashSkipType, "");
          if (type.equals("0")) {//不显示跳过按钮
            skipText.setVisibility(View.GONE);
          } else {
            skipText.setVisibility(View.VISIBLE);
            startCountdown();
          }
        } else {//已经过期
          showDefaultSplash();
        }
      } else {//没有缓存
        showDefaultSplash();
      }
    } else {//没网
      showDefaultSplash();
    }

    try {
      // A versionCode that is not an integer throws NumberFormatException and falls back to a 3 s
      // close.
      int versionFolat = Integer.valueOf(AppConfig.versionCode);
      boolean isNew = SpUtils.getBoolean("is_new", false);

      // The is_new flag is set once, so the 3 s delay applies to only one launch at version 1203
      // or above. Later launches use the stored splashShowTime, 3000 ms by default.
      if (!isNew && versionFolat >= 1203) {
        SpUtils.putBoolean("is_new", true);
        handler.sendEmptyMessageDelayed(0, 3000);

      } else {
        handler.sendEmptyMessageDelayed(0, SpUtils.getLong(ConfigKeys.splashShowTime, 3000L));
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
      handler.sendEmptyMessageDelayed(0, 3000);
    }


  }

  private void showDefaultSplash() {
    // 此处显示一个默认的图片
    if (splashImage != null)
      splashImage.setImageResource(R.drawable.splash_new_style);
    if (logoImage != null)
      ImageLoader.loadResourceImage(MyApplication.getMyContext(), R.drawable.our_logo, logoImage);
    if (skipText != null) {
      skipText.setVisibility(View.GONE);
    }
  }

  /**
   * 显示开屏缓存，并进行上报
   */
  private void showCachedSplash() {
    // Loads splash.jpg from the app's files directory with Glide's disk cache off. A failed load
    // shows default_icon_0.
    Glide.with(MyApplication.getMyContext())
        .load("file://" + getFilesDir() + "/splash.jpg")
        .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(0).error(
        R.drawable.default_icon_0).into(splashImage);

    ImageLoader.loadResourceImage(MyApplication.getMyContext(), R.drawable.our_logo, logoImage);

    // params is shared by the show report here and every later click report, so both carry the
    // same title.
    final HashMap<String, String> params = new HashMap<>();
    params.put("title", SpUtils.getString(ConfigKeys.splashTitle, ""));
    CommonUtils.reportEvent(this, "kpshow", params);
    splashImage.setOnClickListener(new DebouncedClickListener() {
      @Override
      protected void onDebouncedClick(View view) {
        // Type and value are read at click time, not when the image was drawn.
        String type = SpUtils.getString(ConfigKeys.splashSkipType, "");
        String kaipingjiangjia = SpUtils.getString(ConfigKeys.splashSkipValue, "");
        CommonUtils.reportEvent(ReturnActivity.this, "kpclick", params);
        // Types 1 to 4 open a list fragment, an in-app detail, a video, or an outer URL, each
        // using the stored value. Type 0, unknown types, and an empty value do nothing, and the
        // screen stays until its timers end.
        switch (type) {
          case "0":
            break;
          case "1":
            if (!TextUtils.isEmpty(kaipingjiangjia)) {
              ConfigLoader.initialized = true;

              StateInfo stateInfo = new StateInfo();
              stateInfo.state = "1";
              stateInfo.tag = kaipingjiangjia;
              CommonUtils.startFragmentActivity(ReturnActivity.this, InformationListFragment.class.getName(),
                  stateInfo);

              // Clears the pending close and countdown messages before finishing, after the target
              // screen has been started.
              if (ReturnActivity.this.handler != null) {
                ReturnActivity.this.handler.removeCallbacksAndMessages(null);
                finish();
              }
            }
            break;
          case "2":
            if (!TextUtils.isEmpty(kaipingjiangjia)) {
              MessageMode messageMode = new MessageMode();
              messageMode.isOuterUrl = false;
              messageMode.outerUrl = "";
              messageMode.module_type = "1";
              messageMode.detail_id = kaipingjiangjia;
              messageMode.isSplash = true;
              Intent messageDetail = new Intent(ReturnActivity.this, DetailActivity.class);
              messageDetail.putExtra("article_info", messageMode);
              startActivity(messageDetail);

              if (ReturnActivity.this.handler != null) {
                ReturnActivity.this.handler.removeCallbacksAndMessages(null);
                finish();
              }
            }
            break;
          case "3":

            if (!TextUtils.isEmpty(kaipingjiangjia)) {
              ConfigLoader.initialized = true;
              VideoDetailAcitvity.startVideoActvity(ReturnActivity.this, VideoDetailFragment.class.getName(),
                  kaipingjiangjia);
              if (ReturnActivity.this.handler != null) {
                ReturnActivity.this.handler.removeCallbacksAndMessages(null);
                finish();
              }
            }
            break;
          case "4":
            if (!TextUtils.isEmpty(kaipingjiangjia)) {
              MessageMode messageMode = new MessageMode();
              messageMode.isOuterUrl = true;
              messageMode.detail_id = kaipingjiangjia;
              messageMode.outerUrl = kaipingjiangjia;
              messageMode.isSplash = true;
              Intent messageDetail = new Intent(ReturnActivity.this, OuterDetailActivitiy.class);
              messageDetail.putExtra("article_info", messageMode);
              startActivity(messageDetail);

              if (ReturnActivity.this.handler != null) {
                ReturnActivity.this.handler.removeCallbacksAndMessages(null);
                finish();
              }
            }
            break;
          default:
            break;
        }
      }
    });
  }


  /**
   * 开始倒计时
   */
  private void startCountdown() {

    try {
      // Converts the stored milliseconds to whole seconds by integer division, so 3500 ms shows 3.
      countdown = SpUtils.getLong(ConfigKeys.splashShowTime, 3000L) / 1000L;
      skipText.setText("跳过  " + countdown + "s");
      handler.sendEmptyMessageDelayed(1, 1000);
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure reading the setting uses the same defaults as the normal path: 3 s, with the
      // first tick a second later.
      countdown = 3;
      skipText.setText("跳过  " + countdown + "s");
      handler.sendEmptyMessageDelayed(1, 1000);
    }

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed, so the user can leave only through the skip label, a close message, or an
    // ad callback. All other keys go to the superclass.
    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Removes queued close and countdown messages so none runs after the activity is destroyed.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    // Restores the flag that onCreate cleared.
    MyApplication.showAd = true;

  }
}
