// Stand-in for MPAndroidChart's colour sets: five colours that tell slices apart.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {
            0xFF1E88E5, 0xFFFB8C00, 0xFF43A047, 0xFFE53935, 0xFF8E24AA
    };
}
