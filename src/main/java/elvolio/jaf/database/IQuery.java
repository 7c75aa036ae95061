package elvolio.jaf.database;

import java.sql.ResultSet;

import elvolio.jaf.common.IObject;
import elvolio.jaf.lang.CBOOL;
import elvolio.jaf.lang.CINT;

/**
 * No method here declares a checked exception. Callers read failures through the IObject error
 * code and message.
 */
public interface IQuery extends IObject {

    public void open();

    public void open(String sql);

    public void close();

    public void sqlClose();

    public void setSQL(String query);

    /**
     * select and exec return an IQuery so calls can be chained.
     */
    public IQuery select();

    public IQuery select(String query);

    public IQuery selectClob(String query);

    public IQuery selectClob(String query, String columnName);

    public IQuery exec();

    public IQuery batch();

    public int getRowCount();

    public ResultSet getResultSet();

    public void setFloat(int columnIndex, float value);

    public void setInt(int columnIndex, int value);

    public void setString(int columnIndex, String value);

    public void setDouble(int columnIndex, double value);

    public void setLong(int columnIndex, long value);

    public void setLongVarchar(int columnIndex, String value);

    /**
     * Timestamp, date and time values are passed as strings, not as java.sql types.
     */
    public void setTimestamp(int columnIndex, String value);

    public void setDate(int columnIndex, String value);

    public void setTime(int columnIndex, String value);

    public void setObject(int columnIndex, String value);

    public void setNull(int columnIndex, int sqlType);

    /**
     * Batch counterparts of the plain setters above, taking the same column index and value types.
     */
    public void setBatchNull(int columnIndex, int sqlType);

    public void setBatchInt(int columnIndex, int value);

    public void setBatchLong(int columnIndex, long value);

    public void setBatchFloat(int columnIndex, float value);

    public void setBatchDouble(int columnIndex, double value);

    public void setBatchString(int columnIndex, String value);

    public void setBatchDate(int columnIndex, String value);

    public void setBatchTime(int columnIndex, String value);

    public void setBatchTimestamp(int columnIndex, String value);

    public void batchOpen();

    public IDatabase getDatabase();

    public IDataSet getDataSet();

    public IDataSet getDataSet(int type, int concurrency);

    /**
     * Return wrappers that can carry an error code and message alongside the value, as CBOOL does.
     */
    public CINT getINT();

    public CBOOL getBOOL();

    public boolean getBoolean();

    public void addBatch();

    public void setAutoCommit(boolean autoCommit);

    public void commit();

    public void rollback();

    public void setInsensitive(boolean insensitive);

    public boolean getInsensitive();

    public void setQueryTimeout(int queryTimeout);

}
