/*
 * Carries out account book operations for a user: create, rename, copy, delete, share and unshare.
 * Each public method runs in a read-write transaction that is rolled back on ServiceException.
 * Every one except add first reads the book through the DAO and throws acct.1002 unless the
 * caller's username equals the creator's. Sharing edits the target user's access list and saves
 * the user, while unsharing deletes the access record. New books get default types from the
 * inherited resource, and copies get types cloned from the original.
 */
package org.garralix.acctbook.service.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.garralix.acctbook.dao.AcctbookAccessDao;
import org.garralix.acctbook.dao.AcctbookDao;
import org.garralix.acctbook.model.AcctType;
import org.garralix.acctbook.model.Acctbook;
import org.garralix.acctbook.model.AcctbookAccess;
import org.garralix.acctbook.service.AcctbookService;
import org.garralix.core.service.AbstractService;
import org.garralix.core.service.ServiceException;
import org.garralix.security.dao.UserDao;
import org.garralix.security.model.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("acctbookService")
public class AcctbookServiceImpl extends AbstractService implements
		AcctbookService {

	@Autowired
	private AcctbookDao acctbookDao;
	@Autowired
	private AcctbookAccessDao acctbookAccessDao;
	@Autowired
	private UserDao userDao;

	@Transactional(readOnly = false, rollbackFor = ServiceException.class)
	public Acctbook modify(String acctbookId, String acctbookName,
			User currentUser) throws ServiceException {
		Acctbook acctbook = acctbookDao.read(acctbookId);
		User creator = acctbook.getCreator();
		if (!currentUser.getUsername().equals(creator.getUsername()))
			throw new ServiceException("acct.1002");
		// The name check covers all of the creator's books, this one included, so renaming a book
		// to its current name also throws acct.1001.
		List<Acctbook> acctbooks = creator.getCreatedAcctBooks();
		for (Acctbook book : acctbooks)
			if (book.getName().equals(acctbookName))
				throw new ServiceException("acct.1001");
		acctbook.setName(acctbookName);
		acctbookDao.update(acctbook);
		return acctbook;
	}

	@Transactional(readOnly = false, rollbackFor = ServiceException.class)
	public AcctbookAccess unshare(String acctbookAccessId, User currentUser)
			throws ServiceException {
		AcctbookAccess access = acctbookAccessDao.read(acctbookAccessId);
		Acctbook acctbook = acctbookDao.read(access.getAcctbook().getId());
		User creator = acctbook.getCreator();
		if (!currentUser.getUsername().equals(creator.getUsername()))
			throw new ServiceException("acct.1002");
		acctbookAccessDao.delete(access);
		return access;
	}

	@Transactional(readOnly = false, rollbackFor = ServiceException.class)
	public void share(String acctbookId, String shareUsername,
			User currentUser, String auth) throws ServiceException {
		Acctbook acctbook = acctbookDao.read(acctbookId);
		User creator = acctbook.getCreator();
		if (!currentUser.getUsername().equals(creator.getUsername()))
			throw new ServiceException("acct.1002");
		// Ownership is checked before auth, so a non-creator gets acct.1002 even when auth is bad;
		// only read.only and read.write pass the auth check.
		if (auth == null
				|| !(auth.equals("read.only") || auth.equals("read.write")))
			throw new IllegalArgumentException("arg[auth] is illegal!");

		if (shareUsername == null)
			throw new NullPointerException("arg[shareUser] is null!");
		User shareUser = userDao.readByUsername(shareUsername);
		if (shareUser == null)
			throw new ServiceException("sec.1001");
		List<AcctbookAccess> list = shareUser.getAcctbookAccesses();
		boolean update = false;
		// Only the first access for this book counts. If the target user is the book's creator,
		// that access is left unchanged; otherwise its auth is replaced. In both cases no new
		// access is added.
		for (AcctbookAccess access : list)
			if (access.getAcctbook().getId().equals(acctbookId)) {
				if (shareUsername.equals(access.getAcctbook().getCreator()
						.getUsername()))
					update = true;
				else {
					access.setAuth(auth);
					update = true;
				}
				break;
			}
		// A new access is appended only when none matched, and saving the user at the end is what
		// persists either change.
		if (!update) {
			AcctbookAccess acc = new AcctbookAccess();
			acc.setAcctbook(acctbookDao.read(acctbookId));
			acc.setUser(shareUser);
			acc.setAuth(auth);
			list.add(acc);
		}
		shareUser.setAcctbookAccesses(list);
		userDao.update(shareUser);
	}

	@Transactional(readOnly = false, rollbackFor = ServiceException.class)
	public Acctbook copy(String acctbookId, User currentUser)
			throws ServiceException {
		Acctbook original = acctbookDao.read(acctbookId);
		User creator = original.getCreator();
		if (!currentUser.getUsername().equals(creator.getUsername()))
			throw new ServiceException("acct.1002");
		Acctbook copy = copyAcctbook(original, creator);
		acctbookDao.create(copy);
		return copy;
	}

	@Transactional(readOnly = false, rollbackFor = ServiceException.class)
	public void remove(String acctbookId, User currentUser)
			throws ServiceException {
		Acctbook acctbook = acctbookDao.read(acctbookId);
		User creator = acctbook.getCreator();
		if (!currentUser.getUsername().equals(creator.getUsername()))
			throw new ServiceException("acct.1002");
		// Deletion fails with acct.1003 while any type still has items; a book with no types, or
		// with only empty ones, is deleted.
		for (AcctType type : acctbook.getAcctTypes())
			if (type.getAcctItems().size() > 0)
				throw new ServiceException("acct.1003");

		acctbookDao.delete(acctbook);
	}

	@Transactional(readOnly = false, rollbackFor = ServiceException.class)
	public Acctbook add(Acctbook book) throws ServiceException {
		// No ownership check is made here: the book's own creator decides whose access list is
		// extended, and the name must be unique among that creator's books.
		if (book == null)
			throw new NullPointerException("arg:book");
		User creator = book.getCreator();
		if (creator == null)
			throw new IllegalArgumentException("arg:acctbook.creator");
		List<Acctbook> acctbooks = creator.getCreatedAcctBooks();
		for (Acctbook ab : acctbooks)
			if (ab.getName().equals(book.getName()))
				throw new ServiceException("acct.1001");

		creator.getAcctbookAccesses().add(
				new AcctbookAccess(creator, book, "read.write", true));
		// Creation time is stored as a 14-digit string, year through seconds, in the default time
		// zone.
		book.setCreateTime(new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date()));
		book.setAcctTypes(loadDefaultAcctTypes(book));
		String id = acctbookDao.create(book);
		book.setId(id);
		return book;
	}

	private List<AcctType> loadDefaultAcctTypes(Acctbook book) {
		Set<String> keys = resource.keySet();
		List<AcctType> list = new ArrayList<AcctType>();
		for (String key : keys) {
			// Keys starting with out become OUTGO types and keys starting with in become INCOME
			// types; other keys are skipped, and list order follows the key set's iteration.
			if (key.startsWith("out"))
				add(list, key, book, "OUTGO");
			else if (key.startsWith("in"))
				add(list, key, book, "INCOME");
		}
		return list;
	}

	private Acctbook copyAcctbook(Acctbook original, User creator) {
		Acctbook copy = new Acctbook();
		// The copy's name is the original's name with copy of in front. Its types carry only meta
		// type and name, so seq and items are not copied. The creator's access goes into the
		// copy's own access list.
		copy.setName("copy of " + original.getName());
		copy.setCreator(creator);
		List<AcctType> otypes = original.getAcctTypes();
		List<AcctType> ctypes = new ArrayList<AcctType>();
		for (AcctType type : otypes) {
			AcctType t = new AcctType();
			t.setMetaType(type.getMetaType());
			t.setName(type.getName());
			t.setAcctbook(copy);
			ctypes.add(t);
		}
		log.debug("<service>: ctypes.size()=" + ctypes.size());
		copy.setAcctTypes(ctypes);
		copy.getAcctbookAccesses().add(
				new AcctbookAccess(creator, copy, "read.write", true));
		return copy;
	}

	private void add(List<AcctType> list, String key, Acctbook book,
			String metaType) {
		AcctType type = new AcctType();
		type.setAcctbook(book);
		// A value like 3-Food gives seq 3 and name Food. Text after a second dash is dropped, and
		// a value with no dash or a non-numeric first part throws.
		String[] values = resource.getString(key).split("-");
		long seq = Long.parseLong(values[0]);
		String name = values[1];
		type.setName(name);
		type.setMetaType(metaType);
		type.setSeq(seq);
		list.add(type);
	}
}
