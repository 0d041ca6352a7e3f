// Stand-in for the analytics repository server's schema type Attachment (client side): names attached content by href

package com.spss.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Attachment {

	protected String href;
	protected Long length;

	public String getHref() {
		return href;
	}

	public void setHref(String value) {
		this.href = value;
	}

	public Long getLength() {
		return length;
	}

	public void setLength(Long value) {
		this.length = value;
	}
}
