/*
 * Declares option codes and a combo-box builder that takes a group code, a default value, a
 * message and one of those options.
 */
package elvolio.jaf.common;

public interface ICodeMgr {
	public static final int OPT_NONE = 0;
	public static final int OPT_ALL = 1;
	public static final int OPT_SELECTED = 2;
	public static final int OPT_ALLP = 3;
	public static final int OPT_SELECTEDN = 4; 
	public static final int OPT_SELECTEDZERO = 6; 
	public static final int OPT_ALLN = 10;

	public String getComboBox(String grpCd, String defaultValue , String popUpMsg,  int option );


}
