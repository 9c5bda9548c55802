// Stand-in for the JBoss 4 server, which can't be had here (only its jars are served): with JBoss's own classes it
// does the server's part for Security and nothing more. It binds in-VM naming, makes an MBeanServer, loads the
// database from <server home>/data, answers the MainDeployer for each application folder, deploys every
// META-INF/jboss-service.xml on the class path and sends the framework's deployment notifications.
// Usage: JBossServer <server home> <application folder>..., with -Dstartup.mode=COLD (the default) or WARM.
package stubs;

import com.adventnet.j2ee.deployment.service.DeploymentManager;
import com.adventnet.j2ee.deployment.service.DeploymentNotificationInfo;
import com.adventnet.j2ee.deployment.service.NotificationTopic;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataDictionary;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.xml.Xml2DoConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.ObjectMessage;
import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.jboss.deployment.DeploymentInfo;
import org.jboss.ejb.Container;
import org.jboss.ejb.StatelessSessionContainer;
import org.jboss.invocation.Invocation;
import org.jboss.invocation.MarshalledInvocation;
import org.jboss.metadata.ApplicationMetaData;
import org.jboss.metadata.BeanMetaData;
import org.jboss.tm.TxManager;
import org.jboss.util.naming.NonSerializableFactory;
import org.jboss.util.propertyeditor.PropertyEditors;
import org.jnp.interfaces.NamingContext;
import org.jnp.server.NamingServer;
import org.w3c.dom.Element;

public class JBossServer {
    public interface MainDeployerMBean {
        DeploymentInfo getDeployment(URL url);
    }

    public interface EjbModuleMBean {
        Collection getContainers();
    }

    /** stands in for JBoss's MainDeployer: the deployment of each application folder */
    public static class MainDeployer implements MainDeployerMBean {
        private final Map<URL, DeploymentInfo> deployments = new HashMap<>();

        public DeploymentInfo getDeployment(URL url) {
            return deployments.get(url);
        }
    }

    /** stands in for an EJB module: it holds the containers of its beans */
    public static class EjbModule implements EjbModuleMBean {
        private final Collection containers = new ArrayList();

        public Collection getContainers() {
            return containers;
        }
    }

    public final MBeanServer server = MBeanServerFactory.newMBeanServer();

    public final NotificationTopic topic = new NotificationTopic();

    /** the last service deployed, and its name */
    public Object service;

    public ObjectName serviceName;

    private final File[] applications;

    private final MainDeployer mainDeployer = new MainDeployer();

    public JBossServer(File home, String startupMode, File... applications) throws Exception {
        this.applications = applications;
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
        System.setProperty(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
        NamingContext.setLocal(new NamingServer());
        InitialContext context = new InitialContext();
        context.rebind("DeploymentManager", new DeploymentManager(startupMode));
        NonSerializableFactory.rebind(context, "NotificationConnectionFactory", topic.factory);
        context.createSubcontext("topic");
        NonSerializableFactory.rebind(context, "topic/DeploymentTopic", topic.topic);
        NonSerializableFactory.rebind(context, "java:/TransactionManager", TxManager.getInstance());
        System.setProperty("jboss.server.home.dir", home.getPath());
        System.setProperty("tier-id", System.getProperty("tier-id", "BE1"));

        for (File data : new File(home, "data").listFiles()) {
            DataAccess.add(Xml2DoConverter.transform(data.toURI().toURL()));
        }
        for (File application : applications) {
            if (startupMode.equals("WARM")) {
                DataObject instance = new DataObject();
                instance.addRow(new Row("ModuleInstance"));
                instance.getRow("ModuleInstance").set("MODULENAME", application.getName());
                instance.getRow("ModuleInstance").set("URL", application.toURI().toURL().toString());
                DataAccess.add(instance);
            }
            deploy(application);
        }
        server.registerMBean(new StandardMBean(mainDeployer, MainDeployerMBean.class),
                new ObjectName("jboss.system:service=MainDeployer"));

        ClassLoader loader = JBossServer.class.getClassLoader();
        for (URL descriptor : Collections.list(loader.getResources("META-INF/jboss-service.xml"))) {
            for (Element mbean : DataDictionary.children(DataDictionary.parse(descriptor, false))) {
                service = loader.loadClass(mbean.getAttribute("code")).getDeclaredConstructor().newInstance();
                serviceName = new ObjectName(mbean.getAttribute("name"));
                server.registerMBean(service, serviceName);
                for (Element attribute : DataDictionary.children(mbean)) {
                    String name = attribute.getAttribute("name");
                    String type = Arrays.stream(server.getMBeanInfo(serviceName).getAttributes())
                            .filter(info -> info.getName().equals(name)).findFirst().get().getType();
                    server.setAttribute(serviceName, new Attribute(name,
                            PropertyEditors.convertValue(attribute.getTextContent().trim(), type)));
                }
                lifecycle("create");
                lifecycle("start");
            }
        }
    }

    /** a deployment of the folder with one sub-deployment, whose EJB module holds a container for each bean */
    private void deploy(File application) throws Exception {
        URL url = application.toURI().toURL();
        DeploymentInfo deployment = new DeploymentInfo(url, null, server);
        DeploymentInfo module = new DeploymentInfo(url, deployment, server);
        module.localCl = new URLClassLoader(new URL[] { url }, JBossServer.class.getClassLoader());
        module.deployedObject = new ObjectName("jboss.j2ee:service=EjbModule,module=" + application.getName());
        ApplicationMetaData metaData = new ApplicationMetaData();
        metaData.importEjbJarXml(DataDictionary.parse(new File(application, "META-INF/ejb-jar.xml").toURI().toURL(), true));
        EjbModule ejbModule = new EjbModule();
        for (Iterator beans = metaData.getEnterpriseBeans(); beans.hasNext();) {
            // Every bean gets a stateless session container whatever its type, and the container
            // is neither created nor started. JBoss, unlike this stub, builds the container that
            // fits the bean's type and has its EjbModule create and start it.
            Container container = new StatelessSessionContainer();
            container.setBeanMetaData((BeanMetaData) beans.next());
            container.setClassLoader(module.localCl);
            ejbModule.containers.add(container);
        }
        server.registerMBean(new StandardMBean(ejbModule, EjbModuleMBean.class), module.deployedObject);
        mainDeployer.deployments.put(url, deployment);
    }

    public static DeploymentNotificationInfo info(File application) throws Exception {
        return new DeploymentNotificationInfo(application.getName(), application.getName(), application.toURI().toURL());
    }

    /** sends a notification of that cause, about that application where one is given */
    public void publish(int cause, DeploymentNotificationInfo info) throws Exception {
        topic.publish(NotificationTopic.message(ObjectMessage.class, cause, 0, info));
    }

    /** PRE_APP_STARTUP and deployed for each application, then SERVER_STARTUP */
    public void startup() throws Exception {
        for (File application : applications) {
            publish(14, info(application));
            publish(3, info(application));
        }
        publish(7, null);
    }

    /** SERVER_SHUTDOWN, then stop and destroy */
    public void shutdown() throws Exception {
        publish(8, null);
        lifecycle("stop");
        lifecycle("destroy");
    }

    /** runs that step of the service's lifecycle, as JBoss's ServiceController does */
    public void lifecycle(String method) throws Exception {
        server.invoke(serviceName, "jbossInternalLifecycle", new Object[] { method }, new String[] { String.class.getName() });
    }

    /** the invocation of the service's method, as a remote invoker hands it over: it carries only the method's hash */
    public Invocation remote(String methodName, Object... args) throws Exception {
        MarshalledInvocation invocation = new MarshalledInvocation(null, Arrays.stream(service.getClass().getMethods())
                .filter(method -> method.getName().equals(methodName)).findFirst().get(), args, null, null, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(invocation);
        }
        return (Invocation) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    public Object invoke(String methodName, Object... args) throws Exception {
        return server.invoke(serviceName, "invoke", new Object[] { remote(methodName, args) },
                new String[] { Invocation.class.getName() });
    }

    private void print(boolean rows) throws Exception {
        for (String attribute : new String[] { "FGAEnabled", "CGAEnabled", "HomeMethodCache", "RemoteMethodCache" }) {
            System.out.println(attribute + ": " + server.getAttribute(serviceName, attribute));
        }
        System.out.println("ModuleEJBMapping: " + invoke("getModuleEJBMapping"));
        for (String table : rows ? DataDictionary.TABLES.keySet() : Collections.<String>emptySet()) {
            Iterator<Row> it = DataAccess.get(table, new Row(table)).getRows(table);
            while (it.hasNext()) {
                System.out.println(it.next());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        File[] applications = Arrays.stream(args).skip(1).map(File::new).toArray(File[]::new);
        JBossServer jboss = new JBossServer(new File(args[0]), System.getProperty("startup.mode", "COLD"), applications);
        jboss.startup();
        jboss.print(true);
        for (File application : applications) {
            jboss.publish(5, info(application));
        }
        System.out.println("after PREDESTROY:");
        jboss.print(false);
        jboss.shutdown();
    }
}
