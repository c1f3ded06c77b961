/*
 * Manages account items and builds yearly statistics for an account book. Writes to items (add,
 * modify, remove) go through check, which requires the current user to hold a non-read-only access
 * entry on the book that owns the item's type. Statistics come from AcctItemDao by year, month and
 * type. They are either written into copies of template workbooks under the download folder's
 * acctbook directory, or turned into JFreeChart datasets that ChartService paints to the given
 * PrintWriter. Every report file name passes through reportFile, which rejects names that resolve
 * outside that directory.
 */
package org.garralix.acctbook.service.impl;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import jxl.Workbook;
import jxl.write.WritableWorkbook;

import org.garralix.Constants;
import org.garralix.acctbook.dao.AcctItemDao;
import org.garralix.acctbook.dao.AcctTypeDao;
import org.garralix.acctbook.dao.AcctbookDao;
import org.garralix.acctbook.model.AcctItem;
import org.garralix.acctbook.model.AcctType;
import org.garralix.acctbook.model.Acctbook;
import org.garralix.acctbook.model.AcctbookAccess;
import org.garralix.acctbook.service.AcctItemService;
import org.garralix.acctbook.support.AcctItemStat;
import org.garralix.acctbook.support.AcctItemStat.MonthStat;
import org.garralix.acctbook.support.AcctItemStat.TypeStat;
import org.garralix.acctbook.support.AcctItemStat.YearStat;
import org.garralix.core.service.AbstractService;
import org.garralix.core.service.ServiceException;
import org.garralix.cowork.service.ChartService;
import org.garralix.cowork.service.ExcelService;
import org.garralix.cowork.support.PieChartProperty;
import org.garralix.cowork.support.XYChartProperty;
import org.garralix.security.model.User;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("acctItemService")
public class AcctItemServiceImpl extends AbstractService implements AcctItemService{
	@Autowired
	private AcctTypeDao acctTypeDao;
	@Autowired
	private AcctItemDao acctItemDao;
	@Autowired
	private AcctbookDao acctbookDao;
	@Autowired
	private ExcelService excelService;
	@Autowired
	private ChartService chartService;
	
	@Override
	@Transactional(readOnly=false,rollbackFor=ServiceException.class)
	public AcctItem add(AcctItem item, User currentUser,String acctTypeId) throws ServiceException {
		if(item == null){
			throw new NullPointerException("arg:item");
		}
		// The type is set before check, because check reaches the book only through the item's
		// type.
		AcctType type = acctTypeDao.read(acctTypeId);
		item.setAcctType(type);
		check(item, currentUser);
		acctItemDao.create(item);
		return item;
	}

	@Override
	@Transactional(readOnly=false,rollbackFor=ServiceException.class)
	public AcctItem modify(AcctItem copy, User currentUser,String acctTypeId) throws ServiceException {
		if(copy == null){
			throw new NullPointerException("arg:copy");
		}
		AcctItem item = acctItemDao.read(copy.getId());
		// This first check runs on the stored type, so the user must be able to write the book the
		// item belongs to now before it can be moved.
		check(item, currentUser);
		AcctType type = acctTypeDao.read(acctTypeId);
		item.setAcctType(type);
		// The book of the new type must be writable too.
		check(item, currentUser);
		// Only amount, date and remark are copied from copy, besides the type set above; every
		// other field of the stored item stays as loaded.
		item.setAmt(copy.getAmt());
		item.setAcctDate(copy.getAcctDate());
		item.setRemark(copy.getRemark());
		acctItemDao.update(item);
		return item;
	}

	@Override
	@Transactional(readOnly=false,rollbackFor=ServiceException.class)
	public void remove(String acctItemId, User currentUser)throws ServiceException {
		AcctItem item = acctItemDao.read(acctItemId);
		check(item, currentUser);
	    acctItemDao.delete(item);
	}
	@Override
	@Transactional(readOnly=true)
	public AcctItemStat stat(String acctbookId, String year, String statType) throws ServiceException {
		AcctItemStat ts = null;
		// A null statType throws NullPointerException here. Any value other than "sum" or
		// "classify" leaves ts null, and null is returned.
		if(statType.equals("sum")){
			ts = stat4sumReport(acctbookId, year);
		}else if(statType.equals("classify")){
			ts = stat4classReport(acctbookId, year);
		}
		return ts;
	}
	@Override
	@Transactional(readOnly=true)
	public String[] statByChart(String acctbookId, String year,String type, PrintWriter pw) throws ServiceException {
		if(type == null){
			throw new NullPointerException("arg[type] is null!");
		}
		String[] s = null;
		// Returns one file name for "xy", and two for "pie" with outgo first and income second.
		// Any other type gives null.
		if(type.equals("xy")){
			String filename = stat4xyChart(acctbookId, year, pw);
			s = new String[]{filename};
		}else if(type.equals("pie")){
			String filename1 = stat4pieChart(acctbookId, year, pw, "OUTGO");
			String filename2 = stat4pieChart(acctbookId, year, pw, "INCOME");
			s = new String[]{filename1,filename2};
		}
		return s;
	}
	@Override
	@Transactional(readOnly=true)
	public List<TypeStat> statByClass(String acctbookId, String year) {
		List<TypeStat> l = new ArrayList<TypeStat>();
		Acctbook book = acctbookDao.read(acctbookId);
		List<AcctType> list = book.getAcctTypes();
		// Gives one row per type of the book, in the book's list order, followed by two rows the
		// DAO computes for AcctType.OUTGO_TYPE and AcctType.INCOME_TYPE. The list therefore holds
		// the type count plus two entries.
		for(AcctType type : list){
			TypeStat ts = acctItemDao.statByClass(acctbookId,year,type,true);
			l.add(ts);
		}
		l.add(acctItemDao.statByClass(acctbookId,year,AcctType.OUTGO_TYPE,true));
		l.add(acctItemDao.statByClass(acctbookId,year,AcctType.INCOME_TYPE,true));
		
		return l;
	}
	@Override
	@Transactional(readOnly=true)
	public List<MonthStat> statByMonth(String acctbookId, String year) {
		List<MonthStat> l = new ArrayList<MonthStat>();
		// Builds yyyyMM keys by zero-padding the month: for year "2021", i=3 gives "202103" and
		// i=11 gives "202111". Exactly twelve entries are returned, January first.
		for(int i=1;i<=12;i++){
			String month="";
			if(i<10){
				month = year+"0"+i;
			}else{
				month = year+i;
			}
			MonthStat ms = acctItemDao.statByMonth(acctbookId, month);
			l.add(ms);
		}
		return l;
	}
	@Override
	@Transactional(readOnly=true)
	public YearStat statByYear(String acctbookId, String year) {
		// Each figure is a separate DAO query selected by its key string.
		YearStat ys = new YearStat();
		ys.setYear(year);
		ys.setSumOut(acctItemDao.statByYear(acctbookId, year,"sum_out"));
		ys.setSumIn(acctItemDao.statByYear(acctbookId, year,"sum_in"));
		ys.setMonAvgOut(acctItemDao.statByYear(acctbookId, year,"mon_avg_out"));
		ys.setMonAvgIn(acctItemDao.statByYear(acctbookId, year,"mon_avg_in"));
		ys.setMonMaxOut(acctItemDao.statByYear(acctbookId, year,"mon_max_out"));
		ys.setMonMinOut(acctItemDao.statByYear(acctbookId, year,"mon_min_out"));
		ys.setMonMaxIn(acctItemDao.statByYear(acctbookId, year,"mon_max_in"));
		ys.setMonMinIn(acctItemDao.statByYear(acctbookId, year,"mon_min_in"));
		ys.setDayMaxOut(acctItemDao.statByYear(acctbookId, year,"day_max_out"));
		return ys;
	}
	@Override
	@Transactional(readOnly=true)
	public File export(String acctbookId,String start,String end) throws ServiceException {
		File file=null;
		jxl.write.WritableWorkbook workbook=null;
		try{
			// Both bounds must be yyyy-MM-dd. A parse failure is caught below and rethrown as
			// "sys.error".
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date s = df.parse(start);
			Date e = df.parse(end);
			List<AcctItem> l = acctItemDao.read(s, e, acctbookId);
			List<AcctItem> ol = new ArrayList<AcctItem>();
			List<AcctItem> il = new ArrayList<AcctItem>();
			// Items whose meta type is neither "OUTGO" nor "INCOME" are left out of the export.
			for(AcctItem t:l){
				if(t.getAcctType().getMetaType().equals("OUTGO")){
					ol.add(t);
				}else if(t.getAcctType().getMetaType().equals("INCOME")){
					il.add(t);
				}
			}
			// For book b1 from 2020-01-01 to 2020-12-31 the name is
			// b1-2020-01-01-2020-12-31-export.xls.
			String name = acctbookId+"-"+start+"-"+end+"-export.xls";
			file = reportFile(name);
			
			
			// The output is a copy of the template written to file; outgo rows fill sheet 0 and
			// income rows fill sheet 1.
			Workbook template = Workbook.getWorkbook(new File(Constants.TEMPLATE_ACCT_ITEM_EXPORT));
			workbook = Workbook.createWorkbook(file, template);
			List<List<String>> data = prepareItemData(ol);
			excelService.write(workbook, 0, data);
			data = prepareItemData(il);
			excelService.write(workbook, 1, data);
			workbook.write();
		}catch (Exception e) {
			throw new ServiceException("sys.error", e);
		}finally{
			// Closing runs on success and on failure alike, and a close error is also rethrown as
			// "sys.error".
			if(workbook!=null){
				try {
					workbook.close();
				} catch (Exception e) {
					throw new ServiceException("sys.error", e);
				}
			}
		}
		return file;
	}

	/**
	 * Resolves name inside DOWNLOAD_PATH/acctbook/ and compares canonical paths, so a name such as
	 * "../x.xls" that resolves outside that directory raises "sys.error". The separator appended
	 * to base stops a sibling directory whose name only starts with "acctbook" from passing the
	 * prefix test. The file itself is not created here.
	 */
	private File reportFile(String name) throws IOException, ServiceException {
		File dir = new File(Constants.DOWNLOAD_PATH+"acctbook/");
		File file = new File(Constants.DOWNLOAD_PATH+"acctbook/"+name);
		String base = dir.getCanonicalPath() + File.separator;
		if(!file.getCanonicalPath().startsWith(base)){
			throw new ServiceException("sys.error");
		}
		return file;
	}

	/**
	 * Each row holds date, amount, remark and type name in that order, and a final row holds
	 * Constants.TOTAL with the running sum. For example, amounts 12.5 and 7.5 give a total of
	 * "20.0"; an empty list yields only the total row, "0.0".
	 */
	private List<List<String>> prepareItemData(List<AcctItem> list) throws ParseException {
		List<List<String>> ol = new ArrayList<List<String>>();
		Double sumamt = 0.0;
        for(AcctItem item: list){
        	List<String> il = new ArrayList<String>();
        	il.add(item.getAcctDate());
        	sumamt += item.getAmt();
        	il.add(new Double(item.getAmt()).toString());
        	il.add(item.getRemark());
        	il.add(item.getAcctType().getName());
        	ol.add(il);
        }
        List<String> sl = new ArrayList<String>();
        sl.add(Constants.TOTAL);
        sl.add(sumamt.toString());
        ol.add(sl);
		return ol;
	}
	/**
	 * Puts the yearly figures and twelve monthly rows on the result, then writes both into a copy
	 * of the summary template. The report file is recorded on the result.
	 */
	private AcctItemStat stat4sumReport(String acctbookId,String year) throws ServiceException {
		AcctItemStat ts = new AcctItemStat();
		YearStat ys = statByYear(acctbookId, year);
		List<MonthStat> mslist = statByMonth(acctbookId, year);
		ts.setYs(ys);
		ts.setMslist(mslist);
		
		//把统计结果输出到excel
		jxl.write.WritableWorkbook workbook=null;
		try{
			Workbook template = Workbook.getWorkbook(new File(Constants.TEMPLATE_STAT_COLLECT));
			String name = acctbookId+"-"+year+"-stat-sum-report.xls";
			File file = reportFile(name);
			ts.setReportFile(file);
			workbook = Workbook.createWorkbook(file, template);
			List<List<String>> data = prepareData(ys);
			excelService.write(workbook, 0, data);
			data = prepareData(mslist);
			// The month rows also go to sheet 0, through the overload that takes the extra
			// position arguments 0 and 4.
			excelService.write(workbook, 0, 0, 4, data);
			workbook.write();
		}catch (Exception e) {
			throw new ServiceException("sys.error", e);
		}finally{
			if(workbook!=null){
				try {
					workbook.close();
				} catch (Exception e) {
					throw new ServiceException("sys.error", e);
				}
			}
		}
		return ts;
	}

	private List<List<String>> prepareData(List<MonthStat> msList) {
		List<List<String>> data = new ArrayList<List<String>>();
		for(MonthStat ms:msList){
			List<String> row = new ArrayList<String>();
			row.add(ms.getMonth());
			row.add(ms.getSumOut());
			row.add(ms.getSumIn());
			row.add(ms.getDayAvgOut());
			row.add(ms.getDayAvgIn());
			row.add(ms.getDayMaxOut());
			data.add(row);
		}
		return data;
	}

	private List<List<String>> prepareData(YearStat ys) {
		List<List<String>> data = new ArrayList<List<String>>();
		List<String> row = new ArrayList<String>();
		row.add(ys.getYear());
		row.add(ys.getSumOut());
		row.add(ys.getSumIn());
		row.add(ys.getMonAvgOut());
		row.add(ys.getMonAvgIn());
		row.add(ys.getMonMaxOut());
		row.add(ys.getMonMinOut());
		row.add(ys.getMonMaxIn());
		row.add(ys.getMonMinIn());
		row.add(ys.getDayMaxOut());
		data.add(row);
		return data;
	}
	
	/**
	 * 检查当前用户对账本是否有写权限
	 * @param item
	 * @param currentUser
	 * @throws ServiceException
	 */
	private void check(AcctItem item, User currentUser)throws ServiceException {
		// Scans the book's access list for an entry matching both this book and this user, and the
		// first match decides. "read.only" throws "acct.1002" and any other auth allows the write.
		// If no entry matches, "acct.1002" is thrown as well.
		Acctbook acctbook = item.getAcctType().getAcctbook();
		boolean b = false;
		for (AcctbookAccess access : acctbook.getAcctbookAccesses()) {
			if (access.getAcctbook().getId().equals(acctbook.getId())&& access.getUser().getId().equals(currentUser.getId())) {
				if (access.getAuth().equals("read.only")) {
					throw new ServiceException("acct.1002");
				}
				b= true;
				break;
			}
		}
		if (!b) {
			throw new ServiceException("acct.1002");
		}
	}
	/**
	 * 按科目统计
	 * @param acctbookId
	 * @param year
	 * @throws ServiceException
	 */
	private AcctItemStat stat4classReport(String acctbookId,String year)  throws ServiceException{
		AcctItemStat ts = new AcctItemStat();
		List<TypeStat> l = statByClass(acctbookId, year);
		List<TypeStat> ol = new ArrayList<TypeStat>();
		List<TypeStat> il = new ArrayList<TypeStat>();
		for(TypeStat stat:l){
			// Any stat whose meta type is not Constants.META_TYPE_OUTGO goes into the income list,
			// which is written to sheet 1.
			if(stat.getMetaType().equals(Constants.META_TYPE_OUTGO)){
				ol.add(stat);
			}else{
				il.add(stat);
			}
		}
		jxl.write.WritableWorkbook workbook=null;
		try{
			Workbook template = Workbook.getWorkbook(new File(Constants.TEMPLATE_STAT_TYPE));
			String name = acctbookId+"-"+year+"-stat-class-report.xls";
			File file = reportFile(name);
			ts.setReportFile(file);
			workbook = Workbook.createWorkbook(file, template);
			List<List<String>> data = prepareTypeStatData(ol);
			excelService.write(workbook, 0, data);
			data = prepareTypeStatData(il);
			excelService.write(workbook, 1, data);
			workbook.write();
		}catch (Exception e) {
			throw new ServiceException("sys.error", e);
		}finally{
			if(workbook!=null){
				try {
					workbook.close();
				} catch (Exception e) {
					throw new ServiceException("sys.error", e);
				}
			}
		}
		return ts;
	}
	/**
	 * A null list gives an empty table. Each row is type, total, then the twelve monthly amounts
	 * amt1 to amt12.
	 */
	private List<List<String>> prepareTypeStatData(List<TypeStat> list) {
		List<List<String>> data = new ArrayList<List<String>>();
		if(list==null){
			return data;
		}
		for(TypeStat tts:list){
			List<String> row = new ArrayList<String>();
			row.add(tts.getType());
			row.add(tts.getSumamt());
			row.add(tts.getAmt1());
			row.add(tts.getAmt2());
			row.add(tts.getAmt3());
			row.add(tts.getAmt4());
			row.add(tts.getAmt5());
			row.add(tts.getAmt6());
			row.add(tts.getAmt7());
			row.add(tts.getAmt8());
			row.add(tts.getAmt9());
			row.add(tts.getAmt10());
			row.add(tts.getAmt11());
			row.add(tts.getAmt12());
			data.add(row);
		}
		return data;
	}
	/**
	 * 画分年统计的XY图表，输出文件名
	 * @param acctbookId
	 * @param year
	 * @param pw
	 * @return
	 * @throws ServiceException
	 */
	private String stat4xyChart(String acctbookId, String year,PrintWriter pw) throws ServiceException{
		XYChartProperty xyp = new XYChartProperty();
		// %1 in the title becomes the year. Width and height are kept as numeric strings and
		// parsed here.
		xyp.setTitle(Constants.XY_TITLE.replaceAll("%1", year));
		xyp.setHeight(Integer.parseInt(Constants.XY_HEIGHT));
		xyp.setWidth(Integer.parseInt(Constants.XY_WIDTH));
		xyp.setXAxis(Constants.XY_X_AXIS);
		xyp.setYAxis(Constants.XY_Y_AXIS);
		XYSeriesCollection data = prepareData(acctbookId, year);
		String filename = null;
		try{
			filename = chartService.paintXYChart(xyp, data, pw);
		}catch (ServiceException e) {
			throw new ServiceException("sys.error", e);
		}
		return filename;
	}
	private XYSeriesCollection prepareData(String acctbookId, String year) {
		// Collects twelve monthly sums per meta type into map. Each map entry then becomes one
		// XYSeries with x values 1 to 12, labelled through AcctType.getMetaTypeDesc.
		Map<String,Double[]> map = new HashMap<String,Double[]>();
		for(int i=1;i<=12;i++){
			String month = year+(i<10?"0"+i:String.valueOf(i));
			String osum = acctItemDao.sum(acctbookId, month, "OUTGO");
			String isum = acctItemDao.sum(acctbookId, month, "INCOME");
			// A null or empty sum is replaced by "0" before parsing.
			if(osum == null || osum.length() == 0){
				osum = "0";
			}
			if(isum == null || isum.length() ==0){
				isum = "0";
			}
			set(map, "OUTGO", Double.parseDouble(osum), i-1);
			set(map, "INCOME", Double.parseDouble(isum), i-1);
		}
		XYSeriesCollection xyDataSet = new XYSeriesCollection();
		Set<Map.Entry<String, Double[]>> entrySet = map.entrySet();
		Iterator<Map.Entry<String, Double[]>> it = entrySet.iterator();
		while(it.hasNext()){
			Entry<String, Double[]> entry = it.next();
			XYSeries xys = new XYSeries(AcctType.getMetaTypeDesc(entry.getKey(), locale));
			Double[] da = entry.getValue();
			for(int i=0;i<da.length;i++){
				xys.add(i+1, da[i]);
			}
			xyDataSet.addSeries(xys);
		}
		return xyDataSet;
	}
	/**
	 * The first call for a meta type creates a zero-filled array of twelve and puts the value at
	 * index 0, not at i. This matches prepareData, whose first call per meta type is for January
	 * (i = 0). Later calls overwrite index i.
	 */
	private void set(Map<String, Double[]> map, String metaType, Double sumamt, int i) {
		assert map != null;
		if(!map.containsKey(metaType)){
			Double[] da = new Double[12];
			Arrays.fill(da, new Double(0));
			da[0]=sumamt;
			map.put(metaType, da);
		}else{
			Double[] da = map.get(metaType);
			da[i]=sumamt;
			map.put(metaType, da);
		}
	}
	/**
	 * 画圆形图，输出文件名
	 * @param acctbookId
	 * @param year
	 * @param pw
	 * @param metaType
	 * @return
	 */
	private String stat4pieChart(String acctBookId, String year,PrintWriter pw,String metaType) throws ServiceException{
		PieChartProperty pcp = new PieChartProperty();
		// %1 becomes the year. %2 becomes the outgo label for "OUTGO" and the income label for any
		// other metaType.
		pcp.setTitle(Constants.PIE_TITLE.replaceAll("%1", year).replaceAll("%2", metaType.equals("OUTGO")?Constants.META_TYPE_OUTGO:Constants.META_TYPE_INCOME));
		pcp.setWidth(Integer.parseInt(Constants.PIE_WIDTH));
		pcp.setHeight(Integer.parseInt(Constants.PIE_HEIGHT));
		DefaultPieDataset data = prepareData(acctBookId, year, metaType);
		String filename = null;
		try{
			filename = chartService.paintPieChart(pcp, data,pw);
		}catch(ServiceException e){
			throw new ServiceException("sys.error", e);
		}
		return filename;
	}
	/**
	 * Makes one slice per type of the given meta type in the book, keyed by the TypeStat type and
	 * valued by its total; an empty total counts as 0. The flag passed here is false, where
	 * statByClass above passes true.
	 */
	private DefaultPieDataset prepareData(String acctBookId, String year,String metaType) {
		DefaultPieDataset data = new DefaultPieDataset();
		Acctbook book = acctbookDao.read(acctBookId);
		List<AcctType> l = book.getAcctTypes(metaType);
		for(AcctType type:l){
			TypeStat ts = acctItemDao.statByClass(acctBookId, year, type, false);
			data.setValue(ts.getType(), Double.parseDouble(ts.getSumamt().equals("")?"0":ts.getSumamt()));
		}
		return data;
	}
}
