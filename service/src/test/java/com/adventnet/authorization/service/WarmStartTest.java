/*
 * Checks a WARM start: the service is expected to rebuild its EJB mapping and the engine's table
 * cache from the recorded Bank module instance, without any notification.
 */
package com.adventnet.authorization.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.authorization.AuthorizationEngine;

import org.junit.Test;

import stubs.JBossServer;

public class WarmStartTest {

    @Test
    public void startRebuildsTheRecordedModulesAndPopulatesNothing() throws Exception {
        JBossServer jboss = new JBossServer(AuthorizationServiceTest.HOME, "WARM", AuthorizationServiceTest.BANK);
        assertEquals(AuthorizationServiceTest.BANK_EJBS, jboss.server.getAttribute(jboss.serviceName, "ModuleEJBMapping"));
        assertTrue(AuthorizationEngine.tableCache.containsKey("Bank"));
        jboss.startup();
        // The startup notifications then populate nothing. Zero holds only if no earlier test in
        // this VM stored such rows, since the database is static.
        assertEquals(0, AuthorizationServiceTest.rows("AaaAuthorizedRole").size() + AuthorizationServiceTest.rows("AaaAuthConf").size());
    }
}
