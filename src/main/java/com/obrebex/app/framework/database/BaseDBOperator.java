/*
 * Declares an open-state check and a close operation for database holders.
 */
package com.obrebex.app.framework.database;

public interface BaseDBOperator {
	boolean ifOpen();

	void close();
}
