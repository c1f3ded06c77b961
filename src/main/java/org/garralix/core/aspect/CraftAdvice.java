/*
 * Logs calls to every method matched by CraftPointcut.inAction: a debug line before each call, and
 * an error with stack trace when one throws. It rethrows the same throwable, so callers still see
 * it.
 */
package org.garralix.core.aspect;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.stereotype.Component;

@Component("craftAdvice")
@Aspect
public class CraftAdvice {
	private static final Log log = LogFactory.getLog(CraftAdvice.class);

	@AfterThrowing(pointcut = "org.garralix.core.aspect.CraftPointcut.inAction()", throwing = "t")
	public void afterThrowing(Throwable t) throws Throwable {
		log.error(t.getMessage(), t);
		// Rethrowing keeps this advice as logging only, so the exception is never swallowed.
		throw t;
	}

	@Before("org.garralix.core.aspect.CraftPointcut.inAction()")
	public void before(JoinPoint joinPoint) {
		log.debug("<aspect>: before invoke " + joinPoint.toString());
	}
}
