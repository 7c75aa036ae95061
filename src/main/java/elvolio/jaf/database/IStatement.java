/*
 * Declares the statement contract: open and close, select and exec returning the IStatement for
 * chaining, and results as a ResultSet, IDataSet, row count, CINT or CBOOL. Transaction and cursor
 * settings mirror IQuery, but there are no batch or timeout methods.
 */
package elvolio.jaf.database;

import java.sql.ResultSet;

import elvolio.jaf.common.IObject;
import elvolio.jaf.lang.CBOOL;
import elvolio.jaf.lang.CINT;

/**
 * Same shape as IQuery but without parameter setters. SQL text is passed whole through setSQL,
 * select(query) or exec(query).
 */
public interface IStatement extends IObject {

    public void open();

    public void open(String dataSource);

    public void close();

    public void sqlClose();

    public void setSQL(String query);

    public IStatement select();

    public IStatement select(String query);

    public IStatement exec();

    /**
     * Unlike IQuery, exec has an overload that takes the SQL text directly.
     */
    public IStatement exec(String query);

    public int getRowCount();

    public ResultSet getResultSet();

    public IDatabase getDatabase();

    public IDataSet getDataSet();

    public IDataSet getDataSet(int startRow, int line);

    public CINT getINT();

    public CBOOL getBOOL();

    public boolean getBoolean();

    public void setAutoCommit(boolean autoCommit);

    public void commit();

    public void rollback();

    public void setInsensitive(boolean insensitive);

    public boolean getInsensitive();
}
