/*
 * Holds JDBC connection settings and a single live Connection, which it obtains either from a JNDI
 * DataSource lookup or from a UserConnectionPool, depending on m_nFlag. The constructor calls the
 * subclass's init() before any setter runs. Callers open() this object and pass it to CQuery,
 * CStatement or CPrepareCall, which fetch the connection through getConnection() and so pick up
 * its auto-commit setting. Failures are not thrown: they are recorded with setError and surface
 * through isError() or throwException(). close() closes the connection or hands it back to the
 * user pool, matching the way it was opened.
 */
package elvolio.jaf.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import elvolio.jaf.common.CIni;
import elvolio.jaf.common.CObject;
import elvolio.jaf.common.CUtil;
import elvolio.jaf.common.ILogger;
import elvolio.jaf.exception.CSQLException;
import elvolio.jaf.exception.CSystemException;

public abstract class CDatabase extends CObject implements IDatabase,ILogger {
	/**
	 * Mode flags for m_nFlag. DB_OPEN opens through a JNDI lookup, and DB_USER_POOL_OPEN borrows
	 * from m_theUserPool.
	 */
	protected static final int DB_OPEN=1;
	protected static final int DB_USER_POOL_OPEN=2;
	protected String m_strDriver = "";
	protected String m_strUrl = "";
	protected String m_strUserId = "";
	protected String m_strPassword = "";
	protected String m_dataSource = "";
	protected String m_vendor = null;
	protected Connection m_conn = null;
	protected boolean m_commit = false;
	protected UserConnectionPool m_theUserPool;
	/**
	 * Starts at DB_OPEN. Only setUserConnctionPool switches it, and after that both open and close
	 * go through the pool.
	 */
	int m_nFlag=DB_OPEN;
	public CDatabase() {
		// init() is abstract and runs inside the superclass constructor, so a subclass override
		// runs before the subclass's own field initializers.
		init();
	}
	public abstract void init();
	public void setOracleThinDatabase(String host, int port, String sid) {
		setOracleThinDatabase(host, port, sid, "", "");
	}
	public void setOracleThinDatabase(String host, int port, String sid, String userid) {
		setOracleThinDatabase(host, port, sid, userid, "");
	}
	public void setOracleThinDatabase(String host, int port, String sid, String userid, String passwd) {
		// For example, host "db1", port 1521 and sid "ORCL" give
		// "jdbc:oracle:thin:@db1:1521:ORCL".
		setUrl("jdbc:oracle:thin:@" + host + ":" + port + ":" + sid);
		setDriver("oracle.jdbc.driver.OracleDriver");
		setUserId(userid);
		setPassword(passwd);
	}
	public void setSybaseDatabase(String host,int port,String sid) {
		setSybaseDatabase(host, port, sid, "", "");
	}
	public void setSybaseDatabase(String host,int port,String sid,String userid) {
		setSybaseDatabase(host, port, sid, userid, "");
	}	
	public void setSybaseDatabase(String host,int port,String sid,String userid,String passwd) {
		setUrl("jdbc:sybase:Tds:"+host+":"+port+":"+sid);		
		setDriver("oracle.jdbc.driver.OracleDriver");
		setUserId(userid);
		setPassword(passwd);
	}	
	public void setWeblogicDatabasePool() {
		// Only the URL and driver change here; the user id and password keep their earlier values.
		this.setUrl("");
		this.setDriver("weblogic.jdbc.pool.Driver");
	}
	public void setUserConnctionPool(UserConnectionPool theUserPool) {
		m_theUserPool = theUserPool;
		m_nFlag = DB_USER_POOL_OPEN;
	}
	public void setDriver(String name) {
		m_strDriver = name;
	}
	public void setUrl(String url) {
		m_strUrl = url;
	}
	public void setUserId(String userid) {
		m_strUserId = userid;
	}
	public void setUserId(String userid,String passwd) {
		m_strUserId = userid;
		m_strPassword=passwd;
	}		
	public void setPassword(String passwd) {
		m_strPassword = passwd;
	}
	public void setDataSource(String dataSource) {
		m_dataSource = dataSource;
	}
	public IDatabase open() {
		return open(null);
	}
	public IDatabase open(String dataSource) {
		// Any flag value other than DB_OPEN goes to the pool, and the pool path ignores
		// dataSource.
		if(m_nFlag == DB_OPEN) return openNormal(dataSource);
		else return openUserPool();		
	}
	protected CDatabase openUserPool() {
		// Nothing here catches exceptions, so m_theUserPool must be set before this runs.
		m_conn = m_theUserPool.getConnection();
		return this;
	}
	public CDatabase openNormal(String dataSource) {
		DataSource ds 	 = null;
		Context context = null;
		// A null or empty argument falls back to the stored m_dataSource. The fixed-name branch
		// below runs only when that stored value is null too.
		if (dataSource == null || dataSource.equals("")) dataSource = m_dataSource;
		// pool 로 연결
		try {
			context = new InitialContext();

			if (dataSource == null)
				ds = (DataSource)context.lookup("jdbc/UCPOOL");
			else {
				// The JNDI prefix follows the APP_SERVER setting: tomcat uses "java:/comp/env/",
				// websphere uses "java:comp/env/", and any other value looks up the bare name.
				if (CIni.getString("APP_SERVER").equals("tomcat"))
					ds = (DataSource)context.lookup("java:/comp/env/"+dataSource);
				else if (CIni.getString("APP_SERVER").equals("websphere"))  
					ds = (DataSource)context.lookup("java:comp/env/"+dataSource);
				else
					ds = (DataSource)context.lookup(dataSource);

			}

			m_conn = ds.getConnection();
			DatabaseMetaData dmd = m_conn.getMetaData();
			// The product name is captured once per open so that getVendor can classify it later.
			m_vendor = dmd.getDatabaseProductName();
			log.debug("vendor = " + m_vendor);
			log.debug("poolname = " + dataSource);
		} catch (SQLException e) {
			log.error("[CDatabase] open DB 연결 ErrorCode="
				+ e.getErrorCode() + ", Error  [" + e.getMessage() + "]");
			setError(new CSQLException(100, e.getMessage()));
		} catch (Exception e) {
			log.error("[CDatabase] open DB 예외 Error [" + e.getMessage() + "]");
			setError(new CSystemException(200, e.getMessage()));
		}
		// Returns this even after a failure, so callers must check isError() or call
		// throwException().
		return this;
	}
	public Connection getConnection() {
		try {
			// Auto-commit is applied again on every call, so a setAutoCommit change takes effect
			// the next time a statement fetches the connection. m_commit defaults to false, so
			// work stays uncommitted until commit().
			m_conn.setAutoCommit(m_commit);
		} catch (SQLException e) {
			log.error("[CDatabase] setAutoCommit Error "
					+ e.getErrorCode() + ", [" + e.getMessage() + "]");
			setError(new CSQLException(100, e.getMessage()));
		} catch (Exception e) {
			log.error("[CDatabase] setAutoCommit System Error ["
					+ e.getMessage() + "]");
			setError(new CSystemException(200, e.getMessage()));
		}
		return m_conn;
	}
	public void setAutoCommit(boolean b) {
		m_commit = b;
	}
	public void commit() {		
		try {
			// If open() never succeeded, m_conn is null. The resulting NullPointerException is
			// caught below and recorded as CSystemException 200.
			m_conn.commit();
		} catch (SQLException e) {			
			log.error("[CDatabase] commit Error [" + e.getMessage() + "]");
			setError(new CSQLException(100, e.getMessage()));
		} catch (Exception e) {
			log.error("[CDatabase] commit System Error [" + e.getMessage()
					+ "]");
			setError(new CSystemException(200, e.getMessage()));
		}
	}
	public void abort() {
		try {
			// Unlike commit, rollback is skipped quietly when no connection is held.
			if (m_conn != null)
			m_conn.rollback();
		} catch (SQLException e) {
			log.error("[CDatabase] commit Error [" + e.getMessage() + "]");
			setError(new CSQLException(100, e.getMessage()));
		} catch (Exception e) {
			log.error("[CDatabase] commit System Error [" + e.getMessage()
					+ "]");
			setError(new CSystemException(200, e.getMessage()));
		}
	}
	public void close() {	
		try{
			// In pool mode the connection is returned to the pool instead of closed, and m_conn
			// keeps its reference.
			if (m_nFlag==DB_OPEN) {
				if (m_conn != null) {
					m_conn.close();
					m_conn =null;
				}
			}
			else m_theUserPool.freeConnection(m_conn);
		} catch (Exception e) {
			log.error("[CDatabase] close System Error [" + e.getMessage()
					+ "]");
			setError(new CSystemException(200, e.getMessage()));
		}
	}
	public IQuery createQuery() {
		return CQuery.instance(this);
	}
	public IPrepareCall createPrepareCall() {
		return CPrepareCall.instance(this);
	}
	public IStatement createStatement() {
		return CStatement.instance(this);
	}
	/**
	 * Runs sql through a fresh CQuery on this same connection and closes that query after the
	 * paged data set has been built.
	 */
	public IDataSet createDataSet(String sql, int startRow, int line) {
		IQuery query = CQuery.instance(this);
		query.setSQL(sql);
		query.open();
		IDataSet ds = query.select().getDataSet(startRow, line);
		query.close();
		return ds;
	}
	public IDataSet createDataSet(String sql) {
		IQuery query = CQuery.instance(this);
		query.setSQL(sql);
		query.open();
		IDataSet ds = query.select().getDataSet();
		query.close();
		return ds;
	}
	public String getVendor() {
		return getVendor(CUtil.nvl(m_vendor));
	}
	private String getVendor(String vendor) {
		String retString = null;
		// The checks run in order on substrings. For example, "Microsoft SQL Server 2019" maps to
		// "MSSQL", and any name that matches none of them maps to "".
		if ( vendor.indexOf("Oracle") >=0 ) {
			retString = "ORACLE";
		} else if ( vendor.indexOf("Microsoft SQL Server") >=0 ) {
			retString = "MSSQL";
		} else if ( vendor.indexOf("DB2") >=0 ) 
			retString = "DB2";
		else if ( vendor.indexOf("Informix") >=0 ) 
			retString = "INFORMIX";
		else {
			retString = "";
		}
		return retString;
	}	
	/**
	 * Turns a recorded error into a CSQLException with the same code and message; with no error,
	 * it returns this so calls can chain.
	 */
	public CDatabase throwException() throws CSQLException {
        	if ( isError() ) {
            	throw new CSQLException(this.getErrorCode(),this.getErrorMessage());
        	}
        	return this;
	}
}
