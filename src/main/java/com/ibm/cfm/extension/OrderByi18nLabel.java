/*
 * Orders extensions case-insensitively by their resolved i18n label, so the labels must be set
 * before sorting.
 */
package com.ibm.cfm.extension;

import java.util.Comparator;

class OrderByi18nLabel implements Comparator<Extension>{
	@Override
	public int compare(Extension o1, Extension o2) {
		String i18nlabel_1 = o1.getLabel().getI18nLabel();
		String i18nlabel_2 = o2.getLabel().getI18nLabel();
		int comparison = i18nlabel_1.compareToIgnoreCase(i18nlabel_2);
		return comparison;
	}
}
