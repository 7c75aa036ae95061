/*
 * Declares a pool where each Connection taken through getConnection is handed back through
 * freeConnection.
 */
package elvolio.jaf.database;

import java.sql.Connection;

public interface UserConnectionPool {

	public Connection getConnection();

	public void freeConnection(Connection conn);
}
