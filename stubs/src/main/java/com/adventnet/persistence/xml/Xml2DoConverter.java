// Stand-in for the framework's XML conversion, which is not served: turns an XML data file, whose root element's
// children are rows (element name: table, attributes: columns), into a DataObject.
package com.adventnet.persistence.xml;

import com.adventnet.persistence.DataDictionary;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.net.URL;

import org.w3c.dom.Element;

public class Xml2DoConverter {
    public static DataObject transform(URL url) throws Exception {
        DataObject dataObject = new DataObject();
        for (Element element : DataDictionary.children(DataDictionary.parse(url, false))) {
            Row row = new Row(element.getTagName());
            for (Element column : DataDictionary.TABLES.get(row.getTableName())) {
                String name = column.getAttribute("name");
                if (element.hasAttribute(name)) {
                    row.set(name, value(row.getTableName(), column, element.getAttribute(name)));
                }
            }
            dataObject.addRow(row);
        }
        return dataObject;
    }

    private static Object value(String tableName, Element column, String text) throws Exception {
        String handler = column.getAttribute("handler");
        if (!handler.isEmpty()) {
            return ((DynamicValueHandler) Class.forName(handler).getDeclaredConstructor().newInstance())
                    .getColumnValue(tableName, column.getAttribute("name"), null, text);
        }
        switch (column.getAttribute("type")) {
            case "BIGINT": return Long.valueOf(text);
            case "INTEGER": return Integer.valueOf(text);
            default: return text;
        }
    }
}
