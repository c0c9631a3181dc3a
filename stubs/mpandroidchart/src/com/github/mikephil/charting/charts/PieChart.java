// Small replacement for MPAndroidChart (not served by any registry), written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart view. Draws the slices of its PieData as arcs in the data set's colours, each sized by
 * its share of the total and starting at the top, clockwise. With the hole enabled the slices form
 * a ring around a hole that holds the centre text. Values and entry labels are written on the
 * slices, and an enabled legend lists the labelled entries under the pie. A tap highlights a slice.
 */
public class PieChart extends ViewGroup {

    private static final float START_ANGLE = 270f;

    /**
     * This stub only hands out the description and never draws it, whereas MPAndroidChart writes
     * an enabled description's text on the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    /**
     * This handler is never sized and only goes to value formatters, whereas in MPAndroidChart it
     * holds the chart's content area.
     */
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final Path path = new Path();
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.0");
    private final float density;

    private PieData data;
    private CharSequence centerText;
    private int holeColor = Color.WHITE;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private int highlightedIndex = -1;

    // Sum of the drawn values (finite and above zero) and each entry's angles; sweep 0 = not drawn.
    private float total;
    private float[] startAngles = new float[0];
    private float[] sweepAngles = new float[0];

    // Geometry of the last drawing, used to find the slice under a tap.
    private float centerX;
    private float centerY;
    private float outerRadius;
    private float innerRadius;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(PieData data) {
        this.data = data;
        highlightedIndex = -1;
        notifyDataSetChanged();
    }

    /** Recomputes the slice angles from the current data and redraws. */
    public void notifyDataSetChanged() {
        PieDataSet set = data == null ? null : data.getDataSet();
        int count = set == null ? 0 : set.getEntryCount();
        startAngles = new float[count];
        sweepAngles = new float[count];
        total = 0f;
        for (int i = 0; i < count; i++) {
            float value = set.getEntryForIndex(i).getValue();
            if (isDrawn(value)) {
                total += value;
            }
        }
        float angle = START_ANGLE;
        for (int i = 0; i < count; i++) {
            float value = set.getEntryForIndex(i).getValue();
            startAngles[i] = angle;
            if (total > 0f && isDrawn(value)) {
                sweepAngles[i] = value / total * 360f;
                angle += sweepAngles[i];
            }
        }
        invalidate();
    }

    /** The chart is drawn in its final state at once, so this only redraws it. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        // Both arguments are ignored, whereas MPAndroidChart animates the slices in over the given
        // duration along the easing curve.
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    /** Hole radius as a percentage of the pie radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    /** Radius, as a percentage of the pie radius, of the light ring drawn around the hole. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
    }

    /** Writes each slice's share of the total, in percent, instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTap = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The chart draws itself and lays out no children.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data this stub draws no slices and writes no message, whereas MPAndroidChart
        // shows its no-data text in place of the chart.
        PieDataSet set = data == null ? null : data.getDataSet();
        float margin = 8f * density;
        float left = getPaddingLeft() + margin;
        float top = getPaddingTop() + margin;
        float right = getWidth() - getPaddingRight() - margin;
        float bottom = getHeight() - getPaddingBottom() - margin;

        List<Integer> legendItems = new ArrayList<>();
        if (legend.isEnabled() && set != null) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (set.getEntryForIndex(i).getLabel() != null) {
                    legendItems.add(i);
                }
            }
        }
        List<int[]> legendLines = layoutLegend(set, legendItems, right - left);
        float legendLineHeight = legendTextSize() * 1.5f;
        if (!legendLines.isEmpty()) {
            bottom -= legendLines.size() * legendLineHeight + margin;
        }
        float highlightShift = 6f * density;
        outerRadius = Math.min(right - left, bottom - top) / 2f - highlightShift;
        if (outerRadius <= 0f) {
            return;
        }
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        innerRadius = drawHole ? outerRadius * holeRadius / 100f : 0f;

        if (set != null && total > 0f) {
            drawSlices(canvas, set, highlightShift);
        }
        if (drawHole) {
            drawHole(canvas);
        }
        if (set != null && total > 0f) {
            drawSliceTexts(canvas, set);
        }
        drawCenterText(canvas);
        if (!legendLines.isEmpty()) {
            drawLegend(canvas, set, legendItems, legendLines, centerX, bottom + margin, legendLineHeight);
        }
    }

    private void drawSlices(Canvas canvas, PieDataSet set, float highlightShift) {
        int visible = 0;
        for (float sweep : sweepAngles) {
            if (sweep > 0f) {
                visible++;
            }
        }
        float gap = visible > 1 ? (float) Math.toDegrees(set.getSliceSpace() * density / outerRadius) : 0f;
        slicePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < sweepAngles.length; i++) {
            float sweep = sweepAngles[i] - gap;
            if (sweepAngles[i] <= 0f || sweep <= 0f) {
                continue;
            }
            float radius = i == highlightedIndex ? outerRadius + highlightShift : outerRadius;
            slicePaint.setColor(set.getColor(i));
            buildSlice(radius, innerRadius, startAngles[i] + gap / 2f, sweep);
            canvas.drawPath(path, slicePaint);
        }
    }

    /** Puts one slice (a wedge, or a ring piece when inner is above zero) into path. */
    private void buildSlice(float outer, float inner, float start, float sweep) {
        path.reset();
        if (sweep >= 360f) {
            path.addCircle(centerX, centerY, outer, Path.Direction.CW);
            if (inner > 0f) {
                path.addCircle(centerX, centerY, inner, Path.Direction.CCW);
            }
            return;
        }
        arcRect.set(centerX - outer, centerY - outer, centerX + outer, centerY + outer);
        if (inner > 0f) {
            path.arcTo(arcRect, start, sweep, true);
            arcRect.set(centerX - inner, centerY - inner, centerX + inner, centerY + inner);
            path.arcTo(arcRect, start + sweep, -sweep);
        } else {
            path.moveTo(centerX, centerY);
            path.arcTo(arcRect, start, sweep);
        }
        path.close();
    }

    private void drawHole(Canvas canvas) {
        slicePaint.setStyle(Paint.Style.FILL);
        if (Color.alpha(holeColor) > 0) {
            slicePaint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, innerRadius, slicePaint);
        }
        float ringRadius = outerRadius * transparentCircleRadius / 100f;
        if (ringRadius > innerRadius) {
            slicePaint.setColor(Color.argb(100, 255, 255, 255));
            path.reset();
            path.addCircle(centerX, centerY, ringRadius, Path.Direction.CW);
            path.addCircle(centerX, centerY, innerRadius, Path.Direction.CCW);
            canvas.drawPath(path, slicePaint);
        }
    }

    /** Writes the value and the entry label of each drawn slice at the middle of the slice. */
    private void drawSliceTexts(Canvas canvas, PieDataSet set) {
        boolean drawValues = data.isDrawValuesEnabled();
        if (!drawValues && !drawEntryLabels) {
            return;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(data.getValueTextSize() * density);
        float lineHeight = textPaint.getFontSpacing();
        float textRadius = innerRadius > 0f ? (outerRadius + innerRadius) / 2f : outerRadius * 0.65f;
        for (int i = 0; i < sweepAngles.length; i++) {
            if (sweepAngles[i] <= 0f) {
                continue;
            }
            PieEntry entry = set.getEntryForIndex(i);
            double middle = Math.toRadians(startAngles[i] + sweepAngles[i] / 2f);
            float x = centerX + (float) (textRadius * Math.cos(middle));
            float y = centerY + (float) (textRadius * Math.sin(middle));
            String value = drawValues ? formatValue(entry) : null;
            String label = drawEntryLabels ? entry.getLabel() : null;
            boolean hasValue = value != null && !value.isEmpty();
            boolean hasLabel = label != null && !label.isEmpty();
            if (hasValue) {
                textPaint.setColor(data.getValueTextColor());
                drawCentered(canvas, value, x, hasLabel ? y - lineHeight / 2f : y);
            }
            if (hasLabel) {
                textPaint.setColor(Color.WHITE);
                drawCentered(canvas, label, x, hasValue ? y + lineHeight / 2f : y);
            }
        }
    }

    private String formatValue(PieEntry entry) {
        float shown = usePercentValues ? entry.getValue() / total * 100f : entry.getValue();
        IValueFormatter formatter = data.getValueFormatter();
        if (formatter != null) {
            return formatter.getFormattedValue(shown, entry, 0, viewPortHandler);
        }
        return defaultFormat.format(shown) + (usePercentValues ? " %" : "");
    }

    private void drawCentered(Canvas canvas, String text, float x, float y) {
        canvas.drawText(text, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }

    /** Lays the centre text out across the hole (or the pie without a hole) and centres it. */
    private void drawCenterText(Canvas canvas) {
        if (centerText == null || centerText.length() == 0) {
            return;
        }
        float radius = innerRadius > 0f ? innerRadius : outerRadius;
        int width = Math.max(1, (int) (radius * 2f));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(12f * density);
        textPaint.setColor(Color.BLACK);
        StaticLayout layout = new StaticLayout(centerText, textPaint, width,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(centerX - width / 2f, centerY - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    private float legendTextSize() {
        return 11f * density;
    }

    private float legendItemWidth(PieDataSet set, int index) {
        textPaint.setTextSize(legendTextSize());
        return legendTextSize() * 1.2f + textPaint.measureText(set.getEntryForIndex(index).getLabel());
    }

    /** Splits the legend items into lines of at most width; each line is {from, to} in items. */
    private List<int[]> layoutLegend(PieDataSet set, List<Integer> items, float width) {
        List<int[]> lines = new ArrayList<>();
        float spacing = 12f * density;
        int from = 0;
        float used = 0f;
        for (int k = 0; k < items.size(); k++) {
            float itemWidth = legendItemWidth(set, items.get(k));
            if (k > from && used + spacing + itemWidth > width) {
                lines.add(new int[]{from, k});
                from = k;
                used = itemWidth;
            } else {
                used += (k > from ? spacing : 0f) + itemWidth;
            }
        }
        if (from < items.size()) {
            lines.add(new int[]{from, items.size()});
        }
        return lines;
    }

    private void drawLegend(Canvas canvas, PieDataSet set, List<Integer> items, List<int[]> lines,
                            float middleX, float top, float lineHeight) {
        float spacing = 12f * density;
        float formSize = legendTextSize() * 0.8f;
        for (int l = 0; l < lines.size(); l++) {
            int[] line = lines.get(l);
            float lineWidth = 0f;
            for (int k = line[0]; k < line[1]; k++) {
                lineWidth += (k > line[0] ? spacing : 0f) + legendItemWidth(set, items.get(k));
            }
            float x = middleX - lineWidth / 2f;
            float y = top + l * lineHeight + lineHeight / 2f;
            for (int k = line[0]; k < line[1]; k++) {
                int index = items.get(k);
                slicePaint.setStyle(Paint.Style.FILL);
                slicePaint.setColor(set.getColor(index));
                canvas.drawRect(x, y - formSize / 2f, x + formSize, y + formSize / 2f, slicePaint);
                float itemWidth = legendItemWidth(set, index);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(Color.BLACK);
                drawCentered(canvas, set.getEntryForIndex(index).getLabel(), x + legendTextSize() * 1.2f, y);
                x += itemWidth + spacing;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        // Only a lifted finger has an effect here, so a drag never turns the pie, whereas
        // MPAndroidChart rotates a pie chart on drag by default.
        if (event.getAction() == MotionEvent.ACTION_UP && highlightPerTap) {
            int index = sliceAt(event.getX(), event.getY());
            highlightedIndex = index == highlightedIndex ? -1 : index;
            invalidate();
        }
        return true;
    }

    /** Index of the drawn slice under the point, or -1. */
    private int sliceAt(float x, float y) {
        double distance = Math.hypot(x - centerX, y - centerY);
        if (distance < innerRadius || distance > outerRadius) {
            return -1;
        }
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        for (int i = 0; i < sweepAngles.length; i++) {
            float offset = ((angle - startAngles[i]) % 360f + 360f) % 360f;
            if (sweepAngles[i] > 0f && offset < sweepAngles[i]) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isDrawn(float value) {
        return value > 0f && !Float.isInfinite(value);
    }
}
