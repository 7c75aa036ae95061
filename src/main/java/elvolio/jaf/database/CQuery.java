/*
 * Runs SQL through a JDBC PreparedStatement on the connection held by an IDatabase, and catches
 * JDBC failures into the inherited error state (setError/isError) instead of throwing them. A
 * caller opens the database, sets sql and binds parameters with the set* methods, starting at
 * index 1, which prepares the statement. It then calls select or exec, or for batches batchOpen,
 * setBatch*, addBatch and batch. select keeps the ResultSet for getDataSet, while exec and batch
 * store a row count that getRowCount, getINT and getBOOL read. selectClob streams text into CLOB
 * columns within one transaction.
 */
package elvolio.jaf.database;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import oracle.jdbc.OracleResultSet;

import elvolio.jaf.common.CObject;
import elvolio.jaf.common.CUtil;
import elvolio.jaf.common.ILogger;
import elvolio.jaf.exception.CSQLException;
import elvolio.jaf.exception.CSystemException;
import elvolio.jaf.lang.CBOOL;
import elvolio.jaf.lang.CINT;

public class CQuery extends CObject implements IQuery, ILogger {
	private IDatabase m_theDatabase   = null;
	private ResultSet m_theResultSet  = null;
	/**
	 * Prepared once and reused for binding and execution. After a successful exec it is closed and
	 * nulled, so the next bind at index 1, or the next call, prepares again.
	 */
	private PreparedStatement m_thePreparedStatement = null;

	/**
	 * SQL text used by select(), exec(), selectClob(text) and by preparedOpen() when a bind at
	 * index 1 triggers preparation.
	 */
	public String sql = null;
	/**
	 * True by default, which prepares scroll-insensitive, read-only statements so a result set can
	 * move in both directions.
	 */
	private boolean insensitive = true;
	/**
	 * Rows affected by the last exec, or the number of batch entries that succeeded in the last
	 * batch.
	 */
	private int m_nRowCount = 0;

	/**
	 * Scratch count of characters read per chunk in selectClob.
	 */
	private int read = 0;
	
	/**
	 * Seconds passed to setQueryTimeout at each prepare, so it only applies if set before the
	 * statement is prepared; 0 sets no limit under JDBC.
	 */
	private int timeout = 0;
	
	/**
	 * Set to true only after selectClob commits, and never set back to false.
	 */
	private boolean bools = false;

	/**
	 * Leaves the database reference null, so the methods that reach the database need the other
	 * constructor.
	 */
	public CQuery () {}
	public static CQuery instance(IDatabase db) {return new CQuery(db);}

	public CQuery (IDatabase db) {
		m_theDatabase = db;
	}
	public void open(String dataSource) {
		// Copies the database's error state into this query so callers can check isError on the
		// query alone.
		m_theDatabase.open(dataSource);
		setError(m_theDatabase);
	}
	public void open() {
		m_theDatabase.open();
		setError(m_theDatabase);
	}
	public void close() {
		// Statement resources are released before the connection they belong to is closed.
		sqlClose();
		m_theDatabase.close();
	}
	public void sqlClose() {
		// Close failures are swallowed so that both closes always run; the fields are then nulled
		// so the next call prepares afresh.
		try{ if(m_theResultSet != null) m_theResultSet.close(); } catch (Exception e) {}
		try{ if(m_thePreparedStatement != null) m_thePreparedStatement.close(); } catch (Exception e) {}
		m_theResultSet = null;
		m_thePreparedStatement = null;
	}

	public void  setSQL(String sql)                {this.sql = sql;}
	public void  setInsensitive(boolean bInSensi)  {insensitive = bInSensi;}
	public boolean getInsensitive()      {return insensitive;}
	public int   getRowCount()           {return m_nRowCount;}
	public ResultSet getResultSet()      {return m_theResultSet;}

	public IQuery select() { 
		return select(sql);  
	}

	public void setFloat(int idx, float val){
		try{
			// A bind at index 1 calls preparedOpen, which closes any held statement and prepares
			// sql again. Parameters must therefore be bound starting at 1, after sql is set. If
			// preparing fails, the statement is null, and the bind's exception is recorded as
			// system error 100.
			if(idx==1) preparedOpen();
			m_thePreparedStatement.setFloat(idx,val);
		}catch(Exception e){
			log.error("[CQuery] setFloat() error : "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	public void setInt(int idx, int val){
		try{
			if(idx==1) preparedOpen();
			m_thePreparedStatement.setInt(idx,val);
		}catch(Exception e){
			log.error("[CQuery] setInt() error : "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	public void setString(int idx, String val) {

		try {
			// The length test below measures CUtil.nvl(val), but the value that is bound is val
			// itself.
			String tmp = CUtil.nvl(val);
			int len = 0;
			if (idx == 1) preparedOpen();

			// Vendor names are compared case-sensitively. A null vendor throws a
			// NullPointerException, which is caught and recorded.
			String vendor = getDatabase().getVendor();

			if (vendor.equals("ORACLE") || vendor.equals("DB2")) {
				m_thePreparedStatement.setString(idx, val);
			} else {
				len = tmp.length();
				// For other vendors, a 1499-character value is bound with setObject, and a
				// 2000-character value is sent as a reader declared with length 2000.
				if(len < 1500) {
					m_thePreparedStatement.setObject(idx, val);
				} else {
					StringReader sr = new StringReader(val);
					m_thePreparedStatement.setCharacterStream(idx, sr, len);
				}
			}
		} catch (Exception e) {
			log.error("[CQuery] setString error : "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	
	public void batchOpen() {
		// Prepares sql once. The setBatch* methods never prepare, so batchOpen must come first,
		// and each row is bound with setBatch* and then added with addBatch.
		preparedOpen();
	}
	
	public void setBatchString(int idx, String val) {
		try {
			String tmp = CUtil.nvl(val);
			int len = 0;

			len = tmp.length();
			// Same 1500-character split as setString, but with no vendor check.
			if(len < 1500) {
				m_thePreparedStatement.setObject(idx, val);
			} else {
				StringReader sr = new StringReader(val);
				m_thePreparedStatement.setCharacterStream(idx, sr, len);
			}
		} catch (Exception e) {
			log.error("[CQuery] setBacthString error : "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	
	public void setBatchInt(int idx, int val) {
		try {
			m_thePreparedStatement.setInt(idx, val);
		} catch (Exception e) {
			log.error("[CQuery] setBacthInt() error : "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	
	public void setBatchLong(int idx, long val) {
		try {
			m_thePreparedStatement.setLong(idx, val);
		} catch (Exception e) {
			log.error("[CQuery] setLong error: "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	
	public void setBatchFloat(int idx, float val) {
		try {
			m_thePreparedStatement.setFloat(idx,val);
		} catch (Exception e) {
			log.error("[CQuery] setFloat() error : "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	
	public void setBatchDouble(int idx, double val) {
		try {
			m_thePreparedStatement.setDouble(idx, val);
		} catch (Exception e) {
			log.error("[CQuery] setBacthDouble() error : "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	
	/**
	 * A null or empty string binds SQL NULL. Otherwise the text must be yyyy-mm-dd for
	 * Date.valueOf; a malformed string records the error.
	 */
	public void setBatchDate(int idx, String date) {
		try {
			if(date != null && !"".equals(date)) {
				m_thePreparedStatement.setDate(idx, Date.valueOf(date));
			} else {
				m_thePreparedStatement.setNull(idx, Types.DATE);
			}
		} catch (Exception e) {
			log.error("[CQuery] setBacthDate error: "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	
	public void setBatchTime(int idx, String time) {
		try {
			if(time != null && !"".equals(time)) {
				// Time.valueOf needs hh:mm:ss; other text throws, and the exception is recorded.
				// Null or empty text binds SQL NULL.
				m_thePreparedStatement.setTime(idx, Time.valueOf(time));
			} else {
				m_thePreparedStatement.setNull(idx, Types.TIME);
			}
		} catch (Exception e) {
			log.error("[CQuery] setBacthTime error: "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	
	public void setBatchTimestamp(int idx, String timestamp) {
		try {
			if(timestamp != null && !"".equals(timestamp)) {
				// Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...]; null or empty text binds
				// SQL NULL of type TIMESTAMP.
				m_thePreparedStatement.setTimestamp(idx, Timestamp.valueOf(timestamp));
			} else {
				m_thePreparedStatement.setNull(idx, Types.TIMESTAMP);
			}
		} catch (Exception e) {
			log.error("[CQuery] setBatchTimestamp error: "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	
	 public void setBatchNull(int idx, int type) {
	 	try {
	 		// The type is a java.sql.Types constant naming the column's SQL type.
	 		m_thePreparedStatement.setNull(idx, type);
	 	} catch (Exception e) {
			log.error("[CQuery] setBatchNull error: "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	 }
	
	public void setDouble(int idx, double val) {
		try {
			if(idx == 1) preparedOpen();
			m_thePreparedStatement.setDouble(idx, val);
		} catch (Exception e) {
			log.error("[CQuery] setDouble error: "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	public void setLong(int idx, long val) {
		try {
			if(idx == 1) preparedOpen();
			m_thePreparedStatement.setLong(idx, val);
		} catch (Exception e) {
			log.error("[CQuery] setLong error: "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	public void setLongVarchar(int idx, String val) {
		try {
			if(idx == 1) preparedOpen();

			// The string's bytes use the platform default charset. available() on a
			// ByteArrayInputStream is its full length, so "abc" is sent as a 3-byte stream. A null
			// val throws, and the exception is recorded.
			InputStream is = new ByteArrayInputStream(val.getBytes());
			m_thePreparedStatement.setBinaryStream(idx, is, is.available());
		} catch (Exception  e) {
			log.error("[CQuery] setLongVarchar error: "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	public void setTimestamp(int idx, String val) {
		try {
			if(idx == 1) preparedOpen();
			// Null or empty text binds SQL NULL; anything else must match the format
			// Timestamp.valueOf accepts.
			if(val != null && !"".equals(val)) {
				m_thePreparedStatement.setTimestamp(idx, Timestamp.valueOf(val));
			} else {
				m_thePreparedStatement.setNull(idx, Types.TIMESTAMP);
			}
		} catch (Exception e) {
			log.error("[CQuery] setTimestamp error: "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	public void setDate(int idx, String val) {
		try {
			if(idx == 1) preparedOpen();
			// Null or empty text binds SQL NULL of type DATE; otherwise the text must be
			// yyyy-mm-dd.
			if(val != null && !"".equals(val)) {
				m_thePreparedStatement.setDate(idx, Date.valueOf(val));
			} else {
				m_thePreparedStatement.setNull(idx, Types.DATE);
			}
		} catch (Exception e) {
			log.error("[CQuery] setDate error: "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	public void setTime(int idx, String val) {
		try {
			if(idx == 1) preparedOpen();
			if(val != null && !"".equals(val)) {
				m_thePreparedStatement.setTime(idx, Time.valueOf(val));
			} else {
				m_thePreparedStatement.setNull(idx, Types.TIME);
			}
		} catch (Exception e) {
			log.error("[CQuery] setTime error: "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}
	public void setObject(int idx, String val) {
		try {
			if(idx == 1) preparedOpen();
			// An empty string is bound as null, not as ''.
			if(val != null && !"".equals(val)) {
				m_thePreparedStatement.setObject(idx, val);
			} else {
				m_thePreparedStatement.setObject(idx, null);
			}
		} catch (Exception e) {
			log.error("[CQuery] setObject error: "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}

	public void setNull(int idx, int type) {
		try {
			if(idx == 1) preparedOpen();
			m_thePreparedStatement.setNull(idx, type);
		} catch (Exception e) {
			log.error("[CQuery] setNull error: "+e);
			setError(new CSystemException(100, e.getMessage()));
		}
	}

	/**
	 * Returns true only when a statement was prepared. On any exception the statement is nulled,
	 * so the null checks in select, selectClob and exec stop execution, and the error is already
	 * recorded.
	 */
	private boolean preparedOpen(String sql) {
		boolean result = false;
		try {
			if(m_theDatabase == null) {
				log.error("[CQuery] Database를 생성해 주세요!");
			}
			if(m_theDatabase.getConnection() == null) {
				log.error("[CQuery] Open()을 해주세요!!!!");
			}
			// Any statement still held is closed first, so each prepare replaces the earlier one
			// rather than leaking it.
			if(m_thePreparedStatement != null) m_thePreparedStatement.close();
			
			if(getInsensitive()) {
				m_thePreparedStatement = m_theDatabase.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			} else {
				m_thePreparedStatement = m_theDatabase.getConnection().prepareStatement(sql);
			}
			if (m_thePreparedStatement == null) {
				setError(new CSQLException(100, "SQL 만들기 실패..."));
				result = false;
			} else {
				// The timeout is set here on every prepare, so a setQueryTimeout call reaches only
				// statements prepared after it.
				m_thePreparedStatement.setQueryTimeout(timeout);
				result = true;
			}
		} catch(SQLException e) {
			log.error("[CQuery] preparedOpen Error : "+e);
			setError(new CSQLException(e.getErrorCode(), e.getMessage()));
			m_thePreparedStatement = null;
		} catch(Exception e) {
			log.error("[CQuery] preparedOpen Error : "+e);
			setError(new CSystemException(100, e.getMessage()));
			m_thePreparedStatement = null;
		}
		return result;
	}
	private boolean preparedOpen() {
		return preparedOpen(sql);
	}
	public IQuery select(String sql) { 
		// The sql argument is prepared only when no statement is held. After parameters are bound,
		// the held statement runs and the argument is ignored.
		if(m_thePreparedStatement == null) preparedOpen(sql);
		// A database error, such as a failed open, is copied into this query and stops execution.
		if(m_theDatabase.isError()) {
			setError(m_theDatabase);
			return this;
		}
		if(m_thePreparedStatement == null) return this;

		ResultSet rs = null;
		try {
			rs = m_thePreparedStatement.executeQuery();
		} catch (SQLException e) {
			setError(new CSQLException(e.getErrorCode(), e.getMessage()));
			return this;
		} catch (Exception e) {
			setError(new CSystemException(100, e.getMessage()));
			return this;
		}
		// Stored for getResultSet and the data sets built from this query.
		m_theResultSet = rs;

		return this; 
	}
	
	public IQuery selectClob(String text) { 
		return selectClob(this.sql, text);
	}
	
	/**
	 * query is the SQL and text is written into the CLOB in column 1 of every returned row.
	 * The cast to OracleResultSet ties this to the Oracle driver. It runs with auto-commit off and
	 * commits once after all rows; on any failure it aborts, and auto-commit is restored on both
	 * paths.
	 */
	public IQuery selectClob(String query, String text) { 
		// As in select, a statement that is already held takes precedence over the query argument.
		if(m_thePreparedStatement == null) preparedOpen(query);
		if(m_theDatabase.isError()) {
			setError(m_theDatabase);
			return this;
		}
		if(m_thePreparedStatement == null) return this;

		ResultSet rs = null;
		Writer writer = null; 
		Reader reader = null; 
		try {
			log.debug("SQL in qy.select=>"+query);
			
			// Auto-commit is turned off so all CLOB writes go into one transaction, committed
			// after the loop.
			m_theDatabase.setAutoCommit(false);
			
			rs = m_thePreparedStatement.executeQuery();
			
			while(rs.next()) {
				// Column 1 of the query must be a CLOB; this cast needs the Oracle JDBC driver's
				// result set.
				oracle.sql.CLOB clob = ((OracleResultSet)rs).getCLOB(1);
				writer = clob.getCharacterOutputStream();  
				
				// A fresh reader is built for each row, so every row receives the whole text.
				reader = new CharArrayReader(text.toCharArray()); 
				
				char[] buffer = new char[1024]; 
				// Copies in chunks of 1024 characters; 2500 characters are written as 1024, 1024
				// and 452.
				while ((read = reader.read(buffer,0, 1024)) != -1) { 
					writer.write(buffer,0,read); 
				} 
				reader.close();
				writer.close(); 
			}
			m_theDatabase.commit();
			
			m_theDatabase.setAutoCommit(true);
			bools = true;
		} catch (SQLException e) {
			m_theDatabase.abort();
			
			m_theDatabase.setAutoCommit(true);
			log.error("[CQuery] select(clob) 에러발생.. "+e.getMessage());
			setError(new CSQLException(e.getErrorCode(), e.getMessage()));
			return this;
		} catch (Exception e) {
			m_theDatabase.abort();
			
			m_theDatabase.setAutoCommit(true);
			log.error("[CQuery] select(clob) 에러발생.. "+e.getMessage());
			setError(new CSystemException(300, e.getMessage()));
			return this;
		} finally {
			// On both paths, the last writer and the result set are closed and close errors are
			// ignored.
			try{ if(writer != null) writer.close(); } catch (Exception e) {}
			try{ if(rs != null) rs.close(); } catch (Exception e) {}
		}

		
		return this; 
	}
	
	public IQuery exec() {

		// Prepares sql only if no statement is held, such as one left by earlier binds.
		if(m_thePreparedStatement == null) preparedOpen();
		if(m_theDatabase.isError()) {
			// The database's error code and message are copied into a new CSQLException rather
			// than into the database object.
			setError(new CSQLException(m_theDatabase.getErrorCode(), m_theDatabase.getErrorMessage()));
			return this;
		}
		if(m_thePreparedStatement == null) return this;

		try {
			// The update count becomes the row count. The statement is then closed and nulled, so
			// the next exec or bind prepares again. On failure the statement stays held.
			m_nRowCount = m_thePreparedStatement.executeUpdate();
			m_thePreparedStatement.close();
			m_thePreparedStatement = null;
		} catch(SQLException e) {
			log.error("[CQuery] CSQLException error :"+e.getErrorCode()+","+e.getMessage());
			setError(new CSQLException(e.getErrorCode(), e.getMessage()));
		} catch(Exception e) {
			log.error("[CQuery] exec error :"+e.getMessage());
			setError(new CSystemException(100, e.getMessage()));
		}
		// Clears the reference to any earlier select result without closing it.
		m_theResultSet = null;

		return this;
	}
	public void addBatch() {
		try {
			// Adds the parameters bound so far as one batch row; a null statement throws, and the
			// exception is recorded.
			m_thePreparedStatement.addBatch();
		} catch (SQLException e) {
			setError(new CSQLException(e.getErrorCode(), e.getMessage()));	
		} catch (Exception e) {
			setError(new CSystemException(100, e.getMessage()));	
		}
	}
	public IQuery batch() {
		int[] cnt = null;
		try {
			cnt = m_thePreparedStatement.executeBatch();
		} catch (SQLException e) {
			log.error("[CQuery] batch error :"+e.getMessage());
			// Chained next exceptions often carry the per-row cause of a batch failure, so the
			// first one is logged as well.
			SQLException next = e.getNextException();
			if (next != null) {
				log.error("errorcode => "+next.getErrorCode());
				log.error("msg => "+next.getMessage());
			}
			setError(new CSQLException(e.getErrorCode(), e.getMessage()));
		} catch (Exception e) {
			log.error("[CQuery] batch error :"+e.getMessage());
			setError(new CSystemException(100, e.getMessage()));
		}
		m_theResultSet = null;

		// Counts entries that are positive or SUCCESS_NO_INFO. Counts {1, 0, -2, 3} give 3, and an
		// entry of 0 is not counted. When executeBatch fails, cnt stays null and the count is 0.
		m_nRowCount = 0;
		if (cnt != null) {
			for (int i=0;i<cnt.length;i++) {
				if (cnt[i] > 0 || cnt[i] == Statement.SUCCESS_NO_INFO) m_nRowCount++;
			}
		}
		return this;
	}
	public IDatabase getDatabase() { return m_theDatabase; }

	public IDataSet getDataSet() { 
		// Hands this query to CDataSet, which reads the current result set through it.
		return  new CDataSet(this);
	}
	public IDataSet getDataSet(int startRow, int line) { 
		return  new CDataSet(startRow, line, this);
	}

	public CINT getINT() {
		CINT val = new CINT();
		// When an error is set, the value carries only the error code and message; otherwise it
		// wraps the row count and copies the error state.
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
		// Reports whether selectClob has completed and committed on this object.
		return bools;
	}	
	
	public CQuery throwException() throws CSQLException {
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
	/**
	 * Call before binding index 1 or running the first statement; the value is only read when a
	 * statement is prepared.
	 */
	public void setQueryTimeout(int seconds){
		this.timeout = seconds;
	}
}
