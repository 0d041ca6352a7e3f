// Stand-in for the analytics repository client's JAX-WS helper: hands attachments to the next call of a port.
package com.spss.util.jaxws;

import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

public class JaxwsClientHelper {

	public static void setOutboundAttachments(BindingProvider port, Map<String, DataHandler> attachments) {
		port.getRequestContext().put(MessageContext.OUTBOUND_MESSAGE_ATTACHMENTS, new HashMap<>(attachments));
	}
}
