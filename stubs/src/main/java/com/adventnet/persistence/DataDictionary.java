// Stand-in for the framework's data dictionary, which is not served: the modules, tables and columns that every
// META-INF/data-dictionary.xml on the class path describes.
package com.adventnet.persistence;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DataDictionary {
    /** module name to the names of its tables */
    public static final Map<String, List<String>> MODULES = new LinkedHashMap<>();

    /** table name to its column elements, in order: name, type (BIGINT, INTEGER, else text) and handler */
    public static final Map<String, List<Element>> TABLES = new LinkedHashMap<>();

    static {
        try {
            Enumeration<URL> urls = DataDictionary.class.getClassLoader().getResources("META-INF/data-dictionary.xml");
            while (urls.hasMoreElements()) {
                Element module = parse(urls.nextElement(), false);
                List<String> tables = new ArrayList<>();
                MODULES.put(module.getAttribute("name"), tables);
                for (Element table : children(module)) {
                    tables.add(table.getAttribute("name"));
                    TABLES.put(table.getAttribute("name"), children(table));
                }
            }
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static Element parse(URL url, boolean namespaceAware) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(namespaceAware);
        return factory.newDocumentBuilder().parse(url.toString()).getDocumentElement();
    }

    public static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        return children;
    }
}
