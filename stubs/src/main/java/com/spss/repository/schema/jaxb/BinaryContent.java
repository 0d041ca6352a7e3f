// Stand-in for the analytics repository server's schema type BinaryContent (client side): the content of a file, inline or as attachments

package com.spss.repository.schema.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class BinaryContent {

	protected byte[] content;
	protected List<Attachment> attachment;

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] value) {
		this.content = value;
	}

	public List<Attachment> getAttachment() {
		if (attachment == null) {
			attachment = new ArrayList<>();
		}
		return attachment;
	}
}
