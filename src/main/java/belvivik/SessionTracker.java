/*
 * Keeps at most one open session per Context in a WeakHashMap, so an entry goes away once its
 * Context is no longer strongly held. startSession resumes the last ended session if it is called
 * within sessionTimeout of the last end; otherwise it starts a new session whose id is its
 * wall-clock start. endSession stamps the end time, keeps the session as lastSession, and passes
 * it on for storage. For each Context, start must come before end; any other order only logs.
 */
package belvivik;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.WeakHashMap;

public class SessionTracker {
    public static final long NO_TIME = -1L;
    private static final long UNSET_TIME = -30001L;
    private SessionBase lastSession;
    private long sessionTimeout = 10000L;
    private WeakHashMap<Context, SessionBase> sessions = new WeakHashMap<>();
    /**
     * Starting at UNSET_TIME makes the first startSession open a new session: elapsed + 30001 is
     * at least 30001, which exceeds the default 10000 timeout.
     */
    private long lastEndTime = -30001L;

    public SessionTracker() {
    }

    private static void saveSession(Context context, SessionBase info) {
        AnalyticsEngine engine = AnalyticsManager.getInstance().getDispatcher();
        // The session is stored only when a dispatcher exists and its postUseLong switch is on.
        if(engine != null && engine.isPostUseLong()) {
            EventStore.insertSession(context, info);
        }

    }

    private void persistSession(Context context, SessionBase info) {
        EventStore.deleteSession(context, info);
    }

    private void resumeSession(Context context) {
        AnalyticsManager.log("91Analytics", "Resume Last Session.");
        this.persistSession(context, this.lastSession);
        // An end time of Long.MAX_VALUE marks the session as open again.
        this.lastSession.setEndTime(9223372036854775807L);
        this.lastEndTime = -30001L;
        this.sessions.put(context, this.lastSession);
    }

    private void startNewSession(Context context) {
        AnalyticsManager.log("91Analytics", "Create New Session.");
        SessionBase info = new SessionBase();
        info.setStartElapsed(SystemClock.elapsedRealtime());
        info.setStartTime(System.currentTimeMillis());
        info.setSession(info.getStartTime());
        info.setEndTime(9223372036854775807L);
        this.sessions.put(context, info);
    }

    public void setSessionTimeout(long timeout) {
        this.sessionTimeout = timeout;
    }

    public void startSession(Context context) {
        if(this.sessions.containsKey(context)) {
            Log.d("91Analytics", "Context Session has already been start.");
        } else if(SystemClock.elapsedRealtime() - this.lastEndTime < this.sessionTimeout) {
            this.resumeSession(context);
        } else {
            this.startNewSession(context);
        }

    }

    public void endSession(Context context) {
        if(!this.sessions.containsKey(context)) {
            Log.d("91Analytics", "Context Session has't been started.");
        } else {
            SessionBase info = this.sessions.get(context);
            info.setEndTime(System.currentTimeMillis());
            if(info.getEndTime() < info.getStartTime()) {
                Log.d("91Analytics", "Session begin time been adjust.");
                // If the wall clock went back, the start is rebuilt from the end time minus the
                // monotonic duration: end 1000000 with 5000 ms elapsed gives start 995000.
                info.setStartTime(info.getEndTime() - (SystemClock.elapsedRealtime() - info.getStartElapsed()));
            }

            this.lastSession = info;
            this.lastEndTime = SystemClock.elapsedRealtime();
            this.sessions.remove(context);
            saveSession(context, this.lastSession);
        }

    }

    /**
     * Returns the session id (its wall-clock start), or -1 (NO_TIME) when this Context has no
     * open session.
     */
    public long getSessionId(Context context) {
        SessionBase info = this.sessions.get(context);
        return info != null?info.getSession():-1L;
    }
}
