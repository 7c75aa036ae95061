/*
 * Holds the outcome of an operation as a result code, message, class text and exception text,
 * which the setError overloads set together and the getters read back; isError reports failure
 * whenever the code is nonzero.
 */
package elvolio.jaf.common;

import java.io.Serializable;

/**
 *	<b>프로그램ID</b>:JAFFramework.CObject
 *	<pre>
 *	 - 프로그램설명 :
 *		IObject 인터페이스를 구현한다.
 *		그불로 인해 업무모델과 CAM은 IObject 를 상속하지 않고 CObject를 상속한다.
 *	</pre>
 */
public class CObject implements IObject, Serializable {
	protected int m_nCode;			// 결과 코드
	protected String m_strMsg;		// 결과 메세지
	protected String m_class;		// Exception 이 출력된 클래스 정보
	protected String m_exception;	// Exception Message

	public int getErrorCode() {
		return m_nCode;
	}

	public String getErrorMessage() {
		return CUtil.replace(CUtil.nvlNequal(m_strMsg,"Null"), "'", "");
	}

	public String getErrorClass() {
		return m_class;
	}

	public String getErrorException() {
		return m_exception;
	}

	public void setErrorCode(int nCode) {
		m_nCode = nCode;
	}

	public void setErrorMessage(String strMsg) {
		m_strMsg = strMsg;
	}

	public void setErrorClass(String strClass) {
		m_class = strClass;
	}

	public void setErrorException(String strException) {
		m_exception = strException;
	}

	public void setError(int nCode, String strMsg) {
		// The shorter overloads pass empty strings for the class and exception fields, so those
		// fields are overwritten rather than kept.
		setError(nCode, strMsg, "", "");
	}

	public void setError(int nCode, String strMsg, String strClass) {
		setError(nCode, strMsg, strClass, "");
	}

	public void setError(int nCode, String strMsg, String strClass, String strException) {
		setErrorCode(nCode);
		setErrorMessage(strMsg);
		setErrorClass(strClass);
		setErrorException(strException);
	}

	public void setError(IObject object) {
		// Only code and message are copied, read through the source's getErrorMessage; this
		// object's class and exception become empty strings.
		setError(object.getErrorCode(), object.getErrorMessage());
	}

	public boolean isError(){
		boolean bReturn = false;
		// Any nonzero code, negative included, counts as an error; a new object starts at 0, so it
		// reports none.
		if(this.m_nCode != 0){
			bReturn = true;
		}
		return bReturn;
	}

}
