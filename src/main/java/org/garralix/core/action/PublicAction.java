/*
 * A Struts action for public pages: it shows the login and register forms and handles
 * registration. register checks the verification code and then the password confirmation, builds a
 * User with one default role, saves it through UserService and logs the new user in. Any
 * ServiceException along the way becomes a localized message sent back as JSON through json(msg,
 * false). The prototype scope keeps one request's form fields on each instance.
 */
package org.garralix.core.action;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.ParentPackage;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.garralix.core.service.ServiceException;
import org.garralix.security.dao.RoleDao;
import org.garralix.security.model.Role;
import org.garralix.security.model.User;
import org.garralix.security.service.UserService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.session.SessionIdentifierAware;
import org.springframework.security.web.util.TextEscapeUtils;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("publicAction")
@ParentPackage("struts-craft-default")
@Namespace("/")
@Action("publicAction")
@Results( { 
	@Result(name = "login", location = "/jsp/security/Login.jsp", type = "dispatcher"),
	@Result(name = "register", location = "/jsp/security/Register.jsp", type = "dispatcher"),
	@Result(name = JsonAction.JSON, location = "/jsp/common/Json.jsp", type = "dispatcher"),
})
public class PublicAction extends AbstractJsonAction {	
	private static final long serialVersionUID = 3357142144633430014L;
	@Autowired
	private RoleDao roleDao;
	@Autowired
	private UserService userService;
	@Autowired
	private ProviderManager providerManager;
	private String username;
	private String vcode;
	private String password;
	private String confirmPassword;
	
	
	// The checks run first, so a rejected form creates no user and does no login.
	public String register() throws Exception {	
		try {
			checkVcode();
			checkPassword();
			
			User user =  new User();			
			user.setUsername(this.username);
			user.setPassword(this.password);
			
			// Every registered user gets exactly one role, the one read by this fixed id.
			Role role = roleDao.read("sys_id_default");
			List<Role> roles = new ArrayList<Role>();
			roles.add(role);
			user.setRoles(roles);	
			
			// Keeps the User the service returns, and autoLogin then uses that object.
			user = userService.register(user);
			
			autoLogin(user);
			
		} catch (ServiceException e) {
			// The message for the exception's code is always looked up in Locale.CHINA, whatever
			// the request locale is.
			String msg = resourceBundleMessageSource.getMessage(e.getCode(), null, Locale.CHINA);
			setJson(json(msg, false));
			return JsonAction.JSON;
		} 
		setJson(JsonAction.JSON_SUCCESS);
		return JsonAction.JSON;
	}	

	public String showLogin() throws Exception {
		return "login";
	}

	public String showRegister() throws Exception {
		return "register";
	}

	// Stores the escaped username in the session under SPRING_SECURITY_LAST_USERNAME. It then
	// authenticates a username/password token built from the submitted password field and puts the
	// result into the security context. An exception from authenticate is not a ServiceException,
	// so it passes out of register.
	private void autoLogin(User user) {
		
		request.getSession().setAttribute(
				"SPRING_SECURITY_LAST_USERNAME", TextEscapeUtils.escapeEntities(user.getUsername()));
		UsernamePasswordAuthenticationToken authToken = new UsernamePasswordAuthenticationToken(user.getUsername(), this.password);
		
		// The session id is read into a local variable so that the anonymous
		// SessionIdentifierAware can return it.
		String sessionId = request.getSession().getId();
		
		authToken.setDetails(new SessionIdentifierAware() {

			public String getSessionId() {
				return sessionId;
			}
			
		});
		
		Authentication auth = providerManager.authenticate(authToken);
		if (auth != null) {
			SecurityContextHolder.getContext().setAuthentication(auth);
		}
	}

	// Fails on a null or blank code, and on a code that differs from the session's "vcode" entry.
	// Only the submitted value is trimmed, so " ab12 " matches a stored "ab12".
	private void checkVcode() throws ServiceException {
		if(vcode == null || vcode.trim().length() == 0) {
			throw new ServiceException("cowork.1001");
		} else {
			String vc = (String) session.get("vcode");
			if(vc == null || !vc.equals(vcode.trim())) {
				throw new ServiceException("cowork.1001");
			}
		}
	}
	
	// Compares the two only when both are present. If either is null the check passes, so a
	// missing confirmPassword is not rejected here.
	private void checkPassword() throws ServiceException {
		if(this.password != null && this.confirmPassword != null) {
			if(!this.password.equals(this.confirmPassword)) {
				throw new ServiceException("sec.1004");
			}
		}		
	}
	

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVcode() {
		return vcode;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}
	
}
