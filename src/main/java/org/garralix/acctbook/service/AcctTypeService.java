/*
 * Declares adding an entry type to a book by id and renaming or removing one by id, each given the
 * acting user.
 */
package org.garralix.acctbook.service;

import org.garralix.acctbook.model.AcctType;
import org.garralix.core.service.BusinessService;
import org.garralix.core.service.ServiceException;
import org.garralix.security.model.User;

public interface AcctTypeService extends BusinessService {

	AcctType add(String acctbookId, AcctType acctType, User user) throws ServiceException;
	
	void modify(String typeId, String name, User user) throws ServiceException;

	void remove(String typeId, User user) throws ServiceException;

}
