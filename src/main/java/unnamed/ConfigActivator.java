/*
 * Activates the config service: after checking that the logger, app context and config service are
 * registered, it prepares a settings store with a "did" entry and registers it under
 * ServiceKey.className. The static activationCount goes up at construction only while
 * ServiceRegistry.changed is set, and a nonzero count makes activate flip that flag.
 */
package unnamed;

public class ConfigActivator {
    private Logger log;
    private ServiceRegistry services;

    public static int activationCount;

    {
    	final int c = activationCount;
		
    	services = ServiceRegistry.getInstance();
		
    	if (ServiceRegistry.changed) {
    		activationCount = c + 1;
    	}
    }

    /**
     * Activates the config service and registers the settings store under
     * {@link ServiceKey}.
     *
     * @throws Exception if the service fails to activate
     */
    public void activate() throws Exception {
    	final int c = activationCount;
		
		services.checkDependencies(new String[] {Logger.className,
		                                         AppContext.className,
		                                         ConfigService.className
		});

		registerDevice();

		// log is set only inside registerDevice, so this call must come after it.
		log.reset();

		this.log.logInfo("Config service successfully activated");

		// When the count was zero before this activation, the shared changed flag is left as it
		// is.
		if (c == 0) {
			return;
		}
		
		ServiceRegistry.changed = !ServiceRegistry.changed;
    }
    
    private void registerDevice() throws Exception {
    	log = (Logger) services
                            .lookup(Logger.className);
    	
    	final AppContext context = (AppContext) services
    	                                    .lookup(AppContext.className);
    	
        SettingsStore settings = context.createSettingsStore();

        settings.remove(ConfigActivator.class.getName());

        final ConfigService configService = (ConfigService) services
        		.lookup(ConfigService.className);

		String did = "0";
		
		try {
			did = settings.get("did");
		} catch (Exception e) {
			
		}
        
		// Writes "0" back when that is either the stored value or the fallback after a failed
		// read.
		if (did.equals("0")) {
			settings.put("did", did);
		}

		log.logError("did=" + settings.get("did"));

		services.register(ServiceKey.className, settings);
    }
}
