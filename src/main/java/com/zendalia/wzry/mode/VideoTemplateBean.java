/*
 * Abstract BaseMode whose subclasses must supply a VideoInfo through getVideoInfo.
 */
package com.zendalia.wzry.mode;

import com.zendalia.wzry.ui.activity.video.VideoInfo;

public  abstract class VideoTemplateBean  extends BaseMode {
      public abstract VideoInfo getVideoInfo();
}
