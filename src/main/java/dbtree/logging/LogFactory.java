package dbtree.logging;

import java.util.logging.Logger;

public class LogFactory {
	/**
	 * Returns the java.util.logging Logger named after the class.
	 */
	public static Logger getLogger(Class c) {
		return Logger.getLogger(c.getName());
	}
}
