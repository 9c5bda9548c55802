// Stand-in for the framework's XML conversion, which is not served: turns a column's text in an XML data file into
// the value stored, for a column that names its handler in the data dictionary.
package com.adventnet.persistence.xml;

import java.util.Properties;

public interface DynamicValueHandler {
    Object getColumnValue(String tableName, String columnName, Properties params, String xmlAttrValue);

    String getAttributeValue(String tableName, String columnName, Properties params, Object columnValue);
}
