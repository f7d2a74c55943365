// Stand-in for achartengine's BarChart: draws each series of the dataset as bars, one bar per
// x value per series side by side, on axes scaled to the renderer's range (widened when a
// value falls outside it), with title, y labels, x text labels, grid, values and legend.
// Not the real library.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

public class BarChart {

    public enum Type {
        DEFAULT
    }

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Type type;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.dataset = dataset;
        this.renderer = renderer;
        this.type = type;
    }

    public void draw(Canvas canvas, int left, int top, int width, int height, Paint paint) {
        int n = dataset.getSeriesCount();

        // 数值范围: 渲染器设定的范围, 放不下数据时扩大
        double dataMinX = Double.MAX_VALUE, dataMaxX = -Double.MAX_VALUE, dataMaxY = 0, dataMinY = 0;
        for (int s = 0; s < n; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                dataMinX = Math.min(dataMinX, series.getX(i));
                dataMaxX = Math.max(dataMaxX, series.getX(i));
                dataMinY = Math.min(dataMinY, series.getY(i));
                dataMaxY = Math.max(dataMaxY, series.getY(i));
            }
        }
        if (dataMinX > dataMaxX) {
            dataMinX = 0;
            dataMaxX = 1;
        }
        double minX = pick(renderer.getXAxisMin(), dataMinX - 0.5, true);
        double maxX = pick(renderer.getXAxisMax(), dataMaxX + 0.5, false);
        double minY = pick(renderer.getYAxisMin(), dataMinY, true);
        double maxY = pick(renderer.getYAxisMax(), dataMaxY, false);
        if (maxY <= minY) {
            maxY = minY + 1;
        }

        float labelSize = renderer.getLabelsTextSize();
        float titleSize = renderer.getChartTitleTextSize();
        float legendSize = renderer.getLegendTextSize();
        paint.setTextSize(labelSize);
        float yLabelWidth = paint.measureText(format(maxY)) + labelSize;

        int plotLeft = left + (int) Math.max(yLabelWidth, labelSize * 3);
        int plotTop = top + (int) (titleSize * 2);
        int plotRight = left + width - (int) labelSize * 2;
        int plotBottom = top + height - (int) (labelSize * 2 + legendSize * 2);
        int plotW = Math.max(1, plotRight - plotLeft);
        int plotH = Math.max(1, plotBottom - plotTop);

        // 边距颜色
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(left, top, left + width, plotTop, paint);
        canvas.drawRect(left, plotBottom, left + width, top + height, paint);
        canvas.drawRect(left, plotTop, plotLeft, plotBottom, paint);
        canvas.drawRect(plotRight, plotTop, left + width, plotBottom, paint);

        // 标题
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(titleSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(renderer.getChartTitle(), left + width / 2f, top + titleSize * 1.3f, paint);

        // y 轴标签和横向网格
        int yLabels = Math.max(1, renderer.getYLabels());
        paint.setTextSize(labelSize);
        for (int i = 0; i <= yLabels; i++) {
            double v = minY + (maxY - minY) * i / yLabels;
            float y = toY(v, minY, maxY, plotBottom, plotH);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(plotLeft, y, plotRight, y, paint);
            }
            paint.setColor(renderer.getYLabelsColor());
            paint.setTextAlign(renderer.getYLabelsAlign());
            float x = renderer.getYLabelsAlign() == Paint.Align.RIGHT ? plotLeft - labelSize / 2
                    : renderer.getYLabelsAlign() == Paint.Align.LEFT ? left : (left + plotLeft) / 2f;
            canvas.drawText(format(v), x, y + labelSize / 3, paint);
        }

        // x 轴标签: 自定义文字, 没有时为数字
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextAlign(renderer.getXLabelsAlign());
        float xLabelY = plotBottom + labelSize * 1.4f;
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            double v = label.getKey();
            if (v < minX || v > maxX) {
                continue;
            }
            float x = toX(v, minX, maxX, plotLeft, plotW);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(x, plotTop, x, plotBottom, paint);
                paint.setColor(renderer.getXLabelsColor());
            }
            canvas.drawText(label.getValue(), x, xLabelY, paint);
        }
        if (renderer.getXLabels() > 0 && renderer.getXTextLabels().isEmpty()) {
            int count = renderer.getXLabels();
            for (int i = 0; i <= count; i++) {
                double v = minX + (maxX - minX) * i / count;
                canvas.drawText(format(v), toX(v, minX, maxX, plotLeft, plotW), xLabelY, paint);
            }
        }

        // 柱
        if (n > 0) {
            double slot = plotW / (maxX - minX);
            double perBar = slot / (1 + renderer.getBarSpacing()) / n;
            if (renderer.getBarWidth() > 0) {
                perBar = Math.min(perBar, renderer.getBarWidth());
            }
            float zeroY = toY(Math.max(minY, Math.min(maxY, 0)), minY, maxY, plotBottom, plotH);
            for (int s = 0; s < n; s++) {
                XYSeries series = dataset.getSeriesAt(s);
                SimpleSeriesRenderer sr = renderer.getSeriesRendererAt(s);
                for (int i = 0; i < series.getItemCount(); i++) {
                    float cx = toX(series.getX(i), minX, maxX, plotLeft, plotW);
                    float barLeft = (float) (cx - perBar * n / 2 + perBar * s);
                    float barTop = toY(series.getY(i), minY, maxY, plotBottom, plotH);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(sr.getColor());
                    canvas.drawRect(barLeft, Math.min(barTop, zeroY), (float) (barLeft + perBar),
                            Math.max(barTop, zeroY), paint);
                    if (sr.isDisplayChartValues()) {
                        paint.setTextSize(sr.getChartValuesTextSize());
                        paint.setTextAlign(sr.getChartValuesTextAlign());
                        canvas.drawText(format(series.getY(i)), (float) (barLeft + perBar / 2),
                                Math.min(barTop, zeroY) - sr.getChartValuesTextSize() / 3, paint);
                    }
                }
            }
        }

        // 坐标轴
        if (renderer.isShowAxes()) {
            paint.setColor(renderer.getAxesColor());
            canvas.drawLine(plotLeft, plotTop, plotLeft, plotBottom, paint);
            canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, paint);
        }

        // 图例
        paint.setTextSize(legendSize);
        paint.setTextAlign(Paint.Align.LEFT);
        float legendX = plotLeft;
        float legendY = top + height - legendSize / 2;
        Rect bounds = new Rect();
        for (int s = 0; s < n; s++) {
            String title = dataset.getSeriesAt(s).getTitle();
            paint.setColor(renderer.getSeriesRendererAt(s).getColor());
            canvas.drawRect(legendX, legendY - legendSize * 0.8f, legendX + legendSize * 0.8f, legendY, paint);
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(title, legendX + legendSize, legendY, paint);
            paint.getTextBounds(title, 0, title.length(), bounds);
            legendX += legendSize * 2 + bounds.width();
        }
    }

    /** 设定值, 未设定(NaN)或放不下数据时用数据值 */
    private static double pick(double set, double data, boolean isMin) {
        if (Double.isNaN(set)) {
            return data;
        }
        return isMin ? Math.min(set, data) : Math.max(set, data);
    }

    private static float toX(double x, double minX, double maxX, int plotLeft, int plotW) {
        return (float) (plotLeft + (x - minX) / (maxX - minX) * plotW);
    }

    private static float toY(double y, double minY, double maxY, int plotBottom, int plotH) {
        return (float) (plotBottom - (y - minY) / (maxY - minY) * plotH);
    }

    private static String format(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
    }
}
