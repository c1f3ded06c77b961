/*
 * Checks that the advice on actions writes a DEBUG line before each invocation and, when an action
 * throws, an ERROR line with the exception's message, without swallowing the exception. Events
 * from the advice's logger are collected as level plus message. The appender is attached inside
 * the test and detached after it, because log4j loggers outlive each test.
 */
package org.garralix.core.aspect;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.garralix.core.action.ConsoleAction;
import org.garralix.core.test.AbstractActionTests;
import org.junit.After;
import org.junit.Test;

public class CraftAdviceTests extends AbstractActionTests {

	private final List<String> lines = new ArrayList<String>();

	/**
	 * Needs no layout, since it keeps each event's rendered message itself.
	 */
	private final AppenderSkeleton appender = new AppenderSkeleton() {
		protected void append(LoggingEvent event) {
			lines.add(event.getLevel() + " " + event.getRenderedMessage());
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return false;
		}
	};

	@After
	public void detach() {
		Logger.getLogger(CraftAdvice.class).removeAppender(appender);
	}

	@Test
	public void tracesActionCallsAndLogsWhatTheyThrow() throws Exception {
		Logger.getLogger(CraftAdvice.class).addAppender(appender);
		signIn("admin");
		call("/consoleAction!loadCurrentUser.do");
		assertTrue(lines.toString(), lines.contains("DEBUG <aspect>: before invoke "
				+ "execution(String org.garralix.core.action.ConsoleAction.loadCurrentUser())"));

		// No menu has this code: the action throws, the advice logs it and the caller still
		// sees the failure.
		ConsoleAction action = (ConsoleAction) applicationContext.getBean("consoleAction");
		// The action is taken from the context and called directly, so the advice still wraps the
		// call even though Struts is not involved.
		action.setCode("nothing");
		try {
			action.loadLeafMenu();
			fail("the action's exception was swallowed");
		} catch (NullPointerException e) {
			// The ERROR line must be the last one logged and must carry the same message the
			// caller received.
			assertEquals("ERROR " + e.getMessage(), lines.get(lines.size() - 1));
		}
	}
}
