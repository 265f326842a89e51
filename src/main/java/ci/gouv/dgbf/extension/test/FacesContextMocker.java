/*
 * Makes FacesContext.getCurrentInstance return a mocked FacesContext whose getExternalContext
 * gives the configured ExternalContext, using a static mock stored in the container's facesContext
 * field.
 */
package ci.gouv.dgbf.extension.test;

import static java.lang.Boolean.FALSE;
import static org.mockito.Mockito.when;

import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;

import lombok.Setter;
import lombok.experimental.Accessors;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

@Setter @Accessors(fluent = true)
public class FacesContextMocker {

	Object container;
	/**
	 * May stay null, in which case the mocked context returns null for getExternalContext.
	 */
	ExternalContext externalContext;
	
	public FacesContextMocker(Object container) {
		this.container = container;
	}
	
	/**
	 * The mocked context is returned so callers can add further stubs to it.
	 */
	public FacesContext mock() {
		FacesContext facesContext = Mockito.mock(FacesContext.class);
		when(facesContext.getExternalContext()).thenReturn(externalContext);
		get(container,FALSE).when(FacesContext::getCurrentInstance).thenReturn(facesContext);
		return facesContext;
	}
	
	/**
	 * Public so other classes can reach the same static mock; silent true yields null when the
	 * container has no facesContext field.
	 */
	public static MockedStatic<FacesContext> get(Object container,Boolean silent) {
		return new MockedStaticGetter<>(container, FacesContext.class).silent(silent).get();
	}
}
