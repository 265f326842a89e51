/*
 * Reflection helpers that find, read and write fields on a test container by name. Each operation
 * takes a silent flag: when it is TRUE, failures are swallowed and null is returned, and otherwise
 * they are rethrown wrapped in TestException.
 */
package ci.gouv.dgbf.extension.test;

import static java.lang.Boolean.TRUE;

import jakarta.enterprise.context.ApplicationScoped;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.apache.commons.lang3.reflect.FieldUtils;

@ApplicationScoped
public class Helper implements Serializable {
	
	/**
	 * getDeclaredField looks only at fields declared by the given class itself, so a field
	 * inherited from a superclass is not found.
	 */
	Field getField(Class<?> clazz,String fieldName,Boolean silent) {
		try {
			return getClassDeclaredField(clazz, fieldName);
		} catch (Exception exception) {
			// Only Boolean.TRUE counts as silent; null or FALSE rethrows.
			if(TRUE.equals(silent))
				;
			else
				throw new TestException(exception);
		}
		return null;
	}
	
	Field getClassDeclaredField(Class<?> clazz,String fieldName) throws NoSuchFieldException, SecurityException {
		return clazz.getDeclaredField(fieldName);
	}
	
	/**
	 * Reads through FieldUtils with access forced, so private fields can be read.
	 */
	Object getFieldValue(Object container,Field field,Boolean silent){
		try {
			return readFieldValue(container, field);
		} catch (Exception exception) {
			if(TRUE.equals(silent))
				; //do nothing
			else
				throw new TestException(exception);
		}
		return null;
	}
	
	/**
	 * When silent and the field is missing, a null field is passed on, the read fails inside the
	 * try, and null comes back instead of an exception.
	 */
	Object getFieldValue(Object container,String fieldName,Boolean silent){
		return getFieldValue(container, getField(container.getClass(), fieldName, silent), silent);
	}
	
	/**
	 * The TRUE argument forces accessibility on non-public fields.
	 */
	Object readFieldValue(Object container,Field field) throws IllegalArgumentException, IllegalAccessException {
		return FieldUtils.readField(field, container, TRUE);
	}
	
	/**
	 * Same silent rule as the reads; a failed silent write leaves the field unchanged with no
	 * signal to the caller.
	 */
	void setFieldValue(Object container,Field field,Object value,Boolean silent) {
		try {
			writeFieldValue(container, field, value);
		} catch (Exception exception) {
			if(Boolean.TRUE.equals(silent))
				;//do nothing
			else
				throw new TestException(exception);
		}
	}
	
	void writeFieldValue(Object container,Field field,Object value) throws IllegalArgumentException, IllegalAccessException {
		FieldUtils.writeField(field, container, value, TRUE);
	}
}
