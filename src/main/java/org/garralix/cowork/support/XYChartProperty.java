/*
 * Adds x and y axis labels, defaulting to "x" and "y", to what ChartProperty holds.
 */
package org.garralix.cowork.support;

public class XYChartProperty extends ChartProperty {

    private String xAxis = "x";
    private String yAxis = "y";

    public String getXAxis() {
        return xAxis;
    }

    public void setXAxis(String xAxis) {
        this.xAxis = xAxis;
    }

    public String getYAxis() {
        return yAxis;
    }

    public void setYAxis(String yAxis) {
        this.yAxis = yAxis;
    }
}
