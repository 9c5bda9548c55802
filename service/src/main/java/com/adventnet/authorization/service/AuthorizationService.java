/*
 * Keeps authorization data in step with EJB deployments on a JBoss server and loads authorization
 * policy and authentication configuration XML into the database. createService subscribes this
 * MBean to a JMS deployment topic and builds the method-hash table that invoke uses to dispatch
 * remote calls. startService reads the startup mode and server status, then rebuilds the caches
 * for every module instance already in the database. After that, onMessage reacts to each
 * notification by its "cause" property: it adds or drops per-EJB method caches, pushes the
 * EJB-to-module map and the stored flags to AuthorizationEngine, or populates policy files. The
 * start-mode and shutdown flags set by these calls decide how later notifications are handled.
 */
package com.adventnet.authorization.service;

import com.adventnet.authentication.util.AuthDBUtil;
import com.adventnet.authorization.AuthorizationEngine;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.j2ee.deployment.service.DeploymentManager;
import com.adventnet.j2ee.deployment.service.DeploymentNotificationInfo;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.Xml2DoConverter;
import com.adventnet.service.ServiceMBeanSupport;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.jboss.deployment.DeploymentInfo;
import org.jboss.invocation.MarshalledInvocation;

/**
 * <code>AuthorizationService</code> Bean
 */

public class AuthorizationService extends ServiceMBeanSupport implements
        AuthorizationServiceMBean, MessageListener {
    private static Logger logger = Logger.getLogger(AuthorizationService.class
            .getName());

    /**
     * Filled by the JNDI lookup in startService and used there only to read the startup mode that
     * sets isWarmStart.
     */
    private DeploymentManager deployAPI = null;

    /**
     * Name of the main deployer MBean, which updateMethodCache asks for a module's DeploymentInfo;
     * it stays null if the constructor could not build it.
     */
    private ObjectName mainDeployerObjectName = null;

    /**
     * Method-hash to Method table built by cacheMethods; invoke hands it to each
     * MarshalledInvocation so the target method can be resolved from its hash.
     */
    private HashMap marshalledInvocationMapping;

    /**
     * Reflective handle to the notification info's private "url" field, looked up on first use and
     * then reused for every later notification.
     */
    Field urlField = null;

    /**
     * the topic and topic factory for Deployment/Undeployment notification
     */
    private Topic topic = null;

    private TopicConnectionFactory fact = null;

    /**
     * the connection, session and subscriber required to communicate through
     * the topic for notification
     */
    private TopicConnection connection = null;

    private TopicSession session = null;

    private TopicSubscriber subscriber = null;

    /**
     * flag to indicate start mode
     */
    private boolean isWarmStart = false;

    /**
     * flag to indicate server shutdown
     */
    private boolean isServerShutdown = false;

    /**
     * flag to indicate server startup
     */
    private boolean isServerStartup = false;

    /**
     * EJB name to module name, filled and cleared per container by updateMethodCache and passed to
     * AuthorizationEngine after each deploying container.
     */
    private HashMap moduleEJBMapping = new HashMap();

    /**
     * EJB name to the map convertToMap builds from that bean's home interface methods.
     */
    private HashMap homeMethodCache = new HashMap();

    /**
     * EJB name to the map convertToMap builds from that bean's remote interface methods.
     */
    private HashMap remoteMethodCache = new HashMap();

    /**
     * list which contains the installed applications/SA jmx beans/packages
     * whose entry and exit checks are enabled
     */
    private List installedApplications = new ArrayList();

    /**
     * Wanted fine-grained setting, static and true by default; setFGAEnabled stores it here and
     * onMessage applies it to AuthorizationEngine on cause 7.
     */
    private static boolean fGAEnabled = true;

    /**
     * Wanted coarse-grained setting, stored by setCGAEnabled and applied to AuthorizationEngine on
     * cause 7.
     */
    private static boolean cGAEnabled = true;

    /**
     * False until setFGAEnabled is first called; that first call only records the value, and later
     * calls also push it to AuthorizationEngine.
     */
    private boolean fgaFlag = false;

    /**
     * Same rule as fgaFlag, for setCGAEnabled.
     */
    private boolean cgaFlag = false;

    /**
     * bind name for jms binding
     */
    private String jndiName = "AuthorizationService";

    /**
     * Default authorization policy file name
     */
    private static String policyFileName = null;

    /**
     * Default authentication configuration file name
     */
    private static String authConfFileName = null;

    /**
     * constructs the AuthorizationService instance
     */
    public AuthorizationService() {
        // A failure here is only logged, so the service is still constructed, with
        // mainDeployerObjectName left null.
        try {
            mainDeployerObjectName = new ObjectName(
                    "jboss.system:service=MainDeployer");
        } catch (Exception e) {
            logger.log(Level.WARNING,
                    "couldn't create the objectName for MainDeployer", e);
        }
    }

    /**
     * @inheritDoc
     */
    public void createService() throws Exception {
        // cacheMethods must run before any invoke call, because invoke hands its table to each
        // marshalled invocation.
        registerForDeploymentNotification();
        cacheMethods();
        AuthorizationEngine.isLocal = true;
    }

    /**
     * @inheritDoc
     */
    public void startService() throws Exception {
        InitialContext ctx = new InitialContext();
        // A failed lookup throws a NamingException, which propagates and ends startService.
        deployAPI = (DeploymentManager) ctx.lookup("DeploymentManager");
        logger.log(Level.FINEST, "DeploymentManager handle obtained is : {0}",
                deployAPI);
        // Only a startup mode equal to "WARM", ignoring case, counts as a warm start. Any other
        // value keeps the cold-start default, under which onMessage loads policy files.
        String startUpMode = deployAPI.getStartupMode("Security", "BE1");
        if (startUpMode.equalsIgnoreCase("WARM")) {
            isWarmStart = true;
        }

        // The TierComponent row is looked up by the tier-id system property, and its STATUS
        // decides whether isServerStartup is set at once.
        Row tcRow = new Row("TierComponent");
        String tcid = System.getProperty("tier-id");
        tcRow.set("TCID", tcid);
        try {
            DataObject dao = DataAccess.get("TierComponent", tcRow);
            Integer status = (Integer) dao.getFirstValue("TierComponent",
                    "STATUS");
            if (status.intValue() == 2) // server is already up
            {
                logger.log(Level.INFO,
                        "server status is up, separate authorization installation");
                isServerStartup = true;
            }

            // Rebuilds caches for module instances already recorded in the database: each row's
            // URL goes to the URL-based updateMethodCache, then the engine's table cache is
            // updated for that module.
            Column column = Column.getColumn("ModuleInstance", "MODULENAME");
            Criteria criteria = new Criteria(column, "*", 2);
            dao = DataAccess.get("ModuleInstance", criteria);
            Iterator it = dao.getRows("ModuleInstance");
            while (it.hasNext()) {
                Row row = (Row) it.next();
                String moduleName = (String) row.get("MODULENAME");
                // Only DataAccessException is caught below, so a URL string that cannot be parsed
                // ends startService with a MalformedURLException.
                URL url = new URL((String) row.get("URL"));
                updateMethodCache(moduleName, url, true);
                AuthorizationEngine.updateTableCache(moduleName, true);
            }
        } catch (DataAccessException e) {
            // A database failure is only logged; the service still starts with whatever caches
            // were filled before it.
            logger.log(Level.SEVERE,
                    "DataAccessException occured in authorization startService : {0}",
                    e);
        }
    }

    /**
     * @inheritDoc
     */
    public void stopService() {
        logger.log(Level.FINEST, "authorizationService.stopService invoked");
    }

    /**
     * @inheritDoc
     */
    public void destroyService() throws Exception {
        // Closes subscriber, session and connection in the reverse order of their creation. Each
        // flag setter then pushes false to the engine only if it had been called before, as
        // fgaFlag and cgaFlag decide.
        subscriber.close();
        session.close();
        connection.close();
        setFGAEnabled(false);
        setCGAEnabled(false);
    }

    /**
     * @inheritDoc
     */
    public synchronized void onMessage(Message message) {
        // The method is synchronized, so notifications are handled one at a time and the start,
        // shutdown and cache state is never changed by two messages at once.
        logger.log(Level.FINEST, "onMessgae invoked");
        String module = null;
        String appname = null;
        DeploymentNotificationInfo info = null;
        // Once cause 8 has been seen, every later message is dropped here, startup ones included;
        // nothing in this class clears the flag.
        if (isServerShutdown) {
            logger.log(Level.FINEST,
                    "shutdown flag is set, ignoring notification message");
            return;
        }
        try {
            // The int property "cause" picks the branch. Causes 8 and 7 are handled from the
            // property alone; every other cause needs an ObjectMessage that carries a
            // DeploymentNotificationInfo.
            int cause = message.getIntProperty("cause");
            if (cause == 8) {
                logger.log(Level.FINEST,
                        "SERVER_SHUTDOWN notification received - set shutdown flag : {0}",
                        module);
                isServerShutdown = true;
                return;
            } else if (cause == 7) {
                logger.log(Level.FINEST,
                        "SERVER_STARTUP notification received. set startup flag, enabled cga, fga & update cache");
                isServerStartup = true;
                if (!isWarmStart)// cold start
                {
                    // The module is still null at this point, so getModuleRow returns null and the
                    // defaults are added without a ConfFileToAppln link row.
                    populateDefaultAuthPolicy(module);
                    populateDefaultAuthConf(module);
                }
                logger.log(
                        Level.FINEST,
                        "about to set authorization flags for FGA as : {0}, CGA as : {1}",
                        new Object[] { new Boolean(fGAEnabled),
                                new Boolean(cGAEnabled) });
                // This is where the stored static flags reach the engine, so values set before
                // this notification take effect now.
                AuthorizationEngine.setFGAEnabled(fGAEnabled);
                AuthorizationEngine.setCGAEnabled(cGAEnabled);
                AuthorizationEngine.addTableCacheForUnModelledModules();
                // Clearing the warm flag means later cause 14 and 16 notifications load
                // application policy files even when the server started in warm mode.
                isWarmStart = false;
                return;
            } else // for other notifications, the message will be an instance of
                    // object message
            {
                if (!(message instanceof ObjectMessage)) {
                    logger.log(
                            Level.FINEST,
                            "onMessage - message received in not instance of object message");
                    return;
                }
            }
            // The context property is read only for the log line below.
            int context = message.getIntProperty("context");
            ObjectMessage mess = (ObjectMessage) message;
            Object obj = mess.getObject();
            if ((obj == null)
                    || !(obj instanceof DeploymentNotificationInfo)) {
                logger.log(Level.FINEST,
                        "Object is null or not an instance of DNI");
                return;
            }
            info = (DeploymentNotificationInfo) obj;
            module = info.getModuleName();
            appname = info.getApplicationName();
            logger.log(Level.FINEST,
                    "notification received for application name : {0}, module name : {1}",
                    new Object[] { appname, module });
            // A notification without an application name stops here, before any of the cause
            // branches below.
            if (appname == null) {
                logger.log(Level.FINEST,
                        "appname is null. ignoring notification message");
                return;
            }

            logger.log(Level.FINEST,
                    "notification received with cause : {0} and context : {1}",
                    new Object[] { new Integer(cause), new Integer(context) });
            // Cause 14 loads the policy file named policyFileName from the application's conf/
            // resources, and only on a cold start. If the resource is missing, nothing is
            // populated.
            if (cause == 14) {
                logger.log(Level.FINEST,
                        "PRE_APP_STARTUP NOTIFICATION received for application : {0}",
                        appname);
                if (!isWarmStart) // populate only when cold start
                {
                    URL appPolicyUrl = info.getResource("conf/" + policyFileName);
                    logger.log(Level.FINEST,
                            "application policy url obtained is : {0}",
                            appPolicyUrl);
                    if ((appPolicyUrl != null) && !isWarmStart) {
                        populate(appPolicyUrl, appname);
                    }
                }

            } else if (cause == 3) {
                // Cause 3 adds the module to the engine's table cache and fills the method caches
                // for its EJBs.
                AuthorizationEngine.updateTableCache(module, true);
                updateMethodCache(info, true);
            } else if (cause == 5) {
                // Cause 5 removes the module's table and method cache entries and drops the
                // application from installedApplications.
                logger.log(Level.FINEST,
                        "PREDESTROY NOTIFICATION - remove method cache for module : {0}",
                        module);
                AuthorizationEngine.updateTableCache(module, false);
                updateMethodCache(info, false);
                installedApplications.remove(appname);
            } else if (cause == 16) {
                // Cause 16 loads the application's policy unless in warm start. For the
                // application "ServerContainer" it also loads the default policy and
                // configuration, linked to the notification's module, whatever the start mode.
                logger.log(
                        Level.FINEST,
                        "POPULATE notification received for application : {0}", appname);
                URL appPolicyUrl = info.getResource("conf/" + policyFileName);
                logger.log(Level.FINEST,
                        "application policy url obtained is : {0}",
                        appPolicyUrl);
                if ((appPolicyUrl != null) && !isWarmStart) {
                    populate(appPolicyUrl, appname);
                }
                if (appname.equals("ServerContainer")) {
                    populateDefaultAuthPolicy(module);
                    populateDefaultAuthConf(module);
                }
            } else {
                logger.log(Level.FINEST, "Ignored notification message");
            }
        } catch (Exception e) {
            // Any failure, including one from populate, is logged and rethrown unchecked, so it
            // leaves onMessage to the JMS provider.
            logger.log(Level.SEVERE, "Exception caught in onMessage : {0} ", e);
            throw new RuntimeException(e);
        }
        logger.log(Level.FINEST, "exiting onMessage");
    }

    public void refresh() {
    }

    /**
     * invocation for handling remote local calls over EJBService
     * 
     * @param invocation
     * @return Object
     * @exception Exception
     */
    public Object invoke(org.jboss.invocation.Invocation invocation)
            throws Exception {
        logger.log(Level.FINEST, "inside invocation: {0}", invocation);

        // A marshalled invocation carries only a method hash; setting the map lets getMethod below
        // resolve it to a Method.
        if (invocation instanceof org.jboss.invocation.MarshalledInvocation) {
            MarshalledInvocation mi = (MarshalledInvocation) invocation;
            mi.setMethodMap(marshalledInvocationMapping);
        }
        java.lang.reflect.Method method = invocation.getMethod();
        Object[] args = invocation.getArguments();
        logger.log(Level.FINEST, "method: {0}", method);
        try {
            // The resolved method is called on this service itself, so any public method in
            // marshalledInvocationMapping can be the target.
            return method.invoke(this, args);
        } catch (InvocationTargetException ex) {
            // Unwraps the reflection wrapper so callers see the exception the method threw; an
            // Error or other non-Exception cause keeps the wrapper.
            Throwable cause = ex.getCause();
            if ((cause != null) && (cause instanceof Exception)) {
                throw (Exception) cause;
            } else {
                throw ex;
            }
        }
    }

    /**
     * Static, so the value is shared by every instance; populateDefaultAuthConf looks for this
     * name under the server home's conf directory.
     */
    public void setAuthConfFileName(String fileName) {
        authConfFileName = fileName;
    }

    /**
     * Static; the name is looked up both in the server's conf directory and among each
     * application's conf/ resources.
     */
    public void setPolicyFileName(String fileName) {
        policyFileName = fileName;
    }

    /**
     * return the home methods cached in <code>AuthorizationService</code>
     * 
     * @return HashMap
     */
    public HashMap getHomeMethodCache() {
        // Returns the live cache map itself, so changes made by a caller alter the cache.
        return homeMethodCache;
    }

    /**
     * return the remote methods cached in <code>AuthorizationService</code>
     * 
     * @return HashMap
     */
    public HashMap getRemoteMethodCache() {
        return remoteMethodCache;
    }

    /**
     * returns a hashmap containing all the ejb vs module mapping
     */
    public HashMap getModuleEJBMapping() {
        return moduleEJBMapping;
    }

    /**
     * Reads the engine's current state, not cGAEnabled, so the two can differ until cause 7
     * applies the stored value.
     */
    public boolean getCGAEnabled() {
        return AuthorizationEngine.getCGAEnabled();
    }

    /**
     * set method to enable or disable the regular entry and exit checks
     * 
     * @param authorization
     *            <code>true</code> to enable <code>false</code> to disable
     */
    public void setFGAEnabled(boolean authorization) {

        logger.log(Level.FINEST, "set fgaEnabled called with value : {0}",
                new Boolean(authorization));
        // The static field is updated on every call, the first one included, so onMessage applies
        // the latest value on cause 7.
        fGAEnabled = authorization;
        if (fgaFlag) {
            AuthorizationEngine.setFGAEnabled(authorization);
        }
        fgaFlag = true;
    }

    /**
     * get method to return whether the regular entry and exit checks are
     * enabled or not
     * 
     * @return <code>true</code> if enabled <code>false</code> if disabled
     */
    public boolean getFGAEnabled() {
        return AuthorizationEngine.getFGAEnabled();
    }

    public void setCGAEnabled(boolean authorization) {
        logger.log(Level.FINEST, "set cgaEnabled called with value : {0}",
                new Boolean(authorization));
        cGAEnabled = authorization;
        if (cgaFlag) {
            AuthorizationEngine.setCGAEnabled(authorization);
        }
        cgaFlag = true;
    }

    private void updateMethodCache(DeploymentNotificationInfo dni,
            boolean deploying) {
        logger.log(
                Level.FINEST,
                "updateMethodCache invoked with notification info : {0} and flag deploying as {1}",
                new Object[] { dni, new Boolean(deploying) });
        try {
            String moduleName = dni.getModuleName();
            URL url = null;
            // the deployment url is read reflectively from the notification info
            if (urlField == null) {
                // The Field comes from the class of the first info seen; later infos are read
                // through that same Field.
                urlField = dni.getClass().getDeclaredField("url");
                urlField.setAccessible(true);
            }
            url = (URL) urlField.get(dni);
            updateMethodCache(moduleName, url, deploying);
        } catch (Exception e) {
            // Any failure is only logged, leaving the caches unchanged for this notification.
            logger.log(Level.WARNING,
                    "Exception occured while updating mesthod cache : ", e);
        }
    }

    /**
     * @param moduleName
     * @param url
     * @param deploying
     */
    private void updateMethodCache(String moduleName, URL url,
            boolean deploying) {
        try {
            // Asks the main deployer, through the MBean server, for the DeploymentInfo registered
            // under this URL; null means nothing is deployed there.
            DeploymentInfo dInfo = (DeploymentInfo) server.invoke(
                    mainDeployerObjectName, "getDeployment",
                    new Object[] { url }, new String[] { "java.net.URL" });
            if (dInfo == null) {
                logger.log(Level.WARNING,
                        "The deployment info is null for the module : {0} and the url {1} ",
                        new Object[] { moduleName, url });
                return;
            }
            // The Module row is loaded by name before any container is handled; if this lookup
            // fails, the catch below ends the whole update.
            DataObject moduleDO = DataAccess.get("Module", new Criteria(Column
                    .getColumn("Module", "MODULENAME"), moduleName,
                    0));
            String applicationname = (String) moduleDO.getFirstValue("Module",
                    "APPLICATIONNAME");
            for (Iterator it = dInfo.subDeployments.iterator(); it.hasNext();) {
                DeploymentInfo subDeployment = (DeploymentInfo) it.next();
                logger.log(Level.FINEST, "The deployment info is {0}",
                        subDeployment);
                // Only sub-deployments whose local class loader sees META-INF/ejb-jar.xml are
                // treated as EJB modules; the rest are skipped.
                if (subDeployment.localCl
                        .getResource("META-INF/ejb-jar.xml") == null) {
                    logger.log(Level.FINEST,
                            "No ejb jar present. ignoring method cache update");
                    continue;
                }
                // The Containers attribute of the deployed object's MBean gives one container per
                // bean, each carrying the bean's metadata and class loader.
                Collection containers = (Collection) server.getAttribute(
                        subDeployment.deployedObject, "Containers");
                for (Iterator containerIt = containers.iterator(); containerIt
                        .hasNext();) {
                    org.jboss.ejb.Container con = (org.jboss.ejb.Container) containerIt
                            .next();
                    logger.log(Level.FINEST, "The container is {0}", con);
                    String ejbName = con.getBeanMetaData().getEjbName();
                    // On undeploy each container's entries are removed, and the loop goes on to the
                    // next container.
                    if (!deploying) {
                        homeMethodCache.remove(ejbName);
                        remoteMethodCache.remove(ejbName);
                        moduleEJBMapping.remove(ejbName);
                        logger.log(Level.FINEST,
                                "Method cache cleaned for the ejb {0}", ejbName);
                        continue;
                    }
                    moduleEJBMapping.put(ejbName, moduleName);
                    // Interfaces are loaded through the container's own class loader so the bean's
                    // classes resolve.
                    ClassLoader loader = con.getClassLoader();
                    String remoteInterface = con.getBeanMetaData().getRemote();
                    if (remoteInterface != null) {
                        Class remoteInterfaceClass = loader
                                .loadClass(remoteInterface);
                        remoteMethodCache.put(ejbName, convertToMap(remoteInterfaceClass.getMethods()));
                    } else {
                        logger.log(Level.FINEST,
                                "Remote interface not available for the bean {0}",
                                ejbName);
                    }
                    String homeInterface = con.getBeanMetaData().getHome();
                    if (homeInterface != null) {
                        Class homeInterfaceClass = loader
                                .loadClass(homeInterface);
                        homeMethodCache.put(ejbName, convertToMap(homeInterfaceClass.getMethods()));
                    } else {
                        logger.log(Level.FINEST,
                                "Home interface not available for the bean {0}",
                                ejbName);
                    }
                    logger.log(
                            Level.FINEST,
                            "Method cache updated for the ejb {0} , remote methods : {1}, home methods {2}, moduleVsEjb mapping {3}",
                            new Object[] { ejbName, remoteMethodCache,
                                    homeMethodCache, moduleEJBMapping });
                    // The whole mapping is sent after each deploying container. The undeploy path
                    // continues before reaching this line, so removals are not sent to the engine
                    // from here.
                    AuthorizationEngine.setEjbToModuleMap(moduleEJBMapping);
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining sub-deployments and containers; entries already
            // added stay in the caches.
            logger
                    .log(
                            Level.WARNING,
                            "Couldn't update method cache for the module : {0} and the url is :  {1}",
                            new Object[] { moduleName, url });
            logger.log(Level.WARNING, "", e);
        }
    }

    private void cacheMethods() {
        HashMap tmpMap = new HashMap();
        // getMethods returns every public method of the runtime class, inherited ones included, so
        // all of them become callable through invoke.
        java.lang.reflect.Method[] methods = this.getClass().getMethods();
        for (int m = 0; m < methods.length; m++) {
            java.lang.reflect.Method method = methods[m];
            // The key is the hash MarshalledInvocation computes, which is the value a marshalled
            // call carries.
            Long hash = new Long(MarshalledInvocation.calculateHash(method));
            tmpMap.put(hash, method);
        }
        // The table is filled completely before it replaces the field.
        marshalledInvocationMapping = tmpMap;
    }
    
    /**
     * Maps each method name to its list of parameter type names. When a name is already present,
     * that entry is keyed as name plus "." plus the list. For example, create() followed by
     * create(java.lang.String) gives "create" -> [] and "create.[java.lang.String]" ->
     * [java.lang.String]. Which overload gets the plain key follows the array order, which
     * Class.getMethods does not specify.
     */
    private HashMap convertToMap(java.lang.reflect.Method[] methods) {
    	HashMap toReturn = new HashMap();
    	for (int i = 0; i < methods.length; i++) {
    	   String methodName = methods[i].getName();
    	   List params = getParams(methods[i].getParameterTypes());
    	   if (toReturn.containsKey(methodName)) {
    		   methodName = methodName + "." + params.toString();
    	   }
    	   toReturn.put(methodName, params);
       }
    	return toReturn;
    }
    
    /**
     * Uses Class.getName, so a String[] parameter appears as "[Ljava.lang.String;". A null or
     * empty array gives an empty list.
     */
    private List getParams(Class[] params) {
    	List toReturn = new ArrayList();
    	if ( params != null && params.length > 0 ) {
    		for (int i = 0; i < params.length; i++) {
    			toReturn.add(params[i].getName());
    		}
    	}
    	return toReturn;
    }

    /**
     * populates the default authentication configuration, set in the server
     * configuration
     */
    private void populateDefaultAuthConf(String module) throws Exception {
        URL url = null;
        try {
            // The path is the jboss.server.home.dir property plus "/conf/" plus the configured
            // name. Unlike populateDefaultAuthPolicy, this method does not check that the file
            // exists.
            String homeDir = System.getProperty("jboss.server.home.dir") + "/";
            logger.log(Level.FINEST, "home dir obtained is : {0}", homeDir);
            url = (new File(homeDir + "conf/" + authConfFileName)).toURL();
            logger.log(Level.FINEST, "auth conf file url obtained is : {0}",
                    url);
            if (url != null) {
                // The row is null when module is null, and it is passed to AuthDBUtil as it is.
                Row moduleRow = getModuleRow(module);
                AuthDBUtil.populateAuthConf(url, moduleRow);
            }

        } catch (Exception e) {
            logger
                    .log(
                            Level.FINEST,
                            "Exception thrown while populating default configuration : {0}",
                            e);
            // Every failure leaves as a RuntimeException, even though the method declares
            // Exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * populates or deploys default authorization policy, set in the server
     * configuration
     */
    private void populateDefaultAuthPolicy(String module) throws Exception {
        URL url = null;
        File file = new File(System.getProperty("jboss.server.home.dir")
                + "/conf/" + policyFileName);
        // If the file is missing, nothing is populated and no message is logged.
        if (file.exists()) {
            url = file.toURL();
            logger.log(Level.FINEST,
                    "default authorization policy file url obtained is : {0}",
                    url);
            if (url == null) {
                logger.log(Level.FINEST,
                        "No authorization policy found, ignored");
                return;
            }

            // The module name lets populate link the policy file to that module through a
            // ConfFileToAppln row.
            populate(url, module);
        }
    }

    private Row getModuleRow(String moduleName) throws DataAccessException {
        if (moduleName == null) {
            return null;
        }
        // The row is filled by column index: index 2 gets the module name here, and populate later
        // sets index 1 to the ConfFile's FILEID.
        Row confToModuleRow = new Row("ConfFileToAppln");
        confToModuleRow.set(2, moduleName);
        return confToModuleRow;
    }

    /**
     * populate configuration from URL
     */
    private void populate(URL url, String module) throws Exception {
        try {
            // Parses the XML at the URL into a DataObject of table rows.
            DataObject urlDO = Xml2DoConverter.transform(url);
            logger.log(Level.FINEST,
                    "Dataobject obtained from url : {0} is : {1}", new Object[] {
                            url, urlDO });
            Row confToModuleRow = getModuleRow(module);
            // The link row is added only when a module name was given and the XML holds a ConfFile
            // row.
            if (confToModuleRow != null) {
                Row row = urlDO.getRow("ConfFile");
                if (row != null) {
                    Object fileID = row.get("FILEID");
                    confToModuleRow.set(1, fileID);
                    urlDO.addRow(confToModuleRow);
                }
            }
            // All parsed rows and the link row are added to the database in one DataAccess.add
            // call.
            DataAccess.add(urlDO);
        } catch (DataAccessException dae) {
            logger.log(Level.SEVERE,
                    "DataAccessException caught while trying to populate url : {0}",
                    url);
            logger.log(Level.SEVERE, "Exception  : {0}", dae);
            // Only DataAccessException is wrapped here; other exceptions, such as those from the
            // XML transform, propagate unchanged.
            throw new RuntimeException(
                    "DataAccessException occured while populating dataobject",
                    dae);
        }
    }

    /**
     * method to register for deployment notification
     */
    private void registerForDeploymentNotification() throws Exception {
        InitialContext ctx = new InitialContext();
        // Both objects come from JNDI; a failed lookup propagates out of createService.
        topic = (Topic) ctx.lookup("topic/DeploymentTopic");
        fact = (TopicConnectionFactory) ctx
                .lookup("NotificationConnectionFactory");
        connection = fact.createTopicConnection();
        // The session is created as transacted.
        session = connection.createTopicSession(true, Session.AUTO_ACKNOWLEDGE);
        // The subscriber filters with the selector string "SYNC;" and also receives messages
        // published on its own connection.
        subscriber = session.createSubscriber(topic, "SYNC;", false);
        subscriber.setMessageListener(this);
        // The connection starts last, after the listener is set, so delivery to onMessage begins
        // only once the subscription is fully set up.
        connection.start();
    }

}
