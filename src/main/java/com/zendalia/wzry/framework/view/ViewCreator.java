package com.zendalia.wzry.framework.view;

import android.content.Context;
import android.view.View;

import com.zendalia.wzry.mode.BaseMode;

/**
 * 数据适配器复杂操作逻辑类
 */
public interface ViewCreator {
    //View原始形态，convertView == null
    public View createView(Context context);

    //根据Baseaddapter的converView执行更新状态
    public View updateView(Context context, View convertView);

    //将item的数据和处理内容绑定到convertview上去
    public void bindItem(Context context, int position, BaseMode item);

}
