/*
 * Starts the whole server in one process, in a fixed order: the embedded H2 database and its
 * scripts, the JNDI names the program looks up, an in-VM ActiveMQ broker with its queues and
 * message listeners, the session beans, and finally Jetty with its HTTP contexts. Each stage uses
 * what the earlier stages bound; for example, listeners find their queues in JNDI, and HTTP opens
 * only after everything else is bound. Classes that are not on the class path are skipped instead
 * of failing the start. stop undoes the run in reverse order.
 */
package com.ibm.cf.bootstrap;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.annotation.PostConstruct;
import javax.ejb.MessageDriven;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.spi.NamingManager;
import javax.sql.DataSource;

import com.atomikos.icatch.jta.UserTransactionImp;
import com.ibm.websphere.asynchbeans.WorkManager;
import com.ibm.websphere.cache.DistributedMap;
import com.ibm.websphere.longrun.JobSchedulerHome;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQDestination;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.wink.server.internal.servlet.RestServlet;
import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Constraint;

import stubs.db2.Db2DataSource;
import stubs.jndi.FlatContextFactory;

/**
 * Brings the whole server up on this machine: the database, the naming service, the JMS broker with the
 * message-driven beans, the session beans and the HTTP services. Settings: system properties
 * {@code cf.http.port} (default 9080) and {@code cf.data.dir} (default {@code ./cfdata}).
 */
public class CFServer {

	/** Column names the SQL uses unquoted that H2 would otherwise take as keywords. */
	private static final String NON_KEYWORDS = "VALUE,KEY,DEFAULT,ROWNUM,ORDER,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER,TABLE";

	/** Queues the program sends to and listens on, bound in JNDI under these names. */
	private static final String[] QUEUES = { "/CF.ANALYSIS.REQUEST", "/CF.ANALYSIS.REQUEST.ERROR", "/CF.ANALYSIS.RESPONSE",
			"/CF.ANALYSIS.RESPONSE.ERROR", "/CF.FOLIO", "/CF.FOLIO.ERROR", "/CF.PUBLISH.REQUEST",
			"/CF.PUBLISH.REQUEST.ERROR", "/CF.INT.RESPONSE", "/CF.SPSS", "/CF.SPSS.RESPONSE" };

	/** Message-driven beans, each registered on the destination its annotation names. */
	private static final String[] LISTENERS = { "com.ibm.cf.analysisdirector.AnalysisRequestMessageReceiver",
			"com.ibm.cf.analysisdirector.AnalysisResponseMessageReceiver",
			"com.ibm.cf.publish.consumer.PublishObjectsConsumer", "com.ibm.cf.handler.FolioMessageReciever",
			"com.ibm.cf.spssadaptor.SPSSInvokeAdaptor" };

	/** JAX-RS Applications: context path, servlet path, Application class. */
	private static final String[][] APPLICATIONS = {
			{ "/CounterFraud_SVC", "/jaxrs/types/*", "com.ibm.cf.rest.types.application.RESTApplication" },
			{ "/CounterFraud_SVC", "/jaxrs/utils/*", "com.ibm.cf.rest.utils.application.RESTApplication" },
			{ "/CounterFraud_SVC", "/jaxrs/audit/*", "com.ibm.cf.rest.audit.application.RESTApplication" },
			{ "/CounterFraud_SVC", "/jaxrs/referenceFact/*", "com.ibm.cf.rest.referenceFact.application.RESTApplication" },
			{ "/CounterFraud_SVC", "/jaxrs/fact/*", "com.ibm.cf.rest.fact.application.RESTApplication" },
			{ "/CounterFraud_SVC", "/jaxrs/folio/*", "com.ibm.cf.rest.folio.application.RESTApplication" },
			{ "/CounterFraud_SVC", "/jaxrs/analysisconfig/*", "com.ibm.cf.rest.analysisconfig.application.RESTApplication" },
			{ "/CounterFraud_SVC", "/jaxrs/data_access/*", "com.ibm.cf.rest.data_access.application.RESTApplication" },
			{ "/CounterFraud_SVC", "/jaxrs/logical_object/*", "com.ibm.cf.rest.logicalobject.application.RESTApplication" },
			{ "/CounterFraud_SVC", "/jaxrs/structure/*", "com.ibm.cf.structure.application.StructureApplication" },
			{ "/CounterFraud_SVC", "/jaxrs/subscribe/*", "com.ibm.cf.subscribe.application.RESTApplication" },
			{ "/CounterFraud_SVC", "/jaxrs/publish/*", "com.ibm.cf.publish.rest.CounterFraudPublishRESTServlet" },
			{ "/CounterFraud_SVC", "/jaxrs/dataimport/*", "com.ibm.cf.dataimport.application.RESTApplication" },
			{ "/CounterFraud_SVC", "/jaxrs/deploy_manager/*", "com.ibm.cf.deployment.manager.rest.RESTApplication" },
			{ "/CounterFraud_DeployAgentSVC", "/jaxrs/deploy_agent/*", "com.ibm.cf.deployment.agent.rest.RESTApplication" },
			{ "/cfm", "/jaxrs/*", "com.ibm.cfm.rest.CfmApplication" } };

	/** Stand-ins for hosts reached over HTTP (rules server, analytics repository): context path, servlet path, class. */
	private static final String[][] HOSTS = { { "/res", "/api/v1/ruleapps", "stubs.odm.RuleExecutionServerServlet" }, { "/res", "/*", "stubs.odm.RuleSessionServlet" },
			{ "/cr-ws", "/services/*", "stubs.spss.ContentRepositoryServlet" }, { "/process", "/services/*", "stubs.spss.ProcessManagementServlet" } };

	/**
	 * The HTTP port Jetty listens on; run also writes it into the URLs stored in
	 * CFCONFIG.SYSTEM_PROPS.
	 */
	private final int port;
	private final File dataDir;
	/**
	 * One connection per registered listener, kept so that stop can close them before the broker
	 * goes down.
	 */
	private final List<javax.jms.Connection> jmsConnections = new ArrayList<>();
	/**
	 * Set only by run; stop expects run to have completed.
	 */
	private BrokerService broker;
	private Server jetty;

	public static void main(String[] args) throws Exception {
		CFServer server = start();
		System.out.println("CFServer listening on http://localhost:" + server.getPort() + "/");
		// Blocks until the Jetty server thread ends, which keeps the JVM alive.
		server.jetty.join();
	}

	public static CFServer start() throws Exception {
		// With no system properties set, the port is 9080 and the data folder is ./cfdata,
		// resolved against the working directory.
		CFServer server = new CFServer(Integer.getInteger("cf.http.port", 9080),
				new File(System.getProperty("cf.data.dir", "cfdata")).getAbsoluteFile());
		server.run();
		return server;
	}

	private CFServer(int port, File dataDir) {
		this.port = port;
		this.dataDir = dataDir;
	}

	public int getPort() {
		return port;
	}

	private void run() throws Exception {
		dataDir.mkdirs();
		// Writes the resolved absolute folder back, so any later reader of cf.data.dir gets this
		// same folder even when the default was used.
		System.setProperty("cf.data.dir", dataDir.getPath());
		// A JVM accepts this builder only once, so a second start in the same JVM keeps the first
		// builder.
		if (!NamingManager.hasInitialContextFactoryBuilder()) {
			// names with a scheme ("java:", "ejblocal:") go to the same name space as the others
			NamingManager.setInitialContextFactoryBuilder(env -> new FlatContextFactory());
		}
		InitialContext ic = new InitialContext();

		// 1. Database
		boolean fresh = !new File(dataDir, "cfdb.mv.db").exists();
		DataSource ds = database(dataDir);
		// Whether the database is new is decided before this, because the first connection creates
		// cfdb.mv.db; dao- scripts therefore run on every start against an existing database,
		// while seed- scripts run only on the first start.
		runScripts(ds, "dao-");
		if (fresh) {
			runScripts(ds, "seed-");
		}
		// settings naming this machine follow this start: its JRE, its HTTP port
		try (Connection c = ds.getConnection(); PreparedStatement ps = c.prepareStatement("UPDATE CFCONFIG.SYSTEM_PROPS SET VALUE = "
				+ "REGEXP_REPLACE(REPLACE(VALUE, '${java.home}', ?), 'http://localhost:[0-9]+', ?)")) {
			ps.setString(1, System.getProperty("java.home"));
			ps.setString(2, "http://localhost:" + port);
			ps.executeUpdate();
		}

		// 2. Naming (connections taken inside a JTA transaction join it)
		DataSource jta = new JtaDataSource(ds);
		// The same transaction-aware source is bound under all four names, so each of them joins
		// the caller's JTA transaction.
		for (String name : new String[] { "jdbc/cfdb", "java:comp/env/jdbc/cfdb", "java:comp/env/jdbc/cfdbbatch", "jdbc/wrf" }) {
			ic.bind(name, jta);
		}
		ic.bind("cell/persistent/CFM_INSTALL_ROOT", dataDir.getPath());
		// a source system for data import: a second (DB2) database, named by a SYSTEM_REF row
		ic.bind("jdbc/cfsource", new Db2DataSource("jdbc:h2:file:" + new File(dataDir, "cfsource").getPath() + ";MODE=DB2;AUTO_SERVER=TRUE"));
		// Each name gets its own DistributedMap, so the two names of the same cache do not share
		// entries.
		for (String cache : new String[] { "mdCache", "i18nCache", "slmCache" }) {
			ic.bind("services/cache/cfm/" + cache, new DistributedMap());
			ic.bind("cell/clusters/PortalCluster/cache/ioc/" + cache, new DistributedMap());
		}
		ic.bind("wm/default", new WorkManager());
		ic.bind("wm/subscribe", new WorkManager());
		ic.bind("nodes/ICFMNode/servers/ICFMServer/ejb/com/ibm/websphere/longrun/JobSchedulerHome", new JobSchedulerHome());
		// The transaction service writes its logs under dataDir/tx.
		System.setProperty("com.atomikos.icatch.log_base_dir", new File(dataDir, "tx").getPath());
		System.setProperty("com.atomikos.icatch.output_dir", new File(dataDir, "tx").getPath());
		ic.bind("java:comp/UserTransaction", new UserTransactionImp());

		// 3. JMS
		broker = new BrokerService();
		broker.setBrokerName("cf");
		// A non-persistent broker loses queued messages when the process stops.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		List<ActiveMQDestination> destinations = new ArrayList<>();
		for (String queue : QUEUES) {
			// The JNDI name keeps the leading slash while the queue name drops it: "/CF.FOLIO" is
			// bound as queue CF.FOLIO.
			ActiveMQQueue q = new ActiveMQQueue(queue.substring(1));
			destinations.add(q);
			ic.bind(queue, q);
		}
		// analytics take their requests from the queues their deployment metadata names
		try (Connection c = ds.getConnection(); java.sql.ResultSet rs = c.createStatement().executeQuery(
				"SELECT DISTINCT TRIM(ELEMENT_SYSTEM_REFERENCE) FROM CFCONFIG.DEPLOYMENT_METADATA WHERE TRIM(ELEMENT_SYSTEM_REFERENCE) <> ''")) {
			while (rs.next()) {
				ActiveMQQueue q = new ActiveMQQueue(rs.getString(1));
				// ActiveMQQueue compares by name, so a queue already on the list is not added
				// twice; a new one is bound with a leading slash, like the fixed queues.
				if (!destinations.contains(q)) {
					destinations.add(q);
					ic.rebind("/" + q.getQueueName(), q);
				}
			}
		}
		// The destinations are passed in before start, so they exist as soon as the broker is up.
		broker.setDestinations(destinations.toArray(new ActiveMQDestination[0]));
		if (System.getProperty("cf.jms.port") != null) { // analytics outside this process reach the queues over TCP
			broker.addConnector("tcp://localhost:" + System.getProperty("cf.jms.port"));
		}
		broker.start();
		ActiveMQConnectionFactory cf = new ActiveMQConnectionFactory("vm://cf?create=false");
		// Lets ObjectMessage payloads of any package be deserialized.
		cf.setTrustAllPackages(true);
		ic.bind("java:comp/env/jms/CounterFraudCF", cf);
		ic.bind("java:comp/env/jms/CounterFraudEventCF", cf);
		for (String name : LISTENERS) {
			Class<?> cls = optional(name);
			if (cls != null) {
				// Each listener gets its own connection and auto-acknowledging session.
				javax.jms.Connection conn = cf.createConnection();
				Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
				// The class must carry @MessageDriven with a mappedName that matches one of the
				// JNDI names bound above, slash included; otherwise the annotation or the lookup
				// fails.
				String destination = cls.getAnnotation(MessageDriven.class).mappedName();
				session.createConsumer((javax.jms.Destination) ic.lookup(destination))
						.setMessageListener((MessageListener) create(cls));
				// Delivery starts only after the listener is attached.
				conn.start();
				jmsConnections.add(conn);
			}
		}

		// 4. Session beans
		String[][] beans = { { "com.ibm.cf.dataimport.DataImportBean", "ejblocal:com.ibm.cf.common.util.DataImportBeanInterface" },
				{ "com.ibm.cf.subscribeejb.WorkStarterBean", "ejblocal:com.ibm.cf.common.util.SubscribeBeanInterface" } };
		for (String[] bean : beans) {
			Class<?> cls = optional(bean[0]);
			if (cls != null) {
				// The ejblocal: names go into the same flat name space, so a plain lookup by these
				// names finds the beans.
				ic.bind(bean[1], create(cls));
			}
		}

		// 5. HTTP
		jetty = new Server(port);
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		// The TreeSet adds the context handlers in alphabetical order of their paths.
		for (String contextPath : new TreeSet<>(Arrays.asList("/CounterFraud_SVC", "/CounterFraud_DeployAgentSVC", "/cfm", "/res", "/cr-ws", "/process"))) {
			ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
			context.setContextPath(contextPath);
			// Every context except /process requires BASIC login.
			if (!"/process".equals(contextPath)) { // the analytics server checks the user its SOAP header names
				context.setSecurityHandler(security());
			}
			for (String[] app : APPLICATIONS) {
				// Only Application classes found on the class path are mounted; up to 14 share
				// /CounterFraud_SVC.
				if (app[0].equals(contextPath) && optional(app[2]) != null) {
					ServletHolder holder = new ServletHolder(new RestServlet());
					holder.setInitParameter("javax.ws.rs.Application", app[2]);
					// A distinct processor attribute per servlet path keeps the Wink RestServlets
					// in one context from sharing a processor.
					holder.setInitParameter("requestProcessorAttribute", "wink:" + app[1]);
					context.addServlet(holder, app[1]);
				}
			}
			for (String[] host : HOSTS) {
				if (host[0].equals(contextPath)) {
					context.addServlet(host[2], host[1]);
				}
			}
			if ("/cfm".equals(contextPath)) {
				CfmWeb.register(context, dataDir);
			}
			contexts.addHandler(context);
		}
		jetty.setHandler(contexts);
		// Jetty starts last, so requests arrive only after all the names, queues and beans are in
		// place.
		jetty.start();
	}

	/** The database under the data folder; other JVMs (the batch runner) may open it while the server runs. */
	public static DataSource database(File dataDir) {
		// AUTO_SERVER=TRUE lets another process open the same file while this one holds it;
		// MODE=DB2 and NON_KEYWORDS let the program's DB2-style SQL run unchanged.
		return new Db2DataSource("jdbc:h2:file:" + new File(dataDir, "cfdb").getPath()
				+ ";MODE=DB2;AUTO_SERVER=TRUE;NON_KEYWORDS=" + NON_KEYWORDS);
	}

	/** BASIC login over the realm file shipped with the code; every request must be authenticated. */
	private ConstraintSecurityHandler security() {
		// realm.properties must be on the class path; getResource returns null otherwise.
		HashLoginService realm = new HashLoginService("Default Realm",
				CFServer.class.getResource("/realm.properties").toExternalForm());
		// ANY_AUTH accepts any user the realm authenticates, whatever their roles.
		Constraint constraint = new Constraint(Constraint.__BASIC_AUTH, Constraint.ANY_AUTH);
		constraint.setAuthenticate(true);
		ConstraintMapping mapping = new ConstraintMapping();
		mapping.setConstraint(constraint);
		mapping.setPathSpec("/*");
		ConstraintSecurityHandler security = new ConstraintSecurityHandler();
		security.setLoginService(realm);
		security.setAuthenticator(new BasicAuthenticator());
		security.addConstraintMapping(mapping);
		return security;
	}

	/** Runs the scripts sql/PREFIX*.sql shipped with the code, in name order. */
	private static void runScripts(DataSource ds, String prefix) throws Exception {
		// The TreeSet sorts the names as strings and merges duplicates found under several
		// class-path roots; note that dao-10.sql sorts before dao-2.sql.
		TreeSet<String> scripts = new TreeSet<>();
		for (URL dir : java.util.Collections.list(CFServer.class.getClassLoader().getResources("sql"))) {
			// File.list can return null, which the next line treats as no names.
			String[] names = "jar".equals(dir.getProtocol()) ? archiveNames(dir) : new File(dir.toURI()).list();
			for (String name : names == null ? new String[0] : names) {
				if (name.startsWith(prefix) && name.endsWith(".sql")) {
					scripts.add(name);
				}
			}
		}
		try (Connection conn = ds.getConnection(); Statement st = conn.createStatement()) {
			for (String script : scripts) {
				// H2 reads the script through its classpath: prefix, whichever root it came from.
				st.execute("RUNSCRIPT FROM 'classpath:/sql/" + script + "'");
			}
		}
	}

	/** Names of the entries directly inside the archive folder that URL points to. */
	private static String[] archiveNames(URL dir) throws Exception {
		java.net.JarURLConnection connection = (java.net.JarURLConnection) dir.openConnection();
		// Without caching, the JarFile closed below is a private copy rather than one shared with
		// the class loader.
		connection.setUseCaches(false);
		// Trailing slashes are stripped and exactly one is added back, so both "sql" and "sql/"
		// become "sql/".
		String folder = connection.getEntryName().replaceAll("/+$", "") + "/";
		List<String> names = new ArrayList<>();
		try (java.util.jar.JarFile archive = connection.getJarFile()) {
			for (java.util.jar.JarEntry entry : java.util.Collections.list(archive.entries())) {
				String name = entry.getName();
				// Keeps only direct children: "sql/dao-1.sql" is kept, while "sql/" itself and
				// "sql/x/y.sql" are not.
				if (name.startsWith(folder) && name.length() > folder.length() && name.indexOf('/', folder.length()) < 0) {
					names.add(name.substring(folder.length()));
				}
			}
		}
		return names.toArray(new String[0]);
	}

	/** The class of that name if it is in the build, else null. */
	private static Class<?> optional(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Creates a bean as the container would: no-argument constructor, then its @PostConstruct methods. */
	private static Object create(Class<?> cls) throws Exception {
		// Only methods declared on the class itself are checked, not inherited ones; setAccessible
		// lets private @PostConstruct methods run.
		Object bean = cls.getDeclaredConstructor().newInstance();
		for (Method m : cls.getDeclaredMethods()) {
			if (m.isAnnotationPresent(PostConstruct.class)) {
				m.setAccessible(true);
				m.invoke(bean);
			}
		}
		return bean;
	}

	/**
	 * HTTP stops first so no new requests come in, then the listener connections close, then the
	 * broker stops.
	 */
	public void stop() throws Exception {
		jetty.stop();
		for (javax.jms.Connection conn : jmsConnections) {
			conn.close();
		}
		broker.stop();
	}
}
