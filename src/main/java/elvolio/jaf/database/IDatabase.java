/*
 * Declares a database handle: setters for driver, URL, credentials and data source, open methods
 * that return the handle itself, transaction control, and factories for IQuery, IPrepareCall and
 * IDataSet objects.
 */
package elvolio.jaf.database;

import java.sql.Connection;

import elvolio.jaf.common.IObject;

public interface IDatabase extends IObject {

	/**
	 * Each constant is a distinct single bit, so values can be OR-ed together and tested with a
	 * mask.
	 */
	public static final int ORACLE = 0x01;
	public static final int SYBASE = 0x02;
	public static final int ODBC = 0x04;

	/**
	 * These continue the bit sequence after 0x04 and overlap none of the vendor flags above.
	 */
	public static final int WEBLOGIC = 0x08;
	public static final int JEOUS = 0x10;
	public static final int DATASOURCE = 0x20;

	public void setDriver(String driver);

	public void setUrl(String url);

	public void setUserId(String id);

	public void setPassword(String password);

	public void setUserId(String id, String password);

	public void setDataSource(String dataSource);

	public IDatabase open();

	public IDatabase open(String dataSource);

	public Connection getConnection();

	public void setAutoCommit(boolean autoCommit);

	public void commit();

	public void abort();

	public void close();

	public IQuery createQuery();

	public IPrepareCall createPrepareCall();

	public IDataSet createDataSet(String query, int startRow, int line);

	public IDataSet createDataSet(String query);

	public String getVendor();
}
