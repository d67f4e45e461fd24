/*
 * When the web application starts, points Derby's system home at the derbyDbLocation context
 * parameter resolved against the application's real path. Shutdown does nothing.
 */
package cz.ralvono.applecup.listener;

import cz.ralvono.applecup.common.DirUtil;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ApplicationListener implements ServletContextListener {

    public void contextInitialized(ServletContextEvent servletContextEvent) {
        this.initDerbyPath(servletContextEvent.getServletContext().getRealPath(""),
                servletContextEvent.getServletContext().getInitParameter("derbyDbLocation"));
    }

    private void initDerbyPath(String absolutePath, String derbyDbRelativePath) {
        // This is a JVM-wide system property, so it only takes effect if it is set before Derby
        // boots.
        System.setProperty("derby.system.home", DirUtil.joinPaths(absolutePath, derbyDbRelativePath));
    }

    public void contextDestroyed(ServletContextEvent servletContextEvent) {

    }
}
