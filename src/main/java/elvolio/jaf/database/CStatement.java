/*
 * Runs SQL text through a plain JDBC Statement on an IDatabase connection, with no bound
 * parameters; JDBC failures are caught into the inherited error state. The SQL is passed at
 * execution time, and the statement is created by the first select or exec if none is held. select
 * keeps the ResultSet for getDataSet. exec runs executeUpdate, stores the row count for
 * getRowCount, getINT and getBOOL, and then closes the statement.
 */
package elvolio.jaf.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import elvolio.jaf.common.CObject;
import elvolio.jaf.common.ILogger;
import elvolio.jaf.exception.CSQLException;
import elvolio.jaf.exception.CSystemException;
import elvolio.jaf.lang.CBOOL;
import elvolio.jaf.lang.CINT;

public class CStatement extends CObject implements IStatement, ILogger {
	private IDatabase m_theDatabase   = null;
	private ResultSet m_theResultSet  = null;
	private Statement m_theStatement = null;

	/**
	 * Used by select() and exec(); preparedOpen's argument does not affect the created statement,
	 * because createStatement takes no SQL.
	 */
	public String sql = null;
	/**
	 * Both branches of preparedOpen call createStatement() without arguments, so this flag does
	 * not change the statement type.
	 */
	private boolean insensitive = true;
	private int m_nRowCount = 0;

	private int read = 0;

	private boolean bools = false;

	public CStatement () {}
	public static CStatement instance(IDatabase db) {return new CStatement(db);}

	public CStatement (IDatabase db) {
		m_theDatabase = db;
	}
	public void open(String dataSource) {
		m_theDatabase.open(dataSource);
		setError(m_theDatabase);
	}
	public void open() {
		m_theDatabase.open();
		setError(m_theDatabase);
	}
	public void close() {
		sqlClose();
		m_theDatabase.close();
	}
	public void sqlClose() {
		try{ if(m_theResultSet != null) m_theResultSet.close(); } catch (Exception e) {}
		// Close errors are swallowed so that both closes always run, and the fields are nulled for
		// the next call.
		try{ if(m_theStatement != null) m_theStatement.close(); } catch (Exception e) {}
		m_theResultSet = null;
		m_theStatement = null;
	}

	public void  setSQL(String sql)                {this.sql = sql;}
	public void  setInsensitive(boolean bInSensi)  {insensitive = bInSensi;}
	public boolean getInsensitive()      {return insensitive;}
	public int   getRowCount()           {return m_nRowCount;}
	public ResultSet getResultSet()      {return m_theResultSet;}

	public IStatement select() { 
		return select(sql);  
	}

	private boolean preparedOpen(String sql) {
		boolean result = false;
		try {
			if(m_theDatabase == null) {
				log.error("[CStatement] Database를 생성해 주세요!");
			}
			if(m_theDatabase.getConnection() == null) {
				log.error("[CStatement] Open()을 해주세요!!!!");
			}
			// Closes any held statement before creating a new one.
			if(m_theStatement != null) m_theStatement.close();

			if(getInsensitive()) {
				m_theStatement = m_theDatabase.getConnection().createStatement();
			} else {
				m_theStatement = m_theDatabase.getConnection().createStatement();
			}
			if (m_theStatement == null) {
				setError(new CSQLException(100, "SQL 만들기 실패..."));
				result = false;
			} else {
				result = true;
			}
		} catch(SQLException e) {
			log.error("[CQuery] preparedOpen Error : "+e);
			setError(new CSQLException(e.getErrorCode(), e.getMessage()));
			m_theStatement = null;
		} catch(Exception e) {
			log.error("[CQuery] preparedOpen Error : "+e);
			setError(new CSystemException(100, e.getMessage()));
			m_theStatement = null;
		}
		return result;
	}
	private boolean preparedOpen() {
		return preparedOpen(sql);
	}
	public IStatement select(String sql) { 
		ResultSet rs = null;
		// A held statement is reused, but unlike CQuery the sql argument is always the text that
		// is executed.
		if(m_theStatement == null) preparedOpen(sql);
		// A database error, such as a failed open, is copied into this statement and stops
		// execution.
		if(m_theDatabase.isError()) {
			setError(m_theDatabase);
			return this;
		}
		if(m_theStatement == null) return this;

		try {
			rs = m_theStatement.executeQuery(sql);
		} catch (SQLException e) {
			setError(new CSQLException(e.getErrorCode(), e.getMessage()));
			return this;
		} catch (Exception e) {
			setError(new CSystemException(100, e.getMessage()));
			return this;
		}
		m_theResultSet = rs;

		return this; 
	}

	/**
	 * Runs sql through exec(sql), so the row count comes from executeUpdate.
	 */
	public IStatement exec() {

		return exec(sql);

	}

	/**
	 * On success the statement is closed and nulled, so the next call creates a new one; on
	 * failure it stays held.
	 */
	public IStatement exec(String sql) {

		if(m_theStatement == null) preparedOpen();
		if(m_theDatabase.isError()) {
			setError(new CSQLException(m_theDatabase.getErrorCode(), m_theDatabase.getErrorMessage()));
			return this;
		}		
		if(m_theStatement == null) return this;

		try {
			m_nRowCount = m_theStatement.executeUpdate(sql);
			m_theStatement.close();
			m_theStatement = null;
		} catch(SQLException e) {
			setError(new CSQLException(e.getErrorCode(), e.getMessage()));
		} catch(Exception e) {
			setError(new CSystemException(100, e.getMessage()));
		}
		m_theResultSet = null;

		return this;
	}

	
	public IDatabase getDatabase() { return m_theDatabase; }

	public IDataSet getDataSet() { 
		// Wraps the current result set directly and, unlike the two-argument form, does not copy
		// this statement's error.
		return  new CDataSet(m_theResultSet);
	}
	/**
	 * startRow and line are not used here; the data set wraps the current result set and copies
	 * this statement's error.
	 */
	public IDataSet getDataSet(int startRow, int line) { 
		IDataSet ds = new CDataSet(m_theResultSet);
		ds.setError(this);
		return  ds;
	}

	public CINT getINT() {
		CINT val = new CINT();
		// When an error is set, the value carries only the error code and message; otherwise it
		// wraps the row count.
		if(isError()) {
			val.setError(getErrorCode(), getErrorMessage());
		} else {
			val = CINT.valueOf(getRowCount());
			val.setError(this);
		}
		return val;
	}
	public CBOOL getBOOL() {
		// Built from the row count, with no check on the error state first.
		CBOOL val = CBOOL.valueOf(getRowCount());
		val.setError(this);
		return val;
	}

	public boolean getBoolean() {
		return bools;
	}	
	
	public CStatement throwException() throws CSQLException {
		// Turns the recorded error into a thrown exception; otherwise returns this for chaining.
		if(isError() == true) {
			 throw new CSQLException(getErrorCode(), getErrorMessage());
		}
		return this;
	}
	
	public void setAutoCommit (boolean isAutoCommit){
		m_theDatabase.setAutoCommit(isAutoCommit);
	}
	public void commit(){
		m_theDatabase.commit();
	}
	
	public void rollback(){
		// Rolls back through the database's abort method.
		m_theDatabase.abort();
	}
}
