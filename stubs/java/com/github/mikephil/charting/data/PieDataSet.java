// Stand-in for MPAndroidChart's PieDataSet: the entries and the colours their slices take.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private int[] colors = new int[0];

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public int[] getColors() {
        return colors;
    }

    /** Takes the colours' RGB with the given alpha (0-255). */
    public void setColors(int[] colors, int alpha) {
        this.colors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            this.colors[i] = (colors[i] & 0x00FFFFFF) | (alpha << 24);
        }
    }
}
