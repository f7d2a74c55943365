// Stand-in for achartengine's XYSeriesRenderer: a series renderer with a point style (kept only;
// bar charts draw no points). Not the real library.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private PointStyle pointStyle;

    public void setPointStyle(PointStyle style) {
        this.pointStyle = style;
    }
}
