/*
 * Checks the count helper it inherits by storing a few rows of a one-column entity through
 * Hibernate. The rows go into an in-memory H2 database whose schema is created from the entity.
 * The count is read once before and once after the insert.
 */
package ci.gouv.dgbf.extension.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.persistence.Entity;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Id;
import jakarta.persistence.PersistenceConfiguration;

import org.junit.jupiter.api.Test;

/**
 * Counts rows through Hibernate over an in-memory H2 database.
 */
class CountTest extends AbstractTest {

	@Entity(name = "Item")
	static class Item {
		@Id
		Long id;
	}

	@Test
	void count() {
		// The "create" schema action builds the Item table when the factory opens, and the named
		// in-memory database disappears with it. The try-with-resources closes the manager before
		// the factory.
		try (EntityManagerFactory factory = new PersistenceConfiguration("count").managedClass(Item.class)
				.property(PersistenceConfiguration.JDBC_URL, "jdbc:h2:mem:count")
				.property(PersistenceConfiguration.SCHEMAGEN_DATABASE_ACTION, "create").createEntityManagerFactory();
				EntityManager entityManager = factory.createEntityManager()) {
			// Counting the empty table first shows that the helper returns 0 rather than failing
			// when there are no rows.
			assertEquals(0L, count(entityManager, "Item"));
			entityManager.getTransaction().begin();
			for(long id = 1; id <= 3; id++) {
				Item item = new Item();
				item.id = id;
				entityManager.persist(item);
			}
			// The rows are committed before the second count, so the query sees all three inserted
			// ids.
			entityManager.getTransaction().commit();
			assertEquals(3L, count(entityManager, "Item"));
		}
	}
}
