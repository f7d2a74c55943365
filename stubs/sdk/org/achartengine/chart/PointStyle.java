// Stand-in for achartengine's PointStyle (shape of a series' points; bars do not draw points).
// Not the real library.
package org.achartengine.chart;

public enum PointStyle {
    SQUARE
}
