/*
 * Reads and writes rows of CFFACT.CARD joined to CFFACT.CARD_TYPE and maps each row onto a Card.
 * Read methods build their SQL from the shared BASE_SELECT and BASE_FROM fragments and hand the
 * result set to processMultipleResultSet, which reads columns by position; processSingleResultSet
 * keeps only the first card. Write methods first turn the card's type stereotype into a CARD_TYPE
 * id through GenericTypeDAO, then insert or update, and copy any generated CARD_ID back onto the
 * card. Methods that take a Connection leave commit and the connection's return to the caller,
 * while the overloads without one get a connection from DBManager, delegate, and hand it back in
 * finally.
 */
package com.ibm.cf.dao.account;

import com.ibm.cf.CFConstants;
import com.ibm.cf.CFReason;
import com.ibm.cf.G11NUtils;
import com.ibm.cf.ObjectType;
import com.ibm.cf.common.util.StringUtils;
import com.ibm.cf.common.util.Utils;
import com.ibm.cf.dao.account.pojo.Card;
import com.ibm.cf.dao.common.GenericTypeDAO;
import com.ibm.cf.dao.common.pojo.GenericTypePOJO;
import com.ibm.cf.dao.common.pojo.ObjectRef;
import com.ibm.cf.dao.common.pojo.StereotypeLookupType;
import com.ibm.cf.dao.transaction.TransactionDAO;
import com.ibm.cf.dao.transaction.pojo.Transaction;
import com.ibm.cf.dao.utils.DAOException;
import com.ibm.cf.dao.utils.DAOInputException;
import com.ibm.cf.dao.utils.DBManager;
import com.ibm.icu.util.ULocale;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CardDAO {
    public static final String COPYRIGHT =
            "\n" +
                    "\nLicensed Materials - Property of IBM\n" +
                    "\nPID 5725-P56\n" +
                    "\n(C) Copyright IBM Corp. 2013, 2015  All Rights Reserved\n" +
                    "\nUS Government Users Restricted Rights - Use, duplication or" +
                    "\ndisclosure restricted by GSA ADP Schedule Contract with" +
                    "\nIBM Corp.\n" +
                    "\n";

    /**
     * Class name passed as the source class to every entering, exiting and logException call.
     */
    private static final String CLS = CardDAO.class.getName();
    private static final String PKG = CardDAO.class.getPackage().getName();
    /**
     * Loggers are looked up by name, so every class that asks for this package name shares this
     * one logger.
     */
    private static final Logger _logger = Logger.getLogger(PKG);

    /**
     * Message key resolved with the caller's locale through G11NUtils, giving the object name used
     * in constraint-violation and input-too-large errors.
     */
    private static final String OBJECT_TYPE_STRING = "OBJECT_TYPE_CARD";

    /**
     * Nine columns in a fixed order: ROWNUM, then the eight that processMultipleResultSet reads
     * from position 2 to 9, so changing either one means changing both. search() finds the window
     * ordering by its exact text and replaces it, so that text must stay the same.
     */
    private static final String BASE_SELECT =
            "SELECT INT(ROWNUMBER() OVER(ORDER BY C.CARD_ID ASC)) as ROWNUM, " +
                    "C.CARD_ID, C.CARD_NUMBER, C.NAME, C.DESCRIPTION, C.EXPIRATION_DATE, " +
                    "CARDTY.STEREOTYPE AS TYPE, C.TIMESTAMP, C.ACCOUNT_ID ";
    /**
     * The inner join drops any card whose CARD_TYPE_ID has no matching CARD_TYPE row, so no read
     * in this class returns such a card. Aliases C and CARDTY are what callers of search() refer
     * to in their own clauses.
     */
    private static final String BASE_FROM =
            "FROM CFFACT.CARD C " +
                    "INNER JOIN CFFACT.CARD_TYPE CARDTY " +
                    "ON C.CARD_TYPE_ID = CARDTY.CARD_TYPE_ID ";
    private static final String BASE_WHERE =
            "WHERE ACCOUNT_ID = ?";

    /**
     * Lists the cards of one account on the caller's connection and returns an empty list when
     * there are none. acct_id must be non-null, because setLong unboxes it to a primitive long.
     */
    public static List<Card> getCardsByAccountID(Connection conn, Long acct_id, boolean returnRef) throws DAOException {
        String methodName = "getCardsByAccountID";
        List<Card> cards = null;
        String query = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;

        try {
            query = BASE_SELECT + BASE_FROM + BASE_WHERE;
            prepStmt = conn.prepareStatement(query);

            // Bind the parameter to the prepared statement.
            prepStmt.setLong(1, acct_id);
            // Execute the query and store the results in the result set.
            rs = prepStmt.executeQuery();
            // Now process the results.
            cards = processMultipleResultSet(conn, rs, returnRef);
        } catch (SQLException e) {
            // The failure is logged with the query text, and callers only see DATABASE_ERROR.
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            // Closed in finally so that both the result set and the statement are released even
            // when the query or the row mapping throws.
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }
        return cards;
    }

    /**
     * Reads columns by position, starting at 2 because column 1 is the ROWNUM from BASE_SELECT.
     * Column 9, ACCOUNT_ID, is read only when returnRef is true, and it becomes one ObjectRef of
     * type ACCOUNT. For example, a row with CARD_ID 42 and ACCOUNT_ID 7 read with returnRef true
     * gives card 42 with one account reference to 7. With returnRef false the same row gives card
     * 42 with no references.
     */
    private static List<Card> processMultipleResultSet(Connection conn, ResultSet rs, boolean returnRef) throws DAOException, SQLException {
        List<Card> cards = new ArrayList<Card>();

        while (rs.next()) {
            Card card = new Card();
            // Column 1 is ROWNUM
            int pos = 2;
            card.setId(DBManager.getLong(rs, pos++));
            card.setCardNumber(DBManager.getString(rs, pos++));
            card.setName(DBManager.getString(rs, pos++));
            card.setDescription(DBManager.getString(rs, pos++));
            card.setExpirationDate(DBManager.getDate(rs, pos++));
            card.setType(DBManager.getString(rs, pos++));
            // The database timestamp is stored on the card as an ISO-format string, not as a date
            // object.
            card.setTimestamp(StringUtils.convertToISOFormat(DBManager.getGeneratedTimestamp(rs, pos++)));
            if (returnRef) {
                ObjectRef oRef = new ObjectRef();
                oRef.setObjectID(DBManager.getLong(rs, pos++));
                oRef.setObjectType(ObjectType.ACCOUNT);
                card.addAccount(oRef);
            }

            cards.add(card);
        }
        return cards;
    }

    /**
     * Maps every row and returns the first card, or null when the result set is empty. Rows after
     * the first are mapped but then thrown away.
     */
    private static Card processSingleResultSet(Connection conn, ResultSet rs, boolean returnRef) throws DAOException, SQLException {
        List<Card> cards = processMultipleResultSet(conn, rs, returnRef);
        if (cards.size() == 0) return null;
        return cards.get(0);
    }

    /**
     * Gets its own connection, runs the connection-taking overload, and always returns the
     * connection in finally. It never calls commit or rollback. An SQLException from getConnection
     * is also reported as DATABASE_ERROR.
     */
    public static List<Card> getCardsByAccountID(Long acct_id, boolean returnRef) throws DAOException {
        String methodName = "getCardsByAccountID";

        Connection conn = null;
        List<Card> ret = null;

        try {

            conn = DBManager.getConnection();
            ret = getCardsByAccountID(conn, acct_id, returnRef);

        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.returnConnection(conn);
        }

        return ret;
    }

    /**
     * Finds the card with the given CARD_ID, or returns null when there is none. When returnRef is
     * true the card carries its account reference from the row mapping. It also gets one
     * TRANSACTION reference for each transaction that TransactionDAO returns for the card, using
     * the same connection and locale. cardId must be non-null for setLong.
     */
    public static Card getCardByCardID(Connection conn, ULocale locale, Long cardId, boolean returnRef) throws DAOException {
        String methodName = "getCardByCardID";
        Card aCard = null;
        String query = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;

        try {
            query = BASE_SELECT + BASE_FROM + "WHERE CARD_ID = ?";
            prepStmt = conn.prepareStatement(query);
            prepStmt.setLong(1, cardId);
            rs = prepStmt.executeQuery();
            aCard = processSingleResultSet(conn, rs, returnRef);
            // The transaction lookup is skipped when no card was found, so a missing card costs
            // only one query.
            if (returnRef && aCard != null) {
                List<Transaction> txns = TransactionDAO.getTransactionByCardId(conn, locale, cardId);
                for (Transaction txn : txns) {
                    ObjectRef oRef = new ObjectRef();
                    oRef.setObjectID(txn.getId());
                    oRef.setObjectType(ObjectType.TRANSACTION);
                    aCard.addTransaction(oRef);
                }
            }
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }

        return aCard;
    }

    /**
     * Turns off autocommit so that the card read and the transaction lookup run as one database
     * transaction. That transaction is ended by commitOrRollback in finally, always with true,
     * before the connection is returned.
     */
    public static Card getCardByCardID(ULocale locale, Long cardId, boolean returnRef) throws DAOException {
        String methodName = "getCardsByAccountID";

        Connection conn = null;
        Card c = null;

        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            c = getCardByCardID(conn, locale, cardId, returnRef);
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.commitOrRollback(conn, true);
            DBManager.returnConnection(conn);
        }

        return c;
    }

    /**
     * This method removes the account reference from all cards of the given account.
     *
     * @param conn The connection
     * @param id The aggregating account id
     * @throws DAOException
     */
    public static void dereferenceCards(Connection conn, Long id) throws DAOException {
        // Detaches every card of the account by setting ACCOUNT_ID to NULL, while the card rows
        // themselves stay. It runs on the caller's connection and does not commit, so it takes
        // part in the caller's transaction.
        String methodName = "dereferenceCards";
        if (_logger.isLoggable(Level.FINE)) {
            _logger.entering(CLS, methodName, new Object[] { conn, id });
        }

        PreparedStatement ps = null;
        String query = null;

        try {
            query = "UPDATE CFFACT.CARD " +
                    "SET ACCOUNT_ID = NULL " +
                    "WHERE ACCOUNT_ID = ?";

            ps = conn.prepareStatement(query);
            DBManager.setLong(ps, 1, id);
            ps.execute();
        } catch (SQLException e) {
            // Unlike the read methods, this logs without the query text.
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(ps);
        }

        _logger.exiting(CLS, methodName);
    }

    /**
     * This method updates or inserts a card. A card without an id is inserted, otherwise it is updated.
     * @param conn the connection
     * @param locale the locale to use when formatting messages
     * @param card the card
     * @param acc_id the account id to associate with the card.
     * @throws DAOInputException
     * @throws DAOException
     */
    public static void updateOrInsertCard(Connection conn, ULocale locale, Card card, Long acc_id) throws DAOInputException, DAOException {
        // A null card does nothing. A non-null type must name a known CARD_TYPE stereotype, or a
        // DAOInputException naming the type and its lookup table is thrown. A null type leaves
        // typeId null, and that value is bound as CARD_TYPE_ID. ACCOUNT_ID is always written from
        // acc_id, which overrides the card's current account on update.
        String methodName = "updateOrInsertCard";
        _logger.entering(CLS, methodName, new Object[] { conn, card, acc_id });

        if (card != null) {
            PreparedStatement ps = null;
            String query = null;
            ResultSet rs = null;
            try {
                Long typeId = null;
                if (card.getType() != null) {
                    GenericTypePOJO pojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.CARD_TYPE, card.getType());
                    if (pojo == null) {
                        throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { card.getType(), StereotypeLookupType.CARD_TYPE.getTable() });
                    }
                    typeId = pojo.getId();
                }

                // Insert or update is decided only by whether the card already has an id.
                boolean insert = (card.getId() == null);
                if (insert) {
                    query = "INSERT INTO CFFACT.CARD " +
                            "( CARD_NUMBER, NAME, DESCRIPTION, ACCOUNT_ID, CARD_TYPE_ID, EXPIRATION_DATE) " +
                            "VALUES ( ?, ?, ?, ?, ?, ?)";
                } else {
                    query = "UPDATE CFFACT.CARD SET " +
                            "( CARD_NUMBER, NAME, DESCRIPTION, ACCOUNT_ID, CARD_TYPE_ID, EXPIRATION_DATE) " +
                            "= ( ?, ?, ?, ?, ?, ?) " +
                            "WHERE CARD_ID = ?";
                }
                // Generated keys are requested only for an insert, because an update already knows
                // its CARD_ID.
                ps = conn.prepareStatement(query, (insert ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS));
                int pos = 1;
                // Truncation is written back onto the card, so the caller's object also ends up
                // holding the shortened description that is stored.
                card.setDescription(StringUtils.truncate(card.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));
                // Binding order matches the column list: six values at positions 1 to 6. An update
                // also binds CARD_ID at position 7 for its WHERE clause.
                DBManager.setString(ps, pos++, card.getCardNumber());
                DBManager.setString(ps, pos++, card.getName());
                DBManager.setString(ps, pos++, card.getDescription());
                DBManager.setLong(ps, pos++, acc_id);
                DBManager.setLong(ps, pos++, typeId);
                DBManager.setDate(ps, pos++, card.getExpirationDate());
                // This tests getId() again instead of the insert flag; the two agree here because
                // the id is not changed until after executeUpdate.
                if (card.getId() != null) DBManager.setLong(ps, pos++, card.getId());
                ps.executeUpdate();
                if (insert) {
                    // For an insert of one row the loop runs once and copies the new CARD_ID onto
                    // the card. If more key rows were returned, the last one would be kept.
                    rs = ps.getGeneratedKeys();
                    while (rs != null && rs.next()) {
                        card.setId(rs.getLong(1));
                    }
                }
            } catch (SQLIntegrityConstraintViolationException e) {
                Utils.logException(_logger, CLS, methodName, query, e);
                throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
            } catch (SQLDataException e) {
                Utils.logException(_logger, CLS, methodName, query, e);
                throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
            } catch (SQLException e) {
                Utils.logException(_logger, CLS, methodName, null, e);
                throw new DAOException(CFReason.DATABASE_ERROR);
            } finally {
                DBManager.close(rs);
                DBManager.close(ps);
            }
        }
        _logger.exiting(CLS, methodName);
    }

    /**
     * This method updates or inserts a card without changing its account. A card without an id is inserted,
     * otherwise it is updated.
     * @param conn the connection
     * @param locale the locale to use when formatting messages
     * @param card the card
     * @throws DAOInputException
     * @throws DAOException
     */
    public static void updateOrInsertCard(Connection conn, ULocale locale, Card card) throws DAOInputException, DAOException {
        // Same flow as the four-argument version, but ACCOUNT_ID is left out of both statements.
        // An update therefore keeps the card's current account, and an insert does not set one.
        String methodName = "insertCard";
        _logger.entering(CLS, methodName, new Object[] { conn, card });

        if (card != null) {
            PreparedStatement ps = null;
            String query = null;
            ResultSet rs = null;
            try {
                Long typeId = null;
                if (card.getType() != null) {
                    GenericTypePOJO pojo = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.CARD_TYPE, card.getType());
                    if (pojo == null) {
                        throw new DAOInputException(CFReason.UNKNOWN_STEREOTYPE, new Object[] { card.getType(), StereotypeLookupType.CARD_TYPE.getTable() });
                    }
                    typeId = pojo.getId();
                }

                if (card.getId() == null) {
                    query = "INSERT INTO CFFACT.CARD " +
                            "( CARD_NUMBER, NAME, DESCRIPTION, CARD_TYPE_ID, EXPIRATION_DATE) " +
                            "VALUES ( ?, ?, ?, ?, ?)";
                } else {
                    query = "UPDATE CFFACT.CARD SET " +
                            "( CARD_NUMBER, NAME, DESCRIPTION, CARD_TYPE_ID, EXPIRATION_DATE) " +
                            "= ( ?, ?, ?, ?, ?) " +
                            "WHERE CARD_ID = ?";
                }
                // The generated CARD_ID column is requested for updates too, and the key loop
                // below runs in both cases. After an update, the id changes only if the driver
                // returns a key row.
                ps = conn.prepareStatement(query, new String[] { "CARD_ID" });
                int pos = 1;
                card.setDescription(StringUtils.truncate(card.getDescription(), CFConstants.DESCRIPTION_MAX_LENGTH));
                DBManager.setString(ps, pos++, card.getCardNumber());
                DBManager.setString(ps, pos++, card.getName());
                DBManager.setString(ps, pos++, card.getDescription());
                DBManager.setLong(ps, pos++, typeId);
                DBManager.setDate(ps, pos++, card.getExpirationDate());
                if (card.getId() != null) DBManager.setLong(ps, pos++, card.getId());
                ps.executeUpdate();
                rs = ps.getGeneratedKeys();
                while (rs != null && rs.next()) {
                    card.setId(rs.getLong(1));
                }
            } catch (SQLIntegrityConstraintViolationException e) {
                Utils.logException(_logger, CLS, methodName, query, e);
                throw new DAOInputException(CFReason.DATABASE_CONSTRAINT_VIOLATION, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
            } catch (SQLDataException e) {
                Utils.logException(_logger, CLS, methodName, query, e);
                throw new DAOInputException(CFReason.DATABASE_INPUT_TOO_LARGE_ERROR, new Object[] { G11NUtils.getMessage(locale, OBJECT_TYPE_STRING) });
            } catch (SQLException e) {
                Utils.logException(_logger, CLS, methodName, null, e);
                throw new DAOException(CFReason.DATABASE_ERROR);
            } finally {
                DBManager.close(rs);
                DBManager.close(ps);
            }
        }
        _logger.exiting(CLS, methodName);
    }

    /**
     * This method is used to find the id of a given card.
     *
     * @param conn The connection
     * @param card The card
     *
     * @return The id of the card if found, otherwise null
     * @throws DAOException
     */
    public static Long findCard(Connection conn, Card card) throws DAOException {
        // Looks up a card only when it is non-null and has a non-blank number and type. A type
        // that is not a known stereotype returns the card's own id, which may be null. A known
        // type returns the CARD_ID of the first row with that type id and card number, or null
        // when no row matches.
        String methodName = "findCard";
        _logger.entering(CLS, methodName, new Object[] { conn, card });

        Long result = null;

        if (card != null && !StringUtils.isBlank(card.getCardNumber()) && !StringUtils.isBlank(card.getType())) {
            GenericTypePOJO cardType = GenericTypeDAO.getByStereotype(conn, StereotypeLookupType.CARD_TYPE, card.getType());
            if (cardType != null) {
                PreparedStatement ps = null;
                String query = null;
                ResultSet rs = null;
                try {
                    query =
                            "SELECT CARD_ID " +
                                    "FROM CFFACT.CARD CARD " +
                                    "WHERE CARD.CARD_TYPE_ID = ? " +
                                    "AND CARD.CARD_NUMBER = ? " +
                                    "FOR UPDATE";

                    ps = conn.prepareStatement(query);
                    int pos = 1;
                    DBManager.setLong(ps, pos++, cardType.getId());
                    DBManager.setString(ps, pos++, card.getCardNumber());
                    rs = ps.executeQuery();
                    if (rs.next()) {
                        result = rs.getLong(1);
                    }
                } catch (SQLDataException e) {
                    Utils.logException(_logger, CLS, methodName, query, e);
                } catch (SQLException e) {
                    Utils.logException(_logger, CLS, methodName, query, e);
                    throw new DAOException(CFReason.DATABASE_ERROR);
                } finally {
                    DBManager.close(rs);
                    DBManager.close(ps);
                }
            } else {
                result = card.getId();
            }
        }
        _logger.exiting(CLS, methodName, result);
        return result;
    }

    /**
     * This method is used to search for Cards
     *
     * @param conn The connection
     * @param selectClause Any additional selects that need to be added to the query
     * @param fromClause Any additional tables that need to be joined in the query
     * @param whereClause Any conditions to be used for filtering
     * @param orderClause The ordering to append to the query
     * @param parms The parameters required to execute the query
     * @param isFullObject Pass in true to return a full object and false to return a minimal object if possible
     * @param offset The starting position of data
     * @param count The numbers of records to return
     * @return The list of cards, or null if no where clause is given
     */
    public static List<Card> search(Connection conn, String selectClause, String fromClause, String whereClause, String orderClause,
                                    Map<Integer, String> parms, boolean isFullObject, long offset, long count) throws DAOException {
        // whereClause is required, and null or empty returns null before any SQL is built. maxRows
        // is one past the requested page. For example, offset 20 and count 10 give maxRows 31: the
        // inner query fetches 31 rows and the outer query keeps ROWNUM 21 to 31, which is up to 11
        // rows. Rows are always mapped with account references.
        String methodName = "search";

        String selects = BASE_SELECT;
        String froms = BASE_FROM;
        long maxRows = offset + count + 1L;

        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLS, methodName, new Object[] { conn, selectClause, fromClause, whereClause, orderClause, parms, isFullObject, offset, count });
        }

        if (whereClause == null || whereClause.isEmpty()) {
            return null;
        }

        // selectClause is appended right after the ACCOUNT_ID column with no separator, so it must
        // supply its own leading comma. Its extra columns come after position 9 and are not read
        // into the card.
        if (selectClause != null ) {
            selects = BASE_SELECT + selectClause;
        }

        List<Card> cards = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        StringBuilder query = new StringBuilder();

        // Build the final from
        froms += fromClause;
        try {
            // Execute the query and store the results in the result set.
            if (orderClause != null && !orderClause.isEmpty()) selects = selects.replace("ORDER BY C.CARD_ID ASC", orderClause.trim());
            query.append("SELECT X.* FROM (");
            // The where and order clauses are pasted in verbatim, so any caller values must go
            // through parms; orderClause is appended directly after whereClause, so it must supply
            // its own leading space; a null or empty orderClause appends the CARD_ID order.
            query.append(selects + froms + " WHERE " + whereClause + (orderClause == null || orderClause.isEmpty() ? " ORDER BY C.CARD_ID ASC" : orderClause));
            query.append(" FETCH FIRST ").append(maxRows).append(" ROWS ONLY ");
            query.append(") X ");
            // ROWNUM is numbered in the order of orderClause (by CARD_ID when there is none) and is
            // 1-based, hence offset+1; the inner FETCH FIRST bounds the scan before this outer
            // range is applied.
            query.append("WHERE ROWNUM BETWEEN ").append(offset+1).append(" AND ").append(maxRows);

            _logger.fine(query.toString());

            prepStmt = conn.prepareStatement(query.toString());

            // The keys of parms are 1-based JDBC parameter indexes, and every value is bound as a
            // string. parms must be non-null, even when it is empty, because its keySet is read
            // without a check.
            for (Integer i : parms.keySet()) {
                prepStmt.setString(i,  parms.get(i));
                if (_logger.isLoggable(Level.FINE))
                    _logger.logp(Level.FINE, CLS, methodName, ", index: "+i+", parm: "+parms.get(i));
            }

            rs = prepStmt.executeQuery();

            // Now process the results.
            cards = processMultipleResultSet(conn, rs, true);
        } catch (SQLDataException e) {
            cards = new ArrayList<Card>();
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, query.toString(), e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.close(rs);
            DBManager.close(prepStmt);
        }

        // Return the results
        _logger.exiting(CLS, methodName, cards.size());
        return cards;
    }

    /**
     * This method updates or inserts a card in its own transaction.
     *
     * @param locale The locale to use when formatting messages about specific the stereotypes
     * @param card the card
     * @throws DAOException
     */
    public static void updateOrInsertCard(ULocale locale, Card card) throws DAOException, DAOInputException {
        // Runs the three-argument update or insert in its own transaction with autocommit off.
        // success becomes true only after the delegate returns, so any exception makes
        // commitOrRollback receive false. DAO exceptions pass through unchanged, while an
        // SQLException from getting or setting up the connection becomes DATABASE_ERROR.
        String methodName = "updateOrInsertCard";
        if (_logger.isLoggable(Level.FINE)) {
            _logger.entering(CLS, methodName, card);
        }

        Connection conn = null;
        boolean success = false;
        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            CardDAO.updateOrInsertCard(conn, locale, card);
            success = true;
        } catch (DAOInputException e) {
            throw e;
        } catch (DAOException e) {
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }
    }

    /**
     * This method updates or inserts a card in its own transaction.
     *
     * @param locale the locale
     * @param card the card
     * @param acc_id the account id to associate with the card.
     * @throws DAOException
     */
    public static void updateOrInsertCard(ULocale locale, Card card, Long acc_id) throws DAOException, DAOInputException {
        // Same transaction handling as the overload above, but it calls the version that also
        // writes acc_id as the card's ACCOUNT_ID.
        String methodName = "updateOrInsertCard";
        if (_logger.isLoggable(Level.FINE)) {
            _logger.entering(CLS, methodName, new Object[]{locale, card, acc_id});
        }

        Connection conn = null;
        boolean success = false;
        try {
            conn = DBManager.getConnection();
            conn.setAutoCommit(false);
            CardDAO.updateOrInsertCard(conn, locale, card, acc_id);
            success = true;
        } catch (DAOInputException e) {
            throw e;
        } catch (DAOException e) {
            throw e;
        } catch (SQLException e) {
            Utils.logException(_logger, CLS, methodName, null, e);
            throw new DAOException(CFReason.DATABASE_ERROR);
        } finally {
            DBManager.commitOrRollback(conn, success);
            DBManager.returnConnection(conn);
        }
    }

    /**
     * Exposes the base join so callers can build search clauses that use the aliases C and CARDTY.
     */
    public static String getFrom() { return BASE_FROM; }
}
