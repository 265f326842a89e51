/*
 * Runs a web service test case as a fixed sequence: create a RestAssured request, let the subclass
 * fill it, let the subclass send it and capture the response, then compare the status code and
 * body with the expected values. The request and response fields are shared between these steps,
 * so the parameter helpers only work once test has created the request. Null parameter values are
 * skipped, so optional inputs can be passed unconditionally.
 */
package ci.gouv.dgbf.extension.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.restassured.RestAssured;
import io.restassured.response.Response;
import io.restassured.specification.RequestSpecification;

import java.io.InputStream;
import java.io.Serializable;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collection;

import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * This class represent case of web service test
 */
@Setter @Accessors(fluent = true)
public abstract class AbstractCaseWebService extends AbstractCase implements Serializable {

	/**
	 * Null leaves the status unchecked; the same applies to the expected body below.
	 */
	protected Integer expectedResponseStatusCode;
	protected String expectedResponseBody;
	
	/**
	 * Transient because a request or response is built fresh by each test run and is not part of
	 * the serialized case.
	 */
	protected transient RequestSpecification request;
	protected transient Response response;
	
	/**
	 * The order matters: initializeRequest needs the request created first, and doAssertions needs
	 * the response produced by buildResponse.
	 */
	public void test() {
		request = instantiateRequest();
		initializeRequest();
		response = buildResponse();
		doAssertions();
	}
	
	protected RequestSpecification instantiateRequest() {
		return RestAssured.given().when();
	}
	
	protected abstract void initializeRequest();
	
	protected abstract Response buildResponse();
	
	protected void doAssertions() {
		if(expectedResponseStatusCode != null) {
			// When a 2xx status is expected, RestAssured logs the response only if its actual
			// status is an error (400 or above), which explains a failing assertion before it is
			// raised.
			if(expectedResponseStatusCode >= 200 && expectedResponseStatusCode <= 299)
				response.then().log().ifError();
			assertEquals(expectedResponseStatusCode, response.statusCode(),"Code du statut de la réponse");	
		}
		
		if(expectedResponseBody != null)
			assertEquals(expectedResponseBody, response.body().asString(), "Coprs de la réponse");
	}
	
	/**
	 * Meant for use from initializeRequest; a null value adds nothing, so the request carries only
	 * the parameters actually supplied.
	 */
	public void body(Object value) {
		if(value != null)
			request.body(value);
	}
	
	public void queryParam(String name,Object value) {
		if(value != null)
			request.queryParam(name, value);
	}
	
	public void formParam(String name,Object value) {
		if(value != null)
			request.formParam(name, value);
	}
	
	protected void multiPart(String name,Object value) {
		if(value != null) {
			// A collection becomes one part per item under the same name, using each item's
			// toString; a LocalDate is written as two-digit day, two-digit month and four-digit
			// year separated by slashes; anything else uses toString.
			if(value instanceof Collection<?>)
				((Collection<?>)value).stream().forEach(item -> request.multiPart(name, item.toString()));
			else if(value instanceof LocalDate)
				request.multiPart(name, DateTimeFormatter.ofPattern("dd/MM/yyyy").format((LocalDate)value));
			else
				request.multiPart(name, value.toString());
		}
	}

	protected void multiPart(String name,String fileName,byte[] bytes) {
		if(bytes != null)
			request.multiPart(name, fileName, bytes);	
	}
	
	protected void multiPart(String name,String fileName,InputStream inputStream) {
		if(inputStream != null)
			request.multiPart(name, fileName, inputStream);
	}
}
