/*
 * Holds a beginning and end Calendar in public, unchecked fields.
 */
package com.ibm.cf.common.util;

import java.util.Calendar;

public class TimeRange {
	public Calendar beginning;
	public Calendar end;
}
