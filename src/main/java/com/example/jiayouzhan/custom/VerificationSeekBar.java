package com.example.jiayouzhan.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The slider of the "drag to verify" check.
 */
public class VerificationSeekBar extends AppCompatSeekBar {

    public VerificationSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
