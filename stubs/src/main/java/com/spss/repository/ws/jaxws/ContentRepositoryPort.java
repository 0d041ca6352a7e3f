// Stand-in for the analytics repository server's content repository (reached through a port): the repository is the
// folder <cf.data.dir>/analytics-repository (cf.data.dir defaults to ./cfdata), one subfolder per hierarchy; a
// resource is a file or folder there, its properties in a ".<name>.meta" file beside it. A port first checks that
// the endpoint it is given answers to its user name and password.
package com.spss.repository.ws.jaxws;

import com.spss.repository.schema.jaxb.Author;
import com.spss.repository.schema.jaxb.BinaryContent;
import com.spss.repository.schema.jaxb.CreatedBy;
import com.spss.repository.schema.jaxb.CreationDate;
import com.spss.repository.schema.jaxb.Description;
import com.spss.repository.schema.jaxb.Folder;
import com.spss.repository.schema.jaxb.HierarchyType;
import com.spss.repository.schema.jaxb.IdentificationSpecifier;
import com.spss.repository.schema.jaxb.Identifier;
import com.spss.repository.schema.jaxb.MimeType;
import com.spss.repository.schema.jaxb.ModificationDate;
import com.spss.repository.schema.jaxb.Resource;
import com.spss.repository.schema.jaxb.ResourceID;
import com.spss.repository.schema.jaxb.ResourcePath;
import com.spss.repository.schema.jaxb.ResourceSpecifier;
import com.spss.repository.schema.jaxb.Title;
import com.spss.repository.schema.jaxb.TransferState;
import com.spss.repository.schema.jaxb.Version;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.EndpointReference;
import javax.xml.ws.handler.MessageContext;

class ContentRepositoryPort implements ContentRepository, BindingProvider {

	private static final Map<String, TransferState> TRANSFERS = new ConcurrentHashMap<>();

	private final Map<String, Object> requestContext = new HashMap<>();
	private final Map<String, Object> responseContext = new HashMap<>();
	private final File root = new File(System.getProperty("cf.data.dir", "cfdata"), "analytics-repository");
	private boolean connected;

	// ---- the endpoint ----

	private void connect() throws ContentRepositoryException {
		// Only the first call on a port reaches the endpoint, with a plain HTTP request whose
		// answer must be 200, and later calls skip it. Changing the address or credentials in the
		// request context after that has no effect here, whereas a JAX-WS port sends every call to
		// the address and credentials set at the time of that call.
		if (connected) {
			return;
		}
		String address = (String) requestContext.get(ENDPOINT_ADDRESS_PROPERTY);
		if (address == null) {
			throw new ContentRepositoryException("No endpoint address set");
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
			String user = (String) requestContext.get(USERNAME_PROPERTY);
			String password = (String) requestContext.get(PASSWORD_PROPERTY);
			if (user != null) {
				c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
						.encodeToString((user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8)));
			}
			int status = c.getResponseCode();
			c.disconnect();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new ContentRepositoryException("Repository at " + address + " answered HTTP " + status);
			}
		} catch (IOException e) {
			throw new ContentRepositoryException("Repository at " + address + " not reachable: " + e, e);
		}
		connected = true;
	}

	// ---- where resources are ----

	private File base(HierarchyType h) {
		File b = new File(root, (h == null ? HierarchyType.CONTENT : h).value());
		b.mkdirs();
		return b;
	}

	private File locate(IdentificationSpecifier id) throws ContentRepositoryException {
		Identifier identifier = id == null ? null : id.getIdentifier();
		if (identifier instanceof ResourcePath) {
			File base = base(((ResourcePath) identifier).getHierarchyType());
			String path = identifier.getValue() == null ? "" : identifier.getValue().replaceAll("^/+", "");
			File f = path.isEmpty() ? base : new File(base, path);
			try {
				if (!f.getCanonicalPath().startsWith(base.getCanonicalPath())) {
					throw new ContentRepositoryException("Invalid path " + identifier.getValue());
				}
			} catch (IOException e) {
				throw new ContentRepositoryException(e.toString(), e);
			}
			return f;
		}
		if (identifier instanceof ResourceID) {
			File found = findById(root, identifier.getValue());
			if (found == null) {
				throw new ContentRepositoryException("No resource with id " + identifier.getValue());
			}
			return found;
		}
		throw new ContentRepositoryException("No resource path or id given");
	}

	private File findById(File dir, String id) {
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (!f.getName().startsWith(".")) {
				if (id.equals(meta(f).getProperty("resourceID"))) {
					return f;
				}
				if (f.isDirectory()) {
					File found = findById(f, id);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	private static File metaFile(File f) {
		return new File(f.getParentFile(), "." + f.getName() + ".meta");
	}

	private Properties meta(File f) {
		Properties p = new Properties();
		File m = metaFile(f);
		if (m.isFile()) {
			try (FileReader r = new FileReader(m)) {
				p.load(r);
			} catch (IOException e) {
				// no properties
			}
		}
		if (p.getProperty("resourceID") == null && f.exists() && !f.equals(root) && !f.getParentFile().equals(root)) {
			p.setProperty("resourceID", UUID.randomUUID().toString().replace("-", ""));
			p.setProperty("creationDate", Long.toString(f.lastModified()));
			store(f, p);
		}
		return p;
	}

	private static void store(File f, Properties p) {
		try (FileWriter w = new FileWriter(metaFile(f))) {
			p.store(w, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private HierarchyType hierarchyOf(File f) {
		for (HierarchyType h : HierarchyType.values()) {
			if (f.getAbsolutePath().startsWith(base(h).getAbsolutePath())) {
				return h;
			}
		}
		return HierarchyType.CONTENT;
	}

	private ResourceSpecifier describe(File f, boolean withContent) throws ContentRepositoryException {
		Properties p = meta(f);
		Resource r;
		if (f.isDirectory()) {
			r = new Folder();
		} else {
			com.spss.repository.schema.jaxb.File file = new com.spss.repository.schema.jaxb.File();
			MimeType mime = new MimeType();
			mime.setValue(p.getProperty("mimeType", mimeTypeOf(f.getName())));
			file.setMimeType(mime);
			if (p.getProperty("author") != null) {
				Author a = new Author();
				a.setValue(p.getProperty("author"));
				file.setAuthor(a);
			}
			if (withContent) {
				BinaryContent content = new BinaryContent();
				try {
					content.setContent(Files.readAllBytes(f.toPath()));
				} catch (IOException e) {
					throw new ContentRepositoryException(e.toString(), e);
				}
				file.setBinaryContent(content);
			}
			r = file;
		}
		Title title = new Title();
		title.setValue(f.getName());
		r.setTitle(title);
		ResourceID id = new ResourceID();
		id.setValue(p.getProperty("resourceID"));
		r.setResourceID(id);
		HierarchyType h = hierarchyOf(f);
		ResourcePath path = new ResourcePath();
		path.setHierarchyType(h);
		path.setValue("/" + base(h).toURI().relativize(f.toURI()).getPath().replaceAll("/$", ""));
		r.setResourcePath(path);
		Version v = new Version();
		v.setMarker(p.getProperty("versionMarker", "1"));
		if (p.getProperty("versionLabels") != null && !p.getProperty("versionLabels").isEmpty()) {
			v.getLabel().addAll(Arrays.asList(p.getProperty("versionLabels").split(",")));
		}
		r.setVersion(v);
		if (p.getProperty("createdBy") != null) {
			CreatedBy by = new CreatedBy();
			by.setValue(p.getProperty("createdBy"));
			r.setCreatedBy(by);
		}
		CreationDate created = new CreationDate();
		created.setValue(calendar(Long.parseLong(p.getProperty("creationDate", Long.toString(f.lastModified())))));
		r.setCreationDate(created);
		ModificationDate modified = new ModificationDate();
		modified.setValue(calendar(f.lastModified()));
		r.setModificationDate(modified);
		if (p.getProperty("description") != null) {
			Description d = new Description();
			d.setValue(p.getProperty("description"));
			r.getDescription().add(d);
		}
		ResourceSpecifier rs = new ResourceSpecifier();
		rs.setResource(r);
		return rs;
	}

	private static XMLGregorianCalendar calendar(long millis) {
		GregorianCalendar c = new GregorianCalendar();
		c.setTimeInMillis(millis);
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
		} catch (Exception e) {
			return null;
		}
	}

	private static String mimeTypeOf(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".str")) {
			return "application/x-vnd.spss-clementine-stream";
		} else if (n.endsWith(".job") || n.endsWith(".xml")) {
			return "application/xml";
		} else if (n.endsWith(".txt") || n.endsWith(".properties")) {
			return "text/plain";
		}
		return "application/octet-stream";
	}

	/** The bytes of a content: inline, or the attachment of this call it names. */
	@SuppressWarnings("unchecked")
	private byte[] bytesOf(BinaryContent content) throws ContentRepositoryException {
		if (content == null) {
			return null;
		}
		if (content.getContent() != null) {
			return content.getContent();
		}
		Map<String, DataHandler> attachments = (Map<String, DataHandler>) requestContext.remove(MessageContext.OUTBOUND_MESSAGE_ATTACHMENTS);
		if (content.getAttachment().isEmpty() || attachments == null || !attachments.containsKey(content.getAttachment().get(0).getHref())) {
			throw new ContentRepositoryException("Content attachment missing");
		}
		try (InputStream in = attachments.get(content.getAttachment().get(0).getHref()).getInputStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new ContentRepositoryException(e.toString(), e);
		}
	}

	private void write(File f, byte[] bytes, Resource r, String marker) throws ContentRepositoryException {
		try {
			Files.write(f.toPath(), bytes == null ? new byte[0] : bytes);
		} catch (IOException e) {
			throw new ContentRepositoryException(e.toString(), e);
		}
		Properties p = meta(f);
		p.setProperty("versionMarker", marker);
		if (r instanceof com.spss.repository.schema.jaxb.File) {
			com.spss.repository.schema.jaxb.File file = (com.spss.repository.schema.jaxb.File) r;
			if (file.getMimeType() != null && file.getMimeType().getValue() != null) {
				p.setProperty("mimeType", file.getMimeType().getValue());
			}
			if (file.getAuthor() != null && file.getAuthor().getValue() != null) {
				p.setProperty("author", file.getAuthor().getValue());
			}
		}
		if (r != null && r.getVersion() != null) {
			p.setProperty("versionLabels", String.join(",", r.getVersion().getLabel()));
		}
		if (r != null && !r.getDescription().isEmpty() && r.getDescription().get(0).getValue() != null) {
			p.setProperty("description", r.getDescription().get(0).getValue());
		}
		if (requestContext.get(USERNAME_PROPERTY) != null && p.getProperty("createdBy") == null) {
			p.setProperty("createdBy", (String) requestContext.get(USERNAME_PROPERTY));
		}
		store(f, p);
	}

	private IdentificationSpecifier idOf(File f) {
		ResourceID id = new ResourceID();
		id.setValue(meta(f).getProperty("resourceID"));
		IdentificationSpecifier spec = new IdentificationSpecifier();
		spec.setIdentifier(id);
		return spec;
	}

	// ---- the port ----

	@Override
	public List<ResourceSpecifier> getChildren(IdentificationSpecifier folder, List<String> properties) throws ContentRepositoryException {
		connect();
		File dir = locate(folder);
		if (!dir.isDirectory()) {
			throw new ContentRepositoryException("No folder " + folder.getIdentifier().getValue());
		}
		List<ResourceSpecifier> children = new ArrayList<>();
		File[] files = dir.listFiles();
		Arrays.sort(files, Comparator.comparing(File::getName));
		for (File f : files) {
			if (!f.getName().startsWith(".")) {
				children.add(describe(f, false));
			}
		}
		return children;
	}

	@Override
	public ResourceSpecifier getResource(IdentificationSpecifier id) throws ContentRepositoryException {
		connect();
		File f = locate(id);
		return f.exists() ? describe(f, true) : null;
	}

	@Override
	public IdentificationSpecifier createResource(IdentificationSpecifier parentFolder, Resource resource) throws ContentRepositoryException {
		connect();
		File dir = locate(parentFolder);
		if (!dir.isDirectory()) {
			throw new ContentRepositoryException("No folder " + parentFolder.getIdentifier().getValue());
		}
		if (resource.getTitle() == null || resource.getTitle().getValue() == null || resource.getTitle().getValue().isEmpty()
				|| resource.getTitle().getValue().contains("/") || resource.getTitle().getValue().startsWith(".")) {
			throw new ContentRepositoryException("Invalid title");
		}
		File f = new File(dir, resource.getTitle().getValue());
		if (f.exists()) {
			throw new ContentRepositoryException("Resource exists: " + f.getName());
		}
		if (resource instanceof Folder) {
			f.mkdir();
			meta(f);
		} else {
			byte[] bytes = bytesOf(resource instanceof com.spss.repository.schema.jaxb.File
					? ((com.spss.repository.schema.jaxb.File) resource).getBinaryContent() : null);
			write(f, bytes, resource, "1");
		}
		return idOf(f);
	}

	@Override
	public IdentificationSpecifier updateResource(IdentificationSpecifier id, Resource resource) throws ContentRepositoryException {
		connect();
		File f = locate(id);
		if (!f.isFile()) {
			throw new ContentRepositoryException("No file " + id.getIdentifier().getValue());
		}
		byte[] bytes = resource instanceof com.spss.repository.schema.jaxb.File
				? bytesOf(((com.spss.repository.schema.jaxb.File) resource).getBinaryContent()) : null;
		if (bytes == null) {
			try {
				bytes = Files.readAllBytes(f.toPath());
			} catch (IOException e) {
				throw new ContentRepositoryException(e.toString(), e);
			}
		}
		int marker = Integer.parseInt(meta(f).getProperty("versionMarker", "1")) + 1;
		write(f, bytes, resource, Integer.toString(marker));
		return idOf(f);
	}

	@Override
	public void deleteResource(IdentificationSpecifier id) throws ContentRepositoryException {
		connect();
		File f = locate(id);
		if (!f.exists()) {
			throw new ContentRepositoryException("No resource " + id.getIdentifier().getValue());
		}
		try {
			try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(f.toPath())) {
				walk.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		} catch (IOException e) {
			throw new ContentRepositoryException(e.toString(), e);
		}
		metaFile(f).delete();
	}

	@Override
	public String importResource(IdentificationSpecifier parentFolder, BinaryContent archive) throws ContentRepositoryException {
		connect();
		File dir = locate(parentFolder);
		byte[] bytes = bytesOf(archive);
		String transferId = UUID.randomUUID().toString();
		TransferState state = TransferState.FAILED;
		int files = 0;
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
			dir.mkdirs();
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				File f = new File(dir, e.getName());
				if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator) || f.getName().startsWith(".")) {
					throw new IOException("Invalid entry " + e.getName());
				}
				if (e.isDirectory()) {
					f.mkdirs();
				} else {
					f.getParentFile().mkdirs();
					int marker = f.exists() ? Integer.parseInt(meta(f).getProperty("versionMarker", "1")) + 1 : 1;
					write(f, zip.readAllBytes(), null, Integer.toString(marker));
					files++;
				}
			}
			if (files > 0) {
				state = TransferState.COMPLETED;
			}
		} catch (IOException e) {
			state = TransferState.FAILED;
		}
		TRANSFERS.put(transferId, state);
		return transferId;
	}

	@Override
	public TransferState getTransferState(String transferId) throws ContentRepositoryException {
		connect();
		TransferState state = TRANSFERS.get(transferId);
		if (state == null) {
			throw new ContentRepositoryException("No transfer " + transferId);
		}
		return state;
	}

	@Override
	public BinaryContent exportResource(IdentificationSpecifier id) throws ContentRepositoryException {
		connect();
		File f = locate(id);
		if (!f.exists()) {
			throw new ContentRepositoryException("No resource " + id.getIdentifier().getValue());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			// paths keep the name of what is exported, so an import into the root puts it back
			File top = f.getParentFile();
			try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(f.toPath())) {
				for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) walk.sorted()::iterator) {
					File file = p.toFile();
					if (file.isFile() && !file.getName().startsWith(".")) {
						zip.putNextEntry(new ZipEntry(top.toURI().relativize(file.toURI()).getPath()));
						zip.write(Files.readAllBytes(p));
						zip.closeEntry();
					}
				}
			}
		} catch (IOException e) {
			throw new ContentRepositoryException(e.toString(), e);
		}
		BinaryContent content = new BinaryContent();
		content.setContent(out.toByteArray());
		return content;
	}

	// ---- BindingProvider ----

	@Override
	public Map<String, Object> getRequestContext() {
		return requestContext;
	}

	/**
	 * The response context is never filled here. A JAX-WS port puts the properties of its last
	 * response into it after each call.
	 */
	@Override
	public Map<String, Object> getResponseContext() {
		return responseContext;
	}

	/**
	 * Gives null in this stub, unlike a JAX-WS port, which always returns the Binding it uses.
	 */
	@Override
	public Binding getBinding() {
		return null;
	}

	/**
	 * Always throws in this stub. A JAX-WS port throws this only when it uses the XML/HTTP
	 * binding, and otherwise returns a reference to its endpoint.
	 */
	@Override
	public EndpointReference getEndpointReference() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Always throws here too, whereas a JAX-WS port over SOAP returns a reference of the requested
	 * class when it supports that class.
	 */
	@Override
	public <T extends EndpointReference> T getEndpointReference(Class<T> clazz) {
		throw new UnsupportedOperationException();
	}
}
