/*
 * A checked exception that carries an integer code and a message, where code 0 means no error. The
 * message field is stored with all carriage returns and line feeds removed. The error-class and
 * error-exception values are accepted by setters and setError overloads but dropped, and their
 * getters return null.
 */
package elvolio.jaf.exception;

import elvolio.jaf.common.CUtil;
import elvolio.jaf.common.IObject;

public class CException extends Exception implements IObject {

	protected int m_nCode = 0;

	protected String m_strMsg;

	public int getErrorCode() {
		return m_nCode;
	}

	public String getErrorMessage() {
		return m_strMsg;
	}

	public void setErrorCode(int nCode) {
		this.m_nCode = nCode;
	}

	public void setErrorMessage(String strMsg) {
		// Example: "a\r\nb" is stored as "ab". The Throwable message passed to super in the
		// constructor keeps the original line breaks.
		this.m_strMsg = CUtil.replace(CUtil.replace(strMsg, "\r", ""), "\n", "");
	}

	public void setErrorClass(String errorClass) {}

	public void setErrorException(String errorException) {}

	/**
	 * Being private, this constructor means every instance is built with a code.
	 */
	private CException() {
		;
	}

	/**
	 * Copies only the code and message from the given object.
	 */
	public CException(IObject object) {
		this(object.getErrorCode(), object.getErrorMessage());
	}

	public void setError(int code, String message) {
		setErrorCode(code);
		setErrorMessage(message);
	}

	public void setError(int code, String message, String errorClass) {
		setError(code, message);
	}

	public void setError(int code, String message, String errorClass, String errorException) {
		setError(code, message);
	}

	public void setError(IObject error) {
		setError(error.getErrorCode(), error.getErrorMessage());
	}

	public CException(int code, String message) {
		super(message);
		// setErrorCode is overridable and is called here, so a subclass override such as
		// CSystemException's runs during construction.
		setErrorCode(code);
		setErrorMessage(message);
	}

	public CException(int code) {
		this(code, "");
	}

	public boolean isError() {
		return m_nCode != 0;
	}

	public String getErrorClass() {
		return null;
	}

	public String getErrorException() {
		return null;
	}
}
