package com.example.jiayouzhan.custom;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

/**
 * A price with its decimals drawn smaller; the text itself stays the plain number.
 */
public class XiaoShuDianHouXiao {

    public static SpannableString changTVsize(String value) {
        SpannableString spannable = new SpannableString(value == null ? "" : value);
        int dot = spannable.toString().indexOf('.');
        if (dot >= 0) {
            spannable.setSpan(new RelativeSizeSpan(0.7f), dot, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
