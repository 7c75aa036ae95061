/*
 * Gives every implementing class one shared commons-logging Log, named after ILogger.
 */
package elvolio.jaf.common;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public interface ILogger {
	public static Log log = LogFactory.getLog(ILogger.class); 
}
