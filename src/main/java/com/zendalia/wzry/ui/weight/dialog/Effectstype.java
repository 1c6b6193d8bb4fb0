package com.zendalia.wzry.ui.weight.dialog;

/**
 * 对话框出现时的动画效果
 */
public enum Effectstype {
    /**
     * This is the only value. show() fades the dialog in only when the effect equals Fadein.
     */
    Fadein
}
