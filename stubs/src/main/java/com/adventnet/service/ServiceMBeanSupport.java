// Stand-in for the framework's service base class, which is not served: JBoss's own service lifecycle.
package com.adventnet.service;

public class ServiceMBeanSupport extends org.jboss.system.ServiceMBeanSupport {
}
