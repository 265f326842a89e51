/*
 * Stubs ConfigProvider.getConfig through a static mock kept in the container's configProvider
 * field. A mocked Config answers either getValue or getOptionalValue for one identifier and type,
 * depending on whether an optional value was set. Alternatively the static call can be made to
 * throw a given throwable.
 */
package ci.gouv.dgbf.extension.test;

import static java.lang.Boolean.FALSE;
import static org.mockito.Mockito.when;

import java.util.Optional;

import lombok.Setter;
import lombok.experimental.Accessors;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.mockito.stubbing.OngoingStubbing;

@Setter @Accessors(fluent = true)
public class ConfigurationMocker<T> {

	Object container;
	MockedStatic<ConfigProvider> configProvider;
	Class<T> clazz;
	String identifier;
	T value;
	/**
	 * Starts empty so that, unless a non-empty optional is set, mock takes the getValue branch.
	 */
	Optional<T> optional = Optional.empty();
	Throwable throwable;
	
	public ConfigurationMocker(Object container,Class<T> clazz,String identifier) {
		this.container = container;
		this.clazz = clazz;
		this.identifier = identifier;
	}
	
	public void mock() {
		var config = Mockito.mock(Config.class);
		// Only one of the two methods is stubbed; with a non-empty optional, getValue falls back
		// to Mockito's default of null.
		if(optional.isEmpty())
			when(config.getValue(identifier, clazz)).thenReturn(value);
		else {
			when(config.getOptionalValue(identifier, clazz)).thenReturn(optional);
		}
		// Not silent: if the container lacks a configProvider field, the lookup throws
		// TestException instead of returning null.
		OngoingStubbing<Object> ongoingStubbing = get(container, FALSE).when(ConfigProvider::getConfig);
		// A set throwable replaces the mocked Config entirely, so getConfig throws and the Config
		// stubs are never reached.
		if(throwable == null)
			ongoingStubbing.thenReturn(config);
		else
			ongoingStubbing.thenThrow(throwable);
	}
	
	/**
	 * Registers a String entry under a placeholder identifier with a null value, which is enough
	 * to make getConfig return a mocked Config.
	 */
	public static void mockFakeConfiguration(Object container) {
		new ConfigurationMocker<>(container, String.class, "__faked__").mock();
	}
	
	/**
	 * The field name comes from the class name, so the container must declare a field named
	 * configProvider.
	 */
	static MockedStatic<ConfigProvider> get(Object container,Boolean silent) {
		return new MockedStaticGetter<>(container, ConfigProvider.class).silent(silent).get();
	}
}
