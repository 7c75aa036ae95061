package elvolio.jaf.common;

import java.io.File;
import java.io.FileInputStream;
import java.util.StringTokenizer;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Static string helpers shared by the framework classes.
 */
public class CUtil implements ILogger {

	private CUtil() {
	}

	public static String nvl(String str) {
		return nvl(str, "");
	}

	public static String nvl(String str, String defaultStr) {
		return (str == null) ? defaultStr : str;
	}

	/**
	 * Gives the default for null and for "".
	 */
	public static String nvlNequal(String str, String defaultStr) {
		return (str == null || str.equals("")) ? defaultStr : str;
	}

	public static String replace(String src, String from, String to) {
		return nvl(src).replace(from, to);
	}

	public static String decode(String value, String compare, String result) {
		return (value != null && value.equals(compare)) ? result : value;
	}

	/**
	 * Rereads the KSC5601 bytes of the text as ISO-8859-1; null gives "".
	 */
	public static String UniToKsc(String str) {
		return convert(str, "KSC5601", "8859_1");
	}

	public static String KscToUnicode(String str) {
		return convert(str, "8859_1", "KSC5601");
	}

	private static String convert(String str, String from, String to) {
		try {
			return new String(nvl(str).getBytes(from), to);
		} catch (Exception e) {
			log.error("[CUtil] convert " + e.getMessage());
			return nvl(str);
		}
	}

	public static String[] split(String str, String delim) {
		if (str == null) {
			return new String[0];
		}
		StringTokenizer st = new StringTokenizer(str, delim);
		String[] tokens = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = st.nextToken();
		}
		return tokens;
	}

	/**
	 * The value as it may be logged: hidden when the parameter name tells of a password.
	 */
	public static String makeCapsule(String name, String value) {
		String lower = nvl(name).toLowerCase();
		return (lower.indexOf("pass") >= 0 || lower.indexOf("pwd") >= 0) ? "****" : value;
	}

	public static String cleanXSS(String str) {
		String s = replace(str, "&", "&amp;");
		s = replace(s, "<", "&lt;");
		s = replace(s, ">", "&gt;");
		s = replace(s, "\"", "&quot;");
		return replace(s, "'", "&#39;");
	}

	/**
	 * Converts a value for the database by the DB_InUniToKsc / DB_InKscToUnicode settings.
	 */
	public static String toDB(String str) {
		if (str == null) {
			return null;
		}
		if (CIni.getString("DB_InUniToKsc", "false").equals("true")) {
			return UniToKsc(str);
		} else if (CIni.getString("DB_InKscToUnicode", "false").equals("true")) {
			return KscToUnicode(str);
		}
		return str;
	}

	/**
	 * Pads str with pad to length characters, on the left when side is "L", and cuts a longer
	 * str to length.
	 */
	public static String strAdd(String str, String pad, String side, int length) {
		StringBuffer sb = new StringBuffer(nvl(str));
		if (sb.length() > length) {
			return sb.substring(0, length);
		}
		while (sb.length() < length) {
			if ("L".equals(side)) {
				sb.insert(0, pad);
			} else {
				sb.append(pad);
			}
		}
		return sb.substring(0, length);
	}

	/**
	 * Sends dir/fileName by FTP to the FTP_HOST server, into its FTP_PATH folder.
	 */
	public static boolean ftpTrans(String dir, String fileName) {
		FTPClient ftp = new FTPClient();
		try (FileInputStream fis = new FileInputStream(new File(dir, fileName))) {
			ftp.connect(CIni.getString("FTP_HOST"), Integer.parseInt(nvlNequal(CIni.getString("FTP_PORT"), String.valueOf(FTP.DEFAULT_PORT))));
			if (!ftp.login(CIni.getString("FTP_USER"), CIni.getString("FTP_PASSWORD"))) {
				log.error("[CUtil] ftpTrans login fail : " + ftp.getReplyString());
				return false;
			}
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			ftp.enterLocalPassiveMode();
			ftp.changeWorkingDirectory(CIni.getString("FTP_PATH"));
			boolean sent = ftp.storeFile(fileName, fis);
			if (!sent) {
				log.error("[CUtil] ftpTrans " + fileName + " : " + ftp.getReplyString());
			}
			ftp.logout();
			return sent;
		} catch (Exception e) {
			log.error("[CUtil] ftpTrans " + fileName + " : " + e.getMessage());
			return false;
		} finally {
			try {
				if (ftp.isConnected()) ftp.disconnect();
			} catch (Exception e) {
			}
		}
	}
}
