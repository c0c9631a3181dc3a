// Small replacement for AChartEngine (not served by any registry), written for this app.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

import java.text.NumberFormat;

/**
 * Draws a CategorySeries as a pie fitted to the view: slice i covers its share of the sum of the
 * values, in the colour of the renderer's series renderer i, starting at the top and going
 * clockwise. Depending on the renderer it writes the values on the slices, the categories next
 * to them and a legend under the pie.
 */
public class PieChartView extends View {

    private final CategorySeries series;
    private final DefaultRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * AChartEngine has no public view class by this name: its ChartFactory.getPieChartView returns
     * a GraphicalView that wraps a PieChart. This stub draws the pie itself, and it has no zoom or
     * pan, which the stub DefaultRenderer's setZoomEnabled and setPanEnabled ignore.
     */
    public PieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
        super(context);
        this.series = series;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double sum = 0;
        for (int i = 0; i < series.getItemCount(); i++) {
            if (series.getValue(i) > 0) {
                sum += series.getValue(i);
            }
        }
        float textSize = renderer.getLabelsTextSize();
        paint.setTextSize(textSize);
        float margin = textSize;
        float legendHeight = renderer.isShowLegend() ? textSize * 2f : 0f;
        float labelRoom = renderer.isShowLabels() ? textSize * 2f : 0f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * (margin + labelRoom);
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * (margin + labelRoom) - legendHeight;
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0 || sum <= 0) {
            return;
        }
        float cx = getPaddingLeft() + margin + labelRoom + width / 2f;
        float cy = getPaddingTop() + margin + labelRoom + height / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float angle = 270f;
        for (int i = 0; i < series.getItemCount(); i++) {
            double value = series.getValue(i);
            if (value <= 0) {
                continue;
            }
            float sweep = (float) (value / sum * 360d);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorOf(i));
            if (sweep >= 360f) {
                canvas.drawCircle(cx, cy, radius, paint);
            } else {
                canvas.drawArc(oval, angle, sweep, true, paint);
            }
            double middle = Math.toRadians(angle + sweep / 2f);
            paint.setColor(renderer.getLabelsColor());
            paint.setTextAlign(Paint.Align.CENTER);
            if (renderer.isDisplayValues()) {
                drawText(canvas, formatValue(i, value), cx, cy, radius * 0.6f, middle);
            }
            if (renderer.isShowLabels()) {
                drawText(canvas, series.getCategory(i), cx, cy, radius + labelRoom / 2f + margin / 2f, middle);
            }
            angle += sweep;
        }
        if (renderer.isShowLegend()) {
            drawLegend(canvas, cx, getHeight() - getPaddingBottom() - legendHeight / 2f, textSize);
        }
    }

    private int colorOf(int index) {
        return index < renderer.getSeriesRendererCount()
                ? renderer.getSeriesRendererAt(index).getColor() : Color.GRAY;
    }

    private String formatValue(int index, double value) {
        NumberFormat format = index < renderer.getSeriesRendererCount()
                ? renderer.getSeriesRendererAt(index).getChartValuesFormat() : null;
        return format != null ? format.format(value) : String.valueOf(value);
    }

    private void drawText(Canvas canvas, String text, float cx, float cy, float distance, double angle) {
        float x = cx + (float) (distance * Math.cos(angle));
        float y = cy + (float) (distance * Math.sin(angle));
        canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2f, paint);
    }

    /** One centred line: a colour square and the category for each item. */
    private void drawLegend(Canvas canvas, float middleX, float y, float textSize) {
        float square = textSize * 0.8f;
        float spacing = textSize;
        float total = 0f;
        for (int i = 0; i < series.getItemCount(); i++) {
            total += (i > 0 ? spacing : 0f) + square + textSize * 0.4f + paint.measureText(series.getCategory(i));
        }
        float x = middleX - total / 2f;
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < series.getItemCount(); i++) {
            paint.setColor(colorOf(i));
            canvas.drawRect(x, y - square / 2f, x + square, y + square / 2f, paint);
            x += square + textSize * 0.4f;
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(series.getCategory(i), x, y - (paint.ascent() + paint.descent()) / 2f, paint);
            x += paint.measureText(series.getCategory(i)) + spacing;
        }
    }
}
