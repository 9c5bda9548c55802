package com.adventnet.authorization;

import com.adventnet.persistence.DataDictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds what authorization decides with: whether fine and coarse grained authorization are enabled, the tables of
 * each module and the module of each EJB.
 */
public class AuthorizationEngine {

    /** true where the authorization service runs in this VM */
    public static boolean isLocal = false;

    /** module name to the names of its tables in the data dictionary */
    public static final Map tableCache = new HashMap();

    /** EJB name to its module name */
    public static Map ejbToModuleMap = new HashMap();

    private static boolean fgaEnabled = false;

    private static boolean cgaEnabled = false;

    public static void setFGAEnabled(boolean enabled) {
        fgaEnabled = enabled;
    }

    public static boolean getFGAEnabled() {
        return fgaEnabled;
    }

    public static void setCGAEnabled(boolean enabled) {
        cgaEnabled = enabled;
    }

    public static boolean getCGAEnabled() {
        return cgaEnabled;
    }

    /**
     * caches the names of the module's tables, or drops them
     */
    public static synchronized void updateTableCache(String moduleName, boolean deploying) {
        if (deploying) {
            tableCache.put(moduleName, new ArrayList(DataDictionary.MODULES.getOrDefault(moduleName, new ArrayList())));
        } else {
            tableCache.remove(moduleName);
        }
    }

    /**
     * caches the tables of every module of the data dictionary that is not cached yet
     */
    public static synchronized void addTableCacheForUnModelledModules() {
        for (String moduleName : DataDictionary.MODULES.keySet()) {
            if (!tableCache.containsKey(moduleName)) {
                updateTableCache(moduleName, true);
            }
        }
    }

    public static void setEjbToModuleMap(Map map) {
        ejbToModuleMap = map;
    }
}
