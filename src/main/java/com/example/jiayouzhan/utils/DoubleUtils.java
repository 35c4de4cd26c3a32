package com.example.jiayouzhan.utils;

import java.math.BigDecimal;

/**
 * Money arithmetic without binary rounding errors.
 */
public class DoubleUtils {

    /** a - b, exactly in decimal. */
    public static double sub(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }
}
