/*
 * Declares a wrapper for a parameterized SQL statement. Text is set with setSQL or passed to
 * select. select, exec and batch return the wrapper for chaining. Results are read as a ResultSet,
 * a paged or whole IDataSet, a row count, or CINT and CBOOL values. Plain setters bind one
 * execution. The setBatch setters, together with batchOpen, addBatch and batch, build a multi-row
 * batch. Transaction control, cursor sensitivity and a query timeout are set per query.
 */
package elvolio.jaf.database;

import java.sql.ResultSet;

import elvolio.jaf.common.IObject;
import elvolio.jaf.lang.CBOOL;
import elvolio.jaf.lang.CINT;

public interface IQuery extends IObject {

    public void open();

    public void open(String dataSource);

    public void close();

    public void sqlClose();

    public void setSQL(String query);

    public IQuery select();

    public IQuery select(String query);

    /**
     * Both overloads take a separate text argument besides the query, unlike select(query).
     */
    public IQuery selectClob(String text);

    public IQuery selectClob(String query, String text);

    public IQuery exec();

    public IQuery batch();

    public int getRowCount();

    public ResultSet getResultSet();

    public void setFloat(int parameterIndex, float value);

    public void setInt(int parameterIndex, int value);

    public void setString(int parameterIndex, String value);

    public void setDouble(int parameterIndex, double value);

    public void setLong(int parameterIndex, long value);

    public void setLongVarchar(int parameterIndex, String value);

    /**
     * Timestamp, date and time values arrive as Strings, not java.sql types, so any parsing into
     * those types falls to the implementation.
     */
    public void setTimestamp(int parameterIndex, String value);

    public void setDate(int parameterIndex, String value);

    public void setTime(int parameterIndex, String value);

    /**
     * setObject also takes only a String here, not an arbitrary Object.
     */
    public void setObject(int parameterIndex, String value);

    public void setNull(int parameterIndex, int sqlType);

    /**
     * Batch counterparts of the plain setters above, taking the same parameter index and value types.
     */
    public void setBatchNull(int parameterIndex, int sqlType);

    public void setBatchInt(int parameterIndex, int value);

    public void setBatchLong(int parameterIndex, long value);

    public void setBatchFloat(int parameterIndex, float value);

    public void setBatchDouble(int parameterIndex, double value);

    public void setBatchString(int parameterIndex, String value);

    public void setBatchDate(int parameterIndex, String value);

    public void setBatchTime(int parameterIndex, String value);

    public void setBatchTimestamp(int parameterIndex, String value);

    public void batchOpen();

    public IDatabase getDatabase();

    public IDataSet getDataSet();

    public IDataSet getDataSet(int startRow, int line);

    /**
     * getINT, getBOOL and getBoolean give single-value results. The CINT and CBOOL forms can also
     * carry an error code and message.
     */
    public CINT getINT();

    public CBOOL getBOOL();

    public boolean getBoolean();

    public void addBatch();

    public void setAutoCommit(boolean autoCommit);

    public void commit();

    public void rollback();

    /**
     * The flag is exposed with a matching getter, so it is a property of the query object read
     * back through getInsensitive.
     */
    public void setInsensitive(boolean insensitive);

    public boolean getInsensitive();

    public void setQueryTimeout(int queryTimeout);

}
