package org.garralix.cowork.service;

import java.io.PrintWriter;

import org.garralix.core.service.ServiceException;
import org.garralix.core.service.SupportService;
import org.garralix.cowork.support.PieChartProperty;
import org.garralix.cowork.support.XYChartProperty;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Both methods render an image, write its HTML image map to the given writer, and return the image
 * file name; failures arrive as ServiceException.
 */
public interface ChartService extends SupportService {

	/**
	 * 绘制一个XYLine图形
	 * @param xyProp - 画图属性对象
	 * @param data - 图形数据
	 * @param pw - MapPrintWriter对象
	 * @return 图片地址
	 * @throws ServiceException - 服务异常
	 */
	public String paintXYChart(XYChartProperty xyProp,XYSeriesCollection data,PrintWriter pw)throws ServiceException;
	
	/**
	 * 绘制一个饼状图
	 * @param pieProp - 画图属性对象
	 * @param data - 图形数据
	 * @param pw - MapPrintWriter对象
	 * @return 图片地址
	 * @throws ServiceException - 服务异常
	 */
	public String paintPieChart(PieChartProperty pieProp,DefaultPieDataset data,PrintWriter pw)throws ServiceException;
}
