// Stand-in for the application server's naming service: one flat in-memory name space, shared by all threads,
// where a name is looked up exactly as it was bound ("jdbc/cfdb", "/CF.FOLIO", "ejblocal:...").
package stubs.jndi;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class FlatContextFactory implements InitialContextFactory {

	private static final Map<String, Object> NAMES = new ConcurrentHashMap<>();

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) {
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
				(proxy, method, args) -> {
					String name = args != null && args.length > 0 && args[0] != null ? args[0].toString() : null;
					switch (method.getName()) {
					case "lookup":
					case "lookupLink":
						Object value = NAMES.get(name);
						if (value == null) {
							throw new NameNotFoundException(name);
						}
						return value;
					// Unlike Context.bind, which throws NameAlreadyBoundException for a name
					// already bound, bind here overwrites it as rebind does.
					case "bind":
					case "rebind":
						NAMES.put(name, args[1]);
						return null;
					case "unbind":
						NAMES.remove(name);
						return null;
					// Returns this same context, not a new subcontext.
					case "createSubcontext":
						return proxy;
					case "getEnvironment":
						return new Hashtable<>(environment == null ? new Hashtable<>() : environment);
					case "close":
						return null;
					case "toString":
						return "FlatContext" + NAMES.keySet();
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					default:
						throw new OperationNotSupportedException(method.getName());
					}
				});
	}
}
