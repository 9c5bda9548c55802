// Stand-in for the web services SPI, which is not served: org.jboss.ejb.Container names this type, and the JVM
// needs it to load Container.
package org.jboss.wsf.spi.deployment;

public interface UnifiedVirtualFile {
}
