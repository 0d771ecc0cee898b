/*
 * Runs the application lifecycle: the first startApp builds and registers every service through
 * startServices, then shows the canvas. Later calls, such as a resume after pauseApp, find canvas
 * set and only show it again. Any exception during setup is printed and ends the MIDlet. exit()
 * serves the Exiter role.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The application: creates the services, registers them in the order they depend on each other
 * and shows the page screen.
 */
public class PagesMidlet extends MIDlet implements Exiter {
	private MainCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			try {
				startServices();
			} catch (Exception e) {
				System.out.println("start failed: " + e.toString());
				e.printStackTrace();
				notifyDestroyed();
				return;
			}
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	private void startServices() throws Exception {
		ServiceRegistry services = ServiceRegistry.getInstance();
		Display display = Display.getDisplay(this);

		services.register(ConfigService.className, new DescriptorConfig(this));
		new FileLogger().initialize("app.Pages");
		new PlatformServices().initialize();
		new ConfigActivator().activate();
		SettingsStore settings = (SettingsStore) services.lookup(ServiceKey.className);
		// A value already in the settings store wins; the descriptor property is copied only when
		// none is stored.
		if (settings.getRaw("http_rdchunk") == null) {
			settings.set("http_rdchunk", getAppProperty("http_rdchunk"));
		}

		canvas = new MainCanvas(display);
		// Registered under UiController before LogScreen is made, since LogScreen's Back command
		// looks this key up.
		services.register(UiController.className, canvas);
		services.register(ErrorReporter.className, new LogScreen(display));
		services.register(Exiter.className, this);

		services.register(SessionManager.className, new Debugging());
		services.register(ScreenHandler.className, new ControlsPanel(display));
		Playlist playlist = new Playlist();
		playlist.activate();

		services.register(TransactionQueueService.className, new TransactionQueue());
		HttpDirectLoader loader = new HttpDirectLoader();
		services.register(Keys.className, loader);
		loader.startLoad();
		services.register(ServiceProvider.className, new ConnectionProvider());

		PageDownloadApp pages = new PageDownloadApp();
		pages.activate();
		services.register(Tracker.className, new Counters());
		pages.setListener(canvas);
		playlist.handle(canvas);
		canvas.loadPage(canvas.homePage);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * MIDP does not call destroyApp when the MIDlet ends itself through notifyDestroyed, so it is
	 * called here first.
	 */
	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
