/*
 * Caps what can be typed into the EditText by a weighted length and restyles the send button by
 * whether text is present. onTextChanged weighs printable ASCII as 1 and every other character as
 * 2. Once the running total passes 410, it truncates the text, drops a trailing unclosed '['
 * fragment, re-renders the rest as emoji spans and keeps the cursor within the new length. It also
 * passes the length of s to the optional listener.
 */
package com.zendalia.wzry.emotion;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * EditText内容改变监听
 */
public class EmoJiTextWatcher implements TextWatcher {
    private TextView sendButton;
    private EditText editText;
    private final EmojiInputHelper.OnSoftInputChangeListener lengthListener;

    public EmoJiTextWatcher(TextView sendButton, EditText editText,
                            EmojiInputHelper.OnSoftInputChangeListener listener) {
        this.sendButton = sendButton;
        this.editText = editText;
        this.lengthListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = editText.getText();
        // Trimmed, so leading and trailing spaces are neither counted nor kept when the text is
        // cut.
        String str = editable.toString().trim();
        int selEndIndex = Selection.getSelectionEnd(editable);
        int n = 0;
        int newLen = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= 32 && c < 128) {
                n = n + 1;
            } else {
                n = n + 2;
            }
            // Example: 205 non-ASCII characters weigh 410; the 206th makes 412, so newLen 205
            // keeps the first 205.
            if (n > 410) {
                newLen = i;
                String editStr = str.substring(0, newLen);
                Logger2.logError("原字符串 = "+ str);
                Logger2.logError("新截取字符串 = "+  editStr);
                // Example: a cut leaving "ab[smi" has no ']' after its last '[', so the text is
                // cut to "ab" and no broken key remains.
                if (editStr.contains("[")) {
                    int last = editStr.lastIndexOf("[");
                    if (!editStr.substring(last).endsWith("]")) {
                        newLen = last;
                        editStr = editStr.substring(0, newLen);
                    }
                }
                Logger2.logError("再次截取字符串 = "+  editStr);
                // The watcher is detached around setText so the replacement does not fire
                // onTextChanged recursively.
                editText.removeTextChangedListener(this);
                editText.setText(EmotionParser.buildScaledSpannable(0, editText.getContext(), editStr));
                editText.addTextChangedListener(this);
                editable = editText.getText();
                // new string length
                int newLen1 = editable.length();
                // Clamps the old cursor position to the shorter text before restoring it.
                if (selEndIndex > newLen1) {
                    selEndIndex = editable.length();
                }
                // set new selection
                Selection.setSelection(editable, selEndIndex);
                ToastUtils.showToast("输入内容过长");
                break;
            }
        }
        if (lengthListener != null) {
            lengthListener.onSoftInputChanged(s.length());
        }
        // Active send style whenever this change inserted characters or any text remains;
        // otherwise the inactive style.
        if (count > 0 || s.length() > 0) {
            sendButton.setBackgroundResource(R.drawable.btn_send_bg);
            sendButton.setTextColor(CommonUtils.getColor(R.color.c_ffffff));
        } else {
            sendButton.setBackgroundResource(R.drawable.bg_sen_un);
            sendButton.setTextColor(CommonUtils.getColor( R.color.c_a0a0a0));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
