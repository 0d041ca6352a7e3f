// Stand-in for the batch scheduler's container: runs one batch step class with properties, as the container would,
// against the program's database (the server need not run; if it does, both share the database).
package stubs.batch;

import com.ibm.cf.bootstrap.CFServer;
import com.ibm.websphere.batch.BatchJobStepInterface;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.NamingManager;
import javax.sql.DataSource;

import stubs.jndi.FlatContextFactory;

/**
 * {@code java stubs.batch.BatchRunner STEP_CLASS [key=value ...]}; settings {@code cf.data.dir} (the server's data
 * folder, default {@code cfdata}) and {@code cf.jms.port} (that of the server, for steps that send messages). Exits with
 * the step's return code.
 */
public final class BatchRunner {

	/** What processJobStep answers to be called again; any other answer (the steps here answer 0) ends the step. */
	public static final int STEP_CONTINUE = 1;

	private BatchRunner() {
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: BatchRunner STEP_CLASS [key=value ...]");
			System.exit(2);
		}
		Properties properties = new Properties();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			properties.setProperty(eq < 0 ? args[i] : args[i].substring(0, eq), eq < 0 ? "" : args[i].substring(eq + 1));
		}
		bindDatabase();
		int rc = run(args[0], properties);
		System.out.println(args[0] + " ended with return code " + rc);
		System.exit(rc);
	}

	/**
	 * Runs the step in this JVM as job jobName (property; default the step class name), keeping its status in
	 * CFBATCH.JOBSTATUS (job id jobName:time, status executing, then ended or failed).
	 */
	public static int run(String stepClass, Properties properties) throws Exception {
		String jobId = properties.getProperty("jobName", stepClass.substring(stepClass.lastIndexOf('.') + 1)) + ":" + System.currentTimeMillis();
		status("INSERT INTO CFBATCH.JOBSTATUS (STATUSTXT, JOBID, STARTTIME, LASTUPDATE) VALUES (?, ?, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)", "executing", jobId);
		int rc = 1;
		try {
			rc = runStep(stepClass, properties);
		} finally {
			status("UPDATE CFBATCH.JOBSTATUS SET STATUSTXT = ?, LASTUPDATE = CURRENT_TIMESTAMP WHERE JOBID = ?", rc == 0 ? "ended" : "failed", jobId);
		}
		return rc;
	}

	private static void status(String sql, String status, String jobId) throws Exception {
		try (java.sql.Connection c = ((DataSource) new InitialContext().lookup("java:comp/env/jdbc/cfdbbatch")).getConnection();
				java.sql.PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setString(1, status);
			ps.setString(2, jobId);
			ps.executeUpdate();
		}
	}

	/**
	 * Runs the step in this JVM. A BatchJobStepInterface step is set up, processed until done and destroyed (also
	 * when processing throws); a CI work (a Runnable with setProperties(Map)) gets the properties and runs once.
	 */
	private static int runStep(String stepClass, Properties properties) throws Exception {
		Object step = Class.forName(stepClass).getDeclaredConstructor().newInstance();
		if (step instanceof BatchJobStepInterface) {
			BatchJobStepInterface s = (BatchJobStepInterface) step;
			s.setProperties(properties);
			s.createJobStep();
			int rc;
			try {
				while (s.processJobStep() == STEP_CONTINUE) {
					// called again until the step says it is done
				}
			} finally {
				rc = s.destroyJobStep();
			}
			return rc;
		}
		step.getClass().getMethod("setProperties", Map.class).invoke(step, properties);
		((Runnable) step).run();
		return 0;
	}

	/** Binds the program's database under the names the steps look up, unless this JVM has them already. */
	private static void bindDatabase() throws NamingException {
		if (!NamingManager.hasInitialContextFactoryBuilder()) {
			NamingManager.setInitialContextFactoryBuilder(env -> new FlatContextFactory());
		}
		InitialContext ic = new InitialContext();
		try {
			ic.lookup("jdbc/cfdb");
		} catch (NamingException e) {
			DataSource ds = CFServer.database(new File(System.getProperty("cf.data.dir", "cfdata")).getAbsoluteFile());
			for (String name : new String[] { "jdbc/cfdb", "java:comp/env/jdbc/cfdb", "java:comp/env/jdbc/cfdbbatch", "jdbc/wrf" }) {
				ic.bind(name, ds);
			}
			if (System.getProperty("cf.jms.port") != null) { // the queues of the server started with this cf.jms.port
				ic.bind("java:comp/env/jms/CounterFraudCF", new org.apache.activemq.ActiveMQConnectionFactory("tcp://localhost:" + System.getProperty("cf.jms.port")));
				ic.bind("/CF.ANALYSIS.REQUEST", new org.apache.activemq.command.ActiveMQQueue("CF.ANALYSIS.REQUEST"));
			}
		}
	}
}
