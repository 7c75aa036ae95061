/*
 * Wraps a JDBC CallableStatement for stored-procedure calls on a connection borrowed from an
 * IDatabase. The expected order is: open() (unless the database is already open), call() to
 * prepare the SQL, the setters and registerOutParameter to bind, exec() or executeQuery() to run,
 * the getters or getDataSet() to read results, then callClose() or close(). Errors are recorded
 * rather than thrown and are copied onto the data sets and values this class returns. Transaction
 * calls pass through to the shared database.
 */
package elvolio.jaf.database;

import java.io.ByteArrayInputStream;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import elvolio.jaf.common.CObject;
import elvolio.jaf.common.CUtil;
import elvolio.jaf.common.ILogger;
import elvolio.jaf.exception.CSQLException;
import elvolio.jaf.exception.CSystemException;
import elvolio.jaf.lang.CINT;

public class CPrepareCall extends CObject implements IPrepareCall,ILogger {
	private IDatabase m_theDatabase = null;
	private CallableStatement m_cstmt = null;
	/**
	 * Set to 1 after a successful exec or executeQuery and to 0 after a failed one.
	 */
	private int m_bBool;
	private ResultSet m_rs = null;
	private int m_nRowCount = 0;
	public CPrepareCall(IDatabase theDatabase) {
		m_theDatabase = theDatabase;
	}
	public static CPrepareCall instance(IDatabase theDatabase) {
		return new CPrepareCall(theDatabase);
	}
	public void call(String str) {
		// A null connection means the database was never opened or its open failed. getConnection
		// also re-applies auto-commit as a side effect.
		if (m_theDatabase.getConnection() == null) {
			log.error("[CPrepareCall] Open하여 주십시오!!!!!!!!!!!!");
			setError(new CSQLException(100,"DB open fail"));
			return;
		}
		// An error already recorded on the database, for example from a failed open or
		// auto-commit, is copied here and preparation is skipped.
		if(m_theDatabase.isError()) {
		    setError(m_theDatabase);
			return;
		}
		try {
			// If prepareCall fails, m_cstmt stays null. The setters then only log, and exec
			// records a CSystemException.
			m_cstmt = m_theDatabase.getConnection().prepareCall(str);			
            log.debug("[CPrepareCall] CALL SQL: "+str);
			
        } catch (SQLException e) {
        	log.error("[CPrepareCall] call error " + e.getMessage());
            setError(new CSQLException(e.getErrorCode(),e.getMessage()));
        } catch (Exception e) {
        	log.error("[CPrepareCall] call error " + e.getMessage());
            setError(new CSystemException(100, e.getMessage()));
        }
	}
	
	public IPrepareCall exec() {
		try {
			m_cstmt.execute();
			m_bBool = 1;
		} catch (SQLException e) {
			m_bBool = 0;
			log.error("[CPrepareCall] call error " + e.getMessage());
        	setError(new CSQLException(e));
    	} catch (Exception e) {
    		m_bBool = 0;
    		log.error("[CPrepareCall] call error " + e.getMessage());
    		setError(new CSystemException(100, e.getMessage()));
    	}     
        
        return this;
	}

	public IPrepareCall executeQuery() {
		try {
			m_rs = m_cstmt.executeQuery();
			// The ResultSet from executeQuery is replaced by the object at parameter 1. The
			// procedure must therefore hand back its rows as out parameter 1, registered before
			// this call.
			m_rs = (ResultSet) m_cstmt.getObject(1);
			m_bBool = 1;

    	} catch (SQLException e) {    		
        	setError(new CSQLException(e));
        	log.error("[CPrepareCall] exec error " + e.getMessage());
        	m_bBool = 0;    
        	
    	} catch (Exception e) {
    		log.error("[CPrepareCall] exec error " + e.getMessage());
    		setError(new CSystemException(100, e.getMessage()));
    		m_bBool = 0;
    	}
    	
        return this;
	}

	public IDataSet getDataSet() {
		// The current error state travels with the data set. m_rs is null if executeQuery never
		// ran or failed before assigning it.
		IDataSet theDS=new CDataSet(m_rs);
		theDS.setError(this);
		return theDS;
	}
	public IDataSet getDataSet(int startRow,int line) {
		IDataSet theDS=new CDataSet(startRow,line,m_rs);
		theDS.setError(this);
		return theDS;
	}
	
	public CINT getINT() {
		// Wraps getRowCount() in a CINT and copies this object's error state onto it.
		CINT val=CINT.valueOf(getRowCount());
		val.setError(this);
		return val;
	}
	public int getRowCount() {
		return m_nRowCount;
	}
	//쿼리 수행결과를 ResultSet을 반환
	public ResultSet getResultSet() {
		return m_rs;		
	}
    public void close() {
		// Also closes the shared database, which ends the connection for every other statement
		// built on it; use callClose() to keep the connection open.
		callClose();
		m_theDatabase.close();
    }	
	
	public void callClose() {
        try {
        	// Close failures are swallowed so the result-set close still runs. Only m_cstmt is
        	// cleared afterwards, not m_rs.
        	if (m_cstmt != null) m_cstmt.close();
    	} catch (Exception e) {
    	}
        try {
        	if (m_rs != null) m_rs.close();
    	} catch (Exception e) {
    	}
    	
    	m_cstmt=null;
    	
    }	
	public void setFloat(int nIndex, float fData) {
		try {
			// Bind failures, here and in the other setters, are only logged and never recorded
			// with setError, so isError() stays false after a bad bind.
			m_cstmt.setFloat(nIndex,fData);
		} catch (Exception e) {
			log.error("[CPrepareCall] setFloat () error : " + e);
		}
	}
	
	public void setInt(int nIndex, int nData) {
		try {
			m_cstmt.setInt(nIndex,nData);
		} catch (Exception e) {
			log.error("[CPrepareCall] setInt () error : " + e);
		}
		log.debug("[CPrepareCall] setInt ("+nIndex+",["+nData+"])");
		
	}	
	
	public void setString(int nIndex, String strData) {
		try {
			// The value is passed through CUtil.toDB before binding, while the debug line logs the
			// unconverted input.
			m_cstmt.setString(nIndex,CUtil.toDB(strData));
		} catch (Exception e) {
			log.error("[CPrepareCall] setString error : " + e);
		}
		log.debug("[CPrepareCall] setString ("+nIndex+",["+strData+"])");
	}
	public void setDouble(int nIndex, double dData) {
		try {
			m_cstmt.setDouble(nIndex,dData);
		} catch (Exception e) {
			log.error("[CPrepareCall] setDouble error: " + e);
		}
		log.debug("[CPrepareCall] setDouble ("+nIndex+",["+dData+"])");
	}
	public void setLong(int nIndex, long lData) {
		try {
			m_cstmt.setLong(nIndex,lData);
		} catch (Exception e) {
			log.error("[CPrepareCall] setLong error: " + e);
		}		
		log.debug("[CPrepareCall] setLong ("+nIndex+",["+lData+"])");
	}

    public void setNull(int nIndex, int nType) {
        try {
            m_cstmt.setNull(nIndex,nType);
        } catch (Exception e) {
            log.error("[CQuery] setNull error: " + e);
        }
    }
    public void setLongVarchar(int nIndex, String strData) {
    	try {
			// Text is sent as bytes in the platform default charset. available() on a
			// ByteArrayInputStream gives the full byte count, so that is the length used. A null
			// strData throws, and the exception is only logged.
			ByteArrayInputStream bis = new ByteArrayInputStream(strData.getBytes());
			m_cstmt.setBinaryStream(nIndex, bis, bis.available());
		} catch (Exception e) {
			log.error("[CPrepareCall] setLongVarchar error: " + e);
		}		
	}	
	public void registerOutParameter(int nIndex,int type) {
		try {
			// Each out parameter must be registered before exec()/executeQuery(), or its getter
			// below cannot read it.
			m_cstmt.registerOutParameter(nIndex, type);
		} catch (Exception e) {
			log.error("[CPrepareCall] setLongVarchar error: " + e);
		}
		
	}

	public String getString(int nIndex) {
		String str = null;
		try {
			// A SQL NULL and a read failure both give "".
			str = CUtil.nvl(m_cstmt.getString(nIndex),"");
		} catch (Exception e) {
			str = "";
			log.error("[CPrepareCall] setLongVarchar error: " + e);
		}
		return str ;
	}

	public float getFloat(int nIndex) {
		float f = 0;
		try {
			// The numeric getters return 0 for SQL NULL, following JDBC, and also return 0 on
			// failure, so callers cannot tell the two apart.
			f = m_cstmt.getFloat(nIndex);
		} catch (Exception e) {
			log.error("[CPrepareCall] setLongVarchar error: " + e);
			f = 0;
		}
		return f;
	}
	public double getDouble(int nIndex) {
		double d = 0;
		try {
			d = m_cstmt.getDouble(nIndex);
		} catch (Exception e) {
			log.error("[CPrepareCall] getDouble error: " + e);
		}
		return d ;
	}
	public int getInt(int nIndex) {
		int n = 0;
		try {
			n = m_cstmt.getInt(nIndex);
		} catch (Exception e) {
			log.error("[CPrepareCall] getInt error: " + e);
		}
		return n;
	}	
    public void open() {
    	// Opens with the database's stored data source, ignores the returned IDatabase and copies
    	// the database's error state here.
    	m_theDatabase.open();
        setError(m_theDatabase);
    }
    public IDatabase getDatabase() {
    	return m_theDatabase;
    }
    public IPrepareCall throwException() throws CSQLException {
        if ( isError() ) {
            throw new CSQLException(this.getErrorCode(),this.getErrorMessage());
        }
        return this;
    }
	public void setAutoCommit(boolean b) {
		m_theDatabase.setAutoCommit(b);
	}
	public void commit() {
		m_theDatabase.commit();
	}
	public void rollback() {
		// Delegates to abort(), which does nothing when no connection is held.
		m_theDatabase.abort();
	}	
}
