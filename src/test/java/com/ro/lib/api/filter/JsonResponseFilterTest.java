/*
 * Runs JsonResponseFilter in front of a test servlet on embedded Jetty and checks the JSON
 * envelope it produces. When the servlet succeeds, whatever it wrote, through the output stream or
 * the writer, becomes result with success true. When it throws, the answer has success false and
 * an error message. Every wrapped answer ends with an elapsed field. Paths matching the
 * excludePatterns init parameter bypass the filter.
 */
package com.ro.lib.api.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ro.lib.api.exception.ApiKeyException;
import com.ro.lib.data.exception.DataAccessException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.util.StreamUtils;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;

/**
 * The filter in front of a servlet in embedded Jetty; the servlet acts on the request's path.
 */
public class JsonResponseFilterTest {

	/**
	 * Shared by all tests: started once before the class and stopped once after it.
	 */
	private static Server server;

	public static class ApiServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
			// Each listed path drives one case; any other path writes a fixed JSON object to the
			// output stream.
			switch (request.getRequestURI()) {
			case "/api/empty":
				// Writes nothing, which the filter reports as result null.
				return;
			case "/api/writer":
				// Two writer calls check that the filter joins partial writes into one result.
				response.getWriter().print("[1,");
				response.getWriter().print("2]");
				return;
			case "/api/key":
				throw new ApiKeyException("Unknown \"key\"");
			case "/api/data":
				// Wrapped in ServletException, so the filter must reach the cause to report "No
				// data".
				throw new ServletException(new DataAccessException("No data"));
			case "/api/bind":
				BindException bind = new BindException(new Object(), "booking");
				// The expected message joins the field and its message and ends with a period:
				// "covers must be positive.".
				bind.addError(new FieldError("booking", "covers", "must be positive"));
				throw new ServletException(bind);
			case "/api/other":
				// An exception of a type the filter doesn't single out is reported with the
				// "Unidentified Exception: " prefix.
				throw new IllegalStateException("boom");
			default:
				response.getOutputStream().write("{\"a\":1}".getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	@BeforeClass
	public static void startJetty() throws Exception {
		// Port 0 lets the system pick a free port; get reads the actual port back from the
		// connector.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		FilterHolder filter = context.addFilter(JsonResponseFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		// A regular expression that /static/visit matches, so that request reaches the servlet
		// unwrapped.
		filter.setInitParameter("excludePatterns", ".*/static/.*");
		context.addServlet(new ServletHolder(new ApiServlet()), "/*");
		server.setHandler(context);
		server.start();
	}

	@AfterClass
	public static void stopJetty() throws Exception {
		server.stop();
	}

	private static String get(String path) throws IOException {
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
		}
	}

	private static void assertAnswer(String expectedBeforeElapsed, String answer) {
		// The elapsed value changes per run, so everything before it is quoted literally with \Q
		// and \E, and only its digits are matched.
		assertTrue(answer, answer.matches("\\Q" + expectedBeforeElapsed + ",\"elapsed\":\\E\\d+\\}"));
	}

	@Test
	public void successWrapsWhatTheServletWrote() throws IOException {
		assertAnswer("{\"success\":true,\"result\":{\"a\":1}", get("/api/visit"));
		assertAnswer("{\"success\":true,\"result\":null", get("/api/empty"));
		assertAnswer("{\"success\":true,\"result\":[1,2]", get("/api/writer"));
	}

	@Test
	public void errorsGiveTheirMessage() throws IOException {
		// Quotes inside the message must come back escaped as \".
		assertAnswer("{\"success\":false,\"error\":\"Unknown \\\"key\\\"\"", get("/api/key"));
		assertAnswer("{\"success\":false,\"error\":\"No data\"", get("/api/data"));
		assertAnswer("{\"success\":false,\"error\":\"covers must be positive.\"", get("/api/bind"));
		assertAnswer("{\"success\":false,\"error\":\"Unidentified Exception: boom\"", get("/api/other"));
	}

	@Test
	public void excludedUrlPassesThrough() throws IOException {
		assertEquals("{\"a\":1}", get("/static/visit"));
	}
}
