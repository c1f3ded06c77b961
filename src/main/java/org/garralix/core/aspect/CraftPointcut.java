package org.garralix.core.aspect;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

@Component("craftPointcut")
@Aspect
public class CraftPointcut {
	/**
	 * Matches every method of any class in org.garralix.<one segment>.action, for example
	 * org.garralix.core.action.
	 */
	@Pointcut("execution(* org.garralix.*.action.*.*(..))")
	public void inAction() {
	}
}
