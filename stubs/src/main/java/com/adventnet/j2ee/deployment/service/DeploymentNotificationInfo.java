// Stand-in for the framework's deployment service, which is not served: what a deployment notification tells of
// an application deployed from a folder.
package com.adventnet.j2ee.deployment.service;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class DeploymentNotificationInfo implements Serializable {
    private final String moduleName;

    private final String applicationName;

    /** the application's deployment URL */
    private final URL url;

    public DeploymentNotificationInfo(String moduleName, String applicationName, URL url) {
        this.moduleName = moduleName;
        this.applicationName = applicationName;
        this.url = url;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    /** the URL of that file inside the deployed application, or null where it has none */
    public URL getResource(String path) throws MalformedURLException {
        File file = new File(url.getPath(), path);
        return file.exists() ? file.toURI().toURL() : null;
    }
}
