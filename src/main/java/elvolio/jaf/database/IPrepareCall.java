package elvolio.jaf.database;

import java.sql.ResultSet;

import elvolio.jaf.common.IObject;
import elvolio.jaf.exception.CSQLException;

/**
 * No method here declares a checked exception. Failures are read through the IObject error code
 * and message, or raised by throwException.
 */
public interface IPrepareCall extends IObject {

	public void open();

	public void close();

	public void call(String query);

	public void callClose();

	public void setFloat(int columnIndex, float value);

	public void setInt(int columnIndex, int value);

	public void setString(int columnIndex, String value);

	public void setDouble(int columnIndex, double value);

	public void setLong(int columnIndex, long value);

	public void setNull(int columnIndex, int sqlType);

	public void setLongVarchar(int columnIndex, String value);

	public void registerOutParameter(int columnIndex, int sqlType);

	public String getString(int columnIndex);

	public float getFloat(int columnIndex);

	public double getDouble(int columnIndex);

	public int getInt(int columnIndex);

	public IDatabase getDatabase();

	public IDataSet getDataSet();

	public IDataSet getDataSet(int type, int concurrency);

	public ResultSet getResultSet();

	public IPrepareCall exec();

	public IPrepareCall executeQuery();

	/**
	 * Returns an IPrepareCall so it can follow exec in a chain, e.g. call.exec().throwException().
	 */
	public IPrepareCall throwException() throws CSQLException;

	public void setAutoCommit(boolean autoCommit);

	public void commit();

	public void rollback();
}
