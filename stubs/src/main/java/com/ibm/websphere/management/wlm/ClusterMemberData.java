// Stand-in for the application server's cluster member data: the object name of one member of a cluster.
package com.ibm.websphere.management.wlm;

import javax.management.ObjectName;

public class ClusterMemberData {

	public ObjectName memberObjectName;
}
