/*
 * Spring bean demoServiceTask2 that the process engine runs as a Java delegate; it only prints a
 * message and reads nothing from the execution.
 */
package org.garralix.cowork.process;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.JavaDelegate;
import org.springframework.stereotype.Service;

@Service("demoServiceTask2")
public class DemoServiceTask2 implements JavaDelegate {

	@Override
	public void execute(DelegateExecution execution) throws Exception {
		System.out.println("ST2-condition==1,go right way");
	}

}
