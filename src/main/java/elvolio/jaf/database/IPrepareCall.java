/*
 * Declares a wrapper for a stored-procedure call with typed parameter setters, out-parameter
 * registration and typed readers. Results come back as an IDataSet or a raw ResultSet. exec,
 * executeQuery and throwException return the wrapper itself, so calls can be chained.
 */
package elvolio.jaf.database;

import java.sql.ResultSet;

import elvolio.jaf.common.IObject;
import elvolio.jaf.exception.CSQLException;

public interface IPrepareCall extends IObject {

	public void open();

	public void close();

	public void call(String query);

	public void callClose();

	public void setFloat(int parameterIndex, float value);

	public void setInt(int parameterIndex, int value);

	public void setString(int parameterIndex, String value);

	public void setDouble(int parameterIndex, double value);

	public void setLong(int parameterIndex, long value);

	public void setNull(int parameterIndex, int sqlType);

	public void setLongVarchar(int parameterIndex, String value);

	/**
	 * The sqlType here is a plain int, and the value is read back through the getString, getFloat,
	 * getDouble or getInt readers below.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType);

	public String getString(int parameterIndex);

	public float getFloat(int parameterIndex);

	public double getDouble(int parameterIndex);

	public int getInt(int parameterIndex);

	public IDatabase getDatabase();

	public IDataSet getDataSet();

	public IDataSet getDataSet(int startRow, int line);

	public ResultSet getResultSet();

	public IPrepareCall exec();

	public IPrepareCall executeQuery();

	/**
	 * This is the only method in this interface declared to throw the checked CSQLException; it
	 * returns the wrapper, so it can sit in a call chain.
	 */
	public IPrepareCall throwException() throws CSQLException;

	public void setAutoCommit(boolean autoCommit);

	public void commit();

	public void rollback();
}
