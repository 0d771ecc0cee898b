/*
 * Resolves the record store name from configuration. A configured name of 1 to 31 characters is
 * used; a null config, a missing key, an empty name or one of 32 or more characters falls back to
 * "LogRecordStore".
 */
package app.store;

import unnamed.LayeredTable;

public class RecordStoreConfig {

    public static int loadCount = 0;

    public static String getRecordStoreName(LayeredTable config) {
        String name = null;

        if(config != null) {
            name = config.getString("microlog.appender.RecordStoreAppender.recordStoreName");

            if ((name != null) && (name.length() <= 0 || name.length() >= 32)) {
                name = null;
            }
        }
	
        if (name == null) {
            /* The default one is used */
            name = "LogRecordStore";
        }

        return name;
    }
}
