// Stand-in for the framework's deployment service, which is not served: answers the startup mode it was given.
package com.adventnet.j2ee.deployment.service;

import java.io.Serializable;

public class DeploymentManager implements Serializable {
    private final String startupMode;

    public DeploymentManager(String startupMode) {
        this.startupMode = startupMode;
    }

    /** COLD or WARM */
    public String getStartupMode(String moduleName, String tierId) {
        return startupMode;
    }
}
