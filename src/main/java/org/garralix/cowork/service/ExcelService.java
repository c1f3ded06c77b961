package org.garralix.cowork.service;

import java.util.List;

import jxl.write.WritableWorkbook;

import org.garralix.core.service.ServiceException;
import org.garralix.core.service.SupportService;

/**
 * Excel帮助工具
 */
public interface ExcelService extends SupportService {

	/**
	 * 向excel文档写入数据
	 * @param workbook - Excel对象
	 * @param sheetNo - sheet页码
	 * @param data - 输出数据
	 * @throws ServiceException - 服务异常
	 */
	public void write(WritableWorkbook workbook,int sheetNo,List<List<String>> data)throws ServiceException;
	
	/**
	 * 向excel文档写入数据
	 * @param workbook - Excel对象
	 * @param sheetNo - sheet页码
	 * @param x - 起始x轴坐标值
	 * @param y - 起始y轴坐标值
	 * @param data - 输出数据
	 * @throws ServiceException - 服务异常
	 */
	public void write(WritableWorkbook workbook,int sheetNo,int x,int y,List<List<String>> data)throws ServiceException;
}
