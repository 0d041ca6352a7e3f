/*
 * Runs the analysis element list query by hand from main against a JDBC database, outside the REST
 * server. It loads the driver, opens a connection, prepares the query, binds a fixed window of
 * about two years and executes it. A failure to load the driver or to connect only prints a
 * message. Any later exception prints a stack trace.
 */
package com.ibm.cf.rest.audit.resources;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Test {
	
	
/**
 * Standalone run of the analysis-element list query against the database, outside the server.
 * Settings (system properties): cf.db.url, cf.db.driver, cf.db.user, cf.db.password, cf.data.dir.
 */
public static void main(String[] args) throws ParseException {
		
		PreparedStatement st = null;
        ResultSet rs = null;
        Connection conn = null;
       
        
        // The database comes from settings; by default the one the server keeps under cf.data.dir.
        String DB_CONN_STRING = System.getProperty("cf.db.url", "jdbc:h2:file:" + new java.io.File(System.getProperty("cf.data.dir", "cfdata"), "cfdb").getAbsolutePath() + ";MODE=DB2;AUTO_SERVER=TRUE"); 
        // The default H2 URL runs in DB2 compatibility mode, and AUTO_SERVER lets other processes
        // open the same database file.
        String DRIVER_CLASS_NAME = System.getProperty("cf.db.driver", "org.h2.Driver");
        String USER_NAME = System.getProperty("cf.db.user", "cfuser");
        String PASSWORD = System.getProperty("cf.db.password", "cfuser");
        
       
        try {
        	// Class.forName loads the driver so it registers with DriverManager. If that fails,
        	// the connection attempt below still runs.
        	Class.forName(DRIVER_CLASS_NAME).newInstance();
        	} catch (Exception ex) {
        		System.out.println("Check classpath. Cannot load db driver: " + DRIVER_CLASS_NAME);
        }
        try {
        	conn = DriverManager.getConnection(DB_CONN_STRING, USER_NAME, PASSWORD);
        	} catch (SQLException e) {
        		System.out.println("Driver loaded, but cannot connect to db: " + DB_CONN_STRING);
        }
        
        try {
        		
        	// Returns one row per element that has at least one run starting at or after the first
        	// parameter and ending at or before the second. The final COUNT is the number of such
        	// runs. The correlated subqueries (executions, failures with RUN_SUCCEEDED = 0,
        	// assessments, the latest RUN_END, and the version string of the latest
        	// DEPLOYED_TIMESTAMP) cover all of the element's runs and deployments, not only those
        	// in the window. Because they group, an element with no failed runs or no assessment
        	// results gets NULL instead of 0.
        	String query = "select "
        			+ " AE.ANALYSIS_ELEMENT_ID AS FLOWID, AE.NAME AS FLOW, "
        			+ "AE.ELEMENT_SYSTEM_TYPE_ID AS FLOWTYPE, "
        			+ " (select  count(ARU.ANALYSIS_RUN_ID)  from  CFAUDIT.ANALYSIS_RUN AS ARU  where ARU.ANALYSIS_ELEMENT_ID =AE.ANALYSIS_ELEMENT_ID  GROUP BY AE.ANALYSIS_ELEMENT_ID  ) AS EXECUTIONS, "
        			+ " (select  count(ARU.ANALYSIS_RUN_ID)   from  CFAUDIT.ANALYSIS_RUN AS ARU   where ARU.ANALYSIS_ELEMENT_ID =AE.ANALYSIS_ELEMENT_ID and ARU.RUN_SUCCEEDED = 0 GROUP BY AE.ANALYSIS_ELEMENT_ID  ) AS FAILURES, "
        			+ " (SELECT sum(OTR.ASSESSMENTS_IN) FROM  (select count(ASSE.ASSESSMENT_RESULT_ID) as ASSESSMENTS_IN, AR.ANALYSIS_ELEMENT_ID as ELEMENT_ID   from CFAUDIT.ASSESSMENT_RESULTS as ASSE, CFAUDIT.ANALYSIS_RUN AR   WHERe ASSE.ANALYSIS_RUN_ID = AR.ANALYSIS_RUN_ID   group by ASSE.ANALYSIS_RUN_ID, AR.ANALYSIS_ELEMENT_ID   ) OTR  WHERE OTR.ELEMENT_ID = AE.ANALYSIS_ELEMENT_ID GROUP BY OTR.ELEMENT_ID  ) AS ASSESSMENTS, "
        			+ " (select MAX(ARU.RUN_END)  from CFAUDIT.ANALYSIS_RUN AS ARU  where ARU.ANALYSIS_ELEMENT_ID = AE.ANALYSIS_ELEMENT_ID  "
        				+ ") AS lastExecuted, "
        			+ " (SELECT DM.VERSION_STRING "
        				+ "  FROM CFCONFIG.DEPLOYMENT_METADATA AS DM   "
        				+ "where DM.ANALYSIS_ELEMENT_ID = AE.ANALYSIS_ELEMENT_ID and DM.DEPLOYED_TIMESTAMP in "
        			+ "  \t\t(select MAX(DM.DEPLOYED_TIMESTAMP)"
        		+ "   \t\t from CFCONFIG.DEPLOYMENT_METADATA AS DM"
        		+ "   \t\t where DM.ANALYSIS_ELEMENT_ID = AE.ANALYSIS_ELEMENT_ID "  
        		+ "  \t\t )"
        		+ "   ) AS lastExecutedVersion, " 
        		+"COUNT(AE.ANALYSIS_ELEMENT_ID) "
        		+" from CFCONFIG.ANALYSIS_ELEMENT AS AE join CFAUDIT.ANALYSIS_RUN AS ARU on  AE.ANALYSIS_ELEMENT_ID=ARU.ANALYSIS_ELEMENT_ID"
        		+ "  where ARU.RUN_START >=?"
        		+ "  AND ARU.RUN_END <=?"
        		+"  GROUP BY AE.ANALYSIS_ELEMENT_ID, AE.NAME, AE.ELEMENT_SYSTEM_TYPE_ID";
        		
                
        	System.out.println("query : "+query);
           
        	st = conn.prepareStatement(query);
    		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
    		
    		Date startDateUtil = new Date();
    		Date   endDateUtil = new Date();
    		
    		// With the -07:00 offset, the window runs from 2015-05-12T02:13:15 UTC to
    		// 2017-05-12T02:23:21 UTC.
    		startDateUtil = sdf.parse("2015-05-11T19:13:15-07:00");
    		endDateUtil = sdf.parse("2017-05-11T19:23:21-07:00");
    		
    		
    		Timestamp startDate = new Timestamp(startDateUtil.getTime());
    		Timestamp   endDate = new Timestamp(endDateUtil.getTime());
    		
    		// Index 1 is the lower bound on RUN_START and index 2 the upper bound on RUN_END, in
    		// the order of the ? marks.
    		st.setTimestamp(1, startDate);
    		st.setTimestamp(2, endDate);
    		
    		
    		
    		
    		rs =  st.executeQuery();
        }catch (Exception e1) {
        	e1.printStackTrace();
        }
	}

}
