/*
 * Builds a mocked HttpServletRequest with an optional context path and named parameters. It can
 * also expose the request through a mocked FacesContext by placing it in a mocked ExternalContext.
 */
package ci.gouv.dgbf.extension.test;

import static java.lang.Boolean.TRUE;
import static org.mockito.Mockito.when;

import jakarta.faces.context.ExternalContext;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

import lombok.Setter;
import lombok.experimental.Accessors;

import org.mockito.Mockito;

@Setter @Accessors(fluent = true)
public class HttpServletRequestMocker {

	Object container;
	String contextPath;
	Map<String, String> parameterCollection;
	/**
	 * Only TRUE links the request to FacesContext; null behaves like FALSE.
	 */
	Boolean isSettableToFacesContext;
	
	public HttpServletRequestMocker(Object container) {
		this.container = container;
	}
	
	public HttpServletRequest mock() {
		HttpServletRequest request = Mockito.mock(HttpServletRequest.class);
		// A null context path leaves getContextPath unstubbed, so it returns null.
		if(contextPath != null)
			when(request.getContextPath()).thenReturn(contextPath);
		// Each map entry stubs getParameter for its key; names not in the map return null.
		if(parameterCollection != null)
			parameterCollection.forEach((key,value) -> when(request.getParameter(key)).thenReturn(value));
		// Goes through FacesContextMocker, so the container must declare a facesContext field or
		// that call throws TestException.
		if(TRUE.equals(isSettableToFacesContext)) {
			ExternalContext externalContext = Mockito.mock(ExternalContext.class);
			when(externalContext.getRequest()).thenReturn(request);
			new FacesContextMocker(container).externalContext(externalContext).mock();
		}
		return request;
	}
}
