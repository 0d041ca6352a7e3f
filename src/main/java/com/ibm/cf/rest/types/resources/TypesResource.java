/*
 * Serves the type-code REST endpoints: listing all type codes, reading, writing and deleting rows
 * of one type table, and installing, deleting and listing languages. Handlers validate their query
 * and path values, resolve a ULocale from the lang parameter or from the request headers, call a
 * static TypeCodeDAO method, and turn the DAO result into JSON through RestUtil.toJson with the
 * inherited sec and httpHeaders. DAO exceptions are mapped to HTTP codes through the inherited
 * throwException: authorization failures to 403, input failures to 400 where caught, and other DAO
 * failures to 500. The two read handlers can reorder results with locale-aware collation before
 * serializing.
 */
package com.ibm.cf.rest.types.resources;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cf.CFReason;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.types.TypeCodeDAO;
import com.ibm.cf.dao.types.pojo.LanguagePOJO;
import com.ibm.cf.dao.types.pojo.TypeCodePOJO;
import com.ibm.cf.dao.utils.DAOAuthorizationException;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.rest.AbstractResource;
import com.ibm.cf.rest.RestException;
import com.ibm.cf.rest.RestUtil;
import com.ibm.cf.rest.annotations.InputClass;
import com.ibm.cf.rest.annotations.OutputClass;
import com.ibm.icu.text.Collator;
import com.ibm.icu.util.ULocale;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.apache.wink.common.http.HttpStatus;

/**
 * The Class TypesResource for REST Service calls for Type Service
 */
@Path("/")
public class TypesResource extends AbstractResource {

	final static public String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
	/**
	 * Class name given as the source class to the logger calls, to CFReason logging and to
	 * throwException.
	 */
	final private static String CLS = TypesResource.class.getName();
	
	// sortby column identifiers
	private static final int SORT_BY_NAME = 0;
	/**
	 * Codes chosen from the sortBy query value. Name is the default when sortBy is absent, and the
	 * two values select whether getName or getStereotype is compared.
	 */
	private static final int SORT_BY_STEREOTYPE = 1;

	
	/**
	 * Get all type codes in Common Format
	 * @param getDetail "all" to include the code table details
	 * @return result in JSON format
	 */
	@GET
	@Produces("application/json")
	@OutputClass("TypeCodePOJO")
	public String getTypes(@QueryParam("detail") String getDetail, @QueryParam("lang") String language, @QueryParam("sortBy") String sortBy) {
		final String	methodName = "getTypes";

		// Entry and exit tracing record the raw query values and the JSON result.
		_logger.entering(CLS, methodName, new Object[] {getDetail, language, sortBy});

		String 			result = null;
		List<TypeCodePOJO> typeCodes = null;
		boolean			returnDetail = false;
		ULocale			locale =  null;
		
		// An explicit lang other than "default" must build a ULocale found in ICU's available
		// locales, or the request is rejected with 400 INVALID_LANGUAGE. lang=default leaves
		// locale null, and that null is what the DAO and the collators then receive.
		if (language != null && language.length() > 0) {
		    if (!language.equals("default")) {
		    	locale =  new ULocale(language);
		       if (!Arrays.asList(ULocale.getAvailableLocales()).contains(locale)) {
		    	   throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_LANGUAGE, new String[] {language});
		       }
		    }
		} else { // get from the http header and set the language variable
		    // With no lang at all, the locale comes from the request headers through the inherited
		    // getRequestULocale and may be null. The language string is overwritten only when a
		    // locale was found.
		    locale = getRequestULocale();
		    if (locale != null) {
		    	language = locale.getLanguage();
		    }

		    if (_logger.isLoggable(Level.FINE)) {
		    	if (locale == null) {
		    		_logger.logp(Level.FINE, CLS, methodName, "No language input, locale from HttpHeader is null");
		    	} else {
		    		_logger.logp(Level.FINE, CLS, methodName, "No language input, locale information from HttpHeader is: " + locale.toString());	
		    	}
		    }
		    
		}

		// detail is optional. Only "all", in any letter case, turns on returnDetail, and any other
		// non-empty value is a 400 INVALID_REQUEST naming that value.
		if (getDetail != null && getDetail.length() > 0) {
			if ( !getDetail.equalsIgnoreCase("all"))
               throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST, new String[] {getDetail});
			else
				returnDetail = true;
		}
        
		// sortBy is checked even when no detail is requested and nothing will be sorted. An empty
		// sortBy is not null and matches neither keyword, so it is rejected too, unlike an empty
		// lang.
		int sortOrder = SORT_BY_NAME;
        if (sortBy != null) {
        	if ("name".equals(sortBy)) {
        		sortOrder = SORT_BY_NAME;
        	}
        	else if ("stereotype".equals(sortBy)) {
        		sortOrder = SORT_BY_STEREOTYPE;
        	}
        	else {
        		throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST, new String[] {"sortBy="+sortBy});
        	}
        }

		try {
			// Only the per-type code-table details are sorted, and only when they were requested.
			// The top-level list of type codes is serialized in the order the DAO returns it.
			typeCodes = TypeCodeDAO.getAll(locale, returnDetail);
			
			if (returnDetail) {
				for (TypeCodePOJO tclist : typeCodes) {
					if (sortOrder == SORT_BY_NAME) {
						// Sorting happens in place on the list returned by getCodeTableDetails, so
						// the serialized POJO carries the new order.
						sortByName(tclist.getCodeTableDetails(), locale);
					} else {
						sortByStereotype(tclist.getCodeTableDetails(), locale);
					}
				}
			}
			// sec and httpHeaders are inherited request context handed to the serializer.
			result = RestUtil.toJson(sec, httpHeaders, typeCodes);					
		}catch (DAOAuthorizationException e) {
			// Authorization failures keep the DAO's own reason and arguments with a 403, while any
			// other DAOException becomes a generic 500 without its detail. No other exception
			// types are caught in this handler.
			throwException(CLS, methodName, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
		}catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}

		_logger.exiting(CLS, methodName, result);
		
		return result;
	}
	
	
	/**
	 * Gets a single type
	 * @param totalTableName type table name
	 * @return rows of the type in JSON format
	 */
	@GET
	@Path("/{schemaTableName}")
	@Produces("application/json")
	@OutputClass("GenericTypePOJO")
	public String getSpecificType(@PathParam("schemaTableName") String totalTableName, @QueryParam("lang") String language, @QueryParam("sortBy") String sortBy) {
		final String methodName = "getSpecificType";
		
		_logger.entering(CLS, methodName, new Object[] {totalTableName, language, sortBy});
        
		String result = null;
		List<GenericTypePOJO> pojos = null;
		ULocale			locale =  null;
		
		// Same lang resolution as getTypes, except the header locale is not copied back into the
		// language variable.
		if (language != null && language.length() > 0) {
		    if (!language.equals("default")) {
		    	locale =  new ULocale(language);
		       if (!Arrays.asList(ULocale.getAvailableLocales()).contains(locale)) {
		    	   throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_LANGUAGE, new String[] {language});
		       }
		    }
		} else { // get the locale from the http header
		    locale = getRequestULocale();

		    if (_logger.isLoggable(Level.FINE)) {
		    	if (locale == null) {
		    		_logger.logp(Level.FINE, CLS, methodName, "No language input, locale from HttpHeader is null");
		    	} else {
		    		_logger.logp(Level.FINE, CLS, methodName, "No language input, locale information from HttpHeader is: " + locale.toString());	
		    	}
		    }
		    
		}
        
		int sortOrder = SORT_BY_NAME;
        if (sortBy != null) {
        	if ("name".equals(sortBy)) {
        		sortOrder = SORT_BY_NAME;
        	}
        	else if ("stereotype".equals(sortBy)) {
        		sortOrder = SORT_BY_STEREOTYPE;
        	}
        	else {
        		throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST, new String[] {"sortBy="+sortBy});
        	}
        }
        
        // Checks for an empty table name before any DAO call.
        if (totalTableName==null || totalTableName.length()==0) {
        	throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST, new String[] {totalTableName});
        }
        
        try {
			pojos = TypeCodeDAO.getSpecific(locale, totalTableName);
			
			// Unlike getTypes, the rows are always sorted, by name when sortBy is absent.
			// Collections.sort is stable, so rows with equal keys keep the order the DAO gave
			// them.
			if (sortOrder == SORT_BY_NAME) {
				sortByName(pojos, locale);
			} else {
				sortByStereotype(pojos, locale);	
			}

			result = RestUtil.toJson(sec, httpHeaders, pojos);
		}catch (DAOAuthorizationException e) {
			throwException(CLS, methodName, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
		}catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}catch (DAOInputException e) {
			// DAOInputException carries a reason and arguments, which are passed through with a
			// 400.
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		}catch (RestException e) {
			// RestException is rethrown unchanged so the catch-all below does not turn an HTTP
			// error that was already chosen into a 500.
			throw e;
		}catch (Exception e) {
			// Any other failure is logged with its stack trace under UNKNOWN_ERROR and answered
			// with a generic 500.
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}

		_logger.exiting(CLS, methodName, result);
		
	    return result;
	}

	/**
	 * Inserts or updates a set of rows with the given contents.
	 * @param totalTableName type table name
	 * @return the updated rows in JSON format
	 */
	@PUT
	@Path("/{schemaTableName}")
	@Consumes("application/json")
	@Produces("application/json")
	@InputClass("GenericTypePOJO")
	@OutputClass("GenericTypePOJO")
	public String putSpecificType(@PathParam("schemaTableName") String totalTableName, @QueryParam("lang") String language, String jsonData) {
		final String methodName = "putSpecificType";

		_logger.entering(CLS, methodName, new Object[] {totalTableName, language, jsonData});
		
		String 						result = "";
		List<GenericTypePOJO>		inputPojos = null;
		// A new Jackson mapper is made for each request and reads the body as a JSON array of
		// GenericTypePOJO objects.
		ObjectMapper 				mapper = new ObjectMapper();
		ULocale 					locale=null;
		  
		
		// Unlike the GET handlers, there is no "default" keyword and no header fallback. A missing
		// lang leaves locale null, and lang=default must itself be an available ICU locale.
		if (language != null && language.length() > 0) {
			locale =  new ULocale(language);
			if (!Arrays.asList(ULocale.getAvailableLocales()).contains(locale)) {
				throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_LANGUAGE, new String[] {language});
			}
		}

		if (totalTableName==null || totalTableName.length()==0) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST, new String[] {totalTableName});
		}
		
		try {
			// The anonymous TypeReference subclass keeps the generic element type, so Jackson
			// builds GenericTypePOJO elements instead of maps.
			inputPojos = mapper.readValue(jsonData, new TypeReference<List<GenericTypePOJO> >(){});
		
			// The response is built from the list the DAO returns, not from the parsed input.
			List<GenericTypePOJO> updates = TypeCodeDAO.insertOrUpdate(locale, totalTableName, inputPojos);
			
			result = RestUtil.toJson(sec, httpHeaders, updates);
		} catch (JsonParseException e) {
			// Malformed JSON and JSON that does not fit GenericTypePOJO are both logged and
			// reported as 400 JSON_ERROR, with the parser's message as the argument.
			CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()}, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()});
		} catch (JsonMappingException e) {
			CFReason.JSON_ERROR.log(new Object[]{e.getLocalizedMessage()}, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.JSON_ERROR, new Object[]{e.getLocalizedMessage()});
		} catch (DAOAuthorizationException e) {
			throwException(CLS, methodName, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
		}catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}catch (DAOInputException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		}catch (RestException e) {
			throw e;
		}catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}

		_logger.exiting(CLS, methodName, result);
		
	    return result;
	}
	
	
	/**
	 * Deletes a specific type code
	 * @param totalTableName type table name
	 * @param typecode type code to be deleted
	 * @return OK response
	 */
	@DELETE
	@Path("/{schemaTableName}/{typecode}")
	@Produces("application/json")
	@InputClass("GenericTypePOJO")
	@OutputClass("GenericTypePOJO")
	public Response deleteTypecode(@PathParam("schemaTableName") String totalTableName, @PathParam("typecode") Long typecode) {
		final String methodName = "deleteTypecode";
		
		_logger.entering(CLS, methodName, new Object[] {totalTableName, typecode});

        if (totalTableName==null || totalTableName.length()==0) {
        	throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST, new String[] {totalTableName});
        }

		try {
			// The JAX-RS runtime converts the typecode path segment to Long before this method
			// runs. Here the locale always comes from the request headers, because this endpoint
			// takes no lang parameter.
			TypeCodeDAO.delete(getRequestULocale(), totalTableName, typecode);
		}catch (DAOAuthorizationException e) {
			throwException(CLS, methodName, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
		}catch (DAOException e) {
			// Unlike the other handlers, a DAOException here passes its own reason through with
			// the 500.
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), e.getReason());
		}catch (DAOInputException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		}catch (RestException e) {
			throw e;
		}catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}

		_logger.exiting(CLS, methodName);
		
	    // Success returns an empty 200 response rather than JSON.
	    return Response.ok().build();
	}


	/**
	 * Installs a language code into the database
	 * @param language specific language to be installed
	 * @return OK response
	 */
	@POST
	@Path("/languages/{lang}")
	@Produces("application/json")
	public Response installLanguage(@PathParam("lang") String language) {
		final String methodName = "installLanguage";
		
		_logger.entering(CLS, methodName, new Object[] {language});

        // The path segment must be non-empty and must name an available ICU locale before the DAO
        // sees it. The same ULocale is then handed to TypeCodeDAO.install.
        if (language==null || language.length()==0) {
        	throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST, new String[] {language});
        }

        final ULocale locale = new ULocale(language);
        if (!Arrays.asList(ULocale.getAvailableLocales()).contains(locale)) {
        	throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_LANGUAGE, new String[] {language});
        }


		try {
			TypeCodeDAO.install(locale);
		}catch (DAOAuthorizationException e) {
			throwException(CLS, methodName, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
		}catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}catch (DAOInputException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		}catch (RestException e) {
			throw e;
		}catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}

		_logger.exiting(CLS, methodName, language);
		
	    return Response.ok().build();
	}

	/**
	 * Delete all entries in the database for a specific language
	 * @param language specific language to be deleted
	 * @return OK response
	 */
	@DELETE
	@Path("/languages/{lang}")
	@Produces("application/json")
	@InputClass("GenericTypePOJO")
	@OutputClass("GenericTypePOJO")
	public Response deleteLanguage(@PathParam("lang") String language) {
		final String methodName = "deleteLanguage";
		
		_logger.entering(CLS, methodName, new Object[] {language});

        if (language==null || language.length()==0) {
        	throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_REQUEST, new String[] {language});
        }

        // Validated the same way as installLanguage, so only locales that ICU lists can be
        // removed.
        final ULocale locale = new ULocale(language);
        if (!Arrays.asList(ULocale.getAvailableLocales()).contains(locale)) {
        	throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), CFReason.INVALID_LANGUAGE, new String[] {language});
        }

        try {
			TypeCodeDAO.deleteLanguage(locale);
		}catch (DAOAuthorizationException e) {
			throwException(CLS, methodName, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
		}catch (DAOException e) {
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}catch (DAOInputException e) {
			throwException(CLS, methodName, HttpStatus.BAD_REQUEST.getCode(), e.getReason(), e.getArgs());
		}catch (RestException e) {
			throw e;
		}catch (Exception e) {
			CFReason.UNKNOWN_ERROR.log(new Object[]{e.getLocalizedMessage()}, e, _logger, CLS, methodName);
			throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		}

		_logger.exiting(CLS, methodName);
	    return Response.ok().build();
	}

   /**
    * getLanguages - reads the language information from the database
    * and returns it in JSON format
    */
	@GET
	@Path("/languages")
	@Produces("application/json")
	@OutputClass("LanguagePOJO")
	public String getLanguages() {
		final String methodName = "getLanguages";

		_logger.entering(CLS, methodName);
		String result = "";
		List<LanguagePOJO> languages  = null;
		
		  try {
			  // There are no inputs to validate. DAOInputException has no catch of its own here,
			  // so such a failure falls into the catch-all and becomes a 500.
			  languages = TypeCodeDAO.getAllLanguages();
					  result = RestUtil.toJson(sec, httpHeaders, languages);
		  } catch (DAOAuthorizationException e) {
			  throwException(CLS, methodName, HttpStatus.FORBIDDEN.getCode(), e.getReason(), e.getArgs());
		  } catch (DAOException e) {
			  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		  } catch (Exception e) {
			  CFReason.UNKNOWN_ERROR.log(new Object[] { e.getLocalizedMessage() }, e, _logger, CLS, methodName);
			  throwException(CLS, methodName, HttpStatus.INTERNAL_SERVER_ERROR.getCode(), CFReason.INTERNAL_SERVER_ERROR);
		  }

		_logger.exiting(CLS, methodName, result);
		
		return result;
	}

	/**
	 * sorts the pojo list by name
	 * @param pojos list to be sorted
	 * @param locale
	 */
	private void sortByName(List<GenericTypePOJO> pojos, final ULocale locale) {
		// A collator is built on each call for the requested locale, so names are ordered by that
		// language's collation rules rather than by raw character codes.
		final com.ibm.icu.text.Collator collator = com.ibm.icu.text.Collator
				.getInstance(locale);

		Collections.sort(pojos, new Comparator<GenericTypePOJO>() {
			public int compare(GenericTypePOJO object1, GenericTypePOJO object2) {
				String tmp1 = object1.getName();
				String tmp2 = object2.getName();

				// Null names compare as the empty string, which collates before ordinary names.
				// For example, names b, null, a sort to null, a, b.
				if (tmp1 == null)
					tmp1 = "";

				if (tmp2 == null)
					tmp2 = "";

				return collator.compare(tmp1, tmp2);
			}
		});

	}

	/**
	 * sorts the pojo list by stereotype
	 * @param pojos list to be sorted
	 * @param locale
	 */
	private void sortByStereotype(List<GenericTypePOJO> pojos, final ULocale locale) {

		// Uses the same approach as sortByName, keyed on the stereotype instead. For stereotypes
		// B, A, A, the two A rows keep their original relative order because Collections.sort is
		// stable.
		final com.ibm.icu.text.Collator collator = com.ibm.icu.text.Collator
				.getInstance(locale);

		Collections.sort(pojos, new Comparator<GenericTypePOJO>() {
			public int compare(GenericTypePOJO object1, GenericTypePOJO object2) {
				// Null stereotypes are compared as empty strings, as sortByName does for null
				// names.
				String tmp1 = object1.getStereotype();
				String tmp2 = object2.getStereotype();

				if (tmp1 == null)
					tmp1 = "";

				if (tmp2 == null)
					tmp2 = "";

				return collator.compare(tmp1, tmp2);
			}
		});

	}

}
