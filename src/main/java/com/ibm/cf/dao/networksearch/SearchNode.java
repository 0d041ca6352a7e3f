/*
 * Forms search trees in which each node holds its data, a link to its parent and an ordered list
 * of children. Nodes built with the root flag start a tree, and addChild always makes non-root
 * children linked back to their parent. isEntitySearch therefore holds only for a root that never
 * got a child. toString prints the child count and this node's data, but not the children.
 */
package com.ibm.cf.dao.networksearch;

import java.util.LinkedList;
import java.util.List;

/**
 * This represents a node in a search tree. A root node without children is an entity search; otherwise each child
 * holds one linked search below its parent.
 *
 * @param <T>
 */

public class SearchNode<T> {

    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n\n" + "PID 5725-P56\n\n"
            + "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with\n" + "IBM Corp.\n\n";

    /**
     * NetworkSearchBuilder reads this flag to decide whether links pointing at a node get
     * reversed.
     */
    public boolean isRoot;
    public T data;
    public SearchNode<T> parent;
    public List<SearchNode<T>> children;

    public SearchNode(T data) {
        this(data, false);
    }

    public SearchNode(T data, boolean isRoot) {
        this.data = data;
        this.isRoot = isRoot;
        this.children = new LinkedList<SearchNode<T>>();
    }

    public SearchNode<T> addChild(T child) {
        SearchNode<T> childNode = new SearchNode<T>(child);
        childNode.parent = this;
        this.children.add(childNode);
        return childNode;
    }

    public boolean isEntitySearch() {
        if (isRoot && (children == null || children.isEmpty())) {
            return true;
        }
        return false;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SearchNode {");
        builder.append(isRoot ? "ROOT, " : "");
        builder.append("Children [" + children.size() + "]}");
        builder.append("\n" + data);
        return builder.toString();
    }
}
