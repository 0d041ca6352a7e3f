// Stand-in for the analytics repository server's schema type File (client side): a repository file: MIME type, author, content

package com.spss.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class File extends Resource {

	protected MimeType mimeType;
	protected Author author;
	protected BinaryContent binaryContent;

	public MimeType getMimeType() {
		return mimeType;
	}

	public void setMimeType(MimeType value) {
		this.mimeType = value;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author value) {
		this.author = value;
	}

	public BinaryContent getBinaryContent() {
		return binaryContent;
	}

	public void setBinaryContent(BinaryContent value) {
		this.binaryContent = value;
	}
}
