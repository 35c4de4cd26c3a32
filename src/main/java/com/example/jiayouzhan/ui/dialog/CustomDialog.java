/*
 * Shows a semi-transparent dialog in the BottomDialog style whose single text view displays the
 * string given to the constructor; the view is built in the constructor, so the dialog is ready as
 * soon as it exists.
 */
package com.example.jiayouzhan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.jiayouzhan.R;

public class CustomDialog extends Dialog {

    private String content;

    public CustomDialog(Context context, String content) {
        super(context, R.style.BottomDialog);
        this.content = content;
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.isShowing())
            this.dismiss();
        return true;
    }

    private void initView() {
        setContentView(R.layout.activity_custom_dialog);//自定义的布局
        TextView view = findViewById(R.id.tvcontent);
        view.setText(content);
        setCanceledOnTouchOutside(true);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Makes the whole dialog window 80% opaque.
        lp.alpha = 0.8f;
        w.setAttributes(lp);
        setCancelable(false);//点击外部不可dismiss
    }
}
