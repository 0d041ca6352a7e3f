/*
 * Wraps a list of account references as repeated AccountReference XML elements and creates the
 * list lazily on the first add.
 */
package com.ibm.cf.dao.common.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "accountReference"
})
public class AccountReferences {

  public static final String COPYRIGHT = "\n\n" + //
      "Licensed Materials - Property of Acme\n\n" + //
      "PID 5725-P56\n\n" + //
      "(C) Copyright Acme Ltd. 2013, 2015  All Rights Reserved\n\n" + //
      "US Government Users Restricted Rights - Use, duplication or\n" + //
      "disclosure restricted by GSA ADP Schedule Contract with\n" + //
      "Acme Ltd.\n\n";

  @XmlElement(name = "AccountReference", required = true)
  protected List<AccountReference> accountReference;

  // Returns the live list, so a caller's changes show here. It is null until a list is set or add
  // is called.
  public List<AccountReference> getAccountReference() {
    return accountReference;
  }

  public void setAccountReference(List<AccountReference> value) {
    this.accountReference = value;
  }

  // Creates the list on first use, so add works on a fresh object. Null values are appended as
  // given.
  public void add(AccountReference value) {
    if (this.accountReference == null) {
      this.accountReference = new ArrayList<AccountReference>();
    }
    this.accountReference.add(value);
  }
}
