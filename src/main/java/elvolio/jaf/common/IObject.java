/*
 * Describes objects that carry an error state: a code, message, class and exception text, set
 * singly, together, or copied from another IObject, with isError to test it.
 */
package elvolio.jaf.common;

/**
 * <p>Description: 원소가 되는 객체들의 Interface</p>
  */
public interface IObject {

	public static final int ERR_NULL = -1;    //에러 null
  /**
   * ERR_USER through INFO_LOGIN are the distinct single bits 2^20 to 2^27, while ERR_NULL is -1.
   */
  public static final int ERR_USER = 1048576;
  public static final int ERR_SYS = 2097152;
  public static final int ERR_DB = 4194304;
  public static final int ERR_JOLT = 8388608;
  public static final int ERR_EDI = 16777216;
  public static final int ERR_EJB = 33554432;
  public static final int MSG_USER = 67108864;
  public static final int INFO_LOGIN = 134217728;  //로그인특수파트

	public int getErrorCode();
	public String getErrorMessage();
	public String getErrorClass();
	public String getErrorException();

	public void setErrorCode( int eVal );
	public void setErrorMessage( String eMsg );
	public void setErrorClass( String eCls );
	public void setErrorException( String eExcep );

	public void setError( int code, String message );
	public void setError( int code, String message, String errorClass );
	public void setError( int code, String message, String errorClass, String errorExc );

	public void setError( IObject value );
	public boolean isError( );
}
