/*
 * Management interface that JMX reads by naming pattern: each getter or setter makes an attribute,
 * such as FGAEnabled, HomeMethodCache or PolicyFileName. The methods refresh and invoke are
 * operations.
 */
package com.adventnet.authorization.service;

import java.util.HashMap;

import org.jboss.invocation.Invocation;
import org.jboss.system.ServiceMBean;

/**
 * Management interface of <code>AuthorizationService</code>
 */
public interface AuthorizationServiceMBean extends ServiceMBean {

    public void refresh();

    public Object invoke(Invocation invocation) throws Exception;

    public void setAuthConfFileName(String fileName);

    public void setPolicyFileName(String fileName);

    public HashMap getHomeMethodCache();

    public HashMap getRemoteMethodCache();

    public HashMap getModuleEJBMapping();

    public boolean getFGAEnabled();

    public void setFGAEnabled(boolean authorization);

    public boolean getCGAEnabled();

    public void setCGAEnabled(boolean authorization);
}
