/*
 * Answers a successful login with a JSON-style body, success true plus the URL the client should
 * open, instead of redirecting. The URL is chosen as the parent does: it is the saved request that
 * led to the login, unless the default target is forced or a target-URL parameter is present.
 */
package org.garralix.security.support;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.garralix.core.util.StringUtil;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.RequestCache;
import org.springframework.security.web.savedrequest.SavedRequest;
import org.springframework.util.StringUtils;

public class JsonSavedRequestAwareAuthenticationSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {
	
	/**
	 * Separate from the parent's own request cache, so calling setRequestCache on the parent does
	 * not change which cache is read here.
	 */
	private RequestCache requestCache = new HttpSessionRequestCache();
	
	private static final Log log = LogFactory.getLog(JsonSavedRequestAwareAuthenticationSuccessHandler.class);

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request,HttpServletResponse response, Authentication authentication) throws ServletException, IOException {
    	String url = "";
        SavedRequest savedRequest = requestCache.getRequest(request, response);

        if (savedRequest == null) {
        	url = determineTargetUrl(request, response);
        }
        else {
            // A forced default or an explicit target parameter wins, and the saved request is
            // dropped from the session.
            if (isAlwaysUseDefaultTargetUrl() ||
                    StringUtils.hasText(request.getParameter(getTargetUrlParameter()))) {
                requestCache.removeRequest(request, response);

                url = determineTargetUrl(request, response);
            } else {
                url = savedRequest.getRedirectUrl();
            }
        }
        String json = StringUtil.getReplaceString("{success:%1, msg:'%2'}", new String[] {"true",url});
        log.debug("<handler>:"+json);
        // Encoding is set before getWriter so the URL is written as UTF-8.
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(json);
    }
}
