// Stand-in for the analytics repository server's schema type Job (client side): a job step: what runs and its parameters

package com.spss.execution.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "job")
@XmlAccessorType(XmlAccessType.FIELD)
public class Job {

	protected String name;
	protected String file;
	protected ScheduleParameters scheduleParameters;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String value) {
		this.file = value;
	}

	public ScheduleParameters getScheduleParameters() {
		return scheduleParameters;
	}

	public void setScheduleParameters(ScheduleParameters value) {
		this.scheduleParameters = value;
	}
}
