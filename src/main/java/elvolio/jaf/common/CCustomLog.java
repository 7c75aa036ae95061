/*
 * Writes fixed-width records to the "ucarecustom" log. Field names and widths come from an XML
 * file whose path is in CIni under CUSTOM_LOG_XML. The layout is cached in htXml with the file's
 * modification time in lastmodified. log calls getXmlData, which loads the layout or reloads it
 * when the file has changed, then DataSetToLog builds the record line.
 */
package elvolio.jaf.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class CCustomLog {

	private static Log log = null;
	/**
	 * Holds two parallel arrays under "field_nm" and "field_size". It is replaced as a whole,
	 * never edited, so readers see one complete layout.
	 */
	static private volatile Hashtable htXml = null;
	/**
	 * Modification time of the layout file at its last successful parse.
	 */
	private static long lastmodified = 0;
	

	private CCustomLog() {
	}
	
	/**
	 * 정해진 포맷의 파라미터를 입력 받아 로그에 기록한다.
	 *
	 * @param dsInfo 로깅할 파라미터
	 */
	public static void log(CParamSet dsInfo) {	
	 
		getXmlData();
		// without a layout (its file missing or unreadable) nothing is written
		if (htXml == null) {
			return;
		}
		String str = DataSetToLog(dsInfo);
		log = LogFactory.getLog("ucarecustom");
		ILogger.log.debug(str);
		log.fatal(str);

	}
	
	/**
	 * 정의된 포맷의 로그 문자열을 만든다.
	 *
	 * @param dsInfo DataSet
	 */
	
	public static String DataSetToLog(CParamSet dsInfo) {
		
		// Reading the field once keeps both arrays from the same table even if loadXml swaps it
		// meanwhile.
		Hashtable ht = htXml;
		String[] str_nm = (String[]) ht.get("field_nm");
		String[] str_size = (String[]) ht.get("field_size");
		
		int field_cnt = str_nm.length;
	 	StringBuffer str = new StringBuffer() ;

		for(int k = 0; k < field_cnt; k++){
			
			// A missing or non-numeric length attribute makes parseInt throw NumberFormatException
			// here.
			str.append (CUtil.strAdd(dsInfo.getParam(str_nm[k]).asString(""), " " , "" , Integer.parseInt(str_size[k])));
			
		}

		return str.toString();
	}
	
	public static void getXmlData() {
		
		String filepath = CIni.getString("CUSTOM_LOG_XML");
	
		// An unreadable file gives time 0, so the cached layout stays in use.
		if(htXml != null && lastmodified < lastModified(filepath)){
			ILogger.log.debug("LogXml 대한 xml이 변경되어  파싱합니다.");
			loadXml();
		} 
		
		 // Covers the first call and any earlier load that left no layout.
		 if (htXml == null) {
			 ILogger.log.debug("LogXml  대한 xml이 메모리에 없어 파싱합니다.");
			loadXml();
		}
	}

	public static void loadXml(){

		try {
			// the new layout replaces the old one only once it is read whole
			Hashtable ht = new Hashtable();
			SAXBuilder parser = new SAXBuilder(false);
			String filepath = CIni.getString("CUSTOM_LOG_XML");

			ILogger.log.debug("filepath=>" + filepath);

			Document document = parser.build(new File(filepath));
			Element rootNode = document.getRootElement();
			// Only the first Array under the root is used. Each of its children gives one field
			// from its name and length attributes, in document order.
			Iterator iterator = rootNode.getChildren("Array").iterator();
			List ll;
			Iterator itrChild;
			
			String[] str_nm;
			String[] str_size;
			
			if (iterator.hasNext()) {
				ll =((Element) iterator.next()).getChildren();
				itrChild = ll.iterator();
				
				int str_count = ll.size();
				str_nm = new String[ str_count ];
				str_size = new String[ str_count ];
				
				int i=0;

				while (itrChild.hasNext()) {
					
					Element el = (Element) itrChild.next();				
					str_nm[i] = el.getAttributeValue("name");
					str_size[i++] = el.getAttributeValue("length");

				}
				
				ht.put("field_nm", str_nm);
				ht.put("field_size", str_size);
				htXml = ht;
			}

			// Also recorded when no Array was found, so an unchanged file is not parsed again; a
			// thrown exception skips this line, so the next call retries.
			lastmodified = lastModified(filepath);
			
		} catch (FileNotFoundException fnfe) {
			ILogger.log.error("[CKdbXmlParser] File not found!");
			fnfe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns 0 when the file cannot be read.
	 */
	private static long lastModified(String filepath) {
		long lm = 0;
	    File f = new File(filepath);

	    if (f.canRead()) {
	    	lm = f.lastModified();
	    }

	    return lm;
	  }

	
}
