/*
 * Spring bean named demoExecutionListener that the process engine runs as a Java delegate; it only
 * prints a line announcing the process end.
 */
package org.garralix.cowork.process;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.JavaDelegate;
import org.springframework.stereotype.Service;

@Service("demoExecutionListener")
public class DemoExecutionListener implements JavaDelegate{

	@Override
	public void execute(DelegateExecution execution) throws Exception {
		System.out.println("The Process End!");
	}

}
