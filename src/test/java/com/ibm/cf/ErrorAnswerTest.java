package com.ibm.cf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.ibm.cf.bootstrap.TestServer;
import com.ibm.cf.bootstrap.TestServer.Reply;

/** A REST error answer of the types service carries the code, its level and the bundle's message filled with the arguments. */
class ErrorAnswerTest {

	@Test
	void errorAnswerCarriesTheBundleMessageWithItsArgument() throws Exception {
		// The lang value zz-ZZ is rejected. The assertion below compares the whole JSON body as a
		// string, so field order counts.
		Reply reply = TestServer.call("GET", "/CounterFraud_SVC/jaxrs/types/CFFACT.CURRENCY?lang=zz-ZZ", null);
		assertEquals(400, reply.status, reply.body);
		assertEquals("{\"code\":400,\"level\":\"error\",\"message\":\"CIHCF1314E: The language zz-ZZ is not valid.\"}",
				reply.body);
	}
}
