package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * The SocketEngine class is an implementation of the Connection interface
 * based on MIDP SocketConnection objects.
 */
public class SocketEngine implements Connection, EventCallback, ProgressCallback
{
    protected String host;
    protected int port;
    protected long bytesWritten = 0;
    protected long bytesRead = 0;
    protected int retryCount = 0;
    protected long lastActivity = 0;
    protected boolean keepAlive = true;
    protected String url = "";
    protected String label = "";
    protected Scheduler watchdog = null;
    protected Logger logger;
    private ThrottleRegistry tracer = ThrottleRegistry.getInstance();

    private EventCallback listener = null;
    private Object listenerContext = null;
    private boolean closed = false;
    private Object lock = new Object();
    private TransferMonitor heartbeat;
    private boolean watchdogExpired = false;
    protected TimingStats stats;

    private SocketConnection connection = null;
    protected DataOutputStream output = null;
    protected DataInputStream input = null;

    protected int timeout = 0;

    /**
     * SocketEngine constructor.
     */
    public SocketEngine() throws Exception {
    // Collaborators come from the registry; a missing entry fails here with ClassCastException or
    // NullPointerException.
    this.logger = (Logger)ServiceRegistry.getInstance().lookup(Logger.className);
        this.watchdog = ((AppContext)ServiceRegistry.getInstance().lookup(AppContext.className)).createScheduler();

    SettingsStore store = (SettingsStore)ServiceRegistry.getInstance().lookup(ServiceKey.className);
    // Set default timeout to 30 seconds
    long watchdogTimeout = 30000;
    String timeoutString = null;
    try {
        timeoutString = store.get("dev_wdog");
    } catch (Exception e) {}
    if (timeoutString == null) {
        timeoutString = store.getRaw(ServiceProvider.className+".watchdogtimeout");
    }
    try {
        watchdogTimeout = Long.parseLong(timeoutString);
    } catch (Exception e) {}
    // The watchdog calls back into update when it fires, so it must be configured before start.
    this.watchdog.schedule(this, watchdogTimeout, null);
    this.watchdog.reset();
        this.watchdog.start();

        this.heartbeat = ((AppContext)ServiceRegistry.getInstance().lookup(AppContext.className)).getMonitor();
        // The heartbeat also reports back to this object; update restarts it each time.
        this.heartbeat.setCallback(this);
        this.heartbeat.setTarget(this);
        this.watchdogExpired = false;

        // Timing statistics.
        this.stats = TimingStats.getInstance();
    }

    /**
     * Not supported here; always 0.
     */
    public long getContentLength() {
        return 0;
    }

    /**
     * Not supported here; always false.
     */
    public boolean isReady() {
        return false;
    }

    /**
     * Connects to the specified host through the specified port, using the
     * current keep-alive setting. The last argument is not used.
     *
     * @param host Target host.
     * @param port Target port.
     * @param wait Not used.
     */
    public void connect(String host, int port, int wait) throws Exception {
        this.open(host, port, this.keepAlive);
    }

    /**
     * Connects to the specified host through the specified port.
     * A failure to connect throws ConnectionFailedException.
     *
     * @param host Target host.
     * @param port Target port.
     * @param keepAlive Not used.
     */
    public void open(String host, int port, boolean keepAlive) throws Exception {
        this.host = host;
        this.port = port;
        try {
            ConfigService cfg = (ConfigService)ServiceRegistry.getInstance().lookup(ConfigService.className);
            String override = cfg.getProperty("Host-Override");
            // With override on, the configured Host replaces host and port unless debugMode is
            // non-zero.
            if (override != null && override.equals("true")) {
                String realHost = cfg.getProperty("Host");
                this.url = "socket://"+realHost;
                if (debugMode != 0) {
                    this.url = "socket://" + host + ":" + port;
                }
            } else {
                this.url = "socket://" + host + ":" + port;
            }
            this.logger.logInfo("sockengine.connect: "+this.url);
            this.watchdog.setInterval(30000);
            // The watchdog reset afterwards restarts the timer once the blocking open returns.
            this.connection = (SocketConnection) Connector.open(this.url, Connector.READ_WRITE, true);
            this.watchdog.reset();
            this.output = this.connection.openDataOutputStream();
            this.input = this.connection.openDataInputStream();
        } catch (Exception x) {
            throw new ConnectionFailedException(this.url + ": " + x.getMessage());
        } finally {
            if (this.watchdog != null) {
                this.watchdog.reset();
            }
        }
    }

    /**
     * Close the I/O streams and socket connection.
     */
    private void closeStreams() {
        boolean invokeHeartbeat = false;

        this.watchdog.stop();
        try {
            if (this.output != null) {
                this.logger.logInfo("socket: closing os="+this.output.hashCode());

                DataOutputStream temp = this.output;
                this.output = null;
                /* 30 second anti-hang device */
                this.heartbeat.start(30000, 0);
                invokeHeartbeat = true;
                temp.close();
                this.logger.logInfo("socket: os closing completed");
                temp = null;
            }
        } catch (Exception e) { }
        try {
            if (this.input != null) {
                this.logger.logInfo("jsocket: closing is="+this.input.hashCode());

                DataInputStream temp = this.input;
                this.input = null;
                if (!invokeHeartbeat) {
                    /* 30 second anti-hang device */
                    this.heartbeat.start(30000, 0);
                    invokeHeartbeat = true;
                }
                temp.close();
                this.logger.logInfo("jsocket: is closing completed");
                temp = null;
            }
        } catch (Exception e) { }
        try {
            if (this.connection != null) {
                this.logger.logInfo("jsocket: closing sc="+this.connection.hashCode());

                SocketConnection temp = this.connection;
                this.connection = null;
                if (!invokeHeartbeat) {
                    /* 30 second anti-hang device */
                    this.heartbeat.start(30000, 0);
                    invokeHeartbeat = true;
                }
                temp.close();
                this.logger.logInfo("jsocket: sc closing completed");
                temp = null;
            }
        } catch (Exception e) { }
        // After this, update no longer notifies the listener, and any read or write that
        // dereferences the watchdog fails.
        this.watchdog = null;
        this.watchdogExpired = true;
        this.logger.logError("jsocket.close: watchdog is set to null");
    }

    /**
     * Closes the socket; only the first call has an effect.
     */
    public void reset() {
        synchronized (this.lock) {
            if (this.closed)
                return;
            this.closed = true;
        }

    if (this.watchdog != null) {
            this.watchdog.stop();
    }

    this.closeStreams();
    }

    /**
     * Permits arbitrary labelling of a connection.
     */
    public void setHost(String name) {
        this.label = name;
    }

    /**
     * Writes the specified bytes starting at the specified offset through
     * the socket.
     */
    public void write(byte[] buffer, int offset, int length) throws Exception {
        // IOException becomes WriteException; other exceptions are logged and rethrown unchanged.
        try {
            this.tracer.release(ServiceProvider.className+".write");
            this.watchdog.setInterval(30000);
            long startTime = System.currentTimeMillis();
            this.output.write(buffer, offset, length);
            this.stats.recordInterval("write", startTime, System.currentTimeMillis());
            this.watchdog.reset();
        } catch (IOException x) {
            throw new WriteException(x.getMessage());
        } catch (Exception x) {
            this.logger.logException("sock.write:"+x);
            throw x;
        } finally {
            if (this.watchdog != null) {
            this.watchdog.reset();
            }
        }
    }

    /**
     * Writes the specified bytes through the socket.
     */
    public void sendBytes(byte[] buffer) throws Exception {
        this.write(buffer, 0, buffer.length);
    }

    /**
     * Flushes the output stream of the socket.
     */
    public void closeConnection() throws Exception {
	this.tracer.release(ServiceProvider.className+".flush");
	this.output.flush();
        return;
    }

    /**
     * Obtains a single byte through the socket.
     */
    public int readByte() throws Exception {
        int retval = -1;
        try {
        this.tracer.release(ServiceProvider.className+".read");
        // The watchdog is cleared for the blocking read and rearmed in finally; the null check
        // covers a close during the read.
        this.watchdog.clear();
        retval = this.input.read();
        } catch(IOException x) {
            throw new ReadException(x.getMessage());
        } finally {
            if (this.watchdog != null) {
            this.watchdog.reset();
            }
        }
        return(retval);
    }

    /**
     * Reads the specified number of bytes into the given
     * byte array through the socket.
     */
    public void readFully(byte[] buffer) throws Exception {
        try {
        this.tracer.release(ServiceProvider.className+".readfully");
        this.watchdog.clear();
        this.input.readFully(buffer);
        } catch(IOException x) {
            throw new ReadException(x.getMessage());
        } finally {
            if (this.watchdog != null) {
            this.watchdog.reset();
            }
        }
    }

    /**
     * Reads the number of bytes specified at the specified offset
     * into the given byte array through the socket.
     */
    public int readBytes(byte[] buffer, int offset, int length) throws Exception {
        int retval = -1;

        try {
            this.watchdog.clear();
            long startTime = System.currentTimeMillis();
            retval = this.input.read(buffer, offset, length);
            this.stats.recordInterval("read", startTime, System.currentTimeMillis());
        } catch(IOException x) {
            throw new ReadException(x.getMessage());
        } finally {
            if (this.watchdog != null) {
            this.watchdog.reset();
            }
        }
        return retval;
    }

    public boolean isOpen() {
        return false;
    }

    /**
     * Forwards the event to the bound listener, if any.
     */
    public void handle(Object context) {
        if ( null != this.listener )
            this.listener.handle(this.listenerContext);
    }

    /**
     * Not supported by this engine.
     */
    public void requestRange(String host, int port, int wait, String name, byte[] data,
                             Hashtable headers, OutputStream stream) throws Exception { }

    /**
     * Sets the timeout.
     */
    public void setTimeout(int timeout) {
    this.timeout = timeout;
    }

    /**
     * Not supported here; always 0.
     */
    public long getFileLength() { return 0; }

    /**
     * Not supported here; always 0.
     */
    public int getErrorCode() { return 0; }

    /**
     * Binds an event listener and the context passed to it.
     *
     * @param listener Handler to be bound to the connection.
     * @param context Context information to be passed to the handler.
     */
    public void bindListener(EventCallback listener, Object context) {
        this.listener = listener;
        this.listenerContext = context;
    }

    /**
     * Watchdog expiry: the heartbeat is restarted, and the listener is notified only while the
     * socket has not been closed.
     */
    public void update(Object context, long elapsedTime) {
        this.heartbeat.stop();
        if (!this.watchdogExpired) {
            this.logger.logInfo("jsocket.heartBeat: expired");
            this.handle(this.listenerContext);
        }
    }

    /**
     * Non-zero makes open ignore Host-Override and use the given host and port.
     */
    public static int debugMode;
}
