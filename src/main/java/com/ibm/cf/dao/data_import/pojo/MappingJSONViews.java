package com.ibm.cf.dao.data_import.pojo;

public class MappingJSONViews {
	public static final String COPYRIGHT = 
"\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    /**
     * Has no fields or methods, and being static it needs no outer instance, so it works only as a
     * type marker.
     */
    public static class GetView {
    }

}
