/*
 * Spring bean demoServiceTask3 that the process engine runs as a Java delegate; it only prints a
 * message and reads nothing from the execution.
 */
package org.garralix.cowork.process;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.JavaDelegate;
import org.springframework.stereotype.Service;

@Service("demoServiceTask3")
public class DemoServiceTask3 implements JavaDelegate {

	@Override
	public void execute(DelegateExecution execution) throws Exception {
		System.out.println("print:ST3-ready for a parallel gateway");
	}
}
