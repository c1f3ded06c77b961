/*
 * Holds report figures for account items as strings: one yearly summary, a list of monthly
 * summaries and an optional report file, plus a separate nested class for per-type rows. The year
 * and month holders start with the current year or month, with sums and averages set to 0.0. Their
 * max and min fields start as a space, a vertical bar and 0.0. Month summaries order by their
 * month string. No arithmetic happens here; values are filled in and read through setters and
 * getters.
 */
package org.garralix.acctbook.support;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AcctItemStat {

	private YearStat ys;
	private List<MonthStat> mslist;
	/**
	 * reportFile is set only through its setter; neither constructor assigns it.
	 */
	private File reportFile;
	
	/**
	 * Leaves ys and reportFile null and starts with an empty, mutable month list.
	 */
	public AcctItemStat(){
		this.mslist = new ArrayList<MonthStat>();
	}

	/**
	 * Stores the given summary and list by reference, so later changes to that list show here, and
	 * a null list stays null.
	 */
	public AcctItemStat(YearStat ys, List<MonthStat> mslist){
		this.ys =ys;
		this.mslist = mslist;
	}
	
	public File getReportFile() {
		return reportFile;
	}

	public void setReportFile(File reportFile) {
		this.reportFile = reportFile;
	}

	public List<MonthStat> getMslist() {
		return mslist;
	}

	public void setMslist(List<MonthStat> mslist) {
		this.mslist = mslist;
	}

	public YearStat getYs() {
		return ys;
	}

	public void setYs(YearStat ys) {
		this.ys = ys;
	}

	public static class YearStat{
		private String	year;
		private String	sumOut;
		private String 	monAvgOut;
		private String	sumIn;
		private String 	monAvgIn;
		private String 	monMaxOut;
		private String 	monMinOut;
		private String	monMaxIn;
		private String	monMinIn;
		private String	dayMaxOut;
		
		public YearStat(){
			// The default year is four digits taken from the clock when the object is built, in
			// the default time zone.
			this.year 		=new SimpleDateFormat("yyyy").format(new Date());
			this.sumOut 	="0.0";
			this.monAvgOut 	="0.0";
			this.sumIn 		="0.0";
			this.monAvgIn 	="0.0";
			// Max and min defaults put a single space before the bar and the amount after it, so
			// the value already has text on both sides of the bar before any setter runs.
			this.monMaxOut 	=" |0.0";
			this.monMinOut 	=" |0.0";
			this.monMaxIn 	=" |0.0";
			this.monMinIn 	=" |0.0";
			this.dayMaxOut  =" |0.0";
		}

		public String getDayMaxOut() {
			return dayMaxOut;
		}

		public void setDayMaxOut(String dayMaxOut) {
			this.dayMaxOut = dayMaxOut;
		}

		public String getMonAvgIn() {
			return monAvgIn;
		}

		public void setMonAvgIn(String monAvgIn) {
			this.monAvgIn = monAvgIn;
		}

		public String getMonAvgOut() {
			return monAvgOut;
		}

		public void setMonAvgOut(String monAvgOut) {
			this.monAvgOut = monAvgOut;
		}

		public String getMonMaxIn() {
			return monMaxIn;
		}

		public void setMonMaxIn(String monMaxIn) {
			this.monMaxIn = monMaxIn;
		}

		public String getMonMaxOut() {
			return monMaxOut;
		}

		public void setMonMaxOut(String monMaxInOut) {
			this.monMaxOut = monMaxInOut;
		}

		public String getMonMinIn() {
			return monMinIn;
		}

		public void setMonMinIn(String monMinIn) {
			this.monMinIn = monMinIn;
		}

		public String getMonMinOut() {
			return monMinOut;
		}

		public void setMonMinOut(String monMinInOut) {
			this.monMinOut = monMinInOut;
		}

		public String getSumIn() {
			return sumIn;
		}

		public void setSumIn(String sumIn) {
			this.sumIn = sumIn;
		}

		public String getSumOut() {
			return sumOut;
		}

		public void setSumOut(String sumInOut) {
			this.sumOut = sumInOut;
		}

		public String getYear() {
			return year;
		}

		public void setYear(String year) {
			this.year = year;
		}
	}
	
	public static class MonthStat implements Comparable<MonthStat>{
		private String	month;
		private String	sumOut;
		private String	dayAvgOut;
		private String	sumIn;
		private String	dayAvgIn;
		private String	dayMaxOut;
		
		public MonthStat(){
			// The default month is six digits, year then month, taken from the clock at
			// construction.
			this.month = new SimpleDateFormat("yyyyMM").format(new Date());
			// The chained assignment gives the two sum and two average fields the same 0.0 string.
			this.sumOut=this.dayAvgOut=this.sumIn=this.dayAvgIn="0.0";
			this.dayMaxOut= " |0.0";
		}
		
		public String getDayAvgIn() {
			return dayAvgIn;
		}
		public void setDayAvgIn(String dayAvgIn) {
			this.dayAvgIn = dayAvgIn;
		}
		public String getDayAvgOut() {
			return dayAvgOut;
		}
		public void setDayAvgOut(String dayAvgOut) {
			this.dayAvgOut = dayAvgOut;
		}
		public String getDayMaxOut() {
			return dayMaxOut;
		}
		public void setDayMaxOut(String dayMaxOut) {
			this.dayMaxOut = dayMaxOut;
		}
		public String getMonth() {
			return month;
		}
		public void setMonth(String month) {
			this.month = month;
		}
		public String getSumIn() {
			return sumIn;
		}
		public void setSumIn(String sumIn) {
			this.sumIn = sumIn;
		}
		public String getSumOut() {
			return sumOut;
		}
		public void setSumOut(String sumInOut) {
			this.sumOut = sumInOut;
		}

		/**
		 * Months compare as plain strings. This matches time order while every month is six
		 * digits, year then month. A null month throws NullPointerException, and values in another
		 * format sort by character.
		 */
		@Override
		public int compareTo(MonthStat o) {
			return this.month.compareTo(o.month);
		}
	}

	/**
	 * TypeStat has no constructor, so metaType, type, the twelve numbered amounts and sumamt all
	 * start null, unlike the defaults in the other holders.
	 */
	public static class TypeStat {
		private String metaType;
		private String type;
		private String amt1;
		private String amt2;
		private String amt3;
		private String amt4;
		private String amt5;
		private String amt6;
		private String amt7;
		private String amt8;
		private String amt9;
		private String amt10;
		private String amt11;
		private String amt12;
		private String sumamt;

		public String getAmt1() {
			return amt1;
		}

		public void setAmt1(String amt1) {
			this.amt1 = amt1;
		}

		public String getAmt10() {
			return amt10;
		}

		public void setAmt10(String amt10) {
			this.amt10 = amt10;
		}

		public String getAmt11() {
			return amt11;
		}

		public void setAmt11(String amt11) {
			this.amt11 = amt11;
		}

		public String getAmt12() {
			return amt12;
		}

		public void setAmt12(String amt12) {
			this.amt12 = amt12;
		}

		public String getAmt2() {
			return amt2;
		}

		public void setAmt2(String amt2) {
			this.amt2 = amt2;
		}

		public String getAmt3() {
			return amt3;
		}

		public void setAmt3(String amt3) {
			this.amt3 = amt3;
		}

		public String getAmt4() {
			return amt4;
		}

		public void setAmt4(String amt4) {
			this.amt4 = amt4;
		}

		public String getAmt5() {
			return amt5;
		}

		public void setAmt5(String amt5) {
			this.amt5 = amt5;
		}

		public String getAmt6() {
			return amt6;
		}

		public void setAmt6(String amt6) {
			this.amt6 = amt6;
		}

		public String getAmt7() {
			return amt7;
		}

		public void setAmt7(String amt7) {
			this.amt7 = amt7;
		}

		public String getAmt8() {
			return amt8;
		}

		public void setAmt8(String amt8) {
			this.amt8 = amt8;
		}

		public String getAmt9() {
			return amt9;
		}

		public void setAmt9(String amt9) {
			this.amt9 = amt9;
		}

		public String getMetaType() {
			return metaType;
		}

		public void setMetaType(String metaType) {
			this.metaType = metaType;
		}

		public String getSumamt() {
			return sumamt;
		}

		public void setSumamt(String sumamt) {
			this.sumamt = sumamt;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

	}
}
