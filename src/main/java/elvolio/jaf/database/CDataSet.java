/*
 * Copies rows from a JDBC ResultSet or an iBATIS PaginatedList into memory, as one Hashtable per
 * row keyed by column name. Constructors fix a page window and call one of the two makeSet
 * methods. These fill the row vector and the column-name vector, and for ResultSets also the type
 * codes. A 1-based cursor, moved by first, next, previous, last and move, selects the row that
 * getString, getByte, getParam and setParam read or write. Two counts are kept apart: rows held,
 * which bound navigation, and total source rows, which drive getMaxPage and getCurrPageNo; error
 * codes set during loading can be raised as a CSQLException through throwException.
 */
package elvolio.jaf.database;

import com.ibatis.common.util.PaginatedList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import elvolio.jaf.common.CIni;
import elvolio.jaf.common.CObject;
import elvolio.jaf.common.CParam;
import elvolio.jaf.common.ILogger;
import elvolio.jaf.exception.CException;
import elvolio.jaf.exception.CSQLException;

public class CDataSet extends CObject implements IDataSet, java.io.Serializable, ILogger {
    /**
     * One Hashtable per held row, mapping column name to value; the cursor indexes it as
     * m_nRecordPos - 1.
     */
    Vector m_vt = new Vector();
    /**
     * Column names in column order; findName and getString(int) index it from 0, and it is shared
     * by all rows.
     */
    Vector m_pt = new Vector();
    /**
     * JDBC type codes as strings, parallel to m_pt, filled only by the ResultSet path.
     */
    Vector m_type = new Vector();

    /**
     * Cursor, 1-based: 0 means before the first row, where readers return "" or -1; valid row
     * positions run from 1 to m_nRecordCnt.
     */
    int m_nRecordPos = 0;
    /**
     * Rows actually held in m_vt; every navigation method is bounded by it.
     */
    int m_nRecordCnt = 0;
    int m_nColumnCnt = 0;
    int m_nRowCount = 0;
    /**
     * Total rows seen in the source; for a ResultSet page it counts every row to the end, not just
     * the held ones, and feeds getMaxPage and getCurrPageNo.
     */
    int m_nRowNum = 0;
    /**
     * Rows per page; it stays 0 unless a paging constructor runs.
     */
    int m_nLines = 0;
    int m_page = 1;

    String m_viewType = "NONE";
    String m_message = "";
    String m_msgcode = "";

    /**
     * Page size used when no line count is given and MAX_ROW is not configured.
     */
    int maxRow = 9999;

    private final boolean verbose = false;

    public CDataSet() {
        super();
    }

    /**
     * Builds an empty set that only carries an error; with zero counts every navigation method
     * returns false.
     */
    public CDataSet(int errorCode, String errorMsg) {
        super();
        setErrorCode(errorCode);
        setErrorMessage(errorMsg);
    }

    public CDataSet(int errorCode, String errorMsg, String errorClass) {
        super();
        setErrorCode(errorCode);
        setErrorMessage(errorMsg);
        setErrorClass(errorClass);
    }

    public CDataSet(int errorCode, String errorMsg, String errorClass, String errorException) {
        super();
        setErrorCode(errorCode);
        setErrorMessage(errorMsg);
        setErrorClass(errorClass);
        setErrorException(errorException);
    }

    public CDataSet(CException exception) {
        setError(exception);
    }
    /**
     * 
     * 
     * @param recordSet
     *            IQuery
     */
    public CDataSet(IQuery recordSet) {
        this(recordSet.getResultSet());
        setError(recordSet);
    }

    public CDataSet(ResultSet resultSet) {
        this(1, 0, resultSet);
    }
    /**
     * 
     * 
     * @param recordSet
     *            IQuery
     */
    public CDataSet(int startRow, int line, IQuery recordSet) {
        this(startRow, line, recordSet.getResultSet());
        setError(recordSet);
    }
    /**
     * 
     * 
     * @param recordSet
     *            ResultSet
     */
    public CDataSet(int startRow, int line, ResultSet recordSet) {
        int curPage = 1;

        // A line count below 1 means no paging: the MAX_ROW setting is used when non-empty, else
        // maxRow (9999). MAX_ROW must parse as an int or parseInt throws NumberFormatException.
        if (line < 1) {
            if (!CIni.getParam("MAX_ROW").asString("").equals("")) {
                maxRow = Integer.parseInt(CIni.getParam("MAX_ROW").asString(""));
            }
            line = maxRow;
        }

        curPage = Math.round(startRow / line) + 1;
        if (curPage < 1)
            log.debug("[CDataSet] 페이지 숫자를 정확하게 현재 값 Page : " + curPage);

        // Reachable only when MAX_ROW is configured below 1; the value is logged, not rejected.
        if (line < 1)
            log.debug("[CDataSet] Row갯수가 0보다 더 커야 됨 Row값 " + line);

        // Inclusive last row of the window, e.g. 11 + 10 - 1 = 20.
        int endRow = startRow + line - 1;
        m_nLines = line;
        m_page = curPage;

        makeSet(recordSet, startRow, endRow);
    }

    public CDataSet(int startRow, int line, PaginatedList pagelist) {
        int curPage = 1;
        // line must not be 0, because this division runs before the check below and would throw
        // ArithmeticException.
        curPage = Math.round(startRow / line) + 1;

        if (curPage < 1) {
            log.debug("[CDataSet] 페이지 숫자를 정확하게 현재 값 Page : " + curPage);
        }
        if (line < 1) {
            log.debug("[CDataSet] Row갯수가 0보다 더 커야 됨 Row값 " + line);
        }

        this.m_nLines = line;
        m_page = curPage;
        // Unlike the ResultSet path, makeSet receives the page number, counted from 1, not
        // startRow.
        if (makeSet(pagelist, curPage, line)) {
            // Success clears the error code and message; on failure the error state set by makeSet
            // is kept, and a null list leaves it untouched.
            this.setErrorCode(0);
            this.setErrorMessage("");
        }
    }

    /**
     * 
     * @return void
     */
    public void close() {
        // After this the row and name vectors are null, so no reader or writer may be called on
        // this set again.
        m_vt = null;
        m_pt = null;
    }
    /**
     * 
     * @return int
     */
    public int getRowCount() {
        // Returns the total source row count, not the rows held; getMaxRowCount gives those.
        return m_nRowNum;
    }
    /**
     * 
     * @return void
     * @param rows
     *            int
     */
    public void setRowCount(int rows) {
        m_nRowNum = rows;
    }
    /**
     * 
     * @return int
     */
    public int getMaxPage() {
        // Ceiling of m_nRowNum / m_nLines: 35 rows at 10 lines give 35/10 = 3, and 3*10 - 35 is
        // nonzero, so 4 pages. m_nLines must be positive, which only the paging constructors
        // arrange.
        if (m_nRowNum < 1) {
            return 0;
        } else {
            int pagecnt = m_nRowNum / m_nLines;
            if (pagecnt * m_nLines - m_nRowNum != 0) {
                pagecnt++;
            }
            return pagecnt;
        }
    }
    /**
     * 
     * 
     * @param no
     *            int
     */
    public int getCurrPageNo(int no) {
        // Page numbers are 1-based: page 2 of 35 rows at 10 lines gives 35 - 1*10 = 25, the count
        // of rows from that page's first row to the end. A no of 0 or less is left as is, so 0
        // returns m_nRowNum.
        if (no > 0) {
            no--;
        }
        return m_nRowNum - no * m_nLines;
    }
    /**
     * 
     * @return boolean
     */
    public boolean first() {
        // Rewinds to position 0, before the first row, so the next call to next() lands on row 1;
        // it does not select row 1 itself.
        if (m_nRecordCnt <= 0) {
            return false;
        }
        m_nRecordPos = 0;
        return true;
    }
    /**
     * 
     * @return boolean
     */
    public boolean next() {
        if (m_nRecordCnt <= 0) {
            return false;
        }
        // Advances first and tests afterwards: from the last row the position becomes m_nRecordCnt
        // + 1 and false is returned, and each further call keeps increasing it.
        m_nRecordPos++;
        if (m_nRecordPos <= m_nRecordCnt) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 
     * @return boolean
     */
    public boolean isNext() {
        if (m_nRecordCnt <= 0) {
            return false;
        }
        // Looks ahead without moving the cursor.
        if (m_nRecordPos + 1 <= m_nRecordCnt) {
            return true;
        } else {
            return false;
        }
    }

    public boolean previous() {
        if (m_nRecordCnt <= 0) {
            return false;
        }
        // A cursor that ran past the end through next() cannot step back; it must be repositioned
        // with last() or move() first.
        if (m_nRecordPos < 0 || m_nRecordPos > m_nRecordCnt) {
            return false;
        }

        // From row 1 this steps to 0, before the first row, and still returns true.
        if (m_nRecordPos >= 1) {
            m_nRecordPos--;
            return true;
        } else {
            return false;
        }
    }
    /**
     * 
     * @return boolean
     */
    public boolean last() {
        if (m_nRecordCnt <= 0) {
            return false;
        }
        // Unlike first(), this selects the last row directly, since positions are 1-based.
        m_nRecordPos = m_nRecordCnt;
        return true;
    }
    /**
     * 
     * @return boolean
     */
    public boolean move(int pos) {
        if (m_nRecordCnt <= 0) {
            return false;
        }
        // Accepts 0 (before the first row) through m_nRecordCnt; any other value leaves the cursor
        // unchanged.
        if (pos <= m_nRecordCnt && pos >= 0) {
            m_nRecordPos = pos;
            return true;
        }
        return false;
    }
    /**
     * 
     * @return boolean
     * @param rs
     *            ResultSet
     * @param startRow
     *            int
     * @param endRow
     *            int
     */
    protected boolean makeSet(ResultSet rs, int startRow, int endRow) {
        // Returns false without setting an error when rs is null or has no metadata.
        if (rs == null) {
            return false;
        }

        try {
            long loopTime = System.currentTimeMillis();
            ResultSetMetaData rsmd = rs.getMetaData();

            String tmpString = "";

            StringBuffer myStrBuf = new StringBuffer();

            if (rsmd == null) {
                return false;
            }

            java.sql.Date tmpDate = null;
            java.sql.Time tmpTime = null;
            java.sql.Timestamp tmpTimestamp = null;
            byte[] tmpbyte;

            m_nColumnCnt = rsmd.getColumnCount();

            BufferedReader is = null;
            StringBuffer sb = null;

            int nType;
            int valid_row_cnt = 1;

            // Column names are lower-cased here and again per row below, so lookups by name must
            // use lower case.
            for (int i = 1; i <= m_nColumnCnt; i++) {
                String colName = rsmd.getColumnName(i);
                colName = colName.toLowerCase();
                m_pt.addElement(colName);
                m_type.addElement(String.valueOf(rsmd.getColumnType(i)));
            }

            m_nRecordCnt = 0;
            m_nRowCount = 0;

            // absolute(startRow - 1) leaves the cursor just before startRow, so the first next()
            // returns that row. This needs a scrollable ResultSet; on a forward-only one absolute
            // throws and control ends in the catch below. m_nRowNum starts at the skipped count so
            // the total stays absolute.
            if (startRow > 1) {
                loopTime = System.currentTimeMillis();
                rs.absolute(startRow - 1);
                valid_row_cnt = startRow;
                loopTime = System.currentTimeMillis() - loopTime;
                log.warn("startrow = " + startRow + ",time=" + loopTime);
                m_nRowNum = startRow - 1;
            }

            // Every remaining row is read, even past endRow, because m_nRowNum counts all of them.
            // With startRow 11, endRow 20 and 35 rows, rows 11 to 20 are stored (m_nRecordCnt 10),
            // rows 21 to 35 are only counted, and m_nRowNum ends at 35.
            while (rs.next()) {
                m_nRowNum++;

                // Once valid_row_cnt passes endRow it stops growing, so all later rows skip
                // conversion.
                if (endRow >= valid_row_cnt) {
                    if (!(valid_row_cnt < startRow || valid_row_cnt > endRow)) {
                        Hashtable ht = new Hashtable();

                        for (int i = 1; i <= m_nColumnCnt; i++) {
                            nType = rsmd.getColumnType(i);
                            String colName = rsmd.getColumnName(i);
                            colName = colName.toLowerCase();

                            try {
                                // Each column is stored as a String, with SQL NULL turned into ""
                                // so a present column never reads as null.
                                switch (nType) {
                                case Types.CHAR:
                                case Types.VARCHAR:
                                    tmpString = rs.getString(i);
                                    if (tmpString == null) {
                                        tmpString = "";
                                    }
                                    break;
                                case Types.LONGVARCHAR:
                                    tmpString = rs.getString(i);
                                    if (tmpString == null) {
                                        tmpString = "";
                                    }
                                    break;
                                case Types.DECIMAL:
                                case Types.NUMERIC:
                                case Types.BIT:
                                case Types.TINYINT:
                                case Types.SMALLINT:
                                case Types.INTEGER:
                                case Types.BIGINT:
                                    tmpString = rs.getString(i);
                                    if (tmpString == null) {
                                        tmpString = "";
                                    }
                                    break;
                                case Types.FLOAT:
                                case Types.REAL:
                                case Types.DOUBLE:
                                    tmpString = rs.getString(i);
                                    if (tmpString == null) {
                                        tmpString = "";
                                    }
                                    break;
                                case Types.BINARY:
                                case Types.VARBINARY:
                                    // Bytes become text using the platform default charset.
                                    tmpbyte = rs.getBytes(i);
                                    if (tmpbyte == null) {
                                        tmpString = "";
                                    } else {
                                        tmpString = new String(tmpbyte);
                                    }
                                    break;
                                // Reads the stream as text line by line and appends "\n" after
                                // each line, so line endings become "\n" and the last line always
                                // gets one.
                                case Types.LONGVARBINARY:
                                    is = new BufferedReader(new InputStreamReader(rs.getBinaryStream(i)));
                                    sb = new StringBuffer();
                                    try {
                                        String l = null;
                                        while ((l = is.readLine()) != null) {
                                            sb.append(l + "\n");
                                        }
                                    } catch (Exception e1) {
                                        throw e1;
                                    }
                                    tmpString = sb.toString();
                                    break;
                                case Types.DATE:
                                    tmpDate = rs.getDate(i);
                                    if (tmpDate == null) {
                                        tmpString = "";
                                    } else {
                                        tmpString = tmpDate.toString();
                                    }
                                    break;
                                case Types.TIME:
                                    tmpTime = rs.getTime(i);
                                    if (tmpTime == null) {
                                        tmpString = "";
                                    } else {
                                        tmpString = tmpTime.toString();
                                    }
                                    break;
                                case Types.TIMESTAMP:
                                    tmpTimestamp = rs.getTimestamp(i);
                                    if (tmpTimestamp == null) {
                                        tmpString = "";
                                    } else {
                                        tmpString = tmpTimestamp.toString();
                                    }
                                    break;
                                case Types.CLOB:
                                    // myStrBuf is shared by all CLOB columns and rows; deleting up
                                    // to its capacity empties it, because delete clamps the end to
                                    // the current length.
                                    myStrBuf.delete(0, myStrBuf.capacity());
                                    java.io.Reader reader = rs.getCharacterStream(i);
                                    if (reader == null) {
                                        tmpString = "";
                                    } else {

                                        // Copies the character stream in 1024-char chunks, then
                                        // closes the reader.
                                        char[] readCharBuf = new char[1024];
                                        int numCharsRead = 0;
                                        try {
                                            while ((numCharsRead = reader.read(readCharBuf, 0, readCharBuf.length)) != -1)
                                                myStrBuf.append(readCharBuf, 0, numCharsRead);
                                            reader.close();
                                        } catch (Exception e1) {
                                            throw e1;
                                        }
                                        tmpString = myStrBuf.toString();
                                    }
                                    break;
                                default: {
                                    tmpString = rs.getString(i);
                                    if (tmpString == null) {
                                        tmpString = "";
                                    }
                                }
                                }

                                ht.put(colName, tmpString);

                            } catch (Exception e2) {
                                // A failure in one column is logged and that column is left out of
                                // the row, so getString later returns null for it while the rest
                                // of the row is kept.
                                log.error("[CDataSet] CSaResultSet : nType = " + nType);
                                log.error("[CDataSet] CSaResultSet : colPos = " + i);
                                log.error("[CDataSet] CATCH error : " + e2.getMessage());
                            }

                        }

                        m_nRecordCnt++;
                        m_vt.addElement(ht);
                    }
                    m_nRowCount++;
                    valid_row_cnt++;
                }
            }

            log.debug("[CDataSet] DATASET ROW COUNT=> " + "전체개수:" + m_nRowNum + ","
                    + "출력갯수:" + m_nRecordCnt);
            return true;

        } catch (Exception e) {
            // On any other failure the error code becomes ERR_SYS with the exception message; rows
            // stored before the failure stay in the set.
            e.printStackTrace();
            setErrorCode(ERR_SYS);
            setErrorMessage(e.getMessage());
            return false;
        }
    }

    /**
     * PaginatedList 의 주어진 페이지를 RecordSet 으로 변환
     * 
     * @param pagelist PaginatedList 조회결과
     * @param page 이동할 페이지 (1부터; PaginatedList 는 0부터 센다)
     * @param line 페이지당 행 수
     * @return boolean 성공 여부
     */
    protected boolean makeSet(PaginatedList pagelist, int page, int line) {
        if (pagelist == null) {
            return false;
        }
        // An empty list gives a successful set with no columns and no rows.
        if (pagelist.isEmpty()) {
            return true;
        }

        try {
            m_nRecordCnt = 0;

            // Column names come from the keys of the first element, in Hashtable enumeration
            // order. They are not lower-cased and no type codes are recorded. An empty list has
            // returned above as an empty set.
            Hashtable sample = (Hashtable) pagelist.get(0);
            Enumeration rsKeys = sample.keys();
            int i = 0;
            while (rsKeys.hasMoreElements()) {
                i++;
                String colName = (String) rsKeys.nextElement();
                m_pt.addElement(colName);
            }
            m_nColumnCnt = i;

            // The page number counts from 1 here and PaginatedList from 0, so page 1 maps to
            // gotoPage(0). The column sample above was read before this move.
            pagelist.gotoPage(page - 1);

            // Copies each element that size() and get() report after the move, keeping the list's
            // own Hashtable instances.
            for (int j = 0; j < pagelist.size(); j++) {
                m_nRecordCnt++;
                Hashtable ht = (Hashtable) pagelist.get(j);
                m_vt.addElement(ht);
            }
            // Only the rows on this page are counted as the total, so getMaxPage returns 1 for a
            // non-empty page.
            m_nRowNum = m_nRecordCnt;
            return true;

        } catch (Exception e) {
            setErrorCode(ERR_SYS);
            setErrorMessage(e.getMessage());
            return false;
        }
    }
    /**
     * 
     * @return String
     * @param i
     *            int
     */
    protected String findName(int i) {
        try {
            // The index is 0-based into m_pt; an out-of-range index is logged and gives "" as the
            // name.
            return (String) m_pt.elementAt(i);
        } catch (Exception e) {
            log.error("[CDataSet] CSaResultSet : " + e.getMessage());
            return "";
        }
    }
    /**
     * 
     * @return byte
     * @param i
     *            int
     */
    public byte getByte(int i) {
        return this.getByte(findName(i));
    }
    /**
     * 변수명으로 현재 레코드에서 추출 Return Type이 Byte
     * 
     * @return byte
     * @param columnName
     *            String
     */
    public byte getByte(String columnName) {
        try {
            // -1 is returned before the first row, when the value is absent or not a String, and
            // when new Byte rejects it (it accepts decimal -128 to 127), so a stored -1 looks the
            // same as a failure.
            if (m_nRecordPos <= 0) {
                return -1;
            } else {
                Hashtable ht = (Hashtable) m_vt.elementAt(m_nRecordPos - 1);
                return (new Byte((String) ht.get(columnName))).byteValue();
            }
        } catch (Exception e) {
            log.error("[CDataSet] CSaResultSet : " + e.getMessage());
            return -1;
        }
    }
    /**
     * Column 위치로 현재 레코드에서 추출 Return Type이 Object
     * 
     * @return Object
     * @param i
     *            int
     */
    public Object getString(int i) {
        return this.getString(this.findName(i));
    }
    /**
     * 
     * @return Object
     * @param columnName
     *            String
     */
    public Object getString(String columnName) {
        Object obj = null;

        try {
            // Before the first row the result is ""; on a row, a column absent from that row gives
            // null. Values come back as stored, so rows added through addNewRow, setParam or
            // addRow may hold non-String objects.
            if (m_nRecordPos <= 0) {
                obj = "";
            } else {
                Hashtable ht = (Hashtable) m_vt.elementAt(m_nRecordPos - 1);
                obj = ht.get(columnName);
            }
            return obj;
        } catch (Exception e) {
            log.error("CDataSet.getString => maxrow=" + m_vt.size() + ", find row=" + m_nRecordPos + ", "
                    + e.getMessage());
            return "";
        }
    }

    /**
     * 
     * @return CParam
     * @param columnName
     *            String
     */
    public CParam getParam(String columnName) {
        return CParam.instance(getString(columnName));
    }

    /**
     * 
     * @return CParam
     * @param column
     *            int
     */
    public CParam getParam(int column) {
        return CParam.instance(getString(column));
    }

    /**
     * 
     * @return int
     */
    public int getColumnCount() {
        try {
            return m_nColumnCnt;
        } catch (Exception e) {
            log.error("[CDataSet] CPageResultSet:getColumnCount Error : " + e.getMessage());
            return -1;
        }
    }
    /**
     * Return Type이 int
     * 
     * @return int
     */
    public int getMaxRowCount() {
        // Rows held, as opposed to getRowCount, the source total: a page of 10 from 35 rows gives
        // 10 here and 35 there.
        return m_nRecordCnt;
    }
    /**
     * 
     * @return void
     * @param recordCount
     *            int
     */
    public void setMaxRowCount(int recordCount) {
        // Changes only the bound used by navigation; m_vt is not resized, so a count above its
        // size makes reads at the extra positions fail.
        m_nRecordCnt = recordCount;
    }
    /**
     * Return Type이 int
     * 
     * @return int
     */
    public int getLines() {
        return m_nLines;
    }
    /**
     * Return Type이 int
     * 
     * @return int
     */
    public int getPage() {
        return m_page;
    }
    /**
     * Return Type이 void
     * 
     * @return void
     * @param page
     *            int
     */
    public void setPage(int page) {
        m_page = page;
    }
    /**
     * Return Type이 String
     * 
     * @return String
     */
    public String getViewType() {
        return m_viewType;
    }
    /**
     * Return Type이 void
     * 
     * @return void
     * @param str
     *            String
     */
    public void setViewType(String str) {
        m_viewType = str;
    }
    /**
     * Return Type이 String
     * 
     * @return String
     */
    public String getMessage() {
        return m_message;
    }
    /**
     * Return Type이 void
     * 
     * @return void
     * @param str
     *            String
     */
    public void setMessage(String str) {
        m_message = str;
    }
    /**
     * Return Type이 String
     * 
     * @return String
     */
    public String getMsgCode() {
        return m_msgcode;
    }
    /**
     * 
     * @return void
     * @param str
     *            String
     */
    public void setMsgCode(String str) {
        m_msgcode = str;
    }
    /**
     * 
     * @return IDataSet
     * @exception CSQLException
     */
    public IDataSet throwException() throws CSQLException {
        // Returns this when there is no error so a call can be chained onto the set; otherwise the
        // error code and message are raised as a CSQLException.
        if (this.isError()) {
            throw new CSQLException(this.getErrorCode(), this.getErrorMessage());
        }
        return this;
    }
    /**
     * 
     * @return void
     * @param c
     *            String
     * @param v
     *            Object
     */
    public void addNewRow(String c, Object v) {
        this.addNewRow(new String[] { c }, new Object[] { v });
    }
    /**
     * 
     * @return void
     * @param c
     *            String[]
     * @param v
     *            Object[]
     */
    public void addNewRow(String[] c, Object[] v) {

        Hashtable ht = new Hashtable();

        // Column names are taken only when none exist yet; names first seen on later calls are
        // stored in the row but not added to m_pt. v needs at least c.length entries, and
        // Hashtable rejects null names or values with NullPointerException.
        if (m_pt.size() == 0)
            for (int i = 0; i < c.length; i++)
                m_pt.addElement(c[i]);

        for (int i = 0; i < c.length; i++)
            ht.put(c[i], v[i]);

        m_vt.addElement(ht);
        m_nRecordCnt++;
        m_nColumnCnt = m_pt.size();
        // Both counts grow by one, so for a set built this way the total equals the rows held.
        m_nRowNum = getRowCount() + 1;
    }
    /**
     * 
     * @return String[]
     */
    public String[] getColumnName() {

        String[] columnName = new String[m_pt.size()];
        for (int i = 0; i < m_pt.size(); i++)
            columnName[i] = (String) m_pt.elementAt(i);
        return columnName;
    }

    public String[][] getColumnInfo() {
        // Each entry is {name, type code}; the type stays null for columns with no recorded code,
        // such as every column from the PaginatedList path or any column added later.
        String[][] columnInfo = new String[m_pt.size()][2];
        for (int i = 0; i < m_pt.size(); i++) {
            columnInfo[i][0] = (String) m_pt.elementAt(i);
            if (m_type.size() > i)
                columnInfo[i][1] = (String) m_type.elementAt(i);
        }
        return columnInfo;
    }
    /**
     * 
     * @return void
     * @param vc
     *            Vector
     */
    public void setVector(Vector vc) {
        // Replaces the rows without touching the counts; callers must adjust them with
        // setMaxRowCount and setRowCount, or navigation keeps the old bounds.
        this.m_vt = vc;
    }
    /**
     * 
     * @return Vector
     */
    public Vector getVector() {
        // Returns the live Vector, so changes through it alter this set.
        return this.m_vt;
    }
    /**
     * Return Type이 Hashtable
     * 
     * @return Hashtable
     * @param recordPos
     *            int
     */
    public Hashtable getRecordSet(int recordPos) {
        // Takes a 0-based index while the cursor is 1-based: cursor position 1 is getRecordSet(0).
        return (Hashtable) m_vt.elementAt(recordPos);
    }
    /**
     * Return Type이 int
     * 
     * @return int
     */
    public int getRecordPos() {
        return m_nRecordPos;
    }
    /**
     * 
     * @return void
     * @param parmName
     *            String
     * @param parmValue
     *            Object
     */
    public void setParam(String parmName, Object parmValue) {
        this.setParam(new String[] { parmName }, new Object[] { parmValue });
    }
    /**
     * 
     * @return void
     * @param params
     *            String[]
     * @param values
     *            Object[]
     */
    public void setParam(String[] params, Object values[]) {
        // Edits the row under the cursor in place, so the cursor must be on a row (1 to
        // m_nRecordCnt); at 0, elementAt(-1) throws.
        Hashtable ht_old = (Hashtable) m_vt.elementAt(m_nRecordPos - 1);
        boolean has_column;
        // Names not yet in m_pt are appended so getColumnName and getString(int) see them; because
        // the name list is shared, other rows lack these columns and return null for them.
        for (int i = 0; i < params.length; i++) {
            has_column = false;
            for (int k = 0; k < m_pt.size(); k++)
                if (m_pt.get(k).toString().equals(params[i])) {
                    has_column = true;
                    break;
                }
            if (!has_column) {
                m_pt.addElement(params[i]);
                m_nColumnCnt = m_pt.size();
            }
        }

        for (int i = 0; i < params.length; i++)
            ht_old.put(params[i], values[i]);

        // Writes the same Hashtable back into its slot.
        m_vt.setElementAt(ht_old, m_nRecordPos - 1);

    }

    /**
     * 주어진 인덱스에 해당하는 레코드셋에서 추출
     * 
     * @param index
     * @param columnName
     * @return CParam
     */
    public CParam getParam(int index, String columnName) {
        Object tmp = null;
        try {
            // This index is 1-based and does not move the cursor; an index above m_nRecordCnt
            // gives a CParam of null, and 0 or less fails in elementAt and is logged.
            if (index <= m_nRecordCnt) {
                tmp = ((Hashtable) m_vt.elementAt(index - 1)).get(columnName);
            }
        } catch (Exception ex) {
            log.error("getParam(int index, String columnName) Error : " + ex.getMessage());
        }
        return CParam.instance(tmp);
    }

    /**
     * 첫 번째 레코드에서 주어진 컬럼에 저장된 IDataSet 객체를 리턴한다
     * 
     * @param columnName
     * @return IDataSet
     */
    public IDataSet getFindDataSet(String columnName) {
        // Moves the cursor to row 1 as a side effect before reading the column, then casts the
        // result of toObject to IDataSet.
        m_nRecordPos = 1;
        return (IDataSet) getParam(columnName).toObject();
    }

    /**
     * 데이터셋에 컬럼과 값을 추가함 (주어진 인덱스에 해당하는 레코드셋에)
     * 
     * @param params
     * @param values
     * @param index
     */
    public void addRow(String params, Object values, int index) {
        this.addRow(new String[] { params }, new Object[] { values }, index);
    }

    /**
     * 데이터셋에 컬럼과 값을 추가함 (주어진 인덱스에 해당하는 레코드셋에)
     * 
     * @param params
     * @param values
     * @param index
     */
    public void addRow(String[] params, Object values[], int index) {
        Hashtable ht_old = new Hashtable();
        boolean has_column = false;
        // Unlike addNewRow, new names are always appended to m_pt, whichever row receives them.
        for (int i = 0; i < params.length; i++) {
            has_column = false;
            for (int k = 0; k < m_pt.size(); k++)
                if (m_pt.get(k).toString().equals(params[i])) {
                    has_column = true;
                    break;
                }
            if (!has_column) {
                m_pt.addElement(params[i]);
                m_nColumnCnt = m_pt.size();
            }
        }

        // Unlike getParam(int, String), this index is 0-based: 0 to m_nRecordCnt - 1 merges the
        // values into that existing row, while a negative or larger index appends a new row, e.g.
        // with 3 rows index 5 adds a fourth.
        if (index > -1) {
            if (index < m_nRecordCnt) {
                ht_old = (Hashtable) m_vt.elementAt(index);
            } else {
                index = -1;
            }
        }

        for (int i = 0; i < params.length; i++)
            ht_old.put(params[i], values[i]);

        if (index == -1) {
            m_vt.addElement(ht_old);
            m_nRecordCnt++;
            // Appending raises both counts, as addNewRow does.
            m_nRowNum = getRowCount() + 1;
        } else {
            m_vt.set(index, ht_old);
        }
    }

}
