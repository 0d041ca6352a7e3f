/*
 * Declares the create, read, update and delete contract that REST data services offer over IData
 * objects, and every call takes the caller's ULocale and Principal. Each operation comes in two
 * overloads, one without and one with a ServiceConfiguration, a string-keyed map whose flags are
 * read through isTrue and isFalse. DataServiceImpl wires each short form to its long form by
 * passing a fresh, empty ServiceConfiguration, so a subclass there needs to override only the
 * configured overload. Any configured overload it leaves alone throws
 * InternalServerErrorException.
 */
package com.ibm.cfm.rest;

import com.ibm.icu.util.ULocale;

import java.security.Principal;
import java.util.List;

/**
 * Reads come four ways: all records, records matching a query IData, one record by int id and one
 * by String id; getFirst takes the same all-or-query inputs as the list reads but returns a single
 * IData. The declared exceptions differ by operation: only the id lookups and update declare
 * NotFoundException, only update declares ConflictException, and delete declares neither
 * NotFoundException nor BadRequestException, so an implementation has no declared exception for
 * reporting a missing id on delete.
 */
public interface IDataService {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n5725-P56\n\n(C) Copyright Example Vendor 2015  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * <p>Abstract get all.</p>
	 */
	public List<IData> get (
		ULocale locale, Principal principal)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException;
	
	/**
	 * <p>Abstract get all.</p>
	 */
	public List<IData> get(
		ULocale locale, Principal principal, ServiceConfiguration config)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException;

	/**
	 * <p>Abstract get implementation.</p>
	 */	
	public List<IData> get (
	    ULocale locale, Principal principal, IData query)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException;

	/**
	 * <p>Abstract get implementation.</p>
	 */	
	public List<IData> get(
		ULocale locale, Principal principal, IData query, ServiceConfiguration config)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException;

	
	/**
	 * <p>Abstract get implementation.</p>
	 */	
	public IData get(
		ULocale locale, Principal principal, int id)
			throws
		BadRequestException,ForbiddenException,NotFoundException,InternalServerErrorException;
	
	/**
	 * <p>Abstract get implementation.</p>
	 */	
	public IData get(
		ULocale locale, Principal principal, int id, ServiceConfiguration config)
			throws
		BadRequestException,ForbiddenException,NotFoundException,InternalServerErrorException;

	/**
	 * <p>Abstract get implementation.</p>
	 */	
	public IData get(
		ULocale locale, Principal principal, String id)
			throws
		BadRequestException,ForbiddenException,NotFoundException,InternalServerErrorException;
	
	/**
	 * <p>Abstract get implementation.</p>
	 */	
	public IData get(
		ULocale locale, Principal principal, String id, ServiceConfiguration config)
			throws
		BadRequestException,ForbiddenException,NotFoundException,InternalServerErrorException;

	/**
	 * <p>Abstract get first.</p>
	 */	
	public IData getFirst(
		ULocale locale, Principal principal)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException;
	
	/**
	 * <p>Abstract get first.</p>
	 */	
	public IData getFirst(
		ULocale locale, Principal principal, ServiceConfiguration config)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException;

	/**
	 * <p>Abstract get first.</p>
	 */	
	public IData getFirst (
	    ULocale locale, Principal principal, IData query)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException;

	/**
	 * <p>Abstract get first.</p>
	 */	
	public IData getFirst(
		ULocale locale, Principal principal, IData query, ServiceConfiguration config)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException;

	
	/**
	 * <p>Abstract post implementation.</p>
	 */	
	public IData create(
		ULocale locale, Principal principal, IData obj )
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException;
	
	/**
	 * <p>Abstract post with configuration.</p>
	 */	
	public IData create (
		ULocale locale, Principal principal, IData obj, ServiceConfiguration config)
			throws
		BadRequestException,ForbiddenException,InternalServerErrorException;

	/**
	 * <p>Abstract put implementation.</p>
	 */	
	public IData update(
		ULocale locale, Principal principal, IData obj)
			throws
		BadRequestException,ConflictException,ForbiddenException,NotFoundException,InternalServerErrorException;
		
	/**
	 * <p>Abstract put with configuration.</p>
	 */	
	public IData update(
		ULocale locale, Principal principal, IData obj, ServiceConfiguration config)
			throws
		BadRequestException,ConflictException,ForbiddenException,NotFoundException,InternalServerErrorException;

	/**
	 * <p>Abstract delete implementation.</p>
	 */	
	public void delete(
		ULocale locale, Principal principal, int id)
			throws
		ForbiddenException,InternalServerErrorException;

	/**
	 * <p>Abstract delete implementation.</p>
	 */	
	public void delete(
		ULocale locale, Principal principal, int id, ServiceConfiguration config)
			throws
		ForbiddenException,InternalServerErrorException;
	
	/**
	 * <p>Abstract delete implementation.</p>
	 */	
	public void delete(
		ULocale locale, Principal principal, String id)
			throws
		ForbiddenException,InternalServerErrorException;

	/**
	 * <p>Abstract delete implementation.</p>
	 */	
	public void delete(
		ULocale locale, Principal principal, String id, ServiceConfiguration config)
			throws
		ForbiddenException,InternalServerErrorException;
}
