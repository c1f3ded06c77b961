/*
 * Renders JFreeChart line charts and pie charts as PNG files through the servlet utilities and
 * returns the saved file name. Each method writes an HTML image map for the chart's tooltips to
 * the given writer. Both methods take the same path: build a plot from the data, wrap it in a
 * chart styled by the property object, then save the image and emit the map. I/O failures are
 * rethrown as ServiceException with the sys.error key.
 */
package org.garralix.cowork.service.impl;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.NumberFormat;

import org.garralix.core.service.ServiceException;
import org.garralix.cowork.service.ChartService;
import org.garralix.cowork.support.PieChartProperty;
import org.garralix.cowork.support.XYChartProperty;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.servlet.ServletUtilities;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.springframework.stereotype.Service;

@Service("chartService")
public class ChartServiceImpl implements ChartService {

	@Override
	public String paintXYChart(XYChartProperty xyProp, XYSeriesCollection data, PrintWriter pw) throws ServiceException {
		// Each point's tooltip shows the series key, x and y, formatted by the default locale; in
		// a US locale that reads like "Sales: (3, 1,250)".
		StandardXYToolTipGenerator ttg = new StandardXYToolTipGenerator("{0}: ({1}, {2})", NumberFormat.getInstance(),
				NumberFormat.getInstance());
		ValueAxis xAxis = new NumberAxis(xyProp.getXAxis());
		NumberAxis yAxis = new NumberAxis(xyProp.getYAxis());

		// SHAPES_AND_LINES draws a marker at every point and joins the points with lines; the
		// generator supplies each point's hover text.
		StandardXYItemRenderer renderer = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES_AND_LINES, ttg);
		renderer.setBaseShapesVisible(true);

		XYPlot plot = new XYPlot(data, xAxis, yAxis, renderer);
		JFreeChart chart = new JFreeChart(xyProp.getTitle(), xyProp.getTitleFont(), plot, true);
		chart.setBackgroundPaint(xyProp.getBackground());
		chart.setBorderPaint(xyProp.getBorder());
		chart.setBorderVisible(false);

		// The entity collection records each drawn item's area while the chart is rendered, and
		// writeImageMap turns those areas into the map.
		ChartRenderingInfo renderInfo = new ChartRenderingInfo(new StandardEntityCollection());
		String filename = null;
		try {
			filename = ServletUtilities.saveChartAsPNG(chart, xyProp.getWidth(), xyProp.getHeight(), renderInfo, null);
			// The map is named after the saved file, which ties it to the image; false selects
			// plain title tooltips instead of overLIB ones.
			ChartUtilities.writeImageMap(pw, filename, renderInfo, false);
		} catch (IOException e) {
			throw new ServiceException("sys.error", e);
		}
		return filename;
	}

	@Override
	public String paintPieChart(PieChartProperty pieProp, DefaultPieDataset data, PrintWriter pw)
			throws ServiceException {
		PiePlot piePlot = new PiePlot(data);
		// The default pie tooltip shows each section's key, value and percentage.
		piePlot.setToolTipGenerator(new StandardPieToolTipGenerator());

		JFreeChart chart = new JFreeChart(pieProp.getTitle(), pieProp.getTitleFont(), piePlot, true);
		chart.setBackgroundPaint(pieProp.getBackground());
		chart.setBorderPaint(pieProp.getBorder());

		String filename = null;
		try {
			// Rendering info must exist before saving, because the save fills it and the image map
			// is written from it.
			ChartRenderingInfo renderInfo = new ChartRenderingInfo(new StandardEntityCollection());
			filename = ServletUtilities.saveChartAsPNG(chart, pieProp.getWidth(), pieProp.getHeight(), renderInfo,
					null);
			ChartUtilities.writeImageMap(pw, filename, renderInfo, false);
		} catch (IOException e) {
			throw new ServiceException("sys.error", e);
		}
		return filename;
	}
}
