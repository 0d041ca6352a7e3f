package com.ibm.cf.common.util;

import com.ibm.cf.CFException;
import com.ibm.cf.CFMLogger;
import com.ibm.cf.CFReason;
import com.ibm.wsdl.TypesImpl;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.bind.JAXBContext;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPFaultException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebServicesClient {

	public static final String COPYRIGHT =
				"\n\nLicensed Materials - Property of Example Vendor\n\n" +      // $NON-NLS-1$
				"PID 5725-P56\n\n" +                                    // $NON-NLS-1$
				"(C) Copyright Example Vendor Inc. 2013, 2017  All Rights Reserved\n\n" + // $NON-NLS-1$
				"US Government Users Restricted Rights - Use, duplication or\n" + // $NON-NLS-1$
				"disclosure restricted by GSA ADP Schedule Contract with\n" + // $NON-NLS-1$
				"Example Vendor Inc.\n\n"; //$NON-NLS-1$

	private static final String CLS = WebServicesClient.class.getName();
	private static CFMLogger logger = CFMLogger.getLogger(WebServicesClient.class.getName());

	private Service wsdlService = null;
	private Definition wsdlDefinition = null;
	private QName serviceQName = null;
	private HashMap<String, QName> typesTargetNS = new HashMap<>();

	/**
	 * Constructor.
	 * 
	 * @param wsdlURL
	 * @throws CFException
	 */
	public WebServicesClient(URL wsdlURL) throws CFException {
		final String METHOD = "<constructor>";
		logger.entering(CLS, METHOD, new Object[] { wsdlURL });

		parseWSDLDefinition(wsdlURL.toExternalForm(), null);
		// serviceQName is set as a side effect of parseWSDLDefinition, so the parse must run first
		// or Service.create would receive null.
		wsdlService = Service.create(wsdlURL, serviceQName);

		logger.exiting(CLS, METHOD);
	}

	/**
	 * Constructor.
	 * 
	 * @param wsdlURL
	 * @param serviceQName
	 * @throws CFException
	 */
	public WebServicesClient(URL wsdlURL, QName serviceQName) throws CFException {
		final String METHOD = "<constructor>";
		logger.entering(CLS, METHOD, new Object[] { wsdlURL, serviceQName });

		parseWSDLDefinition(wsdlURL.toExternalForm(), serviceQName);
		// this.serviceQName is used rather than the parameter because parsing has validated it
		// against the WSDL.
		wsdlService = Service.create(wsdlURL, this.serviceQName);

		logger.exiting(CLS, METHOD);
	}

	/**
	 * Constructor.
	 * 
	 * @param wsdlLocation
	 * @param targetNamespace
	 * @param serviceName
	 * @throws CFException
	 */
	public WebServicesClient(String wsdlLocation, String targetNamespace, String serviceName) throws CFException {
		final String METHOD = "<constructor>";
		logger.entering(CLS, METHOD, new Object[] { wsdlLocation, targetNamespace, serviceName });

		URL wsdlURL = null;
		try {
			wsdlURL = new URL(wsdlLocation);
		} catch (MalformedURLException e) {
			throw new CFException(CFReason.UNKNOWN_ERROR, new String[] { e.getLocalizedMessage() }, e)
					.log(logger, Level.SEVERE, CLS, METHOD);
		}
		// Parsing uses the raw location string while Service.create uses the URL built from it, so
		// both must refer to the same document.
		parseWSDLDefinition(wsdlLocation, new QName(targetNamespace, serviceName));
		wsdlService = Service.create(wsdlURL, serviceQName);

		logger.exiting(CLS, METHOD);
	}

	/**
	 * Parse the WSDL location, store its Definition and select the service to use.
	 * 
	 * @param wsdlLocation
	 * @param serviceQName
	 *            the service to use, or null to use the first service of the WSDL
	 * @throws CFException
	 */
	private void parseWSDLDefinition(String wsdlLocation, QName serviceQName) throws CFException {
		final String METHOD = "parseWSDLDefinition";
		logger.entering(CLS, METHOD, new Object[] { wsdlLocation, serviceQName });

		try {
			WSDLFactory wsdlFactory = WSDLFactory.newInstance();
			WSDLReader wsdlReader = wsdlFactory.newWSDLReader();

			wsdlDefinition = wsdlReader.readWSDL(wsdlLocation);
		} catch (WSDLException e) {
			throw new CFException(CFReason.UNKNOWN_ERROR, new String[] { e.getLocalizedMessage() }, e)
					.log(logger, Level.SEVERE, CLS, METHOD);
		}
		@SuppressWarnings("unchecked")
		Map<QName, ?> services = wsdlDefinition.getServices();
		if (services.isEmpty()) {
			throw new CFException(CFReason.UNKNOWN_ERROR, new String[] { "No service is defined in WSDL." }) //$NON-NLS-1$
					.log(logger, Level.SEVERE, CLS, METHOD);
		}
		if (serviceQName == null) {
			// With no service requested, the first key of the map is taken; which one is first
			// depends on the map's iteration order, not on document order.
			this.serviceQName = services.keySet().iterator().next();
			if (services.size() > 1) {
				String msg = String.format("More than one service is defined in WSDL. " //$NON-NLS-1$
						+ "The first service [%s] is used.", this.serviceQName); //$NON-NLS-1$
				CFReason.UNKNOWN_ERROR.log(new String[] { msg }, logger, Level.WARNING, CLS, METHOD);
			}
		} else {
			// Matching is on the full QName, so a service name with the wrong namespace is
			// rejected even if its local part exists.
			if (services.containsKey(serviceQName)) {
				this.serviceQName = serviceQName;
			} else {
				String msg = String.format("Service [%s] is not defined in WSDL.", serviceQName); //$NON-NLS-1$
				throw new CFException(CFReason.UNKNOWN_ERROR, new String[] { msg })
						.log(logger, Level.SEVERE, CLS, METHOD);
			}
		}

		extractTypesTargetNamespace();

		logger.exiting(CLS, METHOD);
	}

	/**
	 * Parse WSDL definition, extract and cache targetNamespace for types defined in <wsdl:types> for later use.
	 * This method will parse the schema and extract all elements and complexTypes
	 * 
	 * @throws CFException
	 *             Errors such as a missing types section are logged and not propagated
	 */

	private void extractTypesTargetNamespace() throws CFException {
		final String METHOD = "extractTypesTargetNamespace";
		logger.entering(CLS, METHOD);

		// XPath Query for selecting all name attributes; elements and complexTypes are filtered below
		final String query = ".//@name"; //$NON-NLS-1$
		XPath xpath = XPathFactory.newInstance().newXPath();

		try {
			// The cast assumes the WSDL4J implementation of Types; a different WSDLFactory
			// implementation would fail here with ClassCastException, which is not caught below.
			TypesImpl types = (TypesImpl) wsdlDefinition.getTypes();
			if (types == null) {
				throw new CFException(CFReason.UNKNOWN_ERROR, new String[] { "No type is defined in the WSDL." }); //$NON-NLS-1$
			}

			// Getting the extensibility elements of the types section

			List<ExtensibilityElement> exElementList = ((Types) types).getExtensibilityElements();
			if ((exElementList == null) || (exElementList.size() == 0)) {
				throw new CFException(CFReason.UNKNOWN_ERROR,
						new String[] { "No extensibility element is defined in the WSDL." }); //$NON-NLS-1$
			}

			Iterator<ExtensibilityElement> typesIter = ((Types) types).getExtensibilityElements().iterator();
			while (typesIter.hasNext()) {
				ExtensibilityElement element = typesIter.next();
				if (element instanceof Schema) {

					// Finding the complexType and element definitions in the schema
					Schema schema = (Schema) element;
					Element schemaElement = schema.getElement();

					// getAttribute returns an empty string, not null, when the schema has no
					// targetNamespace, so such entries get a QName in no namespace.
					String targetNamespace = schemaElement.getAttribute("targetNamespace"); //$NON-NLS-1$
					try {
						NodeList nodes = (NodeList) xpath.evaluate(query, schemaElement, XPathConstants.NODESET);

						for (int i = 0; i < nodes.getLength(); i++) {
							Attr attr = (Attr) nodes.item(i);
							Element parent = attr.getOwnerElement();
							String elementType = parent.getLocalName();
							String name = parent.getAttribute("name"); //$NON-NLS-1$
							// The parent null check comes after parent has already been
							// dereferenced, so it never guards anything; attributes selected by
							// the query always have an owner element.
							if ((parent != null)
									&& (elementType.equalsIgnoreCase("element") || elementType.equalsIgnoreCase("complexType"))) { //$NON-NLS-1$
								String msg = String.format("Type=%s, name=%s, targetNamespace=%s", elementType, name, //$NON-NLS-1$
										targetNamespace);
								logger.logp(Level.FINE, CLS, METHOD, msg);
								// Keys are local names only: two schemas declaring the same name,
								// or an element and a complexType sharing one, keep only the last
								// one scanned.
								typesTargetNS.put(name, new QName(targetNamespace, name));
							}
						}
					} catch (XPathExpressionException e) {
						throw new CFException(CFReason.UNKNOWN_ERROR, new String[] { e.getLocalizedMessage() }, e);
					}
				}
			}
		} catch (CFException cfe) {
			cfe.log(CLS, METHOD);
			return;
		} finally {
			logger.logp(Level.FINE, CLS, METHOD, "Map of targetNamespace for types: " + typesTargetNS.toString()); //$NON-NLS-1$
			logger.exiting(CLS, METHOD);
		}
	}

	/**
	 * Return all Port QNames defined in the WSDL
	 * 
	 * @return Array of QName objects.
	 */
	public QName[] getPortsQName() {
		final String METHOD = "getPortsQName";
		logger.entering(CLS, METHOD);

		Iterator<QName> portsIter = wsdlService.getPorts();
		// The service only offers an iterator, so the ports are collected into a list first
		LinkedList<QName> portsList = new LinkedList<>();
		while (portsIter.hasNext()) {
			portsList.add(portsIter.next());
		}

		logger.logp(Level.FINE, CLS, METHOD, "Ports: " + portsList.toString()); //$NON-NLS-1$
		logger.exiting(CLS, METHOD);
		// Returns an empty array when the service exposes no ports.
		return portsList.toArray(new QName[0]);
	}

	/**
	 * Return the QName of the type that corresponds to the input of the first operation of the port type
	 * 
	 * @return the request QName, or null if none is found
	 */

	public QName getRequestQNameforPort() {
		final String METHOD = "getRequestQNameforPort";
		logger.entering(CLS, METHOD);

		QName requestQName = null;
		// The port type is the one bound to the first port of the selected service.
		PortType portType = ((Port) wsdlDefinition.getService(serviceQName).getPorts().values().iterator().next()).getBinding().getPortType();
		Iterator<Operation> opIter = portType.getOperations().iterator();
		/* Only the first operation is used. */
		if (opIter.hasNext()) {
			Operation op = opIter.next();
			// The lookup uses the operation's input message name, not its part element, so it only
			// matches when the message is named after a schema element or complexType.
			String inputName = op.getInput().getName();
			requestQName = typesTargetNS.get(inputName);
		}
		String msg = String.format("Request QName for Port [%s]: %s", portType.getQName(), requestQName); //$NON-NLS-1$
		logger.logp(Level.FINE, CLS, METHOD, msg);

		logger.exiting(CLS, METHOD);
		return requestQName;
	}

	/**
	 * Get targetNamespace for the appropriate element type for the WSDL
	 * 
	 * @return the hash table containing the tuple for each type targetNamespace
	 * @throws XPathExpressionException
	 */

	public HashMap<String, QName> getQNameForElementType() throws XPathExpressionException {
		final String METHOD = "getQNameForElementType";
		logger.entering(CLS, METHOD);

		logger.fine(typesTargetNS.toString());

		logger.exiting(CLS, METHOD);
		// The live internal map is returned, so changes by callers alter later results of
		// getRequestQNameforPort.
		return typesTargetNS;
	}

	/**
	 * Invoke the port with a JAXB request object through a payload Dispatch.
	 * 
	 * @param portQName
	 * @param jctx
	 * @param request
	 * @param respClass
	 * @return the response cast to respClass
	 * @throws CFException
	 */
	public <T> T invoke(QName portQName, JAXBContext jctx, Object request, Class<T> respClass) throws CFException {
		final String METHOD = "invoke";
		logger.entering(CLS, METHOD, new Object[] { portQName, jctx, request, respClass.getName() });
		T response = null;

		try {
			ByteArrayOutputStream osRequest = new ByteArrayOutputStream();
			// The request is marshalled only to log it; this runs at every log level, and a
			// request the context cannot marshal fails here before anything is sent.
			jctx.createMarshaller().marshal(request, osRequest);
			String requestMsg = String.format("JAXB Request: %s", osRequest.toString()); //$NON-NLS-1$
			logger.logp(Level.FINE, CLS, METHOD, requestMsg);

			Dispatch<Object> disp = wsdlService.createDispatch(portQName, jctx, Service.Mode.PAYLOAD);
			Object o = disp.invoke(request);
			// The cast throws ClassCastException if the payload is not of respClass; it is wrapped
			// in a CFException by the catch below.
			response = respClass.cast(o);

			// A one-way operation can return null, which is passed back to the caller unchanged.
			if (response != null) {
				ByteArrayOutputStream osResponse = new ByteArrayOutputStream();
				// Marshalling a response of a type the context does not know makes the call fail
				// after the remote service already processed the request.
				jctx.createMarshaller().marshal(response, osResponse);
				String responseMsg = String.format("SOAP Response: %s ", osResponse.toString()); //$NON-NLS-1$
				logger.logp(Level.FINE, CLS, METHOD, responseMsg);
			}

		} catch (Exception e) {
			throw new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() }, e)
					.log(logger, CLS, METHOD);
		} finally {
			logger.exiting(CLS, METHOD);
		}

		return response;
	}

	/**
	 * Core method to be used when SOAPMessage is passed instead of JAXB Object
	 * 
	 * @param portQName
	 * @param soapRequest
	 * @return the SOAP response message
	 * @throws CFException
	 */

	public SOAPMessage invoke(QName portQName, SOAPMessage soapRequest) throws CFException {
		final String METHOD = "invoke";
		logger.entering(CLS, METHOD, new Object[] { portQName, soapRequest });
		SOAPMessage soapResponse = null;
		try {
			ByteArrayOutputStream osRequest = new ByteArrayOutputStream();
			soapRequest.writeTo(osRequest);
			String requestMsg = String.format("SOAP Request: %s ", osRequest.toString()); //$NON-NLS-1$
			logger.logp(Level.FINE, CLS, METHOD, requestMsg);

			Dispatch<SOAPMessage> disp = wsdlService.createDispatch(portQName, SOAPMessage.class, Service.Mode.MESSAGE);
			soapResponse = disp.invoke(soapRequest);

			// A one-way operation can return null, which is passed back to the caller unchanged.
			if (soapResponse != null) {
				ByteArrayOutputStream osResponse = new ByteArrayOutputStream();
				soapResponse.writeTo(osResponse);
				String responseMsg = String.format("SOAP Response: %s ", osResponse.toString()); //$NON-NLS-1$
				logger.logp(Level.FINE, CLS, METHOD, responseMsg);
			}

		} catch (Exception e) {
			CFException cfe = new CFException(CFReason.UNKNOWN_ERROR, new Object[] { e.getLocalizedMessage() }, e);
			// The fault text is logged separately because the wrapped exception's message carries
			// only the localized message, not the fault detail.
			if (e instanceof SOAPFaultException) {
				SOAPFaultException sfe = (SOAPFaultException) e;

				String msg = sfe.getFault().toString();
				CFReason.UNKNOWN_ERROR.log(new String[] { msg }, logger, CLS, METHOD);
			}
			throw cfe;
		} finally {
			logger.exiting(CLS, METHOD);
		}
		return soapResponse;
	}
}
