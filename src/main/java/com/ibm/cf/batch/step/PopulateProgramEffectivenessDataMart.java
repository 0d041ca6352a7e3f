/*
 * Validates a JSON list of dimension and fact groupings read from the job properties. For each
 * grouping it calls a data mart stored procedure with two flag maps that mark which dimensions and
 * facts are enabled. The static maps hold every allowed name in fixed insertion order with the
 * value 0 or 1. Entries are set to 1 for the current grouping, reset to 0 after each call, and
 * reset again in finally. A static flag skips a run while another is in progress, any error is
 * printed and ends the run, and the release flag stops the loop between groupings.
 */
package com.ibm.cf.batch.step;

import com.ibm.cf.CFReason;
import com.ibm.cf.batch.util.CFBatchHandler;
import com.ibm.cf.batch.util.DataMartUtil;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PopulateProgramEffectivenessDataMart extends CFBatchHandler {

    private static final String CLS = PopulateProgramEffectivenessDataMart.class.getName();

    /**
     * The flag is static, so all instances share it. It is set on entry to the processing branch
     * and cleared in finally, so a failed run does not block later runs.
     */
    private static boolean isRunning = false;

    private static final String CONTEXT_ID = "CONTEXT_ID";
    private static final String FOLIO_STATE_ID = "FOLIO_STATE_ID";
    private static final String INBASKET_ID = "INBASKET_ID";
    private static final String ASSIGNEE = "ASSIGNEE";
    private static final String DISPOSITION_ID = "DISPOSITION_ID";
    private static final String LINE_OF_BUSINESS = "LINE_OF_BUSINESS";
    private static final String GROUP_ID = "GROUP_ID";

    private static final String OBJECT_COUNT = "OBJECT_COUNT";
    private static final String TOTAL_REFERRAL_COUNT = "TOTAL_REFERRAL_COUNT";
    private static final String MANUAL_REFERRAL_COUNT = "MANUAL_REFERRAL_COUNT";
    private static final String TOTAL_COUNT = "TOTAL_COUNT";
    private static final String INVESTIGATION_CONFIRMED_COUNT = "INVESTIGATION_CONFIRMED_COUNT";
    private static final String CYCLE_TIME = "CYCLE_TIME";
    private static final String TOTAL_TIME = "TOTAL_TIME";
    private static final String INTERNAL_COST = "INTERNAL_COST";
    private static final String EXTERNAL_COST = "EXTERNAL_COST";
    private static final String POTENTIAL_LOSS = "POTENTIAL_LOSS";
    private static final String ACTUAL_LOSS = "ACTUAL_LOSS";
    private static final String RECOVERED_LOSS = "RECOVERED_LOSS";
    private static final String DEDUCTIBLE_AMOUNT = "DEDUCTIBLE_AMOUNT";

    /**
     * Used only when the configured value parses to an empty JSON array: one grouping on
     * CONTEXT_ID with all thirteen facts, then six single-dimension groupings, each paired with
     * one fact.
     */
    private static final String defaultConfiguration = "[" + "{\"dimensions\":[\"" + CONTEXT_ID + "\"],\"facts\":[\"" + OBJECT_COUNT
            + "\",\"" + TOTAL_REFERRAL_COUNT + "\",\"" + MANUAL_REFERRAL_COUNT + "\",\"" + TOTAL_COUNT + "\",\"" + INVESTIGATION_CONFIRMED_COUNT
            + "\",\"" + CYCLE_TIME + "\",\"" + TOTAL_TIME + "\",\"" + INTERNAL_COST + "\",\"" + EXTERNAL_COST + "\",\"" + POTENTIAL_LOSS + "\",\""
            + ACTUAL_LOSS + "\",\"" + RECOVERED_LOSS + "\",\"" + DEDUCTIBLE_AMOUNT + "\"]}," + "{\"dimensions\":[\"" + INBASKET_ID
            + "\"],\"facts\":[\"" + TOTAL_COUNT + "\"]}," + "{\"dimensions\":[\"" + ASSIGNEE + "\"],\"facts\":[\"" + TOTAL_COUNT + "\"]},"
            + "{\"dimensions\":[\"" + LINE_OF_BUSINESS + "\"],\"facts\":[\"" + ACTUAL_LOSS + "\"]}," + "{\"dimensions\":[\"" + GROUP_ID
            + "\"],\"facts\":[\"" + INTERNAL_COST + "\"]}," + "{\"dimensions\":[\"" + FOLIO_STATE_ID + "\"],\"facts\":[\"" + TOTAL_COUNT
            + "\"]}," + "{\"dimensions\":[\"" + DISPOSITION_ID + "\"],\"facts\":[\"" + POTENTIAL_LOSS + "\"]}" + "]";
    private static final String PROPERTY_DIMENSION_CONFIGURATION = "dimensionConfiguration";

    /**
     * The key set also serves as the list of accepted dimension names, and LinkedHashMap keeps
     * iteration in insertion order. Each value is a flag: 0 means off and 1 means on.
     */
    private static final Map<String, Integer> DIMENSIONS = new LinkedHashMap<String, Integer>();
    private static final Map<String, Integer> FACTS;

    static {
        // Every entry starts disabled, and any name not put here is rejected during validation.
        DIMENSIONS.put(CONTEXT_ID, 0);
        DIMENSIONS.put(INBASKET_ID, 0);
        DIMENSIONS.put(ASSIGNEE, 0);
        DIMENSIONS.put(LINE_OF_BUSINESS, 0);
        DIMENSIONS.put(GROUP_ID, 0);
        DIMENSIONS.put(FOLIO_STATE_ID, 0);
        DIMENSIONS.put(DISPOSITION_ID, 0);

        FACTS = new LinkedHashMap<String, Integer>();
        FACTS.put(OBJECT_COUNT, 0);
        FACTS.put(TOTAL_REFERRAL_COUNT, 0);
        FACTS.put(MANUAL_REFERRAL_COUNT, 0);
        FACTS.put(TOTAL_COUNT, 0);
        FACTS.put(INVESTIGATION_CONFIRMED_COUNT, 0);
        FACTS.put(CYCLE_TIME, 0);
        FACTS.put(TOTAL_TIME, 0);
        FACTS.put(INTERNAL_COST, 0);
        FACTS.put(EXTERNAL_COST, 0);
        FACTS.put(POTENTIAL_LOSS, 0);
        FACTS.put(ACTUAL_LOSS, 0);
        FACTS.put(RECOVERED_LOSS, 0);
        FACTS.put(DEDUCTIBLE_AMOUNT, 0);
    }

    String storedProcedure;

    public void run() {

        final String METHOD_NAME = "run";
        _logger.entering(CLS, METHOD_NAME, new Object[] { this.getClass().getCanonicalName(), Thread.currentThread().getPriority() });

        // A run that starts while the flag is set only prints the already-running message; it
        // neither throws nor touches the maps.
        if (isRunning) {
            _logger.fine(CLS + " " + METHOD_NAME
                    + " An instance of PopulateProgramEffectivenessDataMart is already running.  Processing will be skipped.");
            Exception e = new Exception(CFReason.BATCH_ALREADY_RUNNING.getLocalizedMessage(Locale.getDefault(), new Object[] {}));
            System.out.println(e.getLocalizedMessage());
        }
        else {
            try {
                isRunning = true;
                // properties is inherited from CFBatchHandler; if the key is absent this yields
                // null, and the run ends through the catch below.
                String config = (String) properties.get(PROPERTY_DIMENSION_CONFIGURATION);
                _logger.fine(CLS + " " + METHOD_NAME + " Full dimensions configuration " + config);
                if (config == null) { // Config was not supplied
                    throw new Exception(CFReason.BATCH_MISSING_CONFIG.getLocalizedMessage(Locale.getDefault(), new Object[] {}));
                }

                JSONArray dimensionsConfigList = null; // JSONArray of dimension configurations
                try {// try to create a JSON list from config
                    // Malformed JSON raises IOException, which is reported as invalid config along
                    // with the raw text. An empty array switches to the default configuration; for
                    // example, the config "[]" runs seven groupings.
                    dimensionsConfigList = JSONArray.parse(config);
                    if (dimensionsConfigList.isEmpty()) {// config was an empty JSON list
                        _logger.fine(CLS + " " + METHOD_NAME + " No config supplied using default " + defaultConfiguration);
                        dimensionsConfigList = JSONArray.parse(defaultConfiguration);
                    }
                }
                catch (IOException e) {// config was not a valid JSON list
                    throw new Exception(CFReason.BATCH_INVALID_CONFIG.getLocalizedMessage(Locale.getDefault(), new Object[] { config }));
                }

                // Each element must be a JSON object; any other element fails the cast, lands in
                // the outer catch and ends the run.
                for (Object dimensionsConfig : dimensionsConfigList) {// loop over list of dimension configurations
                    JSONObject dimensionsConfigObj = (JSONObject) dimensionsConfig; // cast current dimension configuration as JSONObject
                    JSONArray dimensions = (JSONArray) dimensionsConfigObj.get("dimensions"); // get list of dimensions for current configuration
                    _logger.fine(CLS + " " + METHOD_NAME + " Dimension configuration " + dimensions);

                    // A missing or empty dimensions list aborts the whole run, including all later
                    // groupings, while earlier groupings have already been sent to the procedure.
                    if (dimensions == null || dimensions.isEmpty()) { // no dimensions for current configuration
                        throw new Exception(CFReason.BATCH_INVALID_DIMENSION.getLocalizedMessage(Locale.getDefault(), new Object[] { "<null>", DIMENSIONS.keySet() }));
                    }

                    for (Object dimension : dimensions) { // loop over list of dimensions for current configuration
                        // Confirm dimension is usable
                        if (!DIMENSIONS.keySet().contains(dimension)) { // dimension not usable
                            throw new Exception(CFReason.BATCH_INVALID_DIMENSION.getLocalizedMessage(Locale.getDefault(), new Object[] { dimension, DIMENSIONS.keySet() }));
                        }
                        // Duplicates are harmless, since setting a flag to 1 twice leaves it at 1.
                        DIMENSIONS.put((String) dimension, 1); // enable dimension
                        _logger.fine(CLS + " " + METHOD_NAME + " Enabling dimension " + dimension);
                    }

                    JSONArray facts = (JSONArray) dimensionsConfigObj.get("facts"); // get list of facts for current configuration
                    _logger.fine(CLS + " " + METHOD_NAME + " Facts configuration " + facts);

                    if (facts == null || facts.isEmpty()) { // no facts for current configuration
                        throw new Exception(CFReason.BATCH_INVALID_FACT.getLocalizedMessage(Locale.getDefault(), new Object[] { "<null>", FACTS.keySet() }));
                    }

                    for (Object fact : facts) { // loop over list of facts for current configuration
                        // Confirm fact is usable
                        if (!FACTS.keySet().contains(fact)) { // fact not usable
                            // As with dimensions, one unknown fact aborts the run, and the message
                            // lists the accepted names.
                            throw new Exception(CFReason.BATCH_INVALID_FACT.getLocalizedMessage(Locale.getDefault(), new Object[] { fact, FACTS.keySet() }));
                        }
                        FACTS.put((String) fact, 1); // enable fact
                        _logger.fine(CLS + " " + METHOD_NAME + " Enabling fact " + fact);
                    }

                    // Called once per grouping, after both lists pass validation. For example,
                    // {"dimensions":["ASSIGNEE"],"facts":["TOTAL_COUNT"]} sends ASSIGNEE=1 and
                    // TOTAL_COUNT=1, with every other entry at 0.
                    DataMartUtil.runStoredProcedure("CFREPORTING.PROGRAM_EFFECTIVENESS_DATAMART_SP", DIMENSIONS, FACTS); // run stored procedure with dimensions and facts assembled

                    // The flags are reset before the next grouping so that this grouping's
                    // selections do not carry over into it.
                    for (String dim : DIMENSIONS.keySet()) { // disable all dimensions
                        DIMENSIONS.put(dim, 0);
                    }

                    for (String fact : FACTS.keySet()) { // disable all facts
                        FACTS.put(fact, 0);
                    }

                    // The inherited release flag is checked only after a grouping's procedure call
                    // returns, so cancelling skips the remaining groupings without interrupting a
                    // call in progress.
                    if (release) {
                        _logger.fine(CLS + " " + METHOD_NAME + " Batch job cancelled");
                        break;
                    }
                }
            }
            catch (Exception e) {
                // Errors go to standard output and the stack trace, not to the logger, and they
                // are not rethrown.
                System.out.println(e.getLocalizedMessage());
                e.printStackTrace();
            }
            finally {
                // The reset is repeated here because an exception can leave flags set partway
                // through a grouping, and the static maps are reused by the next run.
                for (String dim : DIMENSIONS.keySet()) { // disable all dimensions
                    DIMENSIONS.put(dim, 0);
                }

                for (String fact : FACTS.keySet()) { // disable all facts
                    FACTS.put(fact, 0);
                }
                isRunning = false;
            }
        }

        _logger.exiting(CLS, METHOD_NAME);
    }

}
