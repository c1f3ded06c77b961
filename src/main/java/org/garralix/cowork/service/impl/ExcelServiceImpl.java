/*
 * Writes a table of strings into one sheet of a JXL workbook, with each inner list becoming a row
 * of text cells. One overload always starts at column 0, row 1, which leaves row 0 untouched. The
 * other starts at a cell the caller chooses, after checking its range. A null workbook or null
 * data raises IllegalArgumentException, and JXL write errors become ServiceException with the
 * sys.error key.
 */
package org.garralix.cowork.service.impl;

import java.util.List;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.garralix.core.service.ServiceException;
import org.garralix.cowork.service.ExcelService;
import org.springframework.stereotype.Service;

/**
 * Excel帮助工具
 */
@Service("excelService")
public class ExcelServiceImpl implements ExcelService {

	@Override
	public void write(WritableWorkbook workbook, int sheetNo, List<List<String>> data) throws ServiceException {

		if (workbook == null) {
			throw new IllegalArgumentException("arg[workbook] is null!");
		}

		if (data == null) {
			throw new IllegalArgumentException("arg[data] is null!");
		}

		WritableSheet sheet = workbook.getSheet(sheetNo);
		int x = 0;
		// Starting at row 1 means the data [[a,b],[c]] fills cells A2, B2 and A3.
		int y = 1;
		Label label = null;
		// An empty inner list writes nothing but still uses up a row.
		for (List<String> l : data) {
			for (String labelStr : l) {
				try {
					label = new Label(x, y, labelStr);
					sheet.addCell(label);
					x++;
				} catch (WriteException e) {
					throw new ServiceException("sys.error", e);
				}
			}
			
			// 循环用变量还原成初始状态，准备循环
			x = 0; 
			y++;
		}
	}

	@Override
	public void write(WritableWorkbook workbook, int sheetNo, int x, int y, List<List<String>> data)
			throws ServiceException {

		if (workbook == null) {
			throw new IllegalArgumentException("arg[workbook] is null!");
		}

		if (data == null) {
			throw new IllegalArgumentException("arg[data] is null!");
		}

		// These bounds follow the .xls limits of 256 columns and 65536 rows, counted from zero,
		// and they check only the starting cell.
		if (x < 0 || x > 255) {
			throw new IllegalArgumentException("arg[x] is illegal!");
		}

		if (y < 0 || y > 65535) {
			throw new IllegalArgumentException("arg[y] is illegal!");
		}

		WritableSheet sheet = workbook.getSheet(sheetNo);
		// startX keeps the first column so that every row restarts there; x=2, y=5 with
		// [[a,b],[c]] fills C6, D6 and C7.
		int startX = x;
		Label label = null;
		for (List<String> l : data) {
			for (String labelStr : l) {
				try {
					label = new Label(x, y, labelStr);
					sheet.addCell(label);
					x++;
				} catch (WriteException e) {
					throw new ServiceException("sys.error", e);
				}
			}

			// 循环用变量还原成初始状态，准备循环
			x = startX; 
			y++;
		}
	}
}
