/*
 * Keeps a set of source-to-target results with no duplicates and answers whether any held result
 * shares the source entity, or the target entity, of a given result. Each lookup first copies the
 * set into a list sorted by the matching comparator and then binary-searches that list, so a
 * lookup always sees results added since the last call. Entities compare by type first, then by
 * id, both as plain strings.
 */
package com.ibm.cf.dao.networksearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class OutputData {

    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n\n" + "PID 5725-P56\n\n"
            + "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with\n" + "IBM Corp.\n\n";

    /**
     * Keeps insertion order and drops any result equal on all four strings to one already held.
     */
    Set<Result> results = new LinkedHashSet<Result>();

    /**
     * Orders by source type, and by source id only when the types are equal; ids compare as text,
     * so for equal types id "10" sorts before "2".
     */
    static Comparator<Result> srcComparator = new Comparator<Result>() {

        public int compare(Result o1, Result o2) {
            if (o1.src.type.equals(o2.src.type)) {
                return o1.src.id.compareTo(o2.src.id);
            } else {
                return o1.src.type.compareTo(o2.src.type);
            }
        }
    };

    static Comparator<Result> trgComparator = new Comparator<Result>() {

        public int compare(Result o1, Result o2) {
            if (o1.trg.type.equals(o2.trg.type)) {
                return o1.trg.id.compareTo(o2.trg.id);
            } else {
                return o1.trg.type.compareTo(o2.trg.type);
            }
        }
    };

    List<Result> sourceOrderedResults;
    List<Result> targetOrderedResults;

    /**
     * Matches on the target entity alone: a held result with any source matches if its target type
     * and id equal those of the argument. The whole set is re-sorted on every call.
     */
    public boolean containsMatchingTargetEntity(Result result) {
        sortResultsByTarget();
        int i = isTargetEntityInSearchResults(result);
        if (i >= 0)
            return true;
        else
            return false;
    }

    public boolean containsMatchingSourceEntity(Result result) {
        sortResultsBySource();
        int i = isSourceEntityInSearchResults(result);
        if (i >= 0)
            return true;
        else
            return false;
    }

    /**
     * Rebuilds the cached list from the current set each time; the private binary search relies on
     * this list being sorted by the same comparator it uses.
     */
    public List<Result> sortResultsBySource() {
        sourceOrderedResults = new ArrayList<Result>(results);
        Collections.sort(sourceOrderedResults, srcComparator);
        return sourceOrderedResults;
    }

    public List<Result> sortResultsByTarget() {
        targetOrderedResults = new ArrayList<Result>(results);
        Collections.sort(targetOrderedResults, trgComparator);
        return targetOrderedResults;
    }

    private int isSourceEntityInSearchResults(Result result) {
        // Returns a negative insertion point when nothing matches, which the public method turns
        // into false.
        int i = Collections.binarySearch(sourceOrderedResults, result, srcComparator);
        return i;
    }

    private int isTargetEntityInSearchResults(Result result) {
        int i = Collections.binarySearch(targetOrderedResults, result, trgComparator);
        return i;
    }

    /**
     * This represents a single Result from a network search: a source entity and the linked target entity, each given
     * by a type and an ID.
     */
    public static class Result {

        public static class Entity {

            String type;
            String id;

            @Override
            public boolean equals(Object o) {
                if (o == this) {
                    return true;
                }
                if (!(o instanceof Entity)) {
                    return false;
                }
                Entity e = (Entity) o;
                return id.equals(e.id) && type.equals(e.type);
            }

            public String toString() {
                return "{" + type + "," + id + "}";
            }
        }

        /**
         * Both entities exist from construction, so the no-arg constructor gives a Result whose
         * four strings are null until set; equals, hashCode and the comparators read all of them.
         */
        Entity src = new Entity();
        Entity trg = new Entity();

        public Result() {
        }

        public Result(String srcType, String srcId, String trgType, String trgId) {
            src.type = srcType;
            src.id = srcId;
            trg.type = trgType;
            trg.id = trgId;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o == null) {
                return false;
            }
            if (!(o instanceof Result)) {
                return false;
            }
            Result r = (Result) o;
            return r.src.type.equals(src.type) && r.src.id.equals(src.id) && r.trg.type.equals(trg.type)
                    && r.trg.id.equals(trg.id);
        }

        /**
         * Combines the same four strings that equals compares, so equal results hash alike, as the
         * LinkedHashSet needs.
         */
        @Override
        public int hashCode() {
            int hash = 1;
            hash = hash * 31 + src.type.hashCode();
            hash = hash * 31 + src.id.hashCode();
            hash = hash * 31 + trg.type.hashCode();
            hash = hash * 31 + trg.id.hashCode();
            return hash;
        }

        public String toString() {
            return "{" + src.type + "," + src.id + "," + trg.type + "," + trg.id + "}";
        }

    }
}
