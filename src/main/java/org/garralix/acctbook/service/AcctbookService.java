/*
 * Declares creating, renaming, copying and removing account books and granting or withdrawing a
 * user's access, with every call but add given the acting user.
 */
package org.garralix.acctbook.service;

import org.garralix.acctbook.model.Acctbook;
import org.garralix.acctbook.model.AcctbookAccess;
import org.garralix.core.service.BusinessService;
import org.garralix.core.service.ServiceException;
import org.garralix.security.model.User;

public interface AcctbookService extends BusinessService {

	Acctbook add(Acctbook entry) throws ServiceException;
	
	/**
	 * auth is passed as a plain string, the same type as AcctbookAccess.auth.
	 */
	void share(String userId, String acctbookId, User user, String auth) throws ServiceException;

	AcctbookAccess unshare(String userId, User user) throws ServiceException;

	void remove(String id, User user) throws ServiceException;

	Acctbook modify(String id, String name, User user) throws ServiceException;

	Acctbook copy(String id, User user) throws ServiceException;
}
