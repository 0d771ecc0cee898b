/*
 * AppContext implementation that registers itself with Logger as a dependency and gives the rest
 * of the program platform helpers. Most methods hand off to StringUtils, PlatformSupport or
 * ImageScaler, or return a new file, scheduler, settings or monitor object on each call, so each
 * caller gets its own instance. It also formats elapsed times, turns dotted strings into numbers
 * and reports free heap and record-store space.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class PlatformServices implements AppContext {

	ServiceRegistry registry = ServiceRegistry.getInstance();

	public void initialize() throws AppException {
		String[] deps = { Logger.className };
		registry.registerWithDeps(AppContext.className, this, deps);
		registry.registerWithDeps(ClassNameHolder.CLASS_NAME, new NoOpListener(), null);
		initPlatform();
	}

	private void initPlatform() {
		PlatformSupport.getInstance();
	}

	public boolean split(String input, String substring, Vector result) {
		return StringUtils.split(input,substring,result);
	}

	public boolean applyParams(String text, Hashtable params) {
		return StringUtils.applyParams(text, params);
	}

	/**
	 * Every call returns a new connection, so FileLogger's appendLine and close each work on their
	 * own handle.
	 */
	public FileAccess getFileUtil() {
		return new DefaultFileConnection();
	}

	public FileAccess getStorage() {
		return new DirectoryConnection();
	}

	public FileAccess getCache() {
		return new RecordStoreFile();
	}

	public FileAccess createStream(byte[] data) {
		return new ByteArrayFileConnection(data);
	}

	public Scheduler createScheduler() {
		return new DefaultScheduler();
	}

	public int randomInRange(int fixed, int maxVariable) {
		Random rgen = new Random();
		// The generator is reseeded from the clock on each call; for fixed 10 and maxVariable 5
		// the result lies in 10 to 14, and maxVariable must be positive or nextInt throws
		// IllegalArgumentException.
		rgen.setSeed(System.currentTimeMillis());
		return (fixed + rgen.nextInt(maxVariable));
	}

	public SettingsStore createSettingsStore() {
		return new DefaultSettingsStore();
	}
	
	public String getAppDirectory() throws Exception {
		return PlatformSupport.getInstance().getAppDirectory();
	}
	
	public String getPhoneMemDirectory() throws Exception {
		return PlatformSupport.getInstance().getPhoneMemDirectory();
	}
	
	public boolean isS60() {
		return PlatformSupport.getInstance().isS60();
	}
	
	public boolean isS40Hi() {
		return PlatformSupport.getInstance().isS40Hi();
	}
	
	public boolean isNokia() {
		return PlatformSupport.getInstance().isNokia();
	}
	
	public boolean isSonyEricsson() {
		return PlatformSupport.getInstance().isSonyEricsson();
	}
	
	public String formatTime(long input) {
		boolean dbgOffsetStr = DefaultFileConnection.debugFlag;
		// Example: 3,725,042 ms gives seconds 3725 and millis 42, then hours 1, mins 2 and secs 5,
		// so the result is 01:02:05.42, with millis not padded.
		long seconds =  (input)/1000;
		long millis = input%1000;

		int hours, mins; 
		long secs;
		hours = (int)(seconds / 3600);

		secs = seconds % 3600;
		mins = (int)(secs/60);

		secs = secs % 60;
		// Adding 100 and dropping the first digit pads each part to two digits; hours of 100 or
		// more skip the trim and print in full, and hours of zero are left out of the result.
		hours += 100;
		mins += 100;
		secs += 100;

		String strHours = hours + "";

		String strMins;
		strMins = mins + "";

		String strSecs;  
		strSecs = secs + "";
		strHours = hours < 200 ? strHours.substring(1) : (hours - 100) + "";
		strMins = strMins.substring(1);
		strSecs = strSecs.substring(1);

		String result = strMins + ":"+strSecs+"."+millis;
		if (!strHours.equals("00"))
			result = strHours + ":" + result;

		if (dbgOffsetStr)
			ServiceRegistry.changed = !ServiceRegistry.changed;
		return result;
	}
	
	public String formatSize(long input) {
		return ((Logger)registry.lookup(Logger.className)).formatTime(input);
	}
	
	public String urlEncode(String key) {
		return StringUtils.urlEncode(key);
	}
	
	public TransferMonitor getMonitor() {
		return new DefaultTextBuffer();
	}
	
	public Object scaleImage(Object input, int width, int height) {
		return ImageScaler.scaleImage((Image)input, width, height);
	}
	
	public int parseIndex(String input) {
		// Splits on dots, pads each part to at least two digits and joins the parts before
		// parsing, so "1.2.10" becomes "010210", which is 10210; parts longer than two digits stay
		// as they are, and any exception gives 0.
		boolean dbgFlipped = DefaultFileConnection.debugFlag;
		int result = 0;
		String convertString =  "";
		Vector v = new Vector();
		try { 
			split(input, "." ,v);
			boolean dbgFlipA;
			if (dbgFlipped)
				dbgFlipA = false;
			else dbgFlipA = true;
			for (int i = 0; ; i ++) {
				if (dbgFlipA) { 
					dbgFlipA = false;
					if (i >= v.size())
						break;
				}
				String str = (String)v.elementAt(i);
				if (str.length() < 2) {
					str = '0' + str;
				}
				
				convertString += str;
				dbgFlipA = true;
			}
			
			return Integer.parseInt(convertString);
			
		} catch (Exception e) {
		}
		return result;
	}
	
	public long freeMemory() {
		long t  = 0;
		try {
			// Gives 0 if the runtime query throws.
			t = Runtime.getRuntime().freeMemory(); 
		} catch (Exception e) { 
		}
		return t;
	}
	
	public boolean matches(String feature, String keyword) {
		return PlatformSupport.getInstance().isCodecSupported(feature, keyword);
	}
	
	public int getAvailableStorage() {
		RecordStore store = null;
		int available = -1;
		try {
			// Opens, or creates, a record store named dummy only to read the space available; -1
			// means the query failed, and an opened store is closed in finally.
			store = RecordStore.openRecordStore(
				"dummy", true);
			available = store.getSizeAvailable();
		} catch(Exception e) {
			// ignore
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception ee) {
					// ignore
				}
			}
		}
		return available;
	}
	
}
