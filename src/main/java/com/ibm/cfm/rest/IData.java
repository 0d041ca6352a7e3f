package com.ibm.cfm.rest;

import java.io.Serializable;

/**
 * <p>Marker for the entities the platform data services read and write.</p>
 */
public interface IData extends Serializable {
}
