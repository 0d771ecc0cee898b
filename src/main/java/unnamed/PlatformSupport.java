package unnamed;

import javax.microedition.io.file.FileSystemListener;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Contains methods for identifying the current platform and platform support for
 * various codecs. Implements a FileSystemRegistry listener so that it knows of
 * changes to directory (such as the removal of SD card).
 */
public class PlatformSupport implements FileSystemListener {

	/**
	 * Created lazily by getInstance and then shared by every caller.
	 */
	private static PlatformSupport instance = null; 
	private String appDir = null;
	private String phoneMemDir = null;
	private Logger log;
	ServiceRegistry services = ServiceRegistry.getInstance();
    
    // lists of models to identify platforms by.
    private static String s60Codes = "6600 3230 6260 6620 6670 7610 6630 6680 6681 " +
    	"6682 3250 5500 5700 6110 6120 6121 6124 6290 5320 6210 6220 6650";
    /**
     * Model codes are matched by plain substring search, so a code also matches inside a longer
     * entry; for example "6600" is found inside "6600i". Repeated entries do no harm.
     */
    private static String s40Codes = "2690 2220 3208 6600i 2720 2730 6216 2700 6208 " +
		"8800 2330 2320 7100 5130 2323 8800 3610 7610 7210 7310 6600 6600 3600 " +
		"5220 6212 1680 7070 2680 5000 6300i 3555 3120 2600 6263 8800 6301 5310 " +
		"5610 6555 7900 7500 6267 6500 6500 2630 2660 2760";
    private static String s40HiCodes = "2710 7230 5330 X3 6750 3720 3710 7020 6700 " +
		"6303 6260 7510";
    
    /**
     * Records whether the card root existed at the last resolveDirectory(true) call.
     */
    private boolean rootAvailable = true;

	/**
	 * Returns the shared instance, creating it on first use.
	 */
    public static PlatformSupport getInstance() {
    	// A SecurityException from the constructor reaches the caller unchanged, and instance
    	// stays null, so the next call tries again.
        if (instance == null) {
            instance = new PlatformSupport();
        }
        return instance;
    }
    
    private PlatformSupport() {
        // The logger is looked up only once, here, so it must be registered before the first
        // getInstance call.
        log = (Logger) services.lookup(Logger.className);
    }

	/**
	 * Determines whether the listed Nokia is a Series 60 phone.
	 *
	 * @return <code>true</code> if a Series 60 phone is being used.
	 */
    public boolean isS60() {
        boolean debugMode = DefaultFileConnection.debugMode;
        boolean isS60 = false;
        String model;
        try {
            // Outside debug mode, a missing platform property, or one without "nokia", gives
            // false.
            String platform = ((ConfigService) services.lookup(ConfigService.className))
                    .getProperty("microedition.platform");
            if (platform == null) {
                log.logInfo("s60check: no  model");
                if (!debugMode) {
                    return isS60;
                }
            }
            model = platform.toLowerCase();
            log.logInfo("model=" + model);
            if (model.indexOf("nokia") == -1 && !debugMode) {
                return isS60;
            }
            // Series prefixes are recognised directly; for example "nokian95" contains "nokian".
            if (model.indexOf("nokian") != -1 || model.indexOf("nokiac") != -1
                    || model.indexOf("nokiax") != -1 || model.indexOf("nokiae") != -1
                    || model.indexOf("s60") != -1) {
                isS60 = true;
                if (!debugMode) {
                    return isS60;
                }
            }
        } catch (Exception e) {
            // Any failure while reading the property gives false.
            return isS60;
        }
        // otherwise look the model number up in the known Series 60 models
        try {
            int index = model.indexOf("nokia");
            // The four characters after "nokia" are taken as the model code; for example
            // "nokia6600/1.0" gives "6600". A shorter name throws, and the result stays as already
            // set.
            String code = model.substring(index + 5, index + 9);
            log.logInfo("s60check: m=" + code);
            if (s60Codes.indexOf(code) != -1) {
                isS60 = true;
            }
        } catch (Exception e) {
        }
        return isS60;
    }

	/**
	 * Determines whether the listed Nokia is one of the known Series 40 models.
	 *
	 * @return <code>true</code> if a known Series 40 phone is being used.
	 */
	public boolean isS40Hi() {
		boolean debugMode = DefaultFileConnection.debugMode;
		boolean isS40 = false;
		try {
			String platform = ((ConfigService) services.lookup(ConfigService.className))
					.getProperty("microedition.platform");
			if (platform == null) {
				log.logInfo("s60check: no  model");
				if (!debugMode) {
					return isS40;
				}
			}
			String model = platform.toLowerCase();
			log.logInfo("model=" + model);
			// A match in either the Series 40 list or the s40HiCodes list gives true.
			if (model.indexOf("nokia") != -1 || debugMode) {
				int index = model.indexOf("nokia");
				String code = model.substring(index + 5, index + 9);
				log.logInfo("s40Hicheck: m=" + code);
				if (s40Codes.indexOf(code) != -1) {
					isS40 = true;
					if (!debugMode) {
						return isS40;
					}
				}
				if (s40HiCodes.indexOf(code) != -1) {
					isS40 = true;
				}
			}
		} catch (Exception e) {
		}
		return isS40;
	}

	/**
	 * Determines whether the listed manufacturer is Nokia.
	 *
	 * @return <code>true</code> if a Nokia is being used.
	 */
	public boolean isNokia() {
		boolean debugMode = DefaultFileConnection.debugMode;
		boolean isNokia = false;
		try {
			String platform = ((ConfigService) services.lookup(ConfigService.className))
					.getProperty("microedition.platform");
			if (platform == null) {
				log.logInfo("s60check: no  model");
				if (!debugMode) {
					return isNokia;
				}
			}
			String model = platform == null ? "" : platform.toLowerCase();
			log.logInfo("model=" + model);
			if (model.indexOf("nokia") != -1 || debugMode) {
				isNokia = true;
			}
		} catch (Exception e) {
		}
		return isNokia;
	}

	/**
     * Determines whether the listed manufacturer is Sony Ericsson.
     *
     * @return <code>true</code> if a Sony Ericsson is being used.
     */
	public boolean isSonyEricsson() {
		boolean debugMode = DefaultFileConnection.debugMode;
		boolean isSonyEricsson = false;
		try {
			String platform = ((ConfigService) services.lookup(ConfigService.className))
					.getProperty("microedition.platform");
			if (platform == null) {
				log.logInfo("isSonyE: no  model");
				if (!debugMode) {
					return isSonyEricsson;
				}
			}
			String model = platform == null ? "" : platform.toLowerCase();
			log.logInfo("model=" + model);
			if (model.indexOf("sonye") != -1 || debugMode) {
				isSonyEricsson = true;
			}
		} catch (Exception e) {
		}
		return isSonyEricsson;
	}

	/**
	 * Returns the fully qualified application directory where client application files
	 * are stored.
	 *
	 * @return The fully qualified application directory where client application files
	 * are stored.
	 * @throws Exception on no application directory or no storage.
	 */
	public String getAppDirectory() throws Exception {
		// appDir is resolved on first use. resetDirectory also registers this object as a
		// file-system listener, so later root changes resolve it again.
		if (appDir == null) {
			resetDirectory();
			if (appDir == null) {
				throw new PlayerException("No applicaiton directory exists");
			}
		}
		return appDir;
	}

	/**
	 * Returns the fully qualified directory where client application files are stored
	 * on the phone's own non-removable memory.
	 *
	 * @return The fully qualified directory where client application files are stored
	 * on the phone's own non-removable memory.
	 * @throws Exception on no application directory or no storage.
	 */
	public String getPhoneMemDirectory() throws Exception {
		if (phoneMemDir == null) {
			phoneMemDir = resolveDirectory(false);
			if (phoneMemDir == null) {
				throw new PlayerException(
							"No phonemem applicaiton directory exists");
			}
		}
		return phoneMemDir;
	}

    private void resetDirectory() throws Exception {
		appDir = resolveDirectory(true);

		try {
			//Bit of a hack to make sure we don't listen to the same FS listener twice
			FileSystemRegistry.removeFileSystemListener(this);
			FileSystemRegistry.addFileSystemListener(this);
		} catch (Exception e) {
			// A listener failure is only logged, and the directory resolved above is kept.
			log.logInfo("resetjigdir: fslistener failed: " + e.toString());
		}
    }

    /**
     * Called by the registry when a root is added or removed, such as a removed card. If
     * resolution throws, appDir keeps its previous value.
     */
    public void rootChanged(int status, String rootName) {
		log.logInfo("Root changed: " + status + ", " + rootName);
		try {
			resetDirectory();
		} catch (Exception e) {
			log.logInfo("root changed event: "  + e.toString());
		}
    }

	/**
	 * Tries, in order, the connection root (only when useRoot is set), then the
	 * fileconn.dir.videos property, then the default root. "jigsee/" is appended to each, and a
	 * SecurityException propagates.
	 */
	public String resolveDirectory(boolean useRoot) throws Exception {
		String resolved = null;
		DefaultFileConnection conn = new DefaultFileConnection();

		if (useRoot) {
			try {
				String root = conn.getRoot();

				if(!conn.exists("file:///" + root)) {
					rootAvailable = false;

					resolved = null;
				} else {
					rootAvailable = true;
					resolved = root + "jigsee/";
				}
			} catch (SecurityException se) {
				throw se;
			} catch (Exception e) {
				// The requested root is not available.
				resolved = null;
			}
		}

		if(resolved == null) {
			// No root - get the videos directory instead
			resolved = System.getProperty("fileconn.dir.videos");

			if(resolved != null) {
				resolved = resolved.substring(8);

				resolved = resolved + "jigsee/";
			}
		}

		if(resolved == null) {
			// Fall back to the connection's default root
			resolved = conn.getDefaultRoot();

			resolved = resolved + "jigsee/";
		}

		// The directory is created on every call, and a failure here propagates instead of
		// returning a path.
		conn.createDirectory("file:///" + resolved);

		return resolved;
	}

    /**
     * Returns <code>true</code> if the given codec and format are supported under the
     * current platform, using the codec list from {@link ConfigService}.
     *
     * @return <code>true</code> if the codec is indicated as supported under the current
     * system
     */
	public boolean isCodecSupported(String type, String format) {
        boolean isSupported = false;
        // An entry must contain type (case-sensitive), and format is searched in the lowercased
        // entry, so an upper-case format such as "MP4" never matches.
        String[] list = ((ConfigService) services.lookup(ConfigService.className)).getCodecs();

        boolean debugMode = DefaultFileConnection.debugMode;

        // in debug mode the first entry is read without the bounds check
        for (int i = 0; (debugMode && i == 0) || i < list.length; i++) {
        	String f = list[i];
            if ((f.indexOf(type) != -1 || debugMode) && f.toLowerCase().indexOf(format) != -1) {
                log.logError("codec matched: f=" + f + ", type=" + type + ", fm=" + format);
                isSupported = true;
                if (!debugMode) {
                    break;
                }
            }
        }

        return isSupported;
    }

}
