/*
 * Declares a tabular data set read row by row through a cursor, with cell values returned as
 * CParam by column name, column index or row and column name. It also declares paging, row limits,
 * display metadata (view type, message, message code) and access to a backing Vector. Rows can be
 * added to a data set that is not connected to a query.
 */
package elvolio.jaf.database;

import java.util.Vector;

import elvolio.jaf.common.CParam;
import elvolio.jaf.common.IObject;
import elvolio.jaf.exception.CSQLException;

public interface IDataSet extends IObject  {


	public void close();

	public int  getRowCount();
	/**
	 * Paired with getRowCount; the interface lets callers overwrite the count directly.
	 */
	public void setRowCount(int nRowCount);

	public int  getMaxRowCount();
	public void setMaxRowCount(int nMaxRowCount);
	
	public void addNewRow(String key,Object value);
	public void addNewRow(String[] key,Object[] value);

//==============================================
// DataSet Methods
//==============================================
	//연결되지 않은 데이터셋의 초기화
	public void setParam(String key,Object value);
	public void setParam(String[] key,Object[] value);
	/**
	 * rownum names the row to which the key and value are added.
	 */
	public void addRow(String key,Object value,int rownum);
	public void addRow(String[] key,Object[] value,int rownum);
	
	public int getMaxPage(); //최대 페이지 구한다
	public int getCurrPageNo(int pageNo); //현재 페이지에 몇개가 있는지 구한다
	
	
	/**
	 * Each cursor method returns a boolean, so callers can loop until it returns false.
	 */
	public boolean first();
 	public boolean next();
 	public boolean previous();
 	public boolean last();
 	public boolean isNext();
 	public boolean move(int pos); //몇번째줄로 이동
 	public CParam getParam(String key);
 	public CParam getParam(int column);
 	public CParam getParam(int row,String columnName);
 	
	public int      getColumnCount();
  public int      getLines();
	public int      getPage();

	public void setPage(int nPage);
	
	public String   getViewType();
	public void     setViewType(String type);
	public String   getMessage();
	public void     setMessage(String msg);
	public String   getMsgCode();
	public void     setMsgCode(String msgcode);
	public void setVector(Vector theVector);
	public Vector getVector();
	public int getRecordPos();

	/**
	 * Returns this data set so it can be chained, or throws its recorded error as a CSQLException.
	 */
	public IDataSet throwException() throws CSQLException;

	public String[] getColumnName();

	public String[][] getColumnInfo();

	public IDataSet getFindDataSet(String columnName);
}
