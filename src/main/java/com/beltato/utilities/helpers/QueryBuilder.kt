/*
 * Builds a SELECT statement from fragments stored as strings in its fields. print() joins them in
 * a fixed order: columns, table, joins, WHERE, bracket group, ORDER BY and LIMIT. Every argument
 * is pasted into the text as given, so callers supply their own quoting. select and from must be
 * called before print, which throws otherwise. The order of the where calls decides how conditions
 * are joined.
 */
package com.beltato.utilities.helpers

class QueryBuilder {
    private var fromTable: String? = null
    private var selectColumns: String? = null
    private var joinStatements = ""
    private var whereClause = ""
    private var whereClauseWithBrackets = ""
    private var orderBy = ""
    private var limit = ""

    /**
     * Calls add up: select("a"); select("b", "c") gives "a, b, c". With no arguments, the columns
     * stay null.
     */
    fun select(vararg columnNames: String) {
        columnNames.forEach {
            if (selectColumns == null) {
                selectColumns = it
            } else {
                selectColumns += ", $it"
            }
        }
    }

    /**
     * The string is used as the whole clause, including any WHERE keyword. The bracket group is
     * also cleared.
     */
    fun overwriteWhere(where: String) {
        whereClause = where
        whereClauseWithBrackets = ""
    }

    /**
     * Conditions gather in a separate string joined by the operator. For example, ("b","2") then
     * ("c","3","OR") gives "b = 2 OR c = 3". print() wraps this in parentheses.
     */
    fun whereWithBrackets(leftArg: String, rightArg: String, operator: String = "AND") {
        if (whereClause.isEmpty()) {
            whereClause += "WHERE "
        }
        if (whereClauseWithBrackets.isNotEmpty()) {
            whereClauseWithBrackets += " $operator "
        }
        // A left argument containing a space is taken to carry its own operator. For example,
        // ("age >", "18") gives "age > 18", while ("id", "5") gives "id = 5".
        whereClauseWithBrackets += if (leftArg.contains(" ")) "$leftArg " else "$leftArg = "
        whereClauseWithBrackets += rightArg

    }
    /**
     * Adds no WHERE keyword, so it must follow where or whereIn.
     */
    fun orWhere(leftArg: String, rightArg: String) {
        whereClause += " OR "
        whereClause += if (leftArg.contains(" ")) "$leftArg " else "$leftArg = "
        whereClause += rightArg

    }

    fun where(leftArg: String, rightArg: String) {
        if (whereClause.isEmpty()) {
            whereClause += "WHERE "
        } else {
            whereClause += " AND "
        }
        whereClause += if (leftArg.contains(" ")) "$leftArg " else "$leftArg = "
        whereClause += rightArg

    }

    fun whereIn(column: String, values: String) {
        if (whereClause.isEmpty()) {
            whereClause += "WHERE "
        } else {
            whereClause += " AND "
        }
        whereClause += "$column IN ($values)"
    }

    /**
     * Like orWhere, this must follow a condition that started the clause.
     */
    fun orIn(column: String, values: String) {
        whereClause += " OR $column IN ($values)"
    }

    fun from(table: String) {
        fromTable = table
    }

    /**
     * Each call replaces the previous limit.
     */
    fun limit(limit: String) {
        this.limit = "LIMIT $limit"
    }

    /**
     * Only one ORDER BY column is kept; a later call replaces it.
     */
    fun orderBy(column: String, order: String = "ASC") {
        orderBy = "ORDER BY $column $order"
    }

    fun innerJoin(joinTable: String, constraint: String) {
        // Joins are appended in call order, each followed by a space.
        joinStatements += "${join("INNER", joinTable, constraint)} "
    }

    fun leftJoin(joinTable: String, constraint: String) {
        joinStatements += "${join("LEFT", joinTable, constraint)} "
    }

    private fun join(joinType: String, joinTable: String, constraint: String): String {
        return "$joinType JOIN $joinTable ON $constraint"
    }

    fun getSelectColumns(): String? {
        return selectColumns
    }

    fun print(): String {
        // The assignments keep the existing values; they are only there to throw when select or
        // from was never called.
        selectColumns = selectColumns ?: throw IllegalArgumentException("No Columns was added for selection query")
        fromTable = fromTable ?: throw IllegalArgumentException("No table was added for from query")

        // Wraps a copy, so the field is left as given and print() can be called again.
        var bracketGroup = if(whereClauseWithBrackets.isNotEmpty()) "($whereClauseWithBrackets)" else ""
        // The clause is exactly "WHERE " when only bracketed conditions exist. In that case no AND
        // is needed: it gives "WHERE (b = 2)", versus "WHERE a = 1 AND (b = 2)".
        if(whereClause != "WHERE " && bracketGroup.isNotEmpty()) {
            bracketGroup = " AND $bracketGroup"
        }

        val query = "SELECT $selectColumns FROM $fromTable $joinStatements $whereClause$bracketGroup $orderBy $limit"
        // Empty fragments leave double spaces, which this collapses. It also collapses whitespace
        // runs inside quoted values.
        return query.replace("\\s+".toRegex(), " ").trim()
    }

}
