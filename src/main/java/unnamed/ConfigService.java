package unnamed;

/**
 * Read-only configuration: the application descriptor's properties and the settings derived from
 * them. Looked up in ServiceRegistry under className.
 */
public interface ConfigService {
	/**
	 * The same key as ConfigService.class.getName(), taken from the class literal.
	 */
	String className = ConfigService.class.getName();

	String getProperty(String key);

	/**
	 * Codecs the device plays, such as "audio/x-wav".
	 */
	String[] getCodecs();

	/**
	 * Turns a symbolic value (a host or resource override) into the configured one.
	 */
	String resolve(String key);

	String readSetting(String key);

	String getVersion();
}
