// Stand-in for the analytics repository server's schema type Node (client side): a group of parameters of a job step; items are nodes, simples, choices and ODBC connections

package com.spss.execution.schema.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

@XmlAccessorType(XmlAccessType.FIELD)
public class Node {

	protected String name;
	protected String objectType;
	@XmlElements({ @XmlElement(name = "node", type = Node.class), @XmlElement(name = "simple", type = Simple.class),
			@XmlElement(name = "choice", type = Choice.class), @XmlElement(name = "odbc", type = Odbc.class) })
	protected List<Object> nodeItem;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String value) {
		this.objectType = value;
	}

	public List<Object> getNodeItem() {
		if (nodeItem == null) {
			nodeItem = new ArrayList<>();
		}
		return nodeItem;
	}
}
