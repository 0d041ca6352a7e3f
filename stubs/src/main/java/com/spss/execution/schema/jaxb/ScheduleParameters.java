// Stand-in for the analytics repository server's schema type ScheduleParameters (client side): the parameters of a job step

package com.spss.execution.schema.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ScheduleParameters {

	protected List<Node> node;

	public List<Node> getNode() {
		if (node == null) {
			node = new ArrayList<>();
		}
		return node;
	}
}
