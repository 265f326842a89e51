/*
 * Checks that AbstractCaseWebService sends query, form and multipart parameters and compares
 * status and body as expected, by running cases against an echo server on loopback. start opens
 * the server once for the class and stop closes it after every test has run. EchoCase takes a
 * callback that fills the request and posts it to the server. Each test then checks what came
 * back.
 */
package ci.gouv.dgbf.extension.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import io.restassured.response.Response;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.opentest4j.AssertionFailedError;

/**
 * Runs cases against a server on loopback that answers with the query and body it received.
 */
class AbstractCaseWebServiceTest {

	static HttpServer server;

	@BeforeAll
	static void start() throws IOException {
		// Port 0 lets the system pick a free port, so tests never clash over a fixed number.
		// EchoCase reads the real port back from the server address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The reply is the raw query, then a newline, then the request body. With no query
			// string, getRawQuery returns null and the concatenation writes the text "null".
			byte[] body = (exchange.getRequestURI().getRawQuery() + "\n"
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			// The exact byte length is sent as the content length, so the client reads the whole
			// echo and then stops.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@AfterAll
	static void stop() {
		// A delay of zero stops the server at once instead of waiting for open exchanges to
		// finish.
		server.stop(0);
	}

	static class EchoCase extends AbstractCaseWebService {
		Consumer<EchoCase> initializer;

		EchoCase(Consumer<EchoCase> initializer) {
			this.initializer = initializer;
		}

		@Override
		protected void initializeRequest() {
			// The callback runs each time the base class builds the request, so one EchoCase can
			// be tested more than once with the same parameters.
			initializer.accept(this);
		}

		@Override
		protected Response buildResponse() {
			return request.post("http://127.0.0.1:" + server.getAddress().getPort() + "/echo");
		}
	}

	@Test
	void passesWhenStatusAndBodyMatch() {
		new EchoCase(c -> {
			c.queryParam("q", "x");
			// The expected body "q=x\nhello" shows that the null parameter is left out of the
			// query and that the later body("hello") replaces body(null).
			c.queryParam("skipped", null);
			c.body(null);
			c.body("hello");
		}).expectedResponseStatusCode(200).expectedResponseBody("q=x\nhello").test();
	}

	@Test
	void failsWhenStatusOrBodyDiffers() {
		EchoCase echoCase = new EchoCase(c -> c.formParam("skipped", null));
		// The method reference is bound after expectedResponseStatusCode(404) has run, so test
		// runs against status 404 while the server answers 200.
		assertThrows(AssertionFailedError.class, echoCase.expectedResponseStatusCode(404)::test);
		assertThrows(AssertionFailedError.class, echoCase.expectedResponseStatusCode(200).expectedResponseBody("other")::test);
	}

	@Test
	void multiPartSplitsCollectionsAndFormatsDates() {
		EchoCase echoCase = new EchoCase(c -> {
			c.multiPart("item", List.of("a", "b"));
			c.multiPart("date", LocalDate.of(2024, 1, 5));
			c.multiPart("none", null);
		});
		echoCase.test();
		String body = echoCase.response.body().asString();
		// With a limit of -1, split keeps trailing empty parts, so the part count minus one is the
		// number of matches. Two matches mean each list element became its own part.
		assertEquals(2, body.split("name=\"item\"", -1).length - 1);
		// LocalDate 2024-01-05 is expected to appear as day/month/year, "05/01/2024".
		assertTrue(body.contains("05/01/2024"), body);
		assertFalse(body.contains("name=\"none\""), body);
	}
}
