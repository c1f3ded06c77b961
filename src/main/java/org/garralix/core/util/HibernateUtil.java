package org.garralix.core.util;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Gives code outside the Spring beans the session bound to the current thread.
 */
@Component
public class HibernateUtil {
	private static SessionFactory sessionFactory;

	@Autowired
	public void setSessionFactory(SessionFactory sessionFactory) {
		HibernateUtil.sessionFactory = sessionFactory;
	}

	public static Session currentSession() {
		return sessionFactory.getCurrentSession();
	}
}
