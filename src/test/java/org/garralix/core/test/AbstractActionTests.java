package org.garralix.core.test;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import com.opensymphony.xwork2.ActionContext;

/**
 * Runs actions through the Struts dispatcher as the web app configures it, with Spring building the
 * actions. As in the web app, each call starts with an empty Hibernate session that spans it, and
 * each service call commits its own transaction; every test class runs in a JVM of its own with a
 * new database.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:spring/spring-test.xml" })
public abstract class AbstractActionTests extends StrutsSpringJUnit4TestCase<Object> {

	static {
		// The convention plugin looks for pages the mock servlet context has not got.
		Logger.getLogger(MockServletContext.class).setLevel(Level.ERROR);
	}

	@Autowired
	protected UserDetailsService userDetailsService;

	@Autowired
	protected SessionFactory sessionFactory;

	@Before
	public void openSession() {
		Session session = sessionFactory.openSession();
		session.setFlushMode(FlushMode.MANUAL);
		TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(session));
	}

	@After
	public void closeSession() {
		SecurityContextHolder.clearContext();
		SessionHolder holder = (SessionHolder) TransactionSynchronizationManager.unbindResource(sessionFactory);
		SessionFactoryUtils.closeSession(holder.getSession());
	}

	protected void signIn(String username) {
		UserDetails user = userDetailsService.loadUserByUsername(username);
		SecurityContextHolder.getContext().setAuthentication(
				new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
	}

	/** Registers username with password "pw" through the register action, as the page does. */
	protected void register(String username) throws Exception {
		request.getSession().setAttribute("vcode", "C0DE");
		call("/publicAction!register.do", "username", username, "password", "pw", "confirmPassword", "pw", "vcode",
				"C0DE");
	}

	/**
	 * Runs the action at uri with name, value pairs as request parameters and returns its json.
	 * The session is kept from call to call.
	 */
	protected String call(String uri, String... params) throws Exception {
		// Each call starts afresh, as each request does in the web app.
		sessionFactory.getCurrentSession().clear();
		request.removeAllParameters();
		request.removeAttribute(ServletActionContext.STRUTS_VALUESTACK_KEY);
		ActionContext.setContext(null);
		response = new MockHttpServletResponse();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		executeAction(uri);
		return (String) findValueAfterExecute("json");
	}
}
