/*
 * Serves style entries through a REST data-service interface by passing requests to one shared
 * StyleJdbcUtils instance. Callers get the single StyleDataService from singleton(). The get
 * method picks a lookup based on which of page, component, subComponent and contextId are set, and
 * create validates an entry before inserting it. Null input and invalid entries become
 * BadRequestException, database failures become InternalServerErrorException, and each public
 * method is wrapped in trace entry and exit logging.
 */
package com.ibm.cfm.style;

import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.SyspropLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.icu.util.ULocale;
import com.ibm.websphere.ce.cm.DuplicateKeyException;

import java.security.Principal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StyleDataService extends DataServiceImpl
{
    public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Corp.\n\n5725-P56\n\n(C) Copyright Example Corp. 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    
    private static final ISSLogger logger = SyspropLogger.singleton();
	private static final Class<StyleDataService> thisClass = StyleDataService.class; 
	/**
	 * Volatile so that a thread seeing a non-null value in the unsynchronized check also sees the
	 * fully constructed instance.
	 */
	private static volatile StyleDataService singleton;

	private StyleJdbcUtils jdbc = null;
	
	/**
	 * Private so that instances come only from singleton(), which keeps a single shared JDBC
	 * helper.
	 */
	private StyleDataService()
	{
		jdbc = StyleJdbcUtils.singleton();
	}

	public static StyleDataService singleton()
	{
		final String fn = "singleton";
		try
		{
			logger.traceEntry(thisClass,fn);
			// Double-checked locking: the outer test skips the lock once the instance exists, and
			// the inner test stops two threads that both passed the outer test from each building
			// an instance.
			if (singleton == null)
			{
				synchronized(StyleDataService.class)
				{
					if (singleton == null)
					{
						singleton = new StyleDataService();
					}
				}
			}
			return singleton;
		}
		finally
		{
			logger.traceExit(thisClass,fn);
		}
	}

	/**
	 * The lookup is chosen by which query fields are set, filled from page downward. For example,
	 * page and component set with the rest null calls the two-argument lookup. Any other pattern,
	 * such as a contextId with no page, falls through to the four-argument lookup, whose single
	 * result or nothing is wrapped in a list.
	 */
	@Override
	public List<IData> get(ULocale locale, Principal principal, IData obj)
					throws BadRequestException, ForbiddenException, InternalServerErrorException
	{
		final String fn = "get";
		final boolean isTraceEnabled = logger.isTraceEnabled();

		try
		{
			logger.traceEntry(this,fn);
			if (obj == null)
			{
				throw new BadRequestException();
			}

			StyleEntry query = (StyleEntry)obj;

			if (isTraceEnabled)
			{
				logger.trace(this,fn,"locale="+locale);
				logger.trace(this,fn,"principal="+principal);
				logger.trace(this,fn,"page="+query.getPage());
				logger.trace(this,fn,"component="+query.getComponent());
				logger.trace(this,fn,"subComponent="+query.getSubComponent());
				logger.trace(this,fn,"contextId="+query.getContextId());
			}

			List<IData> result = null;
			try
			{
				if (query.page == null && query.component == null && query.subComponent == null && query.contextId == null)
				{
					//get all
					result = jdbc.get();
				}
				else if (query.page != null && query.component == null && query.subComponent == null && query.contextId == null)
				{
					//get by page
					result = jdbc.get(query.page);
				}
				else if (query.page != null && query.component != null && query.subComponent == null && query.contextId == null)
				{
					//get by page v component
					result = jdbc.get(query.page, query.component);
				}
				else if (query.page != null && query.component != null && query.subComponent != null && query.contextId == null)
				{
					//get by page v component v subComponent
					result = jdbc.get(query.page, query.component, query.subComponent);
				}
				else
				{
					//get by page v component v subComponent v contextId
					IData entry = jdbc.get(query.getPage(), query.getComponent(), query.getSubComponent(), query.getContextId());
					if (isTraceEnabled)
					{
						logger.trace(this,fn,"result="+entry);
					}
					// When no entry matches, the caller gets an empty list rather than null.
					result = new ArrayList<IData>();
					if (entry != null)
					{
						result.add(entry);
					}
				}
			}
			catch (SQLException e)
			{
				logger.exception(this,fn,e);
				throw new InternalServerErrorException(e);
			}

			return result;
		} 
		finally
		{
			logger.traceExit(this,fn);
		}
	}

	@Override
	public IData create(ULocale locale, Principal principal, IData obj)
					throws BadRequestException, ForbiddenException, InternalServerErrorException
	{
		final String fn = "create";
		final boolean isTraceEnabled = logger.isTraceEnabled();

		try
		{
			logger.traceEntry(this,fn);
			
			if (isTraceEnabled)
			{
				logger.trace(this,fn,"locale="+locale);
				logger.trace(this,fn,"principal="+principal);
				logger.trace(this,fn,"obj="+obj);
			}
			
			if (obj == null)
			{
				throw new BadRequestException();
			}
			
			IData result = null;
			try
			{
				StyleEntry doc = (StyleEntry)obj;
				// An entry that fails StyleEntry.isValid is rejected before any database call is
				// made.
				if (!StyleEntry.isValid(doc))
				{
					throw new BadRequestException();
				}
				else
				{
					result = jdbc.insert(locale, principal, doc);
				}
				if (isTraceEnabled)
				{
					logger.trace(this,fn,"result="+result);
				}
			}
			catch (ClassCastException e)
			{
				// A failed cast of obj to StyleEntry means the wrong kind of data was sent, so it
				// is reported as a bad request.
				logger.exception(this,fn,e);
				throw new BadRequestException(e);
			}
			catch (DuplicateKeyException e)
			{
				// A duplicate key is treated as a client error and reported as a bad request. This
				// handler comes before the SQLException one, which turns every other database
				// failure into a server error.
				logger.exception(this,fn,e);
				throw new BadRequestException(e);
			}
			catch (SQLException e)
			{
				logger.exception(this,fn,e);
				throw new InternalServerErrorException(e);
			}
			return result;
		} 
		finally
		{
			logger.traceExit(this,fn);
		}
	}
}
