/*
 * Unchecked exception used by these helpers to wrap reflection and checked exceptions during test
 * setup.
 */
package ci.gouv.dgbf.extension.test;

import java.io.Serializable;

public class TestException extends RuntimeException implements Serializable {
    
	public TestException() {
    }

    public TestException(Throwable cause) {
        super(cause);
    }
}
