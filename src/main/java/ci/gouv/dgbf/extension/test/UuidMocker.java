/*
 * Makes UUID.randomUUID return a mocked UUID whose toString gives the configured value, with the
 * static mock held in the container's uuidStatic field.
 */
package ci.gouv.dgbf.extension.test;

import static org.mockito.Mockito.when;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

@Setter @Accessors(fluent = true)
@AllArgsConstructor
public class UuidMocker {

	Object container;
	String value;
	
	public void mock() {
		UUID uuid = Mockito.mock(UUID.class);
		get(container, Boolean.FALSE).when(UUID::randomUUID).thenReturn(uuid);
		// Only toString is stubbed; other methods of the mocked UUID return Mockito defaults.
		when(uuid.toString()).thenReturn(value);
	}
	
	/**
	 * Uses the uuidStatic field instead of the default name derived from the class.
	 */
	static MockedStatic<UUID> get(Object container,Boolean silent) {
		return new MockedStaticGetter<>(container, UUID.class).silent(silent).fieldName("uuidStatic").get();
	}
}
