/*
 * Binds TaskProcessor to NetTask with String results, matching onRecive's text.
 */
package com.zendalia.wzry.framework.base.net;

import com.zendalia.wzry.framework.base.TaskProcessor;

public abstract class NetTaskProcessor extends TaskProcessor<NetTask, String> {
}
