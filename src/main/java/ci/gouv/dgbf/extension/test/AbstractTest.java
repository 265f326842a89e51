/*
 * Base for tests that hold static mocks in their own fields, with a teardown that closes each
 * known static mock and a helper that counts an entity's rows through JPQL.
 */
package ci.gouv.dgbf.extension.test;

import jakarta.persistence.EntityManager;

import org.mockito.MockedStatic;

public abstract class AbstractTest {

	/**
	 * Skips null mocks and mocks already closed, so clean can run more than once or when a static
	 * mock was never created.
	 */
	protected void closeMock(MockedStatic<?> mock) {
		if(mock == null || mock.isClosed())
			return;
		mock.close();
	}
	
	/**
	 * Each getter runs silently, so a test class that does not declare the matching field yields
	 * null, which closeMock then skips.
	 */
	protected void clean() {
		closeMock(JsonbMocker.get(this, Boolean.TRUE));
		closeMock(ConfigurationMocker.get(this, Boolean.TRUE));
		closeMock(HttpClientMocker.get(this, Boolean.TRUE));
		closeMock(FacesContextMocker.get(this, Boolean.TRUE));
		closeMock(UuidMocker.get(this, Boolean.TRUE));
		closeMock(ResponseMocker.get(this, Boolean.TRUE));
	}
	
	/**
	 * entityName is inserted unchanged into the query, so it must be a JPQL entity name rather
	 * than a table name.
	 */
	protected Long count(EntityManager entityManager,String entityName) {
		return entityManager.createQuery(String.format("SELECT COUNT(t) FROM %s t",entityName),Long.class).getSingleResult();
	}
}
