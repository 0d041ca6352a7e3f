/*
 * Wraps a repository JAXB File so callers can read and set its title, version marker, MIME type
 * and author as plain strings, and attach content to it. Each setter reuses the existing JAXB
 * element or creates one, then writes it back to the wrapped File. Content goes either inline as
 * bytes or as a SOAP attachment. In the attachment case, a random ID links the File's
 * BinaryContent entry to a DataHandler registered on the ContentRepository proxy.
 */
package com.ibm.cf.integration.spss.cds;

import com.spss.repository.schema.jaxb.Attachment;
import com.spss.repository.schema.jaxb.Author;
import com.spss.repository.schema.jaxb.BinaryContent;
import com.spss.repository.schema.jaxb.File;
import com.spss.repository.schema.jaxb.MimeType;
import com.spss.repository.schema.jaxb.Title;
import com.spss.repository.schema.jaxb.Version;
import com.spss.repository.ws.jaxws.ContentRepository;
import com.spss.util.jaxws.JaxwsClientHelper;

import java.util.Collections;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.xml.ws.BindingProvider;

public class RepositoryFile {

	/**
	 * The File is held by reference, so changes made through this wrapper show in the caller's
	 * object. A null file makes every later accessor throw.
	 */
	public RepositoryFile(File file) {
		repositoryFile = file;
	}

	public void setTitle(String title) {
		Title titleElement = repositoryFile.getTitle();
		// An existing Title is updated in place; a new one is created only when the File had none.
		if (titleElement == null) {
			titleElement = new Title();
		}
		titleElement.setValue(title);
		repositoryFile.setTitle(titleElement);
	}// setTitle method

	public String getTitle() {
		String result = null;
		// The getters return null both when the element is missing and when it holds null.
		Title titleElement = repositoryFile.getTitle();
		if (titleElement != null) {
			result = titleElement.getValue();
		}
		return result;
	}// getTitle method

	public void setVersonMarker(String versionMarker) {
		// Unlike the other setters, a null marker leaves the File unchanged instead of storing
		// null.
		if (versionMarker != null) {
			Version versionElement = repositoryFile.getVersion();
			if (versionElement == null) {
				versionElement = new Version();
			}
			versionElement.setMarker(versionMarker);
			repositoryFile.setVersion(versionElement);
		}
	}// setVersonMarker method

	public String getVersionMarker() {
		String result = null;
		Version versionElement = repositoryFile.getVersion();
		if (versionElement != null) {
			result = versionElement.getMarker();
		}
		return result;
	}// getVersionMarker method

	public void setMimeType(String mimeType) {
		MimeType mimeTypeElement = repositoryFile.getMimeType();
		if (mimeTypeElement == null) {
			mimeTypeElement = new MimeType();
		}
		mimeTypeElement.setValue(mimeType);
		repositoryFile.setMimeType(mimeTypeElement);
	}// setMimeType method

	public String getMimeType() {
		String result = null;
		MimeType mimeTypeElement = repositoryFile.getMimeType();
		if (mimeTypeElement != null) {
			result = mimeTypeElement.getValue();
		}
		return result;
	}// getMimeType method

	public void setAuthor(String author) {
		Author authorElement = repositoryFile.getAuthor();
		if (authorElement == null) {
			authorElement = new Author();
		}
		authorElement.setValue(author);
		repositoryFile.setAuthor(authorElement);
	}// setAuthor method

	public String getAuthor() {
		String result = null;
		Author authorElement = repositoryFile.getAuthor();
		if (authorElement != null) {
			result = authorElement.getValue();
		}
		return result;
	}// getAuthor method

	protected void attachFile(ContentRepository contentRepository, DataSource dataSource, Long dataLength) {
		// Each call builds a fresh BinaryContent, replacing any content set earlier on the File.
		BinaryContent binaryContent = new BinaryContent();
		DataHandler dataHandler = new DataHandler(dataSource);

		// The random UUID is both the Attachment href and the key of the outbound attachment map.
		// That shared key ties the File's content entry to the data sent with the request.
		String attachmentId = UUID.randomUUID().toString();
		final Attachment attachment = new Attachment();
		attachment.setHref(attachmentId);
		attachment.setLength(dataLength);
		binaryContent.getAttachment().add(attachment);
		repositoryFile.setBinaryContent(binaryContent);

		// The attachment is registered on the contentRepository proxy itself, so only a request
		// made through that same proxy carries the data.
		JaxwsClientHelper.setOutboundAttachments((BindingProvider) contentRepository,
				Collections.<String, DataHandler> singletonMap(attachmentId, dataHandler));
	}// attachFile method

	protected void attachFile(ContentRepository contentRepository, java.io.File filesystemFile) {
		FileDataSource fileDataSource = new FileDataSource(filesystemFile);
		// The length is read from the filesystem at this moment; a 2048-byte file gives an
		// Attachment length of 2048.
		attachFile(contentRepository, fileDataSource, Long.valueOf(filesystemFile.length()));
	}// attachFile method

	protected void attachFile(ContentRepository contentRepository, String data) {
		// getBytes() with no argument encodes with the platform default charset. The bytes are set
		// inline and no attachment is registered.
		byte[] bytes = data.getBytes();
		BinaryContent binaryContent = new BinaryContent();
		binaryContent.setContent(bytes);
		repositoryFile.setBinaryContent(binaryContent);
	}// attachFile method

	File repositoryFile = null;

}// RepositoryFile class
