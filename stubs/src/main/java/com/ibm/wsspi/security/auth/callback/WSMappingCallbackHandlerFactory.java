// Stand-in for the application server's J2C alias mapping: the "DefaultPrincipalMapping" login gives the user and password
// of an alias read from j2c-aliases.properties (alias=user:password) on the class path.
package com.ibm.wsspi.security.auth.callback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import com.ibm.websphere.security.NotImplementedException;

public class WSMappingCallbackHandlerFactory {

	private static final String LOGIN = "DefaultPrincipalMapping";
	private static final String ALIAS_KEY = "com.ibm.mapping.authDataAlias";
	private static final String ALIAS_FILE = "j2c-aliases.properties";

	private static WSMappingCallbackHandlerFactory instance;

	public static synchronized WSMappingCallbackHandlerFactory getInstance() {
		if (instance == null) {
			Configuration other = null;
			try {
				other = Configuration.getConfiguration();
			} catch (SecurityException e) {
				// no other login configuration
			}
			final Configuration fallback = other;
			final AppConfigurationEntry[] entry = { new AppConfigurationEntry(AliasLoginModule.class.getName(),
					AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Collections.<String, Object>emptyMap()) };
			// On the first call this replaces the JVM-wide JAAS configuration. It answers
			// "DefaultPrincipalMapping" itself and hands other names to the configuration found
			// before. The server defines that login in its own security configuration instead.
			Configuration.setConfiguration(new Configuration() {
				@Override
				public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
					if (LOGIN.equals(name)) {
						return entry;
					}
					return fallback == null ? null : fallback.getAppConfigurationEntry(name);
				}
			});
			instance = new WSMappingCallbackHandlerFactory();
		}
		return instance;
	}

	/** The handler answers the login module's NameCallback with the alias of the mapping properties. */
	@SuppressWarnings("rawtypes")
	public CallbackHandler getCallbackHandler(Map mappingProperties, Map contextManager) throws NotImplementedException {
		// Only the alias is taken and contextManager is ignored. The handler answers NameCallback
		// alone and throws for any other callback, unlike the server's handler, which passes the
		// mapping properties through its own callback types.
		final Object alias = mappingProperties == null ? null : mappingProperties.get(ALIAS_KEY);
		return new CallbackHandler() {
			@Override
			public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
				for (Callback cb : callbacks) {
					if (!(cb instanceof NameCallback)) {
						throw new UnsupportedCallbackException(cb);
					}
					((NameCallback) cb).setName(alias == null ? null : alias.toString());
				}
			}
		};
	}

	/** Puts the PasswordCredential of the alias in the subject's private credentials. */
	public static class AliasLoginModule implements LoginModule {

		private Subject subject;
		private CallbackHandler handler;
		private PasswordCredential credential;

		@Override
		public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState,
				Map<String, ?> options) {
			this.subject = subject;
			this.handler = callbackHandler;
		}

		@Override
		public boolean login() throws LoginException {
			NameCallback nc = new NameCallback("alias");
			try {
				handler.handle(new Callback[] { nc });
			} catch (IOException | UnsupportedCallbackException e) {
				throw new LoginException(e.toString());
			}
			String alias = nc.getName();
			Properties aliases = new Properties();
			try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(ALIAS_FILE)) {
				if (in != null) {
					aliases.load(in);
				}
			} catch (IOException e) {
				throw new LoginException(e.toString());
			}
			String userPassword = alias == null ? null : aliases.getProperty(alias);
			if (userPassword == null || userPassword.indexOf(':') < 0) {
				throw new FailedLoginException("No J2C authentication alias " + alias);
			}
			int colon = userPassword.indexOf(':');
			credential = new PasswordCredential(userPassword.substring(0, colon),
					userPassword.substring(colon + 1).toCharArray());
			return true;
		}

		@Override
		public boolean commit() {
			subject.getPrivateCredentials().add(credential);
			return true;
		}

		@Override
		public boolean abort() {
			credential = null;
			return true;
		}

		@Override
		public boolean logout() {
			subject.getPrivateCredentials().remove(credential);
			return true;
		}
	}
}
