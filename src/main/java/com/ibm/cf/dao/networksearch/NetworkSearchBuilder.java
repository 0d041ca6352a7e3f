package com.ibm.cf.dao.networksearch;

import com.ibm.cf.dao.networksearch.pojo.NetworkSearchRequestPOJO;
import com.ibm.cf.dao.networksearch.pojo.SearchNodePOJO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds network search trees
 */
public class NetworkSearchBuilder {

    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n\n" + "PID 5725-P56\n\n"
            + "(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with\n" + "IBM Corp.\n\n";

    private static final String CLS = NetworkSearchBuilder.class.getName();

    private static final String PKG = NetworkSearchBuilder.class.getPackage().getName();

    private static final Logger _logger = Logger.getLogger(PKG);

    /**
     * Builds the entity, linked and looped searches for the nodes of the request. Nodes that are processed by the entity
     * and linked searches are removed from the request.
     * 
     * @param request
     * @return
     */
    public static List<SearchNode<SearchData>> buildCompleteSearch(NetworkSearchRequestPOJO request) {

        final String methodName = "buildCompleteSearch";
        _logger.entering(CLS, methodName, request);

        List<SearchNode<SearchData>> searches = new ArrayList<SearchNode<SearchData>>();
        List<SearchNodePOJO> processedNodes = new ArrayList<SearchNodePOJO>();

        // Add any entity (unlinked) searches
        List<SearchNode<SearchData>> entitySearches = getEntitySearches(request.getNetworkSearch(), processedNodes);
        searches.addAll(entitySearches);

        // Add any link searches that have a root
        List<SearchNode<SearchData>> networkSearches = getLinkSearches(request.getNetworkSearch(), processedNodes);
        searches.addAll(networkSearches);

        // Entity and root searches must run before this removal, because whatever they did not
        // visit is what remains for the loop pass. Note that this mutates the caller's request
        // list.
        request.getNetworkSearch().removeAll(processedNodes);
        // Only nodes reachable from no root remain here, which means cycles with no node that is
        // the target of nothing.
        if (request.getNetworkSearch().size() > 0) {
            List<SearchNode<SearchData>> loopedNetworkSearches = getLoopedLinkSearches(request.getNetworkSearch(),
                    processedNodes);
            searches.addAll(loopedNetworkSearches);
        }

        _logger.exiting(CLS, methodName, "Returning [" + searches.size() + "] searches");
        return searches;

    }

    /**
     * Obtain the entity searches for all entity nodes that are neither the source nor the target of any link. Each such
     * node becomes a root search and is added to the processed list.
     * 
     * @param inputNodes All nodes that are to be searched.
     * @param processedNodes The nodes that are processed (prevents duplicate searches being built)
     * @return
     */
    private static List<SearchNode<SearchData>> getEntitySearches(List<SearchNodePOJO> inputNodes,
            List<SearchNodePOJO> processedNodes) {

        final String methodName = "getEntitySearches";
        _logger.entering(CLS, methodName, inputNodes);

        List<SearchNode<SearchData>> searches = new ArrayList<SearchNode<SearchData>>();

        // Look for the nodes that have no links - these will be disjoint nodes with neither a source or target link id
        for (SearchNodePOJO node : inputNodes) {

            // A node with an empty source id is an entity; it becomes a standalone search only
            // when no link names it as either source or target.
            if (node.getSourceId().isEmpty() && getSourceLinks(node, inputNodes).isEmpty()
                    && getTargetLinks(node, inputNodes).isEmpty()) {

                _logger.logp(Level.FINE, CLS, methodName, "Found an unlinked node [{0}] adding as entity search",
                        node.getId());

                SearchData searchData = new SearchData(new InputData(node));
                SearchNode<SearchData> entitySearchNode = new SearchNode<SearchData>(searchData, true);

                searches.add(entitySearchNode);
                processedNodes.add(node);

            }
        }

        _logger.exiting(CLS, methodName, "Returning [" + searches.size() + "] entity searches");
        return searches;

    }

    /**
     * Obtain the network searches rooted at entity nodes that are the source of at least one link and the target of
     * none. Any nodes visited while building the searches are added to the processed list.
     * 
     * @param inputNodes All nodes that are to be searched.
     * @param processedNodes The nodes that are processed (prevents duplicate searches being built)
     * @return
     */
    private static List<SearchNode<SearchData>> getLinkSearches(List<SearchNodePOJO> inputNodes,
            List<SearchNodePOJO> processedNodes) {

        final String methodName = "getLinkSearches";
        _logger.entering(CLS, methodName, inputNodes);

        List<SearchNode<SearchData>> searches = new ArrayList<SearchNode<SearchData>>();

        // Look for and process the nodes that have links (where a source node and a target node exist) and have no source
        // nodes linked to them
        for (SearchNodePOJO node : inputNodes) {

            // Only entity nodes are considered; links have a source id
            if (node.getSourceId().isEmpty()) {

                List<SearchNodePOJO> targetLinks = getTargetLinks(node, inputNodes);
                List<SearchNodePOJO> sourceLinks = getSourceLinks(node, inputNodes);

                _logger.logp(Level.FINE, CLS, methodName,
                        "Checking node [{0}] is the source of [{1}] links and target of [{2}] links", new Object[] {
                                node.getId(), sourceLinks.size(), targetLinks.size() });

                // Build a tree starting from this source node
                if (targetLinks.isEmpty() && !sourceLinks.isEmpty()) {

                    _logger.logp(Level.FINE, CLS, methodName, "Found a root node [{0}] adding as root of network search",
                            node.getId());
                    // The root holds empty input data; each link becomes one child below it.
                    SearchNode<SearchData> root = new SearchNode<SearchData>(new SearchData(new InputData()), true);
                    buildNetworkSearch(root, node, inputNodes, processedNodes);
                    searches.add(root);

                }
            }
        }

        _logger.exiting(CLS, methodName, searches);
        return searches;

    }

    /**
     * Builds network searches starting at each node that has not yet been processed. The entity and root searches are
     * expected to have been built already, so any remaining nodes are part of a loop.
     * 
     * @param inputNodes All nodes that are to be searched.
     * @param processedNodes The nodes that are processed (prevents duplicate searches being built)
     * @return
     */
    private static List<SearchNode<SearchData>> getLoopedLinkSearches(List<SearchNodePOJO> inputNodes,
            List<SearchNodePOJO> processedNodes) {

        final String methodName = "getLoopedLinkSearches";
        _logger.entering(CLS, methodName, inputNodes);

        List<SearchNode<SearchData>> searches = new ArrayList<SearchNode<SearchData>>();

        // Look for the nodes are part of a loop as all others have been picked up by the entity and standard trees
        for (SearchNodePOJO node : inputNodes) {

            // Every node starts a tree here, including link nodes, and buildNetworkSearch adds to
            // processedNodes, so later iterations skip anything that tree already visited.
            if (!processedNodes.contains(node)) {

                SearchNode<SearchData> root = new SearchNode<SearchData>(new SearchData(new InputData()), true);
                _logger.logp(Level.FINE, CLS, methodName, "Found a node in a loop [{0}] adding as root of network search",
                        node.getId());
                buildNetworkSearch(root, node, inputNodes, processedNodes);

                searches.add(root);

            }

        }

        _logger.exiting(CLS, methodName, searches);
        return searches;
    }

    /**
     * Builds a network tree from the sourceNode
     * 
     * @param treeNode
     * @param sourceNode This is passed the source SearchNodePOJO, this method will follow the links until the target
     *        SearchNodePOJO has no further links
     * @param inputNodes
     * @param processedNodes
     */
    private static void buildNetworkSearch(SearchNode<SearchData> treeNode, SearchNodePOJO sourceNode,
            List<SearchNodePOJO> inputNodes, List<SearchNodePOJO> processedNodes) {

        final String methodName = "buildNetworkSearch";
        _logger.entering(CLS, methodName, sourceNode);

        // Below the root, links pointing at this node are reversed so that they are followed from this node
        if (!treeNode.isRoot) {

            List<SearchNodePOJO> reversedLinks = getTargetLinks(sourceNode, inputNodes);
            for (SearchNodePOJO reversedLink : reversedLinks) {

                // Only reverse links whose source node has not been processed yet
                if (!processedNodes.contains(getNode(reversedLink.getSourceId(), inputNodes))) {
                    String linkSource = reversedLink.getSourceId();
                    String linkTarget = reversedLink.getTargetId();
                    reversedLink.setSourceId(linkTarget);
                    reversedLink.setTargetId(linkSource);
                }
            }
        }

        List<SearchNodePOJO> links = getSourceLinks(sourceNode, inputNodes);
        for (SearchNodePOJO link : links) {

            // A null target from an unmatched id would throw on targetNode.getId() in the log call
            // below.
            SearchNodePOJO targetNode = getNode(link.getTargetId(), inputNodes);
            _logger.logp(Level.FINE, CLS, methodName,
                    "Found a link [{0}] adding src entity [{1}] and target node [{2}]",
                    new Object[] { link.getId(), sourceNode.getId(), targetNode.getId() });

            // Each child search is a source entity, link and target entity
            List<SearchNodePOJO> dumbbellSearch = Arrays.asList(sourceNode, link, targetNode);
            SearchData data = new SearchData(new InputData(dumbbellSearch));
            SearchNode<SearchData> childNode = treeNode.addChild(data);

            // Mark all the nodes read as processed and continue from the target if it was not yet visited
            if (!processedNodes.contains(targetNode)) {
                for (SearchNodePOJO node : dumbbellSearch) {
                    if (!processedNodes.contains(node)) {
                        processedNodes.add(node);
                    }
                }
                // Nodes are marked before recursing, so the reversal check in the callee already
                // sees this link's source as processed and leaves it as it is.
                buildNetworkSearch(childNode, targetNode, inputNodes, processedNodes);

            } else {
                // Mark all the nodes read as processed
                for (SearchNodePOJO node : dumbbellSearch) {
                    if (!processedNodes.contains(node)) {
                        processedNodes.add(node);
                    }
                }

            }

        }

        _logger.exiting(CLS, methodName);
    }

    /**
     * Returns the SearchNodePOJO with the requested ID from the given nodes, or null if there is none.
     * 
     * @param targetId
     * @return
     */
    private static SearchNodePOJO getNode(String targetId, List<SearchNodePOJO> nodes) {

        final String methodName = "getNode";
        _logger.entering(CLS, methodName, targetId);

        for (SearchNodePOJO node : nodes) {
            // Ids are compared with equals, so node.getId() must not be null. The first match wins
            // when ids repeat.
            if (node.getId().equals(targetId)) {
                _logger.exiting(CLS, methodName, node);
                return node;
            }
        }
        // A miss returns null without calling _logger.exiting.
        return null;

    }

    /**
     * Gets the links
     * 
     * @param allNodes
     * @return A list of the links that have the node as their source
     */
    private static List<SearchNodePOJO> getSourceLinks(SearchNodePOJO node, List<SearchNodePOJO> allNodes) {

        final String methodName = "getSourceLinks";
        _logger.entering(CLS, methodName, node);

        List<SearchNodePOJO> links = new ArrayList<SearchNodePOJO>();
        for (SearchNodePOJO searchNode : allNodes) {
            // Entity nodes have an empty source id; they match here only when the node's own id is
            // empty as well.
            if (searchNode.getSourceId().equals(node.getId())) {
                links.add(searchNode);
            }
        }

        _logger.exiting(CLS, methodName, links);
        return links;
    }

    /**
     * Obtains the target links
     * 
     * @param node
     * @param allNodes
     * @return A list of the links that have the node as their target
     */
    private static List<SearchNodePOJO> getTargetLinks(SearchNodePOJO node, List<SearchNodePOJO> allNodes) {

        final String methodName = "getTargetLinks";
        _logger.entering(CLS, methodName, node.getId());

        List<SearchNodePOJO> links = new ArrayList<SearchNodePOJO>();
        for (SearchNodePOJO searchNode : allNodes) {
            // getTargetId() must be non-null for every node, entities included.
            if (searchNode.getTargetId().equals(node.getId())) {
                links.add(searchNode);
            }
        }

        _logger.exiting(CLS, methodName, links);
        return links;
    }
}
