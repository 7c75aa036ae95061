/*
 * Gathers request parameters into one Properties map, m_ps, from a servlet request, a multipart
 * upload, another Properties object or a query string, and can write them back out as a
 * URL-encoded query string. The add methods only set entries, so calling several in turn merges
 * sources, with the later value winning for each name; clear and remove take entries out. The
 * servlet-request path also hashes or encrypts chosen fields, converts charsets by CIni settings,
 * decodes editor content and cleans listed fields before storing. getURL and getAddressAndURL read
 * m_ps, and toProperties and toParamSet hand out that same map.
 */
package elvolio.jaf.common;

import com.oreilly.servlet.MultipartRequest;
import com.oreilly.servlet.multipart.DefaultFileRenamePolicy;
import com.tagfree.util.MimeUtil;

import java.io.File;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class CUrl implements ILogger {

    /**
     * Parameter name to value; every value put here by this class is a String, with missing values
     * stored as empty strings.
     */
    private Properties m_ps = new Properties();
    /**
     * Address part before '?', set only by add(String) or setAddress; getAddressAndURL puts it in
     * front of the query.
     */
    private String m_strAddress;

    public CUrl() {
    }

    public CUrl(Properties request) {
        add(request);
    }

    public CUrl(HttpServletRequest request) {
        add(request);
    }

    public CUrl(String query) {
        add(query);
    }

    /**
     * Errors while reading the upload are caught inside multipartDefAdd, so callers check the
     * fileupload entry instead of expecting an exception.
     */
    public CUrl(HttpServletRequest request, String saveDirectory, int maxPostSize,
            String encoding) {
        multipartDefAdd(request, saveDirectory, maxPostSize, encoding);
    }

    public String getAddress() {
        return (m_strAddress);
    }

    public void setAddress(String m_strAddress) {
        this.m_strAddress = m_strAddress;
    }

    public void clear() {
        m_ps.clear();
    }

    public void remove(String name) {
        m_ps.remove(name);
    }

    /**
     * Per parameter the order is: join values, log, hash or encrypt listed columns, convert
     * charset, store; after all parameters, editor columns named in _TWE_COL are replaced by
     * decoded HTML and the _XSS_COL fields plus fixed control names are cleaned. Because cleaning
     * runs last, it works on the already encoded and converted values.
     */
    public void add(HttpServletRequest request) {
        Enumeration e = request.getParameterNames();
        // _ENCODE_TYPE and _ENCODE_COL are parallel comma lists pairing an algorithm with a field
        // by position, e.g. SHA-256,AES with pw,ssn hashes pw and encrypts ssn.
        String encodeType[] = CUtil.split(request.getParameter("_ENCODE_TYPE"), ",");
        String encodeCol[] = CUtil.split(request.getParameter("_ENCODE_COL"), ",");
        String twecol[] = CUtil.split(request.getParameter("_TWE_COL"), ",");
        String xsscol[] = CUtil.split(request.getParameter("_XSS_COL"), ",");
        String service = request.getParameter("_SERVICE_ID");
        // Only the exact string true turns on FTP transfer of files decoded from editor fields.
        String ftpYNSend = CUtil.nvl(request.getParameter("ftp_send"), "false");

        try {
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                String value = request.getParameter(name);
                String values[] = request.getParameterValues(name);

                if (name != null) {
                    String strValue = "";
                    // multiple values are joined with the DEL character
                    if (values.length > 1) {
                        for (int i = 0; i < values.length; i++) {
                            if (i > 0) {
                                strValue += "\u007f";
                            }
                            strValue += values[i];
                        }
                    } else {
                        strValue = (value != null) ? value : "";
                    }

                    // Substring test on the raw _TWE_COL text, so a field is not logged when its
                    // name appears anywhere in it: with _TWE_COL=content_body, a field named
                    // content is skipped too.
                    if (CUtil.nvl(request.getParameter("_TWE_COL"), "").indexOf(name) == -1)
                        log.debug("REQUEST = [" + name + "]=[" + CUtil.makeCapsule(name, strValue) + "]");

                    // Encoding runs only when _SERVICE_ID is present and non-empty and both lists
                    // are non-empty.
                    if (service != null && !"".equals(service) && encodeType != null && encodeType.length > 0
                            && encodeCol != null && encodeCol.length > 0) {
                        // Stops at the shorter list, so surplus types or columns are ignored; a
                        // name listed twice is encoded twice, on the previous result for a single
                        // value but from the raw values again for multiple values.
                        for (int i = 0; i < encodeType.length && i < encodeCol.length; i++) {
                            if (name.equals(encodeCol[i])) {
                                if ("MD5".equals(encodeType[i]) || "SHA-1".equals(encodeType[i])
                                        || "SHA-256".equals(encodeType[i]) || "SHA-384".equals(encodeType[i])
                                        || "SHA-512".equals(encodeType[i])) {
                                    // Each value is hashed on its own and the results re-joined
                                    // with DEL, so the parts stay separable.
                                    if (values.length > 1) {
                                        strValue = "";
                                        for (int j = 0; j < values.length; j++) {
                                            if (j > 0) {
                                                strValue += "\u007f";
                                            }
                                            strValue += CCrypto.getHashCrypto(encodeType[i], values[j]);
                                        }
                                    } else {
                                        strValue = CCrypto.getHashCrypto(encodeType[i], strValue);
                                    }
                                } else if ("AES".equals(encodeType[i]) || "DES".equals(encodeType[i])) {
                                    if (values.length > 1) {
                                        strValue = "";
                                        for (int j = 0; j < values.length; j++) {
                                            if (j > 0) {
                                                strValue += "\u007f";
                                            }
                                            strValue += CCrypto.encryptText(encodeType[i], values[j]);
                                        }
                                    } else {
                                        strValue = CCrypto.encryptText(encodeType[i], strValue);
                                    }
                                } else if ("SEED".equals(encodeType[i])) {
                                    if (values.length > 1) {
                                        strValue = "";
                                        for (int j = 0; j < values.length; j++) {
                                            if (j > 0) {
                                                strValue += "\u007f";
                                            }
                                            strValue += CCrypto.encodeSeedText(values[j]);
                                        }
                                    } else {
                                        strValue = CCrypto.encodeSeedText(strValue);
                                    }
                                }

                                // Logged for every matched column, even when the type is none of
                                // the known ones and strValue is unchanged.
                                log.info("REQUEST ENCODE= [" + name + "]=[" + strValue + "]");
                            }
                        }
                    }

                    // UniToKsc wins when both settings are true; at most one conversion runs.
                    if (CIni.getString("DB_InUniToKsc", "false").equals("true")) {
                        strValue = CUtil.UniToKsc(strValue);
                    } else if (CIni.getString("DB_InKscToUnicode", "false").equals("true")) {
                        strValue = CUtil.KscToUnicode(strValue);
                    }

                    m_ps.setProperty(name, strValue);
                }
            }

            // Runs after the loop so the decoded HTML overwrites the raw value stored above under
            // the same name; when decoding yields null or an empty string, the raw value stays.
            if (twecol != null && twecol.length > 0) {
                MimeUtil twe = new MimeUtil();
                // Read once and reused for every editor column.
                String savePath = CIni.getString("LINK_UPLOAD_PATH");
                String saveUrl = CIni.getString("URL_PATH");

                for (int i = 0; i < twecol.length; i++) {
                    if (request.getParameter(twecol[i]) != null) {
                        twe.setMimeValue(request.getParameter(twecol[i]));
                        twe.setSavePath(savePath);
                        twe.setSaveUrl(saveUrl);
                        twe.setRename(true);
                        twe.processDecoding();
    
                        if (twe.getDecodedHtml(false) != null && !twe.getDecodedHtml(false).equals("")) {
                            m_ps.setProperty(twecol[i], escapeJava(twe.getDecodedHtml(false)));
                        }
                        
                        // Each file decoded from this column is sent by name from savePath right
                        // after that column is decoded.
                        if("true".equals(ftpYNSend)){
                            Enumeration enu = twe.getDecodedFileList();
                            while(enu.hasMoreElements()){
                                CUtil.ftpTrans(savePath, (String)enu.nextElement());
                            }
                        }
                        
                    }
                }
            }

            // Cleans each listed field's stored value, which by now is its final encoded,
            // converted or decoded form.
            if (xsscol != null && xsscol.length > 0) {
                for (int i = 0; i < xsscol.length; i++) {
                    System.out.println(xsscol[i] + ","+ m_ps.getProperty(xsscol[i])+CUtil.cleanXSS(m_ps.getProperty(xsscol[i])));
                    m_ps.setProperty(xsscol[i], CUtil.cleanXSS(m_ps.getProperty(xsscol[i])));
                }
            }
            
            // These control parameters are cleaned whenever present, whether or not _XSS_COL lists
            // them.
            String[] xssCols = {"_SERVICE_TYPE", "_SERVICE_ID", "_DATASET_MODE", "_ASYNC", "_START_ROW", "_PAGE", "_REC_ROW",
                                "_PAGEINGTYPE", "_ACTIONPAGE"};

            for (int i = 0; i < xssCols.length; i++) {
                if (m_ps.getProperty(xssCols[i]) != null ) 
                    m_ps.setProperty(xssCols[i], CUtil.cleanXSS(m_ps.getProperty(xssCols[i])));
            }

        } catch (Exception ex) {
            // Any failure stops processing partway, leaving the entries stored so far in m_ps, and
            // reaches the caller as an unchecked exception.
            log.error(ex.getMessage());
            throw new RuntimeException(ex);
        }

    }
    
    
    /**
     * Drops control characters below 32 except newline, which becomes CR LF, and copies everything
     * else; e.g. a, tab, b, CR, LF, c gives a, b, CR, LF, c. A null input returns null.
     */
    public String escapeJava(String str) {
        if (str == null) {
            return null;
        }
        // Sized for the worst case, where every character is a newline that doubles.
        StringWriter writer = new StringWriter(str.length() * 2);
        int sz;
        sz = str.length();
        for (int i = 0; i < sz; i++) {
            char ch = str.charAt(i);
            if (ch < 32) {
                switch (ch) {
                case '\n':
                    writer.write('\r');
                    writer.write('\n');
                    break;
                default:
                    break;
                }

            } else {
                writer.write(ch);
            }
        }
        return writer.toString();
    }

    /**
     * Saves uploaded files to saveDirectory through MultipartRequest, which renames on name
     * clashes via DefaultFileRenamePolicy, then records form fields and file details in m_ps.
     */
    public void multipartDefAdd(HttpServletRequest request, String saveDirectory, int maxPostSize,
            String encoding) {

        try {
            MultipartRequest multi = new MultipartRequest(request, saveDirectory, maxPostSize,
                encoding, new DefaultFileRenamePolicy() {
                    // a page that the container would run is refused, and the upload fails
                    public File rename(File f) {
                        // The pattern must match the whole lower-cased name, so a.JSP and b.jspx
                        // are refused while c.jsp.txt is accepted.
                        if (f.getName().toLowerCase().matches(".*\\.jspx?")) {
                            throw new IllegalArgumentException("refused file : " + f.getName());
                        }
                        return super.rename(f);
                    }
                });

            // Only one value per field name is kept here, unlike add(HttpServletRequest), which
            // joins repeated values.
            Enumeration e = multi.getParameterNames();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                String value = multi.getParameter(name);
                if (name != null) {
                    String strValue = (value != null) ? value : "";
                    m_ps.setProperty(name, strValue);
                }
            }

            e = multi.getFileNames();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                String file = multi.getFilesystemName(name);
                String originalFile = multi.getOriginalFileName(name);
                String type = multi.getContentType(name);

                // For a file field f, f holds the saved name, which can differ from f_orifile
                // after renaming, f_size the length in bytes and f_type the content type or empty.
                if (file != null) {
                    long fileSize = multi.getFile(name).length();
                    m_ps.setProperty(name + "_size", fileSize + "");
                    m_ps.setProperty(name, file);
                    m_ps.setProperty(name + "_type", (type != null) ? type : "");
                    m_ps.setProperty(name + "_orifile", (originalFile != null) ? originalFile : "");
                }
            }

        } catch (Exception ex) {
            // A failure while parsing, such as a refused file name, adds nothing but
            // fileupload=false, and the exception is not rethrown.
            log.error("MultipartDef : " + ex.getMessage());
            m_ps.setProperty("fileupload", "false");
        }
    }

    /**
     * Copies every entry; getProperty returns null for non-String values, which are then stored as
     * empty strings.
     */
    public void add(Properties request) {
        String name = null;
        String value = null;

        Enumeration e = request.propertyNames();
        while (e.hasMoreElements()) {
            name = (String) e.nextElement();
            value = request.getProperty(name);

            if (name != null) {
                String strValue = (value != null) ? value : "";
                m_ps.setProperty(name, strValue);
            }
        }
    }

    /**
     * Encodes names and values as UTF-8 and joins pairs with '&'; pair order follows the
     * Properties enumeration, not insertion order, and an empty map gives an empty string.
     */
    public String getURL() {
        StringBuffer buffer = new StringBuffer();
        Enumeration e = m_ps.propertyNames();

        int i = 0;
        while (e.hasMoreElements()) {
            // The separator goes before every pair except the first.
            if (i != 0) {
                buffer.append("&");
            }
            String name = (String) e.nextElement();
            String value = m_ps.getProperty(name);
            if (name != null) {
                String strValue = (value != null) ? value : "";
                // Each pair is logged at info level before encoding.
                log.info("[" + name + "][" + value + "]");
                buffer.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append("=")
                        .append(URLEncoder.encode(strValue, StandardCharsets.UTF_8));
            }
            i++;
        }

        return (buffer.toString());
    }

    /**
     * With address list.do and one entry a=1 this returns list.do?a=1; a blank address returns
     * only the query, and an empty map gives list.do?.
     */
    public String getAddressAndURL() {
        StringBuffer buffer = new StringBuffer();

        if (m_strAddress == null || m_strAddress.trim().equals("")) {
            return (getURL());
        }

        buffer.append(m_strAddress).append("?").append(getURL());

        return (buffer.toString());
    }

    /**
     * Splits on '?': list.do?a=1&b=2 sets address list.do and parses a=1&b=2, while a string
     * without '?' is all query and clears the address; pieces after a second '?' are ignored.
     */
    public void add(String query) {
        StringTokenizer st = new StringTokenizer(query, "?");

        String name = null, value = null;
        String queryString = null;

        // An empty string, or one made only of '?', leaves queryString null, and the
        // StringTokenizer below then throws NullPointerException.
        if (st.hasMoreTokens()) {
            m_strAddress = st.nextToken();
            if (st.hasMoreTokens()) {
                queryString = st.nextToken();
            } else {
                // With a leading '?', as in ?a=1, the whole string including '?' becomes the
                // query, so the first name read is ?a.
                m_strAddress = "";
                queryString = query;
            }
        }

        // Empty pieces between consecutive '&' are skipped by StringTokenizer.
        st = new StringTokenizer(queryString, "&");
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            StringTokenizer st2 = new StringTokenizer(temp, "=");
            if (st2.hasMoreTokens()) {
                name = st2.nextToken();
            }

            if (st2.hasMoreTokens()) {
                // The value is everything after the first '=', so k=a=b gives a=b; a piece with
                // nothing after its name gets an empty value.
                value = temp.substring(temp.indexOf("=") + 1);
                if (value == null) {
                    value = "";
                }
            } else {
                value = "";
            }

            // Both parts are URL-decoded as UTF-8, so + becomes a space, and a malformed % escape
            // throws IllegalArgumentException; a repeated name keeps its last value.
            m_ps.setProperty(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Passes the text through CUtil.replace with the markers ^Q for '?' and ^A for '&', so a whole
     * URL can be carried as one parameter value; parameterDecodeURL replaces them in the same
     * order.
     */
    public static String parameterEncodeURL(String strP) {
        String aData = "";

        aData = CUtil.replace(strP, "?", "^Q");
        aData = CUtil.replace(aData, "&", "^A");

        return aData;
    }

    public static String parameterDecodeURL(String strP) {
        String aData = "";

        aData = CUtil.replace(strP, "^Q", "?");
        aData = CUtil.replace(aData, "^A", "&");

        return aData;
    }

    /**
     * Same with caller-chosen markers: strFrom takes the place of '?' and strTo that of '&'.
     */
    public static String parameterEncodeURL(String strP, String strFrom, String strTo) {
        String aData = "";

        aData = CUtil.replace(strP, "?", strFrom);
        aData = CUtil.replace(aData, "&", strTo);

        return aData;
    }

    /**
     * Reverses the custom form: strFrom is turned back into '?' first, then strTo into '&'.
     */
    public static String parameterDecodeURL(String strP, String strFrom, String strTo) {
        String aData = "";

        aData = CUtil.replace(strP, strFrom, "?");
        aData = CUtil.replace(aData, strTo, "&");

        return aData;
    }

    public String getParam(String name) {
        return getParam(name, "");
    }

    /**
     * A missing value and an empty value both return defaultStr.
     */
    public String getParam(String name, String defaultStr) {
        String value = m_ps.getProperty(name);


        if (value == null || value.equals("")) {
            return defaultStr;
        }

        return value;
    }

    /**
     * Decodes the stored value once more with the platform default charset through the
     * one-argument URLDecoder.decode; values from add(String) were already decoded once.
     */
    public String getParamKorea(String name) {
        return URLDecoder.decode(getParam(name));
    }

    /**
     * Returns the live map, so changes made by the caller alter this CUrl.
     */
    public Properties toProperties() {
        return m_ps;
    }

    /**
     * The CParamSet wraps the same Properties object, so its setParam calls write into this CUrl.
     */
    public CParamSet toParamSet() {
        return CParamSet.instance(m_ps);
    }
}
