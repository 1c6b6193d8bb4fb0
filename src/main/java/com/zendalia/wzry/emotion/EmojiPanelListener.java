/*
 * Lets an emoji panel reach the host's input field through getEt_input_container.
 */
package com.zendalia.wzry.emotion;

import android.widget.EditText;

public interface EmojiPanelListener {

    EditText getEt_input_container();

}
