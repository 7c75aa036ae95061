/*
 * An unchecked exception with a code, a message, an error class and an exception string. It does
 * not implement IObject. Unlike CException, it keeps the message exactly as given, line breaks
 * included, and it really stores the class and exception values. isError treats a nonzero code as
 * an error.
 */
package elvolio.jaf.exception;

import elvolio.jaf.common.IObject;

public class CUserException extends RuntimeException {

	protected int m_nCode = 0;

	protected String m_strMsg;

	protected String m_class;

	protected String m_exception;

	public int getErrorCode() {
		return m_nCode;
	}

	public String getErrorMessage() {
		return m_strMsg;
	}

	public String getErrorClass() {
		return m_class;
	}

	public String getErrorException() {
		return m_exception;
	}

	public void setErrorCode(int nCode) {
		this.m_nCode = nCode;
	}

	public void setErrorMessage(String strMsg) {
		this.m_strMsg = strMsg;
	}

	public void setErrorClass(String errorClass) {
		this.m_class = errorClass;
	}

	public void setErrorException(String errorException) {
		this.m_exception = errorException;
	}

	/**
	 * Being private, this constructor forces callers to supply at least a code.
	 */
	private CUserException() {
		;
	}

	/**
	 * Only the code and message are taken from the source object. The class and exception fields
	 * keep their default null because this path skips the other constructors.
	 */
	public CUserException(IObject object) {
		this(object.getErrorCode(), object.getErrorMessage());
	}

	/**
	 * Leaves the class and exception fields untouched.
	 */
	public void setError(int code, String message) {
		setErrorCode(code);
		setErrorMessage(message);
	}

	public void setError(IObject error) {
		setError(error.getErrorCode(), error.getErrorMessage());
	}

	/**
	 * Class and exception start as empty strings, so getErrorClass and getErrorException return ""
	 * rather than null after this constructor.
	 */
	public CUserException(int code, String message) {
		super(message);
		setErrorCode(code);
		setErrorMessage(message);
		setErrorClass("");
		setErrorException("");
	}

	public CUserException(int code, String message, String errorClass) {
		super(message);
		setErrorCode(code);
		setErrorMessage(message);
		setErrorClass(errorClass);
		setErrorException("");
	}

	/**
	 * Values are stored as passed, so a null class or exception here stays null.
	 */
	public CUserException(int code, String message, String errorClass, String errorException) {
		super(message);
		setErrorCode(code);
		setErrorMessage(message);
		setErrorClass(errorClass);
		setErrorException(errorException);
	}

	/**
	 * Delegates with an empty message, so getErrorMessage returns "" and getErrorClass returns "".
	 */
	public CUserException(int code) {
		this(code, "");
	}

	public boolean isError() {
		return m_nCode != 0;
	}
}
