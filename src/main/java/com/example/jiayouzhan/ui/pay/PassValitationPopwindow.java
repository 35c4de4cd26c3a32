/*
 * Building the window is enough to show it: the constructor inflates the pad, wires the keys and
 * calls showAtLocation at the end. Each digit key appends to a shared buffer and redraws the dots.
 * The sixth digit closes the window and then hands the six-digit string to the callback, and the
 * delete key removes the last digit.
 */
package com.example.jiayouzhan.ui.pay;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.jiayouzhan.R;

/**
 * The payment-password pad: it shows itself at the bottom of the screen with the amount; six
 * digits entered go to the callback and close it. Mode "0" is a withdrawal, any other a payment.
 */
public class PassValitationPopwindow extends PopupWindow {
    private static final int LENGTH = 6;
    /**
     * Indexed by digit: KEYS[i] must be the key that types i, since the loop below pairs keys and
     * digits by position.
     */
    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
    /**
     * Digits typed so far, between 0 and LENGTH long.
     */
    private final StringBuilder password = new StringBuilder();
    private final TextView tvPassword;

    public interface OnInputNumberCodeCallback {
        void onSuccess(String password);
    }

    public PassValitationPopwindow(Activity activity, View parent, String price, OnInputNumberCodeCallback callback, String mode) {
        // Full width and the height of its content, and focusable so the window takes touches
        // while it is open.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_pass, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_title)).setText("0".equals(mode) ? "提现金额" : "支付金额");
        ((TextView) view.findViewById(R.id.tv_price)).setText("￥" + price);
        tvPassword = view.findViewById(R.id.tv_password);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        for (int i = 0; i < KEYS.length; i++) {
            // Each listener keeps its own digit text, taken from the loop index at the time the
            // listener was made.
            String digit = String.valueOf(i);
            view.findViewById(KEYS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    password.append(digit);
                    show();
                    if (password.length() == LENGTH) {
                        // The window is dismissed first, and then the callback receives all six
                        // digits.
                        dismiss();
                        callback.onSuccess(password.toString());
                    }
                }
            });
        }
        view.findViewById(R.id.key_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard is needed because deleteCharAt(-1) on an empty buffer would throw
                // StringIndexOutOfBoundsException.
                if (password.length() > 0) {
                    password.deleteCharAt(password.length() - 1);
                    show();
                }
            }
        });
        setBackgroundDrawable(new ColorDrawable(0));
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /** One dot per digit entered. */
    private void show() {
        // With two digits typed this builds "● ● ○ ○ ○ ○ ", and trim drops the last space.
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            dots.append(i < password.length() ? "● " : "○ ");
        }
        tvPassword.setText(dots.toString().trim());
    }
}
