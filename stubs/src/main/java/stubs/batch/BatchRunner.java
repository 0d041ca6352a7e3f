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
 * folder, default {@code cfdata}). Exits with the step's return code.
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
	 * Runs the step in this JVM. A BatchJobStepInterface step is set up, processed until done and destroyed (also
	 * when processing throws); a CI work (a Runnable with setProperties(Map)) gets the properties and runs once.
	 */
	public static int run(String stepClass, Properties properties) throws Exception {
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
		}
	}
}
