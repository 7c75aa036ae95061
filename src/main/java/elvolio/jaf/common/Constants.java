/*
 * Shared constants: the platform line separator, a product title ending in the trademark sign, and
 * fixed key strings.
 */
package elvolio.jaf.common;

public class Constants {
    /**
     * Falls back to a single newline when the line.separator property is unset; read once when the
     * class loads.
     */
    public static final String SYSTEM_PROP_LINEFEED = System.getProperty("line.separator", "\n");

    public static final String ELVOLIO_TITLE = "elvoLio\u2122";
    
    public static final String ELVOLIO_WEB_LOG  = "weblog";

    public static final String ELVOLIO_COMMON_CONFIG = "common-config";

    public static final String ELVOLIO_CORP_NAME = "corp-name";

    public static final String ELVOLIO_CORP_TEL = "corp-tel";

    public static final String ELVOLIO_CORP_ADDR = "corp-addr";

    public static final String ELVOLIO_KEY = "elvoLio";

    public static final String ELVOLIO_COMMAND_ERROR = "command_error";

    public static final String COMPONENT_LOGGING = "logging";

    public static final String COMPONENT_EXCEPTION = "exception";

}
