package org.garralix.cowork.endpoint.socket;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelloServerHandler extends IoHandlerAdapter{

	private static final Logger log = LoggerFactory.getLogger(HelloServerHandler.class); 
	
	/**
	 * The client gets a fixed error line, not the cause, and the session is closed once it is sent.
	 */
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		log.error(cause.getMessage(), cause);
		session.write("error-1000, system error");
		session.close(false);
	}
	
	public void messageReceived(IoSession session, Object message) throws Exception {
		System.out.println("[HelloServerHandler$messageReceived]:" + message.toString());
		// This cast relies on HelloRequestDecoder, which always emits a String[].
		String[] strs = (String[]) message;
		StringBuffer sb = new StringBuffer();
		// For ["a","b"] the reply is "Hi:a,Hi:b," with a trailing comma.
		for(String str : strs) {
			sb.append("Hi:" + str + ",");
		}
		session.write(sb.toString());
	}
	
}
