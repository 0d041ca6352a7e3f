// Stand-in for the analytics repository server's schema type EventCluster (client side): a job: its steps and the job variables

package com.spss.process.scheduling.schema.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "eventCluster")
@XmlAccessorType(XmlAccessType.FIELD)
public class EventCluster {

	protected String name;
	protected List<WorkEvent> event;
	protected List<AttributeValuePair> jobVariable;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public List<WorkEvent> getEvent() {
		if (event == null) {
			event = new ArrayList<>();
		}
		return event;
	}

	public List<AttributeValuePair> getJobVariable() {
		if (jobVariable == null) {
			jobVariable = new ArrayList<>();
		}
		return jobVariable;
	}
}
