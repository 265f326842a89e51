/*
 * Stubs the static Response.status so any status code returns a mocked ResponseBuilder whose build
 * gives a mocked Response. That response reports the configured status and entity. The static mock
 * is kept in the container's responseStatic field.
 */
package ci.gouv.dgbf.extension.test;

import static java.lang.Boolean.FALSE;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.when;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.ResponseBuilder;

import lombok.Setter;
import lombok.experimental.Accessors;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

@Setter @Accessors(fluent = true)
public class ResponseMocker {

	Object container;
	/**
	 * Primitive, so it reports 0 unless set.
	 */
	int statusCode;
	Object entity;

	public ResponseMocker(Object container) {
		this.container = container;
	}

	public Response mock() {
		Response response = Mockito.mock(Response.class);
		when(response.getStatus()).thenReturn(statusCode);
		when(response.getEntity()).thenReturn(entity);

		// entity returns the same builder, so a chain such as status, then entity, then build
		// yields the mocked response whatever status and entity the code passes.
		ResponseBuilder builder = Mockito.mock(ResponseBuilder.class);
		when(builder.entity(any())).thenReturn(builder);
		when(builder.build()).thenReturn(response);
		get(container,FALSE).when(() -> Response.status(anyInt())).thenReturn(builder);

		return response;
	}

	/**
	 * Uses the responseStatic field instead of the default name derived from the class.
	 */
	public static MockedStatic<Response> get(Object container,Boolean silent) {
		return new MockedStaticGetter<>(container, Response.class).silent(silent).fieldName("responseStatic").get();
	}
}
