/*
 * Makes JsonbBuilder.create return a mocked Jsonb using a static mock stored in the container's
 * jsonbBuilder field. The mock either converts one given object and string into each other or
 * throws the configured throwable for both directions.
 */
package ci.gouv.dgbf.extension.test;

import static org.mockito.Mockito.when;

import jakarta.json.bind.Jsonb;
import jakarta.json.bind.JsonbBuilder;

import lombok.AllArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * The generated all-arguments constructor also takes the throwable, unlike the four-argument one
 * below.
 */
@Setter @Accessors(fluent = true) @AllArgsConstructor
public class JsonbMocker<T> {

	Object container;
	Class<T> clazz;
	T object;
	String string;
	Throwable throwable;
	
	/**
	 * Leaves throwable null, so mock stubs normal conversions.
	 */
	public JsonbMocker(Object container,Class<T> clazz,T object,String string) {
		this.container = container;
		this.clazz = clazz;
		this.object = object;
		this.string = string;
	}
	
	public void mock() {
		Jsonb jsonb = Mockito.mock(Jsonb.class);
		get(container, Boolean.FALSE).when(JsonbBuilder::create).thenReturn(jsonb);
		// Stubs match by equality on the given object, string and class; any other argument
		// returns null.
		if(throwable == null) {
			when(jsonb.toJson(object)).thenReturn(string);
			when(jsonb.fromJson(string, clazz)).thenReturn(object);	
		}else {
			when(jsonb.toJson(object)).thenThrow(throwable);
			when(jsonb.fromJson(string, clazz)).thenThrow(throwable);
		}
	}
	
	static MockedStatic<JsonbBuilder> get(Object container, Boolean silent) {
		return new MockedStaticGetter<>(container, JsonbBuilder.class).silent(silent).get();
	}
}
