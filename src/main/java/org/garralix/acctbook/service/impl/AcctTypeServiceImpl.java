/*
 * Lets the creator of an account book add, rename and delete its account types. Each method first
 * loads the book, either directly or through the type, and compares the current user's username
 * with the creator's, throwing "acct.1002" on a mismatch. add and modify then require the name to
 * be unique among the book's types of the same meta type. remove refuses a type that still has
 * items.
 */
package org.garralix.acctbook.service.impl;

import java.util.List;

import org.garralix.acctbook.dao.AcctTypeDao;
import org.garralix.acctbook.dao.AcctbookDao;
import org.garralix.acctbook.model.AcctType;
import org.garralix.acctbook.model.Acctbook;
import org.garralix.acctbook.service.AcctTypeService;
import org.garralix.core.service.AbstractService;
import org.garralix.core.service.ServiceException;
import org.garralix.security.model.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("acctTypeService")
public class AcctTypeServiceImpl extends AbstractService implements AcctTypeService{
	@Autowired
	private AcctbookDao acctbookDao;
	@Autowired
	private AcctTypeDao acctTypeDao;

	@Override
	@Transactional(readOnly=false,rollbackFor=ServiceException.class)
	public AcctType add(String acctbookId, AcctType type, User currentUser)throws ServiceException {
		Acctbook acctbook = acctbookDao.read(acctbookId);
		User creator = acctbook.getCreator();
		if(!currentUser.getUsername().equals(creator.getUsername())){
			throw new ServiceException("acct.1002");
		}
		this.checkName(acctbook,type,type.getName());
		// The type is added to the book's list and given its back-reference before the book is
		// updated, so both sides agree.
		acctbook.getAcctTypes().add(type);
		type.setAcctbook(acctbook);
		acctbookDao.update(acctbook);
		return type;
	}

	@Override
	@Transactional(readOnly=false,rollbackFor=ServiceException.class)
	public void modify(String acctTypeId, String acctTypeName,User currentUser) throws ServiceException {
		AcctType type = acctTypeDao.read(acctTypeId);
		Acctbook acctbook = type.getAcctbook();
		User creator = acctbook.getCreator();
		if(!currentUser.getUsername().equals(creator.getUsername())){
			throw new ServiceException("acct.1002");
		}
		this.checkName(acctbook,type, acctTypeName);
		type.setName(acctTypeName);
		acctTypeDao.update(type);
	}

	@Override
	@Transactional(readOnly=false,rollbackFor=ServiceException.class)
	public void remove(String acctTypeId,User currentUser) throws ServiceException {
		AcctType type = acctTypeDao.read(acctTypeId);
		Acctbook acctbook = type.getAcctbook();
		User creator = acctbook.getCreator();
		if(!currentUser.getUsername().equals(creator.getUsername())){
			throw new ServiceException("acct.1002");
		}
		// A type that still holds any item throws "acct.1003" and is kept.
		if(type.getAcctItems().size() > 0){
			throw new ServiceException("acct.1003");
		}
		acctTypeDao.delete(type);
	}
	/**
	 * Compares newName with every other type of the book that shares type's meta type, and throws
	 * "acct.1004" on a match. The type itself is skipped by id, so keeping its current name
	 * passes. The same name may exist under the other meta type.
	 */
	private void checkName(Acctbook book,AcctType type,String newName) throws ServiceException{
		List<AcctType> types = book.getAcctTypes();
		for(AcctType t:types){
			if(!t.getId().equals(type.getId()) && t.getMetaType().equals(type.getMetaType())){
				if(t.getName().equals(newName)){
					throw new ServiceException("acct.1004");
				}
			}
		}
	}
}
