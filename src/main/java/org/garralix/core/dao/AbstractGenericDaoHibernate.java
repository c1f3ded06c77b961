/*
 * A Hibernate base for GenericDao: a subclass passes its entity class to the constructor, and each
 * CRUD method works on the SessionFactory's current session. Write methods run in Spring
 * transactions and reads run read-only. Read-all and delete-all build "FROM <entity class name>"
 * HQL. Protected helpers for positional parameter binding, paging, counting and typed listing let
 * subclasses add their own queries.
 */
package org.garralix.core.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.garralix.core.util.HibernateUtil;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractGenericDaoHibernate<T, ID extends Serializable>
		implements GenericDao<T, ID> {

	protected final Log log = LogFactory.getLog(getClass());

	@Autowired
	protected SessionFactory sessionFactory;

	/**
	 * Entity class, used by get and in the generated HQL.
	 */
	private Class<T> type;

	public AbstractGenericDaoHibernate(Class<T> type) {
		this.type = type;
	}

	@SuppressWarnings("unchecked")
	@Transactional
	public ID create(T newInstance) {
		// save returns the generated identifier, which is cast to ID.
		return (ID) getCurrentSession().save(newInstance);
	}

	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	public T read(ID id) {
		return (T) getCurrentSession().get(type, id);
	}

	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	public List<T> read() {
		String hql = "FROM " + type.getName();
		log.debug("<hql>: " + hql);
		List rt = createQuery(hql).list();
		List<T> list = new ArrayList<T>();
		for (Object o : rt) {
			list.add((T) o);
		}
		return list;
	}

	@Transactional
	public void update(T persistentObject) {
		getCurrentSession().update(persistentObject);
	}

	@Transactional
	public void delete(T persistentObject) {
		getCurrentSession().delete(persistentObject);
	}

	@Transactional
	public void delete(ID id) {
		// Loads the entity first and then deletes that instance within the same transaction.
		delete(read(id));
	}

	@SuppressWarnings("unchecked")
	@Transactional
	public void delete() {
		String hql = "FROM " + type.getName();
		log.debug("<hql>: " + hql);
		Query q = createQuery(hql);
		List list = q.list();
		for (Object object : list) {
			getCurrentSession().delete(object);
		}
	}

	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	protected Page<T> readPage(String hql, long total, int start, int limit,
			Object... params) {
		// start is a zero-based offset and limit is the maximum row count: start 20 and limit 10
		// return rows 21–30. total comes from the caller and is not computed here.
		List<T> data = createQuery(hql, params).setFirstResult(start).setMaxResults(
				limit).list();
		return new Page<T>(total, data);
	}

	@Transactional(readOnly = true)
	protected long count(String hql) {
		log.debug("<hql>: " + hql);
		// The HQL must yield a single Long, for example a count query, or the cast fails.
		return (Long) createQuery(hql).uniqueResult();
	}

	/**
	 * Comes from HibernateUtil rather than from the injected sessionFactory.
	 */
	protected Session getLocalSession() {

		return HibernateUtil.currentSession();
	}

	protected Session getCurrentSession() {
		return sessionFactory.getCurrentSession();
	}

	/**
	 * Binds params positionally from index 0. For example, "... WHERE a = ? AND b = ?" with ("p",
	 * 5) sets 0 to "p" and 1 to 5. A null array binds nothing.
	 */
	protected Query createQuery(String hql, Object... params) {
		Session session = getCurrentSession();
		Query q = session.createQuery(hql);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				q.setParameter(i, params[i]);
			}
		}
		return q;
	}

	@SuppressWarnings( { "unchecked", "unused" })
	protected List<T> list(Query q) {
		assert q != null;
		List l = q.list();
		List<T> list = new ArrayList<T>();
		for (Object o : l) {
			list.add((T) o);
		}
		return list;
	}

}
