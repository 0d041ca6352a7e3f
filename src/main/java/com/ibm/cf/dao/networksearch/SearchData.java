/*
 * Carries one search through its stages: the input nodes and values, the generated SQL with its
 * parameters, and the results found. toString dumps all of these in a nested layout.
 */
package com.ibm.cf.dao.networksearch;

import com.ibm.cf.dao.networksearch.pojo.SearchNodePOJO;

import java.util.List;

public class SearchData {
    public OutputData outputData = new OutputData();
    /**
     * Replaced by the constructor argument; toString iterates its searchNodes and values, so the
     * argument must not be null.
     */
    public InputData inputData = new InputData();

    /**
     * Stays null until set elsewhere, and toString then prints it as null.
     */
    public String sql;
    public List<String> parameters;

    public SearchData(InputData inputData) {
        this.inputData = inputData;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SearchData: { ");
        builder.append("\n\tInputData: { ");
        builder.append("\n\t\tSearchNodes {");
        for (SearchNodePOJO sn : inputData.searchNodes) {
            builder.append("\n\t\t\t" + sn);
        }
        builder.append("\n\t\t}");
        
        builder.append("\n\t\tValues {");
        for (Object sn : inputData.values) {
            builder.append("\n\t\t\t" + sn);
        }
        builder.append("\n\t\t}");
        builder.append("\n\t}");
        
        builder.append("\n\tSQL : {"+sql+"}");
        builder.append("\n\tParameters : {"+parameters+"}");
        builder.append("\n\tOutputData: { ");
        builder.append("\n\t\tResults {");
        for (OutputData.Result result : outputData.results) {
            builder.append("\n\t\t\t" + result);
        }
        builder.append("\n\t\t}");
        builder.append("\n\t}");
        builder.append("\n}");
        return builder.toString();
    }

}
