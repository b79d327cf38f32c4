/*
 * Coordinates the analytics library as a process-wide singleton. init validates the settings,
 * creates the HTTP client and starts the AnalyticsEngine dispatcher; the session, event, crash and
 * enable calls forward to that dispatcher once it exists. The manager also decides whether
 * reporting may use the current network and, for each request, sets the client's proxy from the
 * connection type. A CrashHandler installed on the first init reports crashes through onCrash, but
 * only after enable. shutdown tears these pieces down and drops the singleton, so the next
 * getInstance returns a fresh, uninitialized manager.
 */
package belvivik;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.NdAnalyticsCustomConfig;
import com.nd.analytics.NdAnalyticsDelegate;
import com.nd.analytics.NdAnalyticsSettings;

import java.io.File;
import java.lang.ref.WeakReference;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Singleton that holds the analytics settings, HTTP client and dispatcher.
 */
public class AnalyticsManager implements CrashHandler.CrashListener {
    private static final String TAG = AnalyticsManager.class.getSimpleName();

    /**
     * Non-null only after a successful init; several public methods use it as their initialized
     * check.
     */
    private NdAnalyticsSettings settings;
    /**
     * Holds the application context weakly, and the network checks return false once it is gone.
     * It is set only in init, so isReportAllowed and the proxy check need init first.
     */
    private WeakReference<Context> contextRef;
    private NdAnalyticsDelegate delegate;
    private NdAnalyticsCustomConfig customConfig;
    private AnalyticsHttpClient httpClient;
    /**
     * Created and started in init and nulled by shutdown; most forwarding methods do nothing while
     * it is null.
     */
    private AnalyticsEngine dispatcher = null;
    /**
     * Gates onCrash; only enable sets it to true.
     */
    private boolean reportEnabled = false;

    private static AnalyticsManager instance;
    /**
     * Guards the lazy creation of instance in getInstance.
     */
    private static final Object LOCK = new Object();
    /**
     * Installed on the first init call and removed by stopSessionScheduler; its listener is this
     * manager.
     */
    private CrashHandler sessionScheduler;
    /**
     * Keeps per-context sessions; recordEvent needs a session id from it.
     */
    private SessionTracker sessionTracker = new SessionTracker();
    
    // set when the debug flag file exists on external storage
    private static boolean debugEnabled = false;

    /**
     * Logs a verbose message when debug logging is enabled.
     */
    public static void log(String tag, String message) {
        // A null message is printed as the text (null).
        if (debugEnabled) {
            Log.v(tag, (message != null) ? message : "(null)");
        }
    }

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AnalyticsManager();
            }
            return instance;
        }
    }

    /**
     * Unlike getHttpClient, this calls init on the new client so it has an executor and a
     * main-thread handler, replacing any client held before.
     */
    public synchronized AnalyticsHttpClient createHttpClient(Context context) {
        httpClient = new AnalyticsHttpClient();
        httpClient.init(context);
        return httpClient;
    }

    private boolean hasActiveConnection(ConnectivityManager cm) {
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        if (info == null || !info.isConnected()) {
            AnalyticsManager.log(TAG, "connection: none");
            return false;
        }
        return true;
    }

    private boolean isWifiConnected(ConnectivityManager cm) {
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wifi counts only when it is both available and connected.
        return (info != null && info.isAvailable() && info.isConnected());
    }

    private boolean isMobileConnected(ConnectivityManager cm) {
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return (info != null && info.isConnected());
    }

    /**
     * Returns true only when wifi is down, mobile data is connected and the system default proxy
     * host is non-empty. Wifi is checked first, so a device on both networks reports no proxy.
     */
    private boolean isMobileProxyActive() {
        Context context = this.contextRef.get();
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (isWifiConnected(cm)) {
            AnalyticsManager.log(TAG, "connection: wifi");
            return false;
        } else if (isMobileConnected(cm)) {
            log(TAG, "connection: mobile");
            String proxyHost = Proxy.getDefaultHost();
            if (proxyHost != null && proxyHost.length() > 0) {
                return true;
            }
        }

        return false;
    }

    public void setSessionInterval(long interval) {
        sessionTracker.setSessionTimeout(interval);
    }

    /**
     * Initializes the library with the given settings and delegate.
     * 
     * @param context The context to obtain metadata from.
     * @param settings The ndanalytics settings to apply.
     * @param delegate The ndanalytics delegate to attach.
     */
    public void init(Context context, NdAnalyticsSettings settings,
            NdAnalyticsDelegate delegate) {
    	// The crash handler is installed before the settings checks, so it is in place even when
    	// init returns early or throws.
    	if (sessionScheduler == null) { //单次启动调用多次
    		sessionScheduler = new CrashHandler();
    		sessionScheduler.setListener(this);
    		sessionScheduler.install();
    	}
        
        // Only the first init with non-null settings proceeds; later calls and a null settings
        // argument stop after the crash handler step.
        if (this.settings != null || settings == null) {
            return;
        }

        // initialize debugging level if log files are present
        checkDebugFlag(context);

        // check valid app id
        if (settings.getAppId() < 0) {
            // Only a negative app id is rejected here; zero passes.
            throw new IllegalArgumentException(
                    "91Analytics : 91Analytics has not " + "set app id.");
        }
        // A null or empty key is rejected. Both throws happen before this.settings is set, so init
        // can be called again.
        if (TextUtils.isEmpty(settings.getAppKey())) {
            throw new IllegalArgumentException(
                    "91Analytics : 91Analytics has not " + "set app key.");
        }

        // createHttpClient is used rather than getHttpClient, so the client has its executor and
        // main-thread handler before the dispatcher starts.
        createHttpClient(context);

        this.contextRef = new WeakReference<Context>(
                context.getApplicationContext());
        this.delegate = delegate;

        // Setting settings marks init as done. It comes after all checks, so a failed init leaves
        // the manager uninitialized.
        this.settings = settings;
        this.dispatcher = new AnalyticsEngine(context);
        startDispatcher();
        this.dispatcher.uploadChannel(context);
    }

    /**
     * Replaces the settings channel with the Nd_Analytics_Channel meta-data value when that value
     * is non-empty, and ignores an unknown package name. It needs settings to be set.
     */
    private void readChannelFromManifest(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String channel = metaData.getString("Nd_Analytics_Channel");
            if (!TextUtils.isEmpty(channel))
                settings.setChannel(channel);

        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * This method looks for a path on external storage named after today's
     * date with all zeros removed and enables debug logging if it exists.
     */
    private void checkDebugFlag(Context context) {
        // default is false
        debugEnabled = false;

        // cache state of external storage
        boolean externalStorageAvailable = Environment
                .getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Without mounted external storage, debug logging stays off.
        if (!externalStorageAvailable) {
            return;
        }

        // truncate to date
        long now = System.currentTimeMillis();
        // Milliseconds in a day. Subtracting the remainder rounds now down to the start of the
        // current UTC day: now = 172800123 leaves a remainder of 123 and gives today = 172800000.
        long epochStart = 86400000;
        long today = now - now % epochStart;

        // check external storage for debug flag
        File externalStorage = Environment.getExternalStorageDirectory();
        // The name is the digits of today's millisecond value with every 0 removed; for example
        // 172800000 becomes 1728.
        String path = String.valueOf(today).replace("0", "");
        File check = new File(externalStorage, path);
        if (check.exists()) {
            debugEnabled = true;
        }
    }

    private void startDispatcher() {
        this.dispatcher.start();
    }

    public void startSession(Context context) {
        // just a safe guard.
        if (dispatcher != null)
            this.sessionTracker.startSession(context);
    }
    
    public void endSession(Context context) {
        // just a safe guard.
        if (dispatcher != null)
            this.sessionTracker.endSession(context);
    }

    public void recordEvent(Context context, String eventId, String label) {
    	// A null label is stored as an empty string.
    	if (label == null) {
    		label = "";
    	}
        // Events recorded before init are logged and dropped.
        if (this.settings == null) {
            Log.d("91Analytics", "Lib should be initialized. tag 3 " + eventId);
            return;
        }
        if (dispatcher != null) {
            long sessionId = sessionTracker.getSessionId(context);
            // -1 means no session was started for this context, so the event is not recorded.
            if (sessionId == -1) {
                Log.d("91Analytics", 
                        "Context Session has not been started. Event:" + eventId + " not been record.");
                return;
            }
            this.dispatcher.recordEvent(sessionId, eventId, label);
        }
    }

    /**
     * Returns null before init or after shutdown.
     */
    public EventConfig.ConfigEntry getEventConfig(String eventId) {
        EventConfig.ConfigEntry entry = null;
        if (dispatcher != null) {
            entry = dispatcher.getEventType(eventId);
        }
        return entry;
    }

    public NdAnalyticsSettings getSettings() {
        return settings;
    }

    public NdAnalyticsDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(NdAnalyticsDelegate delegate) {
        this.delegate = delegate;
    }

    public void setCustomConfig(NdAnalyticsCustomConfig customConfig) {
        this.customConfig = customConfig;
    }

    public NdAnalyticsCustomConfig getCustomConfig() {
        return customConfig;
    }

    /**
     * Requires init. Reporting needs a connected network and, when the settings ask for wifi only,
     * connected wifi too. On mobile data this returns false with wifi-only set and true without
     * it.
     */
    public boolean isReportAllowed() {
        Context context = this.contextRef.get();
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean hasConnection = hasActiveConnection(cm);

        if (hasConnection == false)
            return false;
        else
            return !settings.isReportOnlyWifi() || isWifiConnected(cm);
    }

    public AnalyticsEngine getDispatcher() {
        return this.dispatcher;
    }

    /**
     * Kills resources; reinitialization required.
     */
    public void shutdown() {
        // Order of teardown is the crash handler first, then the client's executor, then the
        // dispatcher.
        stopSessionScheduler();
        if (httpClient != null) {
            // This also sets the client's isShutdown flag, so results still queued on the main
            // thread are not delivered.
            httpClient.shutdownExecutor();
            httpClient = null;
        }
        if (dispatcher != null) {
            dispatcher.shutdown();
            dispatcher = null;
        }

        // Dropping the singleton means the next getInstance returns a manager with no settings, so
        // init must run again.
        instance = null;
    }

    public void stopSessionScheduler() {
        if (sessionScheduler != null) {
            sessionScheduler.uninstall();
            sessionScheduler = null;
        }
    }

    @Override
    public void onCrash(String message) {
        // Crashes before enable are not reported.
        if (reportEnabled) {
            log(TAG, message);
            forwardMessage(message);
        }
    }

    /**
     * Enables reporting once the library has been initialized.
     */
    public void enable(Context context) {
        if (context == null) {
            Log.d("91Analytics", "Invalid Parameter.");
            return;
        }

        // enable before init is logged and ignored, leaving reporting off.
        if (this.settings == null) {
            Log.d("91Analytics", "Lib should be initialized. tag 1");
            return;
        }

        this.reportEnabled = true;
        if (dispatcher != null) {
            // Device info is uploaded on every successful enable call.
            dispatcher.uploadDeviceInfo();
        }
    }

    /**
     * Returns the same client as getHttpClient. With useProxy it first updates that client's
     * proxy, which execute2 asks for before every attempt, so a switch between wifi and mobile is
     * applied.
     */
    public AnalyticsHttpClient getConfiguredHttpClient(boolean useProxy) {
        AnalyticsHttpClient client = getHttpClient();
        if (useProxy) {
            configureProxy();
        }
        return client;
    }

    /**
     * Lazily makes a client without calling init. Such a client can execute requests directly, but
     * its submit does nothing because its executor is null.
     */
    public synchronized AnalyticsHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new AnalyticsHttpClient();
        }
        return httpClient;
    }

    /**
     * Queues the task on the shared client; submitWithTimeout shows when a task is dropped.
     */
    public void submitRequest(HttpRequestTask requestTask) {
        AnalyticsHttpClient client = getHttpClient();
        client.submit(requestTask);
    }

    private void forwardMessage(String message) {
        if (this.settings == null) {
            Log.d("91Analytics", "Lib should be initialized. tag 2");
            return;
        }
        if (dispatcher != null) {
            // The crash message is handed to recordError as it stands.
            dispatcher.recordError(message);
        }
    }

    /**
     * Uses the httpClient field directly, so it relies on getHttpClient having run first.
     */
    private void configureProxy() {
        HttpParams params = httpClient.getParams();
        // Expect: 100-continue is turned off, so request bodies are sent without waiting for an
        // interim response.
        HttpProtocolParams.setUseExpectContinue(params, false);

        // The proxy is set or removed on every call, so a proxy set during an earlier mobile
        // connection does not linger on wifi.
        if (isMobileProxyActive()) {
            String proxyHost = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();
            HttpHost host = new HttpHost(proxyHost, proxyPort);
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
            log(TAG, "Proxy: " + host.toString());
        } else {
            params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            log(TAG, "Proxy: None");
        }
    }
}
