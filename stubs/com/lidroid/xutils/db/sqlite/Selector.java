/*
 * Stand-in for xUtils' query builder: a select over one entity table with "where"/"and"
 * conditions (values kept apart and bound as parameters) and an order.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();
    private String orderBy = "";

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where.append(where.length() == 0 ? " WHERE " : " AND ");
        where.append(column).append(' ').append(op).append(" ?");
        args.add(value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        return where(column, op, value);
    }

    public Selector orderBy(String column) {
        return orderBy(column, false);
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy = " ORDER BY " + column + (desc ? " DESC" : "");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The SQL for the given table, with one "?" for each value in getArgs(). */
    public String toSql(String table) {
        return "SELECT * FROM " + table + where + orderBy;
    }

    public List<Object> getArgs() {
        return args;
    }
}
