package com.ibm.cfm.sysprop;

import com.ibm.cf.dao.config.SystemPropertyDAO;
import com.ibm.cf.dao.config.pojo.SystemPropertyPOJO;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cfm.exceptions.ISO8601Exception;
import com.ibm.cfm.json.JSONUtils;
import com.ibm.cfm.l10n.ISO8601Utils;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.logger.SyspropLogger;
import com.ibm.cfm.rest.BadRequestException;
import com.ibm.cfm.rest.ConflictException;
import com.ibm.cfm.rest.DataServiceImpl;
import com.ibm.cfm.rest.ForbiddenException;
import com.ibm.cfm.rest.IData;
import com.ibm.cfm.rest.InternalServerErrorException;
import com.ibm.cfm.rest.NotFoundException;
import com.ibm.cfm.rest.ServiceConfiguration;
import com.ibm.icu.util.ULocale;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.security.Principal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class SyspropDataService extends DataServiceImpl 
{
	
	public final static String COPYRIGHT = "\n\n"
		+ "Licensed Materials - Property of IBM\n\n"
		+ "5725-P56\n\n"
		+ "(C) Copyright IBM Corp. 2015  All Rights Reserved\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.\n\n";
		
	private final static ISSLogger logger = SyspropLogger.singleton();
	private final static Class<SyspropDataService> thisClass = SyspropDataService.class;
	private static volatile SyspropDataService singleton;
	
	
	private SyspropDataService( ) 
	{
	}
	
	public static SyspropDataService singleton( ) 	
	{
		final String fn = "singleton";
		
		try {
			logger.traceEntry( thisClass, fn );
			
			// This uses double-checked locking, which relies on the field being volatile so that
			// other threads never see a partly built instance.
			if ( singleton == null )
			{
				synchronized( SyspropDataService.class )
				{
					if ( singleton == null ) 
						singleton = new SyspropDataService();
				}
			}
			
			return singleton;
		}
		finally
		{
			logger.traceExit( thisClass, fn );
		}
	}
	
	
	/**
	 * Retrieve all system properties without condition.
	 */
	@Override
	public List<IData> get( final ULocale locale, 
			                final Principal principal, 
			                ServiceConfiguration config )
		throws BadRequestException, ForbiddenException, InternalServerErrorException 
	{
		final String fn = "get";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		
		try {	
			logger.traceEntry( this, fn );	
			
			if ( isTraceEnabled )
			{
				logger.trace( this, fn, "locale=" + locale );
				logger.trace( this, fn, "principal=" + principal );
				logger.trace( this, fn, "config=" + config );
			}
			
			if ( config == null ) 
				config = new ServiceConfiguration();
			
			//
			// Retrieve all rows from the database.
			//
			List<SystemPropertyPOJO> pojos = SystemPropertyDAO.getAllSystemProperties( locale );
			
			//
			// If found, convert to IData objects
			//
			List<IData> result = new ArrayList<IData>();
			for ( SystemPropertyPOJO pojo : pojos )
			{
				result.add( convert(pojo) );
			}
			
			if ( isTraceEnabled )
				logger.trace( this, fn, "result=" + result );
			
			return result;
		}	
		catch (DAOException |
			   ISO8601Exception e) 
		{
			logger.exception( this, fn, e );
			throw new InternalServerErrorException( e );
		}
		finally
		{
			logger.traceExit( this, fn );
		}
	}

	@Override
	public List<IData> get( final ULocale locale, 
							final Principal principal, 
		                    IData query, 
		                    ServiceConfiguration config )
	    throws BadRequestException, ForbiddenException, InternalServerErrorException 
	{	
		final String fn = "get";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		
		try {	
			logger.traceEntry( this, fn );	
			
			if ( isTraceEnabled )
			{
				logger.trace( this, fn, "locale=" + locale );
				logger.trace( this, fn, "principal=" + principal );
				logger.trace( this, fn, "query=" + query );
				logger.trace( this, fn, "config=" + config );
			}

			if ( query == null )
				throw new BadRequestException();
				
			if ( config == null ) 
				config = new ServiceConfiguration();
			
			//
			// The query parameter should contain a stereotype to use.
			//
			String stereotype = ( query != null ? ((Sysprop)query).stereotype : 
				                                  null );
			if ( isTraceEnabled )
				logger.trace( this, fn, "stereotype=" + stereotype );
			
			//
			// Prepare the result
			//
			List<IData> result = new ArrayList<IData>();
			// A Sysprop query without a stereotype is a bad request, so listing everything is only
			// available through the query-less overload.
			if ( stereotype != null )
			{
				//
				// Retrieve all rows from the database.
				//
				List<SystemPropertyPOJO> pojos = SystemPropertyDAO.getAllSystemProperties( locale );
				
				//
				// If the stereotypes match, then we found our system property.
				//
				for ( SystemPropertyPOJO pojo : pojos )
				{
					// Stereotypes are matched exactly and case-sensitively, and only the first
					// matching row is kept. If two rows share a stereotype, the later ones are
					// never returned.
					if ( stereotype.equals(pojo.getStereotype()) )
					{
						try {
							result.add( convert(pojo) );
						}
						catch(Exception e) 
						{
							throw new InternalServerErrorException(e);
						}
						break;
					}
				}
				
				if ( isTraceEnabled )
					logger.trace( this, fn, "result=" + result );
				
				return result;
			}
			else /* no stereotype */
			{
				throw new BadRequestException();	
			}
		}	
		catch (ClassCastException e)
		{
			logger.exception( this, fn, e );
			throw new BadRequestException(e);
		}
		catch (DAOException e) 
		{
			logger.exception( this, fn, e );
			throw new InternalServerErrorException( e );
		}
		finally
		{
			logger.traceExit( this, fn );
		}
	}

	private IData convert( SystemPropertyPOJO pojo )
		throws ISO8601Exception
	{
		Sysprop sysprop = new Sysprop();
		
		// The long id is narrowed to int, so ids beyond 2147483647 wrap around. Lookups by id
		// compare against the same narrowed value, which keeps them consistent with this
		// conversion.
		sysprop.id = new Integer((int)pojo.getId());
		// This line turns the stored ISO 8601 text into epoch milliseconds. A malformed timestamp
		// throws ISO8601Exception, which the list-all method maps to InternalServerErrorException.
		sysprop.lastUpdateDate = ISO8601Utils.asTimestamp(ISO8601Utils.parse(pojo.getTimestamp())).getTime();
		sysprop.name = pojo.getName();
		sysprop.description = pojo.getDescription();
		sysprop.value = pojo.getValue();
		sysprop.stereotype = pojo.getStereotype();

		return sysprop;
	}
	
	private SystemPropertyPOJO convert( Sysprop sysprop )
	{
		SystemPropertyPOJO pojo = new SystemPropertyPOJO();
		
		if ( sysprop.id != null )
			pojo.setId(sysprop.id.intValue());
		pojo.setName(sysprop.name);
		pojo.setDescription(sysprop.description);
		pojo.setValue(sysprop.value);
		pojo.setStereotype(sysprop.stereotype);
		// The timestamp is only set when the client supplied one, so otherwise the DAO receives an
		// unset timestamp. The id is left unset in the same way when it is null.
		if ( sysprop.lastUpdateDate != null )
			pojo.setTimestamp(ISO8601Utils.asString(new Timestamp(sysprop.lastUpdateDate)));

		return pojo;
	}
	
	
	@Override
	public IData get( final ULocale locale, 
			          final Principal principal, 
			          final int id, 
			          ServiceConfiguration config ) 
		throws BadRequestException, ForbiddenException, InternalServerErrorException, NotFoundException 
	{
		final String fn = "get";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		
		try {
			logger.traceEntry( this, fn );	
			
			if ( isTraceEnabled )
			{
				logger.trace( this, fn, "locale=" + locale );
				logger.trace( this, fn, "principal=" + principal );
				logger.trace( this, fn, "id=" + id );
				logger.trace( this, fn, "config=" + config );
			}

			IData result = null;
				
			//
			// Retrieve all rows from the database.
			//
			List<SystemPropertyPOJO> pojos = SystemPropertyDAO.getAllSystemProperties( locale );
			
			//
			// If found, convert to IData objects
			//
			for ( SystemPropertyPOJO pojo : pojos )
			{
				// The long id from the row is cast to int before comparing, so ids beyond the int
				// range wrap around. For example, 4294967297 becomes 1.
				if ( id == (int)pojo.getId() )
				{
					try {
						result = convert(pojo);
					}
					catch(Exception e) 
					{
						throw new InternalServerErrorException(e);
					}
					break;
				}
			}
			
			if ( isTraceEnabled )
				logger.trace( this, fn, "result=" + result );
			
			// Returns null when no row has this id, even though NotFoundException is declared.
			// Callers that cast and dereference the result must check for null first.
			return result;
		}	
		catch (DAOException e) 
		{
			logger.exception( this, fn, e );
			throw new InternalServerErrorException( e );
		}
		finally
		{
			logger.traceExit( this, fn );
		}
	}

	@Override
	/**
	 * Creating new system properties is done based on stereotype. 
	 */
	public IData create( final ULocale locale, 
			             final Principal principal, 
			             IData obj, 
			             ServiceConfiguration config )
		throws BadRequestException, ForbiddenException, InternalServerErrorException
	{
		final String fn = "create";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		
		try {
			logger.traceEntry( this, fn );	
			
			if ( isTraceEnabled )
			{
				logger.trace( this, fn, "locale=" + locale );
				logger.trace( this, fn, "principal=" + principal );
				logger.trace( this, fn, "obj=" + obj );
				logger.trace( this, fn, "config=" + config );
			}
			
			if ( obj == null )
				throw new BadRequestException();
			
			if ( config == null )
				config = new ServiceConfiguration();
			
			//
			// Keep a reference to our rest object.
			//
			Sysprop sysprop = (Sysprop) obj;
			
			// The stereotype is the key used to read back the stored row, so a null or
			// whitespace-only value is rejected before anything is written.
			if ( sysprop.stereotype == null || 
					sysprop.stereotype.trim().length() == 0 )
			{
				throw new BadRequestException();
			}
			
			//
			// Convert to DAO object and perform JDBC operations
			//
			SystemPropertyPOJO pojo = convert(sysprop);
			// DAOInputException is caught ahead of its presumed parent DAOException, so input
			// errors become BadRequestException while other DAO errors become
			// InternalServerErrorException. Swapping the order of those catch clauses would change
			// that mapping.
			SystemPropertyDAO.insert( locale, pojo );
		
			//
			// Not found exception can't be thrown when you get by stereotype.
			//
			IData result = this.get(locale, principal, sysprop.stereotype, config);
			
			if ( isTraceEnabled )
				logger.trace( this, fn, "result=" + result );
			
			return result;
		}
		catch(DAOInputException d)
		{
			logger.exception( this, fn, d );
			throw new BadRequestException(d);
		}
		catch(DAOException d)
		{
			logger.exception( this, fn, d );
			throw new InternalServerErrorException(d);
		}
		catch(NotFoundException n)
		{
			//
			// Not found exception can't be thrown when you get by stereotype.
			//
			logger.exception( this, fn, n );
			throw new InternalServerErrorException(n);
		}
		finally
		{
			logger.traceExit( this, fn );
		}
	}

	@Override
	/**
	 * Modifying system properties is done based on stereotype. 
	 */
	public IData update( final ULocale locale, 
						 final Principal principal, 
			             IData obj, 
			             ServiceConfiguration config ) 
		throws BadRequestException, ConflictException, ForbiddenException, InternalServerErrorException, NotFoundException 
	{
		final String fn = "update";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		
		try {
			logger.traceEntry( this, fn );	
			
			if ( isTraceEnabled )
			{
				logger.trace( this, fn, "locale=" + locale );
				logger.trace( this, fn, "principal=" + principal );
				logger.trace( this, fn, "obj=" + obj );
				logger.trace( this, fn, "config=" + config );
			}
			
			if ( obj == null )
				throw new BadRequestException();
			
			if ( config == null )
				config = new ServiceConfiguration();
			
			//
			// Keep a reference to our rest object.
			//
			Sysprop sysprop = (Sysprop) obj;	
			if ( sysprop.stereotype == null || 
				 sysprop.stereotype.trim().length() == 0 )
			{
				throw new BadRequestException();
			}
			
			//
			// Convert to DAO object and perform JDBC operations
			//
			SystemPropertyPOJO pojo = convert(sysprop);
			SystemPropertyDAO.update(pojo);
		
			//
			// Not found exception can't be thrown when you get by stereotype.
			//
			IData result = this.get(locale, principal, sysprop.stereotype, config);
			
			if ( isTraceEnabled )
				logger.trace( this, fn, "result=" + result );
			
			return result;
		}
		catch(DAOInputException d)
		{
			logger.exception( this, fn, d );
			throw new BadRequestException(d);
		}
		catch(DAOException d)
		{
			logger.exception( this, fn, d );
			throw new InternalServerErrorException(d);
		}
		finally
		{
			logger.traceExit( this, fn );
		}
	}

	@Override
	public void delete(
		final ULocale locale, 
		final Principal principal, 
		final int id) 
		throws ForbiddenException, 
			   InternalServerErrorException 
	{
		final String fn = "delete";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		
		try {
			logger.traceEntry( this, fn );	
			
			if ( isTraceEnabled )
			{
				logger.trace( this, fn, "locale=" + locale );
				logger.trace( this, fn, "principal=" + principal );
				logger.trace( this, fn, "id=" + id );
			}
			
			//
			// Lookup the object in order to retrieve the stereotype
			//
			Sysprop sysprop = (Sysprop) this.get( locale, principal, id );
			
			//
			// Now delete by stereotype
			//
			SystemPropertyDAO.delete( locale, sysprop.stereotype );	
		}
		catch (NotFoundException ignore) 
		{
		}
		catch(BadRequestException | DAOException e)
		{
			logger.exception( this, fn, e );
			throw new InternalServerErrorException(e);
		}
		finally
		{
			logger.traceExit( this, fn );
		}
	}
	
	
	@Override
	public void delete(
		final ULocale locale, 
		final Principal principal, 
		final String name) 
		throws ForbiddenException, 
			   InternalServerErrorException 
	{
		final String fn = "delete";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		
		try {
			logger.traceEntry( this, fn );	
			
			if ( isTraceEnabled )
			{
				logger.trace( this, fn, "locale=" + locale );
				logger.trace( this, fn, "principal=" + principal );
				logger.trace( this, fn, "name=" + name );
			}
			
			//
			// Lookup the object in order to retrieve its id
			//
			Sysprop sysprop = (Sysprop) this.get( locale, principal, name );
			
			//
			// Now delete by id
			//
			this.delete( locale, principal, sysprop.id );	
		}
		catch (NotFoundException ignore) 
		{
		}
		catch(BadRequestException e)
		{
			logger.exception( this, fn, e );
			throw new InternalServerErrorException(e);
		}
		finally
		{
			logger.traceExit( this, fn );
		}
	}

	/**
	 * Fetch a system property by its stereotype.
	 */
	@Override
	public IData get( final ULocale locale, 
					  final Principal principal, 
					  final String stereotype, 
					  final ServiceConfiguration config)
		throws BadRequestException, ForbiddenException, NotFoundException, InternalServerErrorException
	{
		final String fn = "get";
		final boolean isTraceEnabled = logger.isTraceEnabled();
		
		try {
			logger.traceEntry( this, fn );	
			
			if ( isTraceEnabled )
			{
				logger.trace( this, fn, "locale=" + locale );
				logger.trace( this, fn, "principal=" + principal );
				logger.trace( this, fn, "stereotype=" + stereotype );
				logger.trace( this, fn, "config=" + config );
			}
			
			//
			// Do a get (list) on stereotype.
			//
			Sysprop criteria = new Sysprop();
			criteria.stereotype = stereotype;
			List<IData> results = this.get( locale, principal, criteria, config );
			
			//
			// If we have results, then we can return the first one, 
			// otherwise there is no result.
			//
			if ( results != null && !results.isEmpty() )
				return results.get(0);
		}
		catch (Exception e) 
		{
			logger.exception( this, fn, e );
			throw e;
		}
		finally
		{
			logger.traceExit( this, fn );
		}
		
		return null;
	}
	
	
	/*
	 * This section of code provides methods that return values as specific
	 * types
	 */

	public String getValue(String stereotype) {
		return SystemPropertyDAO.getValue(stereotype);
	}

	public Boolean getAsBoolean(String stereotype, Boolean defaultValue) {
		String value = getValue(stereotype);
		if (value == null)
			return defaultValue;
		try
		{
			// Boolean.valueOf never throws, and any text other than a case-insensitive "true"
			// gives false, so defaultValue is used only when the property is missing.
			return Boolean.valueOf(value);
		} 
		catch(Exception e)
		{
			return defaultValue;
		}
	}
	
	/**
	 * Returns JSON object if the configuration parameter is not blank. If a
	 * problem occurs retrieving the configuration value, then an empty JSON
	 * object is returned.
	 * 
	 * @param stereotype
	 *            Configuration name
	 * @return A JSONObject from the data base, or an empty JSONObject if a
	 *         problem occurs.
	 */
	public JSONObject getAsJsonObject(String stereotype) {
		JSONObject json = null;
		String value = null;
		// A missing property passes null to the parser. If that throws, the method falls back to
		// an empty object, as it does for unparsable text.
		value = getValue(stereotype);
		try {
			json = JSONUtils.parse(value);
		} catch (Exception e) {
			json = new JSONObject();
		}
		return json;
	}

	/**
	 * Returns JSON array if the configuration parameter is not blank. If a
	 * problem occurs retrieving the configuration value, then an empty JSON
	 * array is returned.
	 * 
	 * @param stereotype
	 *            Configuration name
	 * @return A JSONArray from the data base, or an empty JSONArray if a
	 *         problem occurs.
	 */
	public JSONArray getAsJsonArray(String stereotype) {
		JSONArray json = null;
		String value = null;
		value = getValue(stereotype);
		try {
			// A missing or malformed value yields an empty array instead of an exception.
			json = JSONArray.parse(value);
		} catch (Exception e) {
			json = new JSONArray();
		}
		return json;
	}

	public String getAsString(String stereotype, String defaultValue) {
		String value = getValue(stereotype);
		if (value == null)
			return defaultValue;
		return value;
	}

	/**
	 * Returns an integer configuration value. If the value is invalid for being
	 * not a number, or if null, or changing the type raises an error, value
	 * returned is 0
	 * 
	 * @param stereotype
	 *            Configuration name
	 * @return <b>integer</b> The integer configuration value in the database,
	 *         or zero if there was a problem with the value.
	 */
	public Integer getAsInteger(String stereotype) {
		String value = getValue(stereotype);
		// A missing property and a non-numeric value both return 0, so callers cannot tell either
		// case apart from a stored "0". Integer.valueOf rejects surrounding whitespace and values
		// beyond the int range, for example "3000000000".
		if (value == null)
			return 0;
		try {
			Integer result = Integer.valueOf(value);
			return result;
		} catch (Exception error) {
			return 0;
		}
	}

	/**
	 * Returns a long configuration value. If the value is invalid for being not
	 * a number, or if null, or changing the type raises an error, value
	 * returned is 0
	 * 
	 * @param stereotype
	 *            Configuration name
	 * @return <b>long</b> The long configuration value from the database, or
	 *         zero if there was a problem with the value.
	 */
	public Long getAsLong(String stereotype) {
		String value = getValue(stereotype);
		if (value == null)
			return 0L;
		try {
			// Values outside the long range, and decimal text such as "1.5", fall back to 0.
			Long result = Long.valueOf(value);
			return result;
		} catch (Exception error) {
			return 0L;
		}
	}

	/**
	 * Returns a float configuration value. If the value is invalid for being not
	 * a number, or if null, or changing the type raises an error, the value 
	 * returned is 0.0.
	 * 
	 * @param stereotype
	 *            Configuration name
	 * @return <b>float</b> The float configuration value from the database, or
	 *         zero if there was a problem with the value.
	 */
	public Float getAsFloat(String stereotype) {
		String value = getValue(stereotype);
		if (value == null)
			return (float) 0.0;

		try {
			// Float.valueOf accepts surrounding whitespace, "NaN" and "Infinity", so those values
			// are returned rather than 0.
			Float result = Float.valueOf(value);
			return result;
		} catch (Exception error) {
			return (float) 0.0;
		}
	}

	/**
	 * Returns a double configuration value. If the value is invalid for being not
	 * a number, or if null, or changing the type raises an error, the value 
	 * returned is 0.0.
	 * 
	 * @param stereotype
	 *            Configuration name
	 * @return <b>double</b> The double configuration value from the database, or
	 *         zero if there was a problem with the value.
	 */
	public Double getAsDouble(String stereotype) {
		String value = getValue(stereotype);
		if (value == null)
			return 0.0;
		try {
			Double result = Double.valueOf(value);
			return result;
		} catch (Exception error) {
			return 0.0;
		}
	}

	/**
	 * Returns a boolean to state if a parameter exists
	 * @param stereotype Configuration name
	 * @return boolean True if the parameter exists, False if it's not
	 */
	public boolean doesSyspropExist(String stereotype) {
		String value = getValue(stereotype);
		
		// This depends on getValue returning null for an absent stereotype. A row whose stored
		// value is null would also read as absent.
		return (value != null);
	}

}
