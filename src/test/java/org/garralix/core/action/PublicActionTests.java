/*
 * Checks the public pages and the answers for sign-in and registration. Sign-in goes through the
 * Spring Security filter chain itself, because the check URL is handled there and not by an
 * action; registration goes through call like any other action. Before each register call, the
 * test puts into the session the validation code that the page would otherwise hold.
 */
package org.garralix.core.action;

import static org.junit.Assert.*;

import org.garralix.core.test.AbstractActionTests;
import org.garralix.security.dao.UserDao;
import org.garralix.security.model.User;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.FilterChainProxy;

public class PublicActionTests extends AbstractActionTests {

	@Autowired
	private FilterChainProxy springSecurityFilterChain;

	@Autowired
	private UserDao userDao;

	/**
	 * Posts the credentials to the check URL and returns the body the chain writes. The servlet
	 * path is set by hand because the mock request does not derive it from the URI, and the
	 * filters match on it.
	 */
	private String login(String username, String password) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/j_spring_security_check");
		req.setServletPath("/j_spring_security_check");
		req.addParameter("j_username", username);
		req.addParameter("j_password", password);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		springSecurityFilterChain.doFilter(req, resp, new MockFilterChain());
		return resp.getContentAsString();
	}

	@Test
	public void signInPageAndJsonAnswers() throws Exception {
		call("/publicAction!showLogin.do");
		assertEquals("/jsp/security/Login.jsp", response.getForwardedUrl());
		// A successful sign-in answers json that carries the console URL to go to.
		assertEquals("{success:true, msg:'/consoleAction!show.do'}", login("admin", "admin"));
		assertEquals("{success:false, msg:'Wrong username or password'}", login("admin", "wrong"));
		// An unknown user gets the same message as a wrong password.
		assertEquals("{success:false, msg:'Wrong username or password'}", login("nobody", "admin"));
	}

	@Test
	public void registerSignsInANewUserWithTheDefaultRole() throws Exception {
		call("/publicAction!showRegister.do");
		assertEquals("/jsp/security/Register.jsp", response.getForwardedUrl());
		// Stands in for the image servlet by putting the code into the session under vcode.
		request.getSession().setAttribute("vcode", "AB12");
		// The code is sent with spaces around it and is still accepted.
		String json = call("/publicAction!register.do", "username", "dora", "password", "pw",
				"confirmPassword", "pw", "vcode", " AB12 ");
		assertEquals("{success:true}", json);
		User user = userDao.readByUsername("dora");
		// The new user holds exactly one role, the default one.
		assertEquals(1, user.getRoles().size());
		assertEquals("sys_id_default", user.getRoles().get(0).getId());
		// Registering also signs the new user in.
		assertEquals("dora", SecurityContextHolder.getContext().getAuthentication().getName());
		assertEquals("{success:true, msg:'/consoleAction!show.do'}", login("dora", "pw"));
	}

	@Test
	public void registerRefusesBadCodePasswordsAndTakenName() throws Exception {
		request.getSession().setAttribute("vcode", "AB12");
		assertEquals("{success:false, msg:'Wrong validation code'}", call("/publicAction!register.do",
				"username", "eve", "password", "pw", "confirmPassword", "pw", "vcode", "XXXX"));
		// A blank code is refused just like a wrong one.
		assertEquals("{success:false, msg:'Wrong validation code'}", call("/publicAction!register.do",
				"username", "eve", "password", "pw", "confirmPassword", "pw", "vcode", " "));
		assertEquals("{success:false, msg:'The two passwords differ'}", call("/publicAction!register.do",
				"username", "eve", "password", "pw", "confirmPassword", "px", "vcode", "AB12"));
		assertEquals("{success:false, msg:'The username is taken'}", call("/publicAction!register.do",
				"username", "admin", "password", "pw", "confirmPassword", "pw", "vcode", "AB12"));
		// None of the refused attempts created the user.
		assertNull(userDao.readByUsername("eve"));
	}
}
