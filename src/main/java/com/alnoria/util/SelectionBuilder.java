package com.alnoria.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a query, delete or update on one table or join. Each where clause is ANDed with the
 * ones before; mapped columns are replaced in the projection of a query.
 */
public class SelectionBuilder {

    private String table;
    private StringBuilder selection = new StringBuilder();
    private List<String> selectionArgs = new ArrayList<String>();
    private Map<String, String> projectionMap = new HashMap<String, String>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    /**
     * Adds a clause with its arguments; an empty clause adds nothing.
     */
    public SelectionBuilder where(String selection, String[] selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            return this;
        }
        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }
        this.selection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                this.selectionArgs.add(arg);
            }
        }
        return this;
    }

    /**
     * The column is read as the result of the expression: "expression AS column".
     */
    public SelectionBuilder map(String column, String expression) {
        projectionMap.put(column, expression + " AS " + column);
        return this;
    }

    /**
     * The column is read from the given table: "table.column".
     */
    public SelectionBuilder mapToTable(String column, String table) {
        projectionMap.put(column, table + "." + column);
        return this;
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String orderBy) {
        return query(db, projection, null, null, orderBy, null);
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String groupBy, String having,
            String orderBy, String limit) {
        if (projection != null) {
            String[] mapped = new String[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String target = projectionMap.get(projection[i]);
                mapped[i] = target != null ? target : projection[i];
            }
            projection = mapped;
        }
        return db.query(table, projection, getSelection(), getSelectionArgs(), groupBy, having,
                orderBy, limit);
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(table, getSelection(), getSelectionArgs());
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(table, values, getSelection(), getSelectionArgs());
    }

    private String getSelection() {
        return selection.length() > 0 ? selection.toString() : null;
    }

    private String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }
}
