/*
 * A CException whose stored code always has the ERR_SYS bits OR-ed in, while getErrorCode clears
 * those bits again before returning.
 */
package elvolio.jaf.exception;

public class CSystemException extends CException {

	public CSystemException(Exception e) {
		// The code is 0 and only the wrapped exception's message is kept, so isError sees just the
		// ERR_SYS bits.
		this(0, e.getMessage());
	}

	public CSystemException(int code, String message) {
		// The base constructor calls the override below, which ORs ERR_SYS a second time. OR-ing
		// the same bits twice leaves the value unchanged.
		super(code | ERR_SYS, message);
	}

	public void setErrorCode(int nCode) {
		super.setErrorCode(nCode | ERR_SYS);
	}

	public int getErrorCode() {
		return super.getErrorCode() & ~ERR_SYS;
	}
}
