/*
 * Pie chart settings that add nothing to the inherited chart defaults.
 */
package org.garralix.cowork.support;

public class PieChartProperty extends ChartProperty {
}
