package elvolio.jaf.exception;

public class CLoginException extends CException {

	public CLoginException(int code, String message) {
		super(code, message);
	}

	/**
	 * This override also runs from the constructor, so the INFO_LOGIN bit (0x8000000) is always stored: 3 is kept
	 * as 0x8000003.
	 */
	public void setErrorCode(int nCode) {
		super.setErrorCode(nCode | INFO_LOGIN);
	}

	public int getErrorCode() {
		return super.getErrorCode() & ~INFO_LOGIN;
	}
}
