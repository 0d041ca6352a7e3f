/*
 * Wraps the list of Rejection entries, which JAXB maps to repeated Rejection elements.
 */
package com.ibm.cf.dao.object.pojo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Rejections {
    
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n\nPID 5725-P56\n\n(C) Copyright Northwind Labs 2013, 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Labs\n\n";
	
    @XmlElement(name = "Rejection")
    private List<Rejection> rejections;

    public List<Rejection> getRejections(){
        return rejections;
    }
    
    public void setRejections(List<Rejection> inputRejection) {
        this.rejections = inputRejection;
    }
    
    public void addRejection(Rejection rej){
    	// The list is created lazily on the first add. Before that, and unless setRejections was
    	// called, getRejections returns null.
    	if(rejections==null){
    		rejections=new ArrayList<Rejection>();
    	}
    	// Adds to the held list itself, so a list given to setRejections is modified in place.
    	rejections.add(rej);
    }

}
