// Stand-in for MPAndroidChart's PieChart (not served here): draws one slice per entry, sized by
// its share of the total, in the data set's colours, with its value, its label and the description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean usePercentValues;
    /**
     * A new Description has null text in this stub, so nothing is drawn in the corner until
     * setText is called; in MPAndroidChart a new Description already holds "Description Label" and
     * is drawn.
     */
    private Description description = new Description();
    private float holeRadius = 50f;
    private PieData data;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    /** The hole in the middle, in percent of the chart's radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy) * 0.9f;
        // With no data this stub draws nothing except the description, unlike MPAndroidChart,
        // which writes its no-data text in the middle of the chart.
        if (data != null) {
            List<PieEntry> entries = data.getDataSet().getEntries();
            int[] colors = data.getDataSet().getColors();
            float total = 0;
            for (PieEntry entry : entries) {
                total += Math.abs(entry.getValue());
            }
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float start = -90;
            for (int i = 0; i < entries.size() && total > 0; i++) {
                float value = entries.get(i).getValue();
                float sweep = 360 * Math.abs(value) / total;
                paint.setColor(colors.length > 0 ? colors[i % colors.length] : Color.GRAY);
                canvas.drawArc(oval, start, sweep, true, paint);
                double middle = Math.toRadians(start + sweep / 2);
                float shown = usePercentValues ? 100 * value / total : value;
                String label = data.getValueFormatter() != null
                        ? data.getValueFormatter().getFormattedValue(shown) : String.valueOf(shown);
                paint.setColor(Color.BLACK);
                paint.setTextAlign(Paint.Align.CENTER);
                float x = cx + (float) Math.cos(middle) * radius * 0.75f;
                float y = cy + (float) Math.sin(middle) * radius * 0.75f;
                canvas.drawText(label, x, y, paint);
                if (entries.get(i).getLabel() != null) {
                    canvas.drawText(entries.get(i).getLabel(), x, y + paint.getTextSize(), paint);
                }
                start += sweep;
            }
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100, paint);
        }
        if (description != null && description.getText() != null) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - 8, getHeight() - 8, paint);
        }
    }
}
