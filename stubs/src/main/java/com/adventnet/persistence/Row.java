// Stand-in for the framework's persistence layer, which is not served: one row of a table, its values by column.
package com.adventnet.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

public class Row {
    private final String tableName;

    final Map<String, Object> values = new LinkedHashMap<>();

    public Row(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void set(String columnName, Object value) {
        values.put(columnName, value);
    }

    /** sets the column at that place of the table in the data dictionary, counted from 1 */
    public void set(int columnIndex, Object value) {
        set(DataDictionary.TABLES.get(tableName).get(columnIndex - 1).getAttribute("name"), value);
    }

    public Object get(String columnName) {
        return values.get(columnName);
    }

    public String toString() {
        return tableName + values;
    }
}
