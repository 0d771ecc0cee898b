package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * ConfigService over the application descriptor's properties.
 */
public class DescriptorConfig implements ConfigService {
	private MIDlet midlet;

	public DescriptorConfig(MIDlet midlet) {
		this.midlet = midlet;
	}

	public String getProperty(String key) {
		// null when the descriptor has no such property.
		return midlet.getAppProperty(key);
	}

	/**
	 * The comma-separated "Codecs" property; audio/x-wav when it is not set.
	 */
	public String[] getCodecs() {
		String list = getProperty("Codecs");
		Vector codecs = new Vector();
		// "audio/amr,audio/x-wav" gives two codecs.
		StringUtils.split(list == null ? "audio/x-wav" : list, ",", codecs);
		String[] result = new String[codecs.size()];
		codecs.copyInto(result);
		return result;
	}

	/**
	 * A key that the descriptor names resolves to its value; any other stands for itself.
	 */
	public String resolve(String key) {
		String value = getProperty(key);
		// With no "X" property, resolve("X") returns "X".
		return value == null ? key : value;
	}

	public String readSetting(String key) {
		return getProperty(key);
	}

	public String getVersion() {
		return getProperty("MIDlet-Version");
	}
}
