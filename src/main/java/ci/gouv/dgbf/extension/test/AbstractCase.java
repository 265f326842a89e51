/*
 * Base for a test case, holding an optional expected throwable set fluently and an abstract test
 * method that each concrete case implements.
 */
package ci.gouv.dgbf.extension.test;

import java.io.Serializable;

import lombok.Setter;
import lombok.experimental.Accessors;

@Setter @Accessors(fluent = true)
public abstract class AbstractCase implements Serializable {

	protected Throwable expectedThrowable;
	
	public abstract void test();
}
