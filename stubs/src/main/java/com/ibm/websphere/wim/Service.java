// Stand-in for the application server's member repository service: reads and changes entities.
package com.ibm.websphere.wim;

import commonj.sdo.DataObject;

public interface Service {
	DataObject get(DataObject root) throws Exception;

	DataObject update(DataObject root) throws Exception;
}
