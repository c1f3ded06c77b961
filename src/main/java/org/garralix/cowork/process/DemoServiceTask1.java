/*
 * Spring bean demoServiceTask1 that the process engine runs as a Java delegate; it only prints a
 * message and reads nothing from the execution.
 */
package org.garralix.cowork.process;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.JavaDelegate;
import org.springframework.stereotype.Service;

@Service("demoServiceTask1")
public class DemoServiceTask1 implements JavaDelegate {

	@Override
	public void execute(DelegateExecution execution) throws Exception {
		System.out.println("ST1-condition==0,go left way");
	}

}
