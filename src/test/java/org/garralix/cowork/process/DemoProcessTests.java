/*
 * Integration test that runs one instance of the process keyed demoProcess2 through its user
 * tasks, using the Spring-wired Activiti runtime and task services. It starts the instance under a
 * time-based business key and finds the task offered to candidate group demo1. It sets the process
 * variable condition to 1, completes that task, then completes the task offered to group demo2.
 * Transactions commit instead of rolling back, and the engine is closed after each test.
 */
package org.garralix.cowork.process;

import junit.framework.Assert;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Task;
import org.activiti.engine.test.ActivitiRule;
import org.garralix.core.test.AbstractTests;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.transaction.TransactionConfiguration;
import org.springframework.transaction.annotation.Transactional;

@TransactionConfiguration(transactionManager = "transactionManager", defaultRollback = false)
@Transactional
public class DemoProcessTests extends AbstractTests {

	@Autowired
	private ProcessEngine processEngine;

	@Autowired
	@Qualifier("processRuntimeService")
	private RuntimeService runtimeService;

	@Autowired
	@Qualifier("processTaskService")
	private TaskService taskService;
	
	@Autowired
	@Rule
	public ActivitiRule activitiRule;

	@After
	public void closeProcessEngine() {
		processEngine.close();
	}

	@Test
	public void demoProcessTest1() {
		// A millisecond timestamp makes the business key differ between runs, so the lookup by key
		// matches only this run's instance.
		String businessKey = Long.toString(System.currentTimeMillis());
		runtimeService.startProcessInstanceByKey("demoProcess2", businessKey);
		System.out.println("UT1-first task");
		ProcessInstance pi = runtimeService.createProcessInstanceQuery()
				.processInstanceBusinessKey(businessKey, "demoProcess2").singleResult();
		// singleResult returns null when no task matches and throws when more than one does, so
		// exactly one demo1 task is expected here.
		Task task = taskService.createTaskQuery().processInstanceId(pi.getId()).taskCandidateGroup("demo1").singleResult();
		System.out.println("[task name]:" + task.getName());
		
		/** Do run time params set here **/
		runtimeService.setVariable(pi.getId(), "condition", 1);
		taskService.complete(task.getId());
		System.out.println("UT2-parallel way 3");
		// The second lookup uses group demo2, which must hold exactly one open task once the first
		// task is completed.
		task = taskService.createTaskQuery().processInstanceId(pi.getId()).taskCandidateGroup("demo2").singleResult();
		taskService.complete(task.getId());
		Assert.assertTrue(true);
	}
}
