/*
 * Declares lookups keyed by case, context, folio, instance and data IDs, each returning a
 * LogicalObjectResult that carries a success flag, error message and JSON array.
 */
package com.ibm.cf.common.util;

public interface LogicalObjectInterface {    
    public LogicalObjectResult getMetadataByFolio(Long caseId, Long contextId);
    
    public LogicalObjectResult getMetadataByContextId(Long contextId, Long folioId);
    
    /**
     * Every parameter is a boxed type, so null can be passed.
     */
    public LogicalObjectResult getFolioInstanceAndMetaData(Long caseId, Long instanceId, 
            Boolean metaData, Long offset, Long limit);
    
    public LogicalObjectResult getFolioInstanceDataById(Long caseId, Long instanceId, Long dataId,
            Long offset, Long limit);
    
    public LogicalObjectResult getLogicalObjectTypeIdsByContext(Long contextId);    
}
