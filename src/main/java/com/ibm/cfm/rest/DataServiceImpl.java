package com.ibm.cfm.rest;

import com.ibm.icu.util.ULocale;

import java.security.Principal;
import java.util.List;

/**
 * Abstract implementation of {@link IDataService}. {@link InternalServerErrorException} will be thrown unless overridden.  
 */
public abstract class DataServiceImpl implements IDataService {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n5725-P56\n\n(C) Copyright Example Vendor 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * <p>Configurable get all implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */
	@Override
	public List<IData> get(
		ULocale locale, Principal principal)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException		
	{
		// Each overload without a config passes a new, empty ServiceConfiguration to its config
		// variant. A subclass therefore only needs to override the config variant to support both
		// calls.
		return get(locale, principal, new ServiceConfiguration());
	}
	
	/**
	 * <p>Configurable get all implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */
	@Override
	public List<IData> get(
		ULocale locale, Principal principal, ServiceConfiguration config)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException
	{
		// Default for every operation not overridden: callers get InternalServerErrorException,
		// never null or an empty list.
		throw new InternalServerErrorException();
	}
	
	/**
	 * <p>Configurable get all implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */
	@Override
	public List<IData> get (
	    ULocale locale, Principal principal, IData query)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException
	{
		// Delegates with an empty configuration, so the query variant with a config is the one to
		// override.
		return get(locale, principal, query, new ServiceConfiguration());
	}
	
	/**
	 * <p>Configurable get all implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */
	@Override
	public List<IData> get(
		ULocale locale, Principal principal, IData query, ServiceConfiguration config)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException
	{
		throw new InternalServerErrorException();
	}
	
	/**
	 * <p>Configurable get implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */	
	@Override
	public IData get(
		ULocale locale, Principal principal, int id)
			throws
		BadRequestException,ForbiddenException,NotFoundException,InternalServerErrorException
	{
		// A new ServiceConfiguration is made on every call, so changes an implementation makes to
		// it are not seen by later calls.
		return get(locale, principal, id, new ServiceConfiguration());
	}

	/**
	 * <p>Configurable get implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */	
	@Override
	public IData get(
		ULocale locale, Principal principal, int id, ServiceConfiguration config)
			throws
		BadRequestException,ForbiddenException,NotFoundException,InternalServerErrorException
	{
		throw new InternalServerErrorException();
	}
	
	/**
	 * <p>Configurable get implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */	
	@Override
	public IData get(
		ULocale locale, Principal principal, String id)
			throws
		BadRequestException,ForbiddenException,NotFoundException,InternalServerErrorException
	{
		// String ids follow the same path as int ids, delegating with an empty configuration.
		return get(locale, principal, id, new ServiceConfiguration());
	}
	
	/**
	 * <p>Configurable get implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */	
	@Override
	public IData get(
		ULocale locale, Principal principal, String id, ServiceConfiguration config)
			throws
		BadRequestException,ForbiddenException,NotFoundException,InternalServerErrorException
	{
		throw new InternalServerErrorException();
	}

	/**
	 * <p>Configurable getFirst implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */	
	@Override
	public IData getFirst(
		ULocale locale, Principal principal)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException
	{
		// getFirst delegates the same way as get, so overriding the config variant covers both.
		return getFirst(locale, principal, new ServiceConfiguration());
	}
		
	/**
	 * <p>Configurable getFirst implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */	
	@Override
	public IData getFirst(
		ULocale locale, Principal principal, ServiceConfiguration config)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException
	{
		throw new InternalServerErrorException();
	}
	
	/**
	 * <p>Configurable getFirst implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */	
	@Override
	public IData getFirst (
	    ULocale locale, Principal principal, IData query)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException
	{
		return getFirst(locale, principal, query, new ServiceConfiguration());
	}
	
	/**
	 * <p>Configurable getFirst implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */	
	@Override
	public IData getFirst(
		ULocale locale, Principal principal, IData query, ServiceConfiguration config)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException
	{
		throw new InternalServerErrorException();
	}
	
	/**
	 * <p>Configurable post implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */	
	@Override
	public IData create(
		ULocale locale, Principal principal, IData obj)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException
	{
		// create without a config delegates with an empty configuration.
		return create(locale, principal, obj, new ServiceConfiguration());
	}
		
	/**
	 * <p>Configurable post implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */	
	@Override
	public IData create(
		ULocale locale, Principal principal, IData obj, ServiceConfiguration config)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException
	{
		throw new InternalServerErrorException();
	}

	/**
	 * <p>Configurable put implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */	
	@Override
	public IData update(
		ULocale locale, Principal principal, IData obj)
			throws
		BadRequestException,ConflictException,ForbiddenException,NotFoundException,InternalServerErrorException
	{
		// update without a config delegates the same way, and inherits the default throw unless
		// overridden.
		return update(locale, principal, obj, new ServiceConfiguration());
	}
		
	/**
	 * <p>Configurable put implementation. Defaults to
	 * throwing {@link InternalServerErrorException}.</p>
	 */	
	@Override
	public IData update(
		ULocale locale, Principal principal, IData obj, ServiceConfiguration config)
			throws
		BadRequestException,ConflictException,ForbiddenException,NotFoundException,InternalServerErrorException
	{
		throw new InternalServerErrorException();
	}

	/**
	 * delete declares neither NotFound nor BadRequest, so an implementation must report a missing
	 * id as Forbidden or InternalServerError, or succeed silently.
	 */
	@Override
	public void delete(
		ULocale locale, Principal principal, int id)
			throws
		ForbiddenException,InternalServerErrorException
	{
		delete(locale, principal, id, new ServiceConfiguration());
	}

	@Override
	public void delete(
		ULocale locale, Principal principal, int id, ServiceConfiguration config)
			throws
		ForbiddenException,InternalServerErrorException
	{
		throw new InternalServerErrorException();
	}
	
	@Override
	public void delete(
		ULocale locale, Principal principal, String id)
			throws
		ForbiddenException,InternalServerErrorException
	{
		// Delegates to the configured delete, which throws by default.
		delete(locale, principal, id, new ServiceConfiguration());
	}

	@Override
	public void delete(
		ULocale locale, Principal principal, String id, ServiceConfiguration config)
			throws
		ForbiddenException,InternalServerErrorException
	{
		throw new InternalServerErrorException();
	}
}
