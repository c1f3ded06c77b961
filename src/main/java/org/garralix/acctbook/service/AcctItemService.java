/*
 * Declares the operations on account entries: adding, changing and removing them for a given user
 * and book, and summing them by year, month, type or date range, plus a chart and a file export.
 */
package org.garralix.acctbook.service;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import org.garralix.acctbook.model.AcctItem;
import org.garralix.acctbook.support.AcctItemStat;
import org.garralix.core.service.BusinessService;
import org.garralix.core.service.ServiceException;
import org.garralix.security.model.User;

public interface AcctItemService extends BusinessService {

	AcctItem add(AcctItem acctItem, User creator, String acctbookId) throws ServiceException;
	
	AcctItem modify(AcctItem acctItem, User current, String acctbookId) throws ServiceException;
	
	void remove(String id, User user) throws ServiceException;

	AcctItemStat.YearStat statByYear(String userId, String acctbookId);
	
	List<AcctItemStat.MonthStat> statByMonth(String userId, String acctbookId);
	
	/**
	 * Takes a writer for its output as well as returning a string array, and may throw
	 * ServiceException where the other per-book stats declare no checked exception.
	 */
	String[] statByChart(String userId, String acctbookId, String metaType, PrintWriter out) throws ServiceException;

	List<AcctItemStat.TypeStat> statByClass(String userId, String acctbookId);

	AcctItemStat stat(String userId, String startDate, String endDate) throws ServiceException;

	File export(String userId, String startDate, String endDate) throws ServiceException;
}
