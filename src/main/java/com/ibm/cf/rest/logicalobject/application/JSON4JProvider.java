/*
 * JAX-RS provider that parses request bodies into JSON4J artifacts and writes them back as UTF-8
 * text. For input the runtime calls isReadable and then readFrom; for output it calls isWriteable,
 * getSize and then writeTo. Because it also consumes the wildcard media type, it is offered bodies
 * of any content type for these JSON types.
 */
package com.ibm.cf.rest.logicalobject.application;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

/**
 * Reads and writes the JSON4J body types (JSONObject, JSONArray) that resources take and return
 * as entities. A body that is not JSON of the wanted kind is answered with 400.
 */
@Provider
@Consumes({ MediaType.APPLICATION_JSON, MediaType.WILDCARD })
@Produces(MediaType.APPLICATION_JSON)
public class JSON4JProvider implements MessageBodyReader<JSONArtifact>, MessageBodyWriter<JSONArtifact> {

	@Override
	public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Only the three exact classes match; a parameter declared as some other subclass is not
		// read by this provider.
		return type == JSONObject.class || type == JSONArray.class || type == JSONArtifact.class;
	}

	@Override
	public JSONArtifact readFrom(Class<JSONArtifact> type, Type genericType, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException {
		JSONArtifact result;
		try {
			result = JSON.parse(entityStream);
		} catch (IOException | ClassCastException e) {
			// IO and cast failures while parsing become 400 rather than a server error.
			throw new WebApplicationException(e, Response.Status.BAD_REQUEST);
		}
		// A body that parses but has the wrong shape, such as an array for a JSONObject parameter,
		// is also refused with 400; a JSONArtifact parameter takes either shape.
		if (!type.isInstance(result)) {
			throw new WebApplicationException(Response.Status.BAD_REQUEST);
		}
		return result;
	}

	@Override
	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Writing accepts any subtype of JSONArtifact, unlike reading, which accepts only the
		// exact classes.
		return JSONArtifact.class.isAssignableFrom(type);
	}

	@Override
	public long getSize(JSONArtifact t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Returning -1 leaves the length unknown, so the runtime works it out while writing.
		return -1;
	}

	@Override
	public void writeTo(JSONArtifact t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException {
		// The text is always encoded as UTF-8, whatever charset the media type names.
		entityStream.write(t.serialize().getBytes(StandardCharsets.UTF_8));
	}
}
