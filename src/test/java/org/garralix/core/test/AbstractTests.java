/*
 * Base for Spring JUnit 4 tests that load the test context file and run each test in a transaction
 * rolled back by default.
 */
package org.garralix.core.test;

import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.AbstractTransactionalJUnit4SpringContextTests;

@ContextConfiguration(locations = {"classpath:spring/spring-test.xml"})
public abstract class AbstractTests extends AbstractTransactionalJUnit4SpringContextTests{

}
