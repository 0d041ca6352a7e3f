// Stand-in for the analytics repository server's schema type Odbc (client side): the ODBC connection of a database node

package com.spss.execution.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Odbc {

	protected String dsn;

	public String getDsn() {
		return dsn;
	}

	public void setDsn(String value) {
		this.dsn = value;
	}
}
