// Stand-in for the framework's persistence layer, which is not served: the database, as tables held in memory.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class DataAccess {
    private static final List<Row> ROWS = new ArrayList<>();

    /** the rows of the table whose columns equal every value set on the given row */
    public static DataObject get(String tableName, Row row) throws DataAccessException {
        return select(tableName, stored -> row.values.entrySet().stream()
                .allMatch(value -> Objects.equals(stored.get(value.getKey()), value.getValue())));
    }

    public static DataObject get(String tableName, Criteria criteria) throws DataAccessException {
        return select(tableName, criteria::matches);
    }

    public static synchronized void add(DataObject dataObject) throws DataAccessException {
        ROWS.addAll(dataObject.rows);
    }

    private static synchronized DataObject select(String tableName, Predicate<Row> condition) {
        DataObject result = new DataObject();
        ROWS.stream().filter(row -> row.getTableName().equals(tableName) && condition.test(row)).forEach(result::addRow);
        return result;
    }
}
