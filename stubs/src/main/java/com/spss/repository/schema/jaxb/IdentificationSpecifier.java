// Stand-in for the analytics repository server's schema type IdentificationSpecifier (client side): identifies a resource and optionally a version

package com.spss.repository.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class IdentificationSpecifier {

	protected Identifier identifier;
	protected EncryptionKey encryptionKey;
	protected VersionSpecifier version;

	public Identifier getIdentifier() {
		return identifier;
	}

	public void setIdentifier(Identifier value) {
		this.identifier = value;
	}

	public EncryptionKey getEncryptionKey() {
		return encryptionKey;
	}

	public void setEncryptionKey(EncryptionKey value) {
		this.encryptionKey = value;
	}

	public VersionSpecifier getVersion() {
		return version;
	}

	public void setVersion(VersionSpecifier value) {
		this.version = value;
	}
}
