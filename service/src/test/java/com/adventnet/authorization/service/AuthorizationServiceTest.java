/*
 * Drives the authorization service through the JBossServer harness. Each test starts a fresh COLD
 * server with the sample Bank application, publishes deployment notifications by cause, and checks
 * the stored rows, the JMX attributes and AuthorizationEngine. The database and the engine are
 * static and last for the whole VM. So rows add up across tests, and tests compare counts before
 * and after and set the engine flags they depend on.
 */
package com.adventnet.authorization.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.authorization.AuthorizationEngine;
import com.adventnet.j2ee.deployment.service.DeploymentNotificationInfo;
import com.adventnet.j2ee.deployment.service.NotificationTopic;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.Row;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Message;
import javax.management.Attribute;

import org.junit.Before;
import org.junit.Test;

import stubs.JBossServer;

public class AuthorizationServiceTest {
    static final File HOME = new File("../sample/server");

    static final File BANK = new File("../sample/Bank");

    /**
     * EJB name to module name, as the Bank application's ejb-jar.xml deploys them.
     */
    static final Map<String, String> BANK_EJBS = Map.of("Teller", "Bank", "Ledger", "Bank");

    private JBossServer jboss;

    @Before
    public void start() throws Exception {
        jboss = new JBossServer(HOME, "COLD", BANK);
    }

    private Object get(String attribute) throws Exception {
        return jboss.server.getAttribute(jboss.serviceName, attribute);
    }

    private void set(String attribute, Object value) throws Exception {
        jboss.server.setAttribute(jboss.serviceName, new Attribute(attribute, value));
    }

    /** the rows of the table that the notification adds */
    private static String added(String table, JBossServer jboss, int cause, DeploymentNotificationInfo info) throws Exception {
        // The database returns a table's rows in the order they were added, so new ones come last.
        // With 1 row before and 3 added, subList(1, 4) yields the three new rows.
        int before = rows(table).size();
        jboss.publish(cause, info);
        List<Row> after = rows(table);
        return after.subList(before, after.size()).toString();
    }

    static List<Row> rows(String table) throws Exception {
        List<Row> rows = new ArrayList<>();
        DataAccess.get(table, new Row(table)).getRows(table).forEachRemaining(rows::add);
        return rows;
    }

    @Test
    public void preAppStartupPopulatesThePolicyLinkedToTheModule() throws Exception {
        // Cause 14 is PRE_APP_STARTUP: it should store the module's policy rows and one
        // ConfFileToAppln row linking Bank to the policy file.
        int links = rows("ConfFileToAppln").size();
        assertEquals("[AaaAuthorizedRole{ACCOUNT_ID=11, ROLE=Teller}, AaaAuthorizedRole{ACCOUNT_ID=12, ROLE=Auditor}, "
                + "AaaAuthorizedRole{ACCOUNT_ID=42, ROLE=Clerk}]", added("AaaAuthorizedRole", jboss, 14, JBossServer.info(BANK)));
        assertEquals("ConfFileToAppln{MODULENAME=Bank, FILEID=3}", rows("ConfFileToAppln").get(links).toString());
    }

    @Test
    public void deployedCachesEveryEjbOfTheModule() throws Exception {
        jboss.publish(3, JBossServer.info(BANK));
        for (String ejb : BANK_EJBS.keySet()) {
            Set<String> home = ((Map<String, ?>) ((Map) get("HomeMethodCache")).get(ejb)).keySet();
            // Every home interface has the two remove methods of javax.ejb.EJBHome, and every
            // remote interface has getEJBHome from javax.ejb.EJBObject. These entries therefore
            // show that the deployed notification (cause 3) cached both interfaces.
            assertEquals(2, home.stream().filter(method -> method.startsWith("remove")).count());
            assertTrue(((Map) ((Map) get("RemoteMethodCache")).get(ejb)).containsKey("getEJBHome"));
        }
        assertEquals(BANK_EJBS, get("ModuleEJBMapping"));
        assertEquals(BANK_EJBS, AuthorizationEngine.ejbToModuleMap);
        assertTrue(AuthorizationEngine.tableCache.containsKey("Bank"));
    }

    @Test
    public void predestroyDropsEveryEjbOfTheModule() throws Exception {
        jboss.publish(3, JBossServer.info(BANK));
        assertEquals(BANK_EJBS.keySet(), ((Map) get("HomeMethodCache")).keySet());
        // Cause 5, PREDESTROY, must undo everything the deployment cached, in the service and in
        // the engine.
        jboss.publish(5, JBossServer.info(BANK));
        for (String cache : new String[] { "HomeMethodCache", "RemoteMethodCache", "ModuleEJBMapping" }) {
            assertEquals(cache, Map.of(), get(cache));
        }
        assertFalse(AuthorizationEngine.tableCache.containsKey("Bank"));
    }

    @Test
    public void populateOfServerContainerAddsTheDefaultsLinkedToItsModule() throws Exception {
        DeploymentNotificationInfo info = new DeploymentNotificationInfo("ServerContainer", "ServerContainer", BANK.toURI().toURL());
        // Cause 16 for ServerContainer adds three link rows for that module, with file ids 3, 1
        // and 2 in that order.
        assertEquals("[ConfFileToAppln{MODULENAME=ServerContainer, FILEID=3}, ConfFileToAppln{MODULENAME=ServerContainer, FILEID=1}, "
                + "ConfFileToAppln{MODULENAME=ServerContainer, FILEID=2}]", added("ConfFileToAppln", jboss, 16, info));
    }

    @Test
    public void serverStartupPopulatesTheDefaultsAndHandsOnTheFlags() throws Exception {
        int links = rows("ConfFileToAppln").size();
        int confs = rows("AaaAuthConf").size();
        // Cause 7, SERVER_STARTUP, with no application: it stores one policy row and one
        // AaaAuthConf row but no link row. It leaves fine grained authorization on, coarse grained
        // off, and the Security module's tables cached.
        assertEquals("[AaaAuthorizedRole{ACCOUNT_ID=10, ROLE=Administrator}]", added("AaaAuthorizedRole", jboss, 7, null));
        assertEquals(confs + 1, rows("AaaAuthConf").size());
        assertEquals(links, rows("ConfFileToAppln").size());
        assertTrue(AuthorizationEngine.getFGAEnabled());
        assertFalse(AuthorizationEngine.getCGAEnabled());
        assertTrue(AuthorizationEngine.tableCache.containsKey("Security"));
    }

    @Test
    public void ignoresWhatItCannotUse() throws Exception {
        // None of these may throw: a message that is not an ObjectMessage, a notification with no
        // application name, and SERVER_SHUTDOWN. After SERVER_SHUTDOWN even a valid deployed
        // notification is ignored.
        jboss.topic.publish(NotificationTopic.message(Message.class, 3, 0, null));
        jboss.publish(3, new DeploymentNotificationInfo("Bank", null, BANK.toURI().toURL()));
        jboss.publish(8, null);
        jboss.publish(3, JBossServer.info(BANK));
        assertEquals(Map.of(), get("ModuleEJBMapping"));
    }

    @Test
    public void invokeRunsTheMethodOfTheHashAndThrowsWhatItThrows() throws Exception {
        AuthorizationServiceMBean service = (AuthorizationServiceMBean) jboss.service;
        jboss.publish(3, JBossServer.info(BANK));
        // The invocation carries only the method's hash, so the service must find
        // getModuleEJBMapping by that hash.
        assertEquals(BANK_EJBS, service.invoke(jboss.remote("getModuleEJBMapping")));
        try {
            // An unknown lifecycle step reaches the service's own method, and its
            // IllegalArgumentException comes back as is.
            service.invoke(jboss.remote("jbossInternalLifecycle", "restart"));
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("restart"));
        }
    }

    @Test
    public void managementThroughJmx() throws Exception {
        AuthorizationEngine.setFGAEnabled(false);
        assertEquals(false, get("FGAEnabled"));
        set("FGAEnabled", true);
        assertEquals(true, AuthorizationEngine.getFGAEnabled());
        set("PolicyFileName", "none.xml");
        // A missing policy file stores nothing and throws nothing. A missing authentication
        // configuration, by contrast, makes SERVER_STARTUP throw with the file's name.
        assertEquals("[]", added("AaaAuthorizedRole", jboss, 14, JBossServer.info(BANK)));
        set("AuthConfFileName", "none.xml");
        try {
            jboss.publish(7, null);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("none.xml"));
        }
    }

    @Test
    public void destroyClosesTheSubscriptionAndClearsTheFlags() throws Exception {
        AuthorizationEngine.setFGAEnabled(true);
        AuthorizationEngine.setCGAEnabled(true);
        // Once stopped and destroyed, the service hears no further notification, so this
        // deployment caches nothing.
        jboss.lifecycle("stop");
        jboss.lifecycle("destroy");
        jboss.publish(3, JBossServer.info(BANK));
        assertEquals(Map.of(), get("ModuleEJBMapping"));
        assertFalse(AuthorizationEngine.getFGAEnabled() || AuthorizationEngine.getCGAEnabled());
    }
}
