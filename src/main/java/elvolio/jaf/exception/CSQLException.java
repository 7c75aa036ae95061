/*
 * A CException built from a JDBC SQLException. It takes that exception's vendor error code and
 * message, and its two overrides only delegate to the base class.
 */
package elvolio.jaf.exception;

import java.sql.SQLException;

public class CSQLException extends CException {

	public CSQLException(SQLException e) {
		this(e.getErrorCode(), e.getMessage());
	}

	public CSQLException(int code, String message) {
		super(code, message);
	}

	public void setErrorCode(int nCode) {
		super.setErrorCode(nCode);
	}

	public int getErrorCode() {
		return super.getErrorCode();
	}
}
