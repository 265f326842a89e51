/*
 * Runs each mocker the way a user's test would, with the MockedStatic fields declared on the test
 * class itself. Each mocker gets this test instance and, on mock(), redirects the static entry
 * point that the test then calls: ConfigProvider, JsonbBuilder, HttpClient, FacesContext, UUID or
 * Response. Then it checks that the stubbed result comes back. tearDown calls clean after every
 * test, so no static mock carries over into the next one.
 */
package ci.gouv.dgbf.extension.test;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.json.bind.JsonbBuilder;
import jakarta.json.bind.JsonbException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.eclipse.microprofile.config.ConfigProvider;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * Uses the mockers as a user's test does: the static mocks are fields of the test class.
 */
class MockersTest extends AbstractTest {

	/**
	 * The field names matter: MockedStaticGetter finds configProvider without being given a name,
	 * while uuidStatic has to be named explicitly.
	 */
	MockedStatic<ConfigProvider> configProvider;
	MockedStatic<JsonbBuilder> jsonbBuilder;
	MockedStatic<HttpClient> httpClient;
	MockedStatic<FacesContext> facesContext;
	MockedStatic<UUID> uuidStatic;
	MockedStatic<Response> responseStatic;

	/**
	 * Any valid request works here, because the mocked client returns its stubbed response or
	 * exception no matter what is sent.
	 */
	HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1/")).build();

	@AfterEach
	void tearDown() {
		// Mockito allows only one static mock per class on a thread, so without this clean the
		// next mock of the same class would fail.
		clean();
	}

	@Test
	void configurationValue() {
		new ConfigurationMocker<>(this, Integer.class, "port").value(8080).mock();
		assertEquals(8080, ConfigProvider.getConfig().getValue("port", Integer.class));
	}

	@Test
	void configurationOptionalThrowableAndFake() {
		ConfigurationMocker<String> mocker = new ConfigurationMocker<>(this, String.class, "name").optional(Optional.of("x"));
		mocker.mock();
		assertEquals(Optional.of("x"), ConfigProvider.getConfig().getOptionalValue("name", String.class));
		// The same mocker is reused with a throwable, and calling mock() again makes getConfig
		// itself throw instead of returning the optional value.
		mocker.throwable(new IllegalStateException("down")).mock();
		assertThrows(IllegalStateException.class, ConfigProvider::getConfig);
		ConfigurationMocker.mockFakeConfiguration(this);
		// mockFakeConfiguration replaces the throwing stub, and getConfig then returns a Mockito
		// mock.
		assertTrue(Mockito.mockingDetails(ConfigProvider.getConfig()).isMock());
	}

	@Test
	void jsonb() {
		new JsonbMocker<>(this, Integer.class, 7, "7").mock();
		assertEquals("7", JsonbBuilder.create().toJson(7));
		assertEquals(7, JsonbBuilder.create().fromJson("7", Integer.class));
		// The five-argument form keeps the same value and JSON but makes both toJson and fromJson
		// throw the given exception.
		new JsonbMocker<>(this, Integer.class, 7, "7", new JsonbException("bad")).mock();
		assertThrows(JsonbException.class, () -> JsonbBuilder.create().toJson(7));
		assertThrows(JsonbException.class, () -> JsonbBuilder.create().fromJson("7", Integer.class));
	}

	@Test
	@SuppressWarnings("unchecked")
	void httpClientByteArray() throws Exception {
		HttpResponse<byte[]> response = Mockito.mock(HttpResponse.class);
		new HttpClientMocker<>(this, byte[].class).response(response).mock();
		// assertSame shows that send returns the very response object passed to the mocker, not a
		// copy.
		assertSame(response, HttpClient.newHttpClient().send(request, BodyHandlers.ofByteArray()));
	}

	@Test
	void httpClientThrowable() {
		new HttpClientMocker<>(this, byte[].class).throwable(new IOException("refused")).mock();
		assertThrows(IOException.class, () -> HttpClient.newHttpClient().send(request, BodyHandlers.ofByteArray()));
	}

	@Test
	void facesContext() {
		ExternalContext externalContext = Mockito.mock(ExternalContext.class);
		FacesContext mocked = new FacesContextMocker(this).externalContext(externalContext).mock();
		assertSame(mocked, FacesContext.getCurrentInstance());
		assertSame(externalContext, FacesContext.getCurrentInstance().getExternalContext());
	}

	@Test
	void httpServletRequest() {
		HttpServletRequest request = new HttpServletRequestMocker(this).contextPath("/app").parameterCollection(Map.of("id", "1"))
				.isSettableToFacesContext(TRUE).mock();
		assertEquals("/app", request.getContextPath());
		assertEquals("1", request.getParameter("id"));
		// A parameter not in the map comes back null rather than throwing.
		assertNull(request.getParameter("other"));
		assertSame(request, FacesContext.getCurrentInstance().getExternalContext().getRequest());
	}

	@Test
	void response() {
		ResponseMocker mocker = new ResponseMocker(this);
		mocker.statusCode(201).entity("created");
		Response mocked = mocker.mock();
		Response response = Response.status(201).entity("created").build();
		// The builder chain Response.status(201).entity("created").build() is expected to return
		// the mock itself, so the status and entity checks read its stubs.
		assertSame(mocked, response);
		assertEquals(201, response.getStatus());
		assertEquals("created", response.getEntity());
	}

	@Test
	void uuid() {
		new UuidMocker(this, "fixed").mock();
		assertEquals("fixed", UUID.randomUUID().toString());
	}

	@Test
	void mockedStaticGetter() {
		MockedStatic<UUID> first = new MockedStaticGetter<>(this, UUID.class).fieldName("uuidStatic").get();
		assertSame(uuidStatic, first);
		// A second lookup returns the same instance, so the mock created on the first call is
		// stored in the field and reused.
		assertSame(first, new MockedStaticGetter<>(this, UUID.class).fieldName("uuidStatic").get());
		MockedStatic<ConfigProvider> byDefaultName = new MockedStaticGetter<>(this, ConfigProvider.class).get();
		assertSame(configProvider, byDefaultName);
		// An object with no matching field gives null when silent is TRUE and a TestException when
		// it is FALSE.
		assertNull(new MockedStaticGetter<>(new Object(), UUID.class).silent(TRUE).get());
		assertThrows(TestException.class, () -> new MockedStaticGetter<>(new Object(), UUID.class).silent(FALSE).get());
	}

	@Test
	void cleanClosesMocks() {
		new UuidMocker(this, "fixed").mock();
		ConfigurationMocker.mockFakeConfiguration(this);
		clean();
		// Both fields must be closed after clean, which shows that it closes every static mock
		// stored on the test instance.
		assertTrue(uuidStatic.isClosed());
		assertTrue(configProvider.isClosed());
	}
}
