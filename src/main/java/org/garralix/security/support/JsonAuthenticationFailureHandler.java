/*
 * Answers a failed login with a JSON-style body, success false plus a message, instead of a
 * redirect. Bad credentials get the sec.1002 text from the injected MessageSource in the Chinese
 * locale, and any other failure reports the exception's own localized message. messageSource must
 * be set before the first failure.
 */
package org.garralix.security.support;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.garralix.core.util.StringUtil;
import org.springframework.context.MessageSource;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;

public class JsonAuthenticationFailureHandler implements AuthenticationFailureHandler {

    private static final Log log = LogFactory.getLog(JsonAuthenticationFailureHandler.class);
    
    private MessageSource messageSource;

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) throws IOException, ServletException {
        String msg = null;
        if (exception instanceof BadCredentialsException) {
            // The locale is fixed, so the request's language does not change this text.
            msg = messageSource.getMessage("sec.1002",null, Locale.CHINA);
        }else {
            msg = exception.getLocalizedMessage();
        }
        String json = StringUtil.getReplaceString("{success:%1, msg:'%2'}", new String[] {"false",msg});
        log.debug("<handler>:"+json);
        // Set before getWriter, because a writer's encoding is fixed when it is obtained.
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(json);
    }

    public MessageSource getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

}
