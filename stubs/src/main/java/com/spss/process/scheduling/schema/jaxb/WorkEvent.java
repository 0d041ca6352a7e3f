// Stand-in for the analytics repository server's schema type WorkEvent (client side): one step of a job

package com.spss.process.scheduling.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class WorkEvent {

	protected String name;
	protected Work work;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public Work getWork() {
		return work;
	}

	public void setWork(Work value) {
		this.work = value;
	}
}
