/*
 * Makes HttpClient.newHttpClient return a mocked HttpClient through a static mock held in the
 * container's httpClient field. For a byte[] response class, send with the byte array body handler
 * is stubbed to return the configured response or to throw the configured throwable. Checked
 * exceptions raised while stubbing are wrapped in TestException.
 */
package ci.gouv.dgbf.extension.test;

import static java.lang.Boolean.FALSE;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.when;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;

import lombok.Setter;
import lombok.experimental.Accessors;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

@Setter @Accessors(fluent = true)
public class HttpClientMocker<T> {

	Object container;	
	/**
	 * Only byte[] triggers stubbing of send; any other type leaves send unstubbed, so it returns
	 * null.
	 */
	Class<T> responseClass;
	HttpResponse<T> response;
	Throwable throwable;

	public HttpClientMocker(Object container,Class<T> responseClass) {
		this.container = container;
		this.responseClass = responseClass;
	}
	
	public HttpClient mock() {
		HttpClient client = Mockito.mock(HttpClient.class);	
		// The try is needed because stubbing calls send, which declares IOException and
		// InterruptedException.
		if(throwable != null && byte[].class.equals(responseClass))
			try {
				mockWhenThrowableWhenByteArray(client);
			} catch (IOException exception) {
				throw new TestException(exception);
			} catch (InterruptedException exception) {
				// Restores the interrupted flag before wrapping, so code further up can still see
				// the interruption.
				Thread.currentThread().interrupt();
				throw new TestException(exception);
			}
		// Same byte[] condition as the throwable branch; with neither set, the client is created
		// with no send stubs.
		if(response != null && byte[].class.equals(responseClass))
			try {
				mockWhenResponseWhenByteArray(client);
			} catch (IOException exception) {
				throw new TestException(exception);
			} catch (InterruptedException exception) {
				Thread.currentThread().interrupt();
				throw new TestException(exception);
			}
		get(container, FALSE).when(HttpClient::newHttpClient).thenReturn(client);
		return client;
	}
	
	// raw body handler so that the stubbed response type is not bound to byte[]
	void mockWhenThrowableWhenByteArray(HttpClient client)throws IOException, InterruptedException {
		when(client.send(any(), (HttpResponse.BodyHandler) eq(HttpResponse.BodyHandlers.ofByteArray())))
		.thenThrow(throwable);
	}

	/**
	 * The eq matcher relies on the byte array body handler comparing equal to the one passed by
	 * the code under test; other handlers receive Mockito's default of null.
	 */
	void mockWhenResponseWhenByteArray(HttpClient client) throws IOException, InterruptedException {
		when(client.send(any(), (HttpResponse.BodyHandler) eq(HttpResponse.BodyHandlers.ofByteArray())))
		.thenReturn(response);
	}
	
	/**
	 * Public getter so a teardown can close the static mock; silent true yields null when the
	 * httpClient field is absent.
	 */
	public static MockedStatic<HttpClient> get(Object container, Boolean silent) {
		return new MockedStaticGetter<>(container, HttpClient.class).silent(silent).get();
	}
}
