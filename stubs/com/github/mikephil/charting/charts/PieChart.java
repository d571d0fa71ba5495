// Stand-in for the MPAndroidChart chart library, which no registry here serves: only the members
// that QuizResultActivity uses, written from those calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Draws one slice per entry, sized by its share of the total, in the data set's colours, with the
 * formatted value on each slice; below it the legend and the description, when they are on.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private boolean usePercentValues;
    private boolean drawSliceText = true;
    private String description = "";
    /** The share of each slice drawn so far, from 0 to 1 while animateY runs. */
    private float phase = 1f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
        invalidate();
    }

    public void setDrawSliceText(boolean drawSliceText) {
        this.drawSliceText = drawSliceText;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, unlike MPAndroidChart, whose chart draws its
        // no-data text in the middle of the view.
        if (data == null) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getYVals();
        float total = 0;
        for (Entry entry : entries) {
            total += entry.getVal();
        }
        if (total <= 0) {
            return;
        }
        float line = paint.getTextSize() * 1.5f;
        float bottom = getHeight() - (legend.isEnabled() ? line : 0) - (description.isEmpty() ? 0 : line);
        float radius = Math.min(getWidth(), bottom) / 2f - 4;
        float centerX = getWidth() / 2f;
        float centerY = bottom / 2f;
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        float start = 270f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = entry.getVal() / total * 360f * phase;
            paint.setColor(dataSet.getColor(i));
            // Slices are drawn as full wedges to the centre, unlike MPAndroidChart, whose pie
            // chart draws a hole in its centre by default.
            canvas.drawArc(oval, start, sweep, true, paint);
            if (entry.getVal() > 0) {
                float shown = usePercentValues ? entry.getVal() / total * 100f : entry.getVal();
                String text = dataSet.getValueFormatter() != null
                        ? dataSet.getValueFormatter().getFormattedValue(shown) : String.valueOf(shown);
                if (drawSliceText) {
                    text = data.getXVals().get(entry.getXIndex()) + " " + text;
                }
                double middle = Math.toRadians(start + sweep / 2);
                paint.setColor(Color.parseColor("#1B2631"));
                canvas.drawText(text, centerX + (float) Math.cos(middle) * radius * 0.6f,
                        centerY + (float) Math.sin(middle) * radius * 0.6f, paint);
            }
            start += sweep;
        }

        if (legend.isEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            float x = 8;
            float y = bottom + line * 0.75f;
            for (int i = 0; i < entries.size(); i++) {
                paint.setColor(dataSet.getColor(i));
                canvas.drawRect(x, y - paint.getTextSize() * 0.8f, x + paint.getTextSize() * 0.8f, y, paint);
                paint.setColor(Color.parseColor("#1B2631"));
                String label = data.getXVals().get(entries.get(i).getXIndex());
                canvas.drawText(label, x + paint.getTextSize(), y, paint);
                x += paint.getTextSize() * 2 + paint.measureText(label);
            }
        }
        if (!description.isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(Color.parseColor("#1B2631"));
            canvas.drawText(description, getWidth() - 8, getHeight() - line * 0.25f, paint);
        }
    }
}
