package com.zendalia.wzry.ui.weight;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * 密码框的“显示密码”开关（登录、注册页）：勾选时显示明文，否则显示圆点；切换后光标回到末尾。
 */
public final class PasswordToggle {

    /**
     * Static helpers only; never instantiated.
     */
    private PasswordToggle() {
    }

    public static void bind(CheckBox toggle, final EditText password) {
        // Applies the box's current state once before listening, so the field matches it from the
        // start.
        show(password, toggle.isChecked());
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                show(password, isChecked);
                CharSequence text = password.getText();
                // Puts the cursor after the last character; text that cannot hold a selection is
                // skipped.
                if (text instanceof Spannable) {
                    Selection.setSelection((Spannable) text, text.length());
                }
            }
        });
    }

    private static void show(EditText password, boolean visible) {
        password.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
    }
}
