// Stand-in for the framework's persistence layer, which is not served: a set of rows of any tables.
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataObject {
    final List<Row> rows = new ArrayList<>();

    public void addRow(Row row) {
        rows.add(row);
    }

    public Iterator<Row> getRows(String tableName) {
        return rows.stream().filter(row -> row.getTableName().equals(tableName)).iterator();
    }

    /** the first row of the table, or null */
    public Row getRow(String tableName) {
        Iterator<Row> it = getRows(tableName);
        return it.hasNext() ? it.next() : null;
    }

    /** the column's value in the first row of the table, or null */
    public Object getFirstValue(String tableName, String columnName) {
        Row row = getRow(tableName);
        return row == null ? null : row.get(columnName);
    }

    public String toString() {
        return rows.toString();
    }
}
