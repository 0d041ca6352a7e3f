/*
 * Links one case to one account for both XML and JSON. JAXB reads the fields, writing AccountId
 * then systemId and skipping caseId, while Jackson uses the annotated accessors, so JSON carries
 * case_id, account_id and systemId.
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
@XmlType(name = "", propOrder = { "caseAccountId", "systemId" })
public class CaseAccountRefPOJO {
	
	public static final String COPYRIGHT="\n\n"
		 + "Licensed Materials - Property of Example Vendor\n\n" 
		 + "PID 5725-P56\n\n" 
		 + "(C) Copyright Example Vendor 2013, 2015  All Rights Reserved\n\n"
		 + "US Government Users Restricted Rights - Use, duplication or\n"
		 + "disclosure restricted by GSA ADP Schedule Contract with\n" 
		 + "Example Vendor.\n\n";

   // Transient to JAXB, so the owning case is kept only in JSON and in toString.
   @XmlTransient
   private Long caseId;
   @XmlElement(name="AccountId",required=true)
   private Long caseAccountId;
   @XmlElement(required=true)
   private Long systemId;
   
   public String toString() {
      // Unset ids print as null: new CaseAccountRefPOJO(7, 3) prints ACCREF:{3,7,null}.
      return "ACCREF:{"+caseId+","+caseAccountId+","+systemId+"}";   
   }
   public CaseAccountRefPOJO() {}
   // Account id comes first and case id second, the reverse of the toString order; systemId stays
   // null.
   public CaseAccountRefPOJO(long accountId,long caseId) {
		this.caseId    = caseId;
		this.caseAccountId = accountId;
   }
   @JsonProperty("case_id")
   public Long getCaseId() { return this.caseId; }    
   @JsonProperty("case_id")
   public void setCaseId(Long caseId) { this.caseId = caseId; }   
   @JsonProperty("account_id")
   public Long getAccountId() { return this.caseAccountId; }	   
   @JsonProperty("account_id")
   public void setAccountId(Long accountId) { this.caseAccountId = accountId; }

   // Only the JSON form runs systemId through CFIdSerializer and CFIdDeserializer; the XML element
   // takes the field value as is.
   @JsonProperty("systemId")
   @JsonSerialize(using=CFIdSerializer.class)
   public Long getSystemId() { return systemId; }   
   @JsonProperty("systemId")
   @JsonDeserialize(using=CFIdDeserializer.class)
   public void setSystemId(Long systemId) { this.systemId = systemId; }
}
