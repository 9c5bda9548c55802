// Stand-in for the framework's query layer, which is not served: a condition on one column, with the comparators
// 0 (equal) and 2 (like, where * matches any text).
package com.adventnet.ds.query;

import com.adventnet.persistence.Row;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Criteria {
    private final Column column;

    private final Object value;

    private final int comparator;

    public Criteria(Column column, Object value, int comparator) {
        this.column = column;
        this.value = value;
        this.comparator = comparator;
    }

    public boolean matches(Row row) {
        Object actual = row.get(column.getColumnName());
        if (comparator == 2) {
            return actual != null && actual.toString().matches(Arrays.stream(value.toString().split("\\*", -1))
                    .map(Pattern::quote).collect(Collectors.joining(".*")));
        }
        return Objects.equals(actual, value);
    }
}
