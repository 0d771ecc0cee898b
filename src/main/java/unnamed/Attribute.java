/*
 * Holds a key, a value and an optional prefix, read through getters and rendered by toString as
 * key="value", with {prefix} in front of the key when the prefix is not empty.
 */
package unnamed;

public class Attribute {
    String key;
    String prefix;
    String value;
    public static int debugLevel;

    public Attribute(String prefix, String key, String value) {
        String str;
        // A null prefix is stored as the empty string, so toString can call equals on it without a
        // null check.
        if (prefix == null) {
            str = "";
        } else {
            str = prefix;
        }
        this.prefix = str;
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public String getKey() {
        return this.key;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String toString() {
        String displayKey;
        boolean debug = debugLevel != 0;
        if (!this.prefix.equals("")) {
            displayKey = "{" + this.prefix + "}" + this.key;
        } else {
            displayKey = this.key;
        }
        String attrStr = displayKey + "=\"" + this.value + "\"";
        if (debug) {
            ServiceRegistry.changed = !ServiceRegistry.changed;
        }
        return attrStr;
    }
}
