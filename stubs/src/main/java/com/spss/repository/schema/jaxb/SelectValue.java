// Stand-in for the analytics repository server's schema type SelectValue (client side): a custom property value chosen from a list

package com.spss.repository.schema.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SelectValue {

	protected List<SelectionValue> selectionValue;

	public List<SelectionValue> getSelectionValue() {
		if (selectionValue == null) {
			selectionValue = new ArrayList<>();
		}
		return selectionValue;
	}
}
