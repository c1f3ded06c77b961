/*
 * Starts the endpoint context and talks to the socket and SOAP endpoints as clients would, then
 * runs the image launcher. The socket port is chosen once for the class and set as the socket.port
 * system property, while the web service gets a port of its own. Each test closes what it opened
 * in a finally block or deletes the file it wrote.
 */
package org.garralix.cowork.endpoint;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.imageio.ImageIO;
import javax.xml.ws.Endpoint;

import org.garralix.cowork.endpoint.webservice.HelloWebServiceImpl;
import org.garralix.cowork.endpoint.webservice.client.hello.gen.HelloWS;
import org.garralix.cowork.launcher.ImageServieLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The endpoints as the web app starts them, on a free loopback port, and the image launcher.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:spring/spring-test.xml", "classpath:spring/applicationContext-endpoint.xml" })
public class EndpointTests {

	// Chosen when the class initializes and set as a system property in the static block that
	// follows, before any test runs.
	private static final int SOCKET_PORT = freePort();

	static {
		System.setProperty("socket.port", String.valueOf(SOCKET_PORT));
	}

	// Binding port 0 lets the system pick a free port; the socket is released at once and only the
	// port number is kept.
	private static int freePort() {
		try {
			ServerSocket s = new ServerSocket(0);
			s.close();
			return s.getLocalPort();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void socketAnswersEachPartOfTheRequest() throws Exception {
		Socket socket = new Socket("127.0.0.1", SOCKET_PORT);
		try {
			// If the server stays silent, the read times out after five seconds instead of
			// hanging.
			socket.setSoTimeout(5000);
			OutputStream out = socket.getOutputStream();
			out.write("a,b".getBytes("UTF-8"));
			out.flush();
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[64];
			StringBuilder reply = new StringBuilder();
			// TCP may split the reply, so reading goes on until the expected length has arrived; a
			// read of -1 or 0 means the server closed early and fails with whatever had arrived.
			while (reply.length() < "Hi:a,Hi:b,".length()) {
				int n = in.read(buf);
				assertTrue("connection closed after " + reply, n > 0);
				reply.append(new String(buf, 0, n, "UTF-8"));
			}
			assertEquals("Hi:a,Hi:b,", reply.toString());
		} finally {
			socket.close();
		}
	}

	@Test
	public void webServiceAnswersTheGeneratedClient() throws Exception {
		String address = "http://127.0.0.1:" + freePort() + "/craft/webservice/helloWS";
		Endpoint endpoint = Endpoint.publish(address, new HelloWebServiceImpl());
		try {
			// As HelloWebServiceClient does, with the WSDL of src/config/cxf.
			HelloWS ws = new HelloWS();
			// Points the generated client at the published address over the SOAP 1.1 HTTP binding
			// instead of the address in its WSDL.
			ws.addPort(HelloWS.HelloWebServiceImplPort, "http://schemas.xmlsoap.org/wsdl/soap/http", address);
			assertEquals("Hi, How are you?", ws.getHelloWebServiceImplPort().sayHi("How are you?"));
		} finally {
			endpoint.stop();
		}
	}

	@Test
	public void launcherWritesTheCodeImage() throws Exception {
		File file = new File("test.jpg");
		// Deleted first so a file left by an earlier run cannot pass the check, and deleted again
		// afterwards.
		file.delete();
		ImageServieLauncher.main(new String[0]);
		assertEquals(60, ImageIO.read(file).getWidth());
		file.delete();
	}
}
