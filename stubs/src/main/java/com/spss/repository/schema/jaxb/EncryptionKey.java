// Stand-in for the analytics repository server's schema type EncryptionKey (client side): key for encrypted content

package com.spss.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class EncryptionKey {

	protected String algorithm;
	protected byte[] key;

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String value) {
		this.algorithm = value;
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] value) {
		this.key = value;
	}
}
