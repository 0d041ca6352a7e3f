/*
 * Links one case to one group for both XML and JSON. JAXB reads the fields, writing GroupId then
 * systemId and omitting caseId; Jackson goes through the annotated accessors, naming the same
 * values case_id, group_id and systemId.
 */
package com.ibm.cf.dao.cases.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ibm.cf.common.util.CFIdDeserializer;
import com.ibm.cf.common.util.CFIdSerializer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "caseGroupId", "systemId" })
public class CaseGroupRefPOJO {
	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Vendor\n\n"
		+ "PID 5725-P56\n\n"
		+ "(C) Copyright Example Vendor 2013, 2015  All Rights Reserved\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n" 
		+ "Example Vendor.\n\n";

   // Kept out of XML, so the owning case travels only as case_id in JSON and in toString.
   @XmlTransient
   private Long caseId;
   @XmlElement(name="GroupId",required=true)
   private Long caseGroupId;
   @XmlElement(required=true)
   private Long systemId;
   
   public String toString() {
      // For example caseId 5, group 9 and no systemId print GROUPREF:{5,9,null}.
      return "GROUPREF:{"+caseId+","+caseGroupId+","+systemId+"}";   
   }
   @JsonProperty("case_id")
   public Long getCaseId() { return this.caseId; }
   @JsonProperty("case_id")
   public void setCaseId(Long caseId) { this.caseId = caseId; }
   // The JSON name group_id differs from the XML element GroupId, so a key from one format does
   // not match the other.
   @JsonProperty("group_id")
   public Long getGroupId() { return this.caseGroupId; }
   @JsonProperty("group_id")
   public void setGroupId(Long groupId) { this.caseGroupId = groupId; }
   // The custom id serializer and deserializer run only on the JSON path.
   @JsonProperty("systemId")
   @JsonSerialize(using=CFIdSerializer.class)
   public Long getSystemId() { return this.systemId; }	   
   @JsonProperty("systemId")
   @JsonDeserialize(using=CFIdDeserializer.class)
   public void setSystemId(Long systemId) { this.systemId = systemId; }

}
