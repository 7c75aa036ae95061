package elvolio.jaf.common;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * Static settings shared by the whole application, read from the common-config file.
 */
public class CIni {
	private static Properties m_ps = new Properties();

	private CIni() {
	}

	/**
	 * Reads the file as java.util.Properties in place of what was held; false when it cannot be
	 * read.
	 */
	public static boolean loadFromFile(String path) {
		try (FileInputStream fis = new FileInputStream(path)) {
			Properties ps = new Properties();
			ps.load(fis);
			m_ps = ps;
			return true;
		} catch (Exception e) {
			ILogger.log.error("[CIni] loadFromFile " + path + " : " + e.getMessage());
			return false;
		}
	}

	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defaultValue) {
		return m_ps.getProperty(key, defaultValue);
	}

	public static CParam getParam(String key) {
		return CParam.instance(m_ps.getProperty(key));
	}

	public static void clear() {
		m_ps.clear();
	}
}
