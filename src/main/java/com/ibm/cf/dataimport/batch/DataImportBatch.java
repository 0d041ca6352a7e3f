/*
 * Declares an empty DataImportBatch class with no fields or methods.
 */
package com.ibm.cf.dataimport.batch;

public class DataImportBatch {
}
