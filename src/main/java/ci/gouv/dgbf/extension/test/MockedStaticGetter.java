/*
 * Finds or creates a Mockito static mock of a class and stores it in a field of a container
 * object, so later lookups reuse it and a teardown can close it. The field name defaults to the
 * class's simple name with a lowercase first letter, for example HttpClient becomes httpClient,
 * and can be overridden.
 */
package ci.gouv.dgbf.extension.test;

import static org.mockito.Mockito.mockStatic;

import java.lang.reflect.Field;

import lombok.Setter;
import lombok.experimental.Accessors;

import org.mockito.MockedStatic;

@Setter @Accessors(fluent = true)
public class MockedStaticGetter<T> {

	Object container;
	Class<T> clazz;
	String fieldName;
	/**
	 * Passed to every Helper call; TRUE turns a missing field or failed access into a null result
	 * instead of TestException.
	 */
	Boolean silent;
	
	Helper helper;
	
	public MockedStaticGetter(Object container,Class<T> clazz) {
		this.container = container;
		this.clazz = clazz;
		// default field name is the simple class name with a lowercase first letter
		fieldName = clazz.getSimpleName().substring(0, 1).toLowerCase()+clazz.getSimpleName().substring(1);
	}
	
	/**
	 * Looks up the field on the container's own class, reads it, and creates the static mock only
	 * if the field still holds null.
	 */
	public MockedStatic<T> get() {
		Field field = helper().getField(container.getClass(), fieldName, silent);
		// Reached only when silent, since a non-silent lookup of a missing field throws.
		if(field == null)
			return null;
		MockedStatic<T> instance = getFieldValue(field);
		// Creating the mock once and storing it matters because Mockito refuses a second static
		// mock of the same class on the same thread while the first is open.
		if(instance == null) {
			instance = mockStatic(clazz);
			setFieldValue(field, instance);
		}
		return instance;
	}
	
	MockedStatic<T> getFieldValue(Field field) {
		return (MockedStatic<T>) helper().getFieldValue(container, field, silent);
	}
	
	void setFieldValue(Field field,MockedStatic<T> instance) {
		helper().setFieldValue(container, field, instance, silent);
	}
	
	/**
	 * Created lazily so a getter built outside a container still has a Helper.
	 */
	Helper helper() {
		if(helper == null)
			helper = new Helper();
		return helper;
	}
}
