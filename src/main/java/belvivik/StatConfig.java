/*
 * Holds the upload settings: strategy, day and minute intervals, send triggers, the app version
 * last stored, a custom config, the time of the last send, and the switches set from remote
 * config. createDefault builds the starting values: a 1-day or 1440-minute interval, the INTERVAL
 * strategy, and every trigger on, with immediate also on. isDue and getRemainingMillis both
 * measure the time since lastTime against intervalDays. isVersionChanged compares the installed
 * versionName with the stored version. The remaining members are plain accessors read by other
 * classes, such as SessionTracker reading isPostUseLong.
 */
package belvivik;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nd.analytics.NdAnalyticsCustomConfig;

public class StatConfig {
    private static final String TAG = StatConfig.class.getSimpleName();
    /**
     * createDefault stores this as the version, so once a package reports a versionName,
     * isVersionChanged sees a change unless that name is exactly "*null*".
     */
    public static final String NULL_VERSION = "*null*";
    private UploadStrategy strategy;
    private int intervalDays;
    private int intervalMinutes;
    private String version;
    private boolean enabled;
    private boolean sendOnLaunch = true;
    private boolean sendOnPause = true;
    private boolean sendOnFailure = true;
    /**
     * Has no setter; only createDefault turns it on, and while it is on, isDue returns true
     * whatever lastTime is.
     */
    private boolean immediate = false;
    private NdAnalyticsCustomConfig customConfig;
    private long lastTime;
    // RemoteConfig's switches: what to upload, and the send limit (count or minutes, by strategy)
    private int updateConfig;
    private boolean postFunction;
    private boolean postException;
    private boolean postChannel;
    private boolean postUseLong;
    private int sendValue;

    /**
     * Returns null when the package is not found, and isVersionChanged then returns false.
     */
    private String getVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public static StatConfig createDefault() {
        StatConfig result = new StatConfig();
        result.setVersion("*null*");
        result.setIntervalDays(1);
        result.setEnabled(true);
        result.setSendOnPause(true);
        result.setSendOnFailure(true);
        result.setStrategy(StatConfig.UploadStrategy.INTERVAL);
        result.setIntervalMinutes(1440);
        result.setCustomConfig(new NdAnalyticsCustomConfig());
        result.getCustomConfig().setConfig(null);
        result.getCustomConfig().setExtras(0L);
        result.getCustomConfig().setStatus(NdAnalyticsCustomConfig.CONFIG_STATUS.NULL);
        // Setting the time to now means the interval is counted from when the defaults were
        // created.
        result.setLastTime(System.currentTimeMillis());
        result.setSendOnLaunch(true);
        result.immediate = true;
        return result;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setIntervalDays(int intervalDays) {
        this.intervalDays = intervalDays;
    }

    public void setCustomConfig(NdAnalyticsCustomConfig customConfig) {
        this.customConfig = customConfig;
    }

    public void setStrategy(StatConfig.UploadStrategy strategy) {
        this.strategy = strategy;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVersionChanged(Context context) {
        String newVer = this.getVersionName(context);
        AnalyticsManager.log(TAG, "C Version:" + (newVer == null?"null":newVer));
        AnalyticsManager.log(TAG, "P Version:" + (this.version == null?"null":this.version));
        // Example: stored "1.0" and installed "1.1" give true; a missing installed name gives
        // false even when the stored version differs.
        return newVer == null?false:!newVer.equals(this.version);
    }

    public void setIntervalMinutes(int intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
    }

    public void setSendOnLaunch(boolean sendOnLaunch) {
        this.sendOnLaunch = sendOnLaunch;
    }

    /**
     * Example: intervalDays 1 gives 86400000 ms, so a lastTime 90000000 ms ago is due. It is also
     * due when the clock has not moved since lastTime and intervalDays is 0.
     */
    public boolean isDue() {
        boolean result;
        if(this.immediate) {
            result = true;
        } else {
            long millisSinceLast = System.currentTimeMillis() - this.lastTime;
            // The cast to long comes before the multiplication, because 30 days is 2592000000 ms,
            // which is larger than int can hold.
            long millisInterval = (long)this.intervalDays * 1000L * 60L * 60L * 24L;
            result = millisSinceLast >= millisInterval;
        }

        return result;
    }

    /**
     * Ignores immediate and intervalMinutes and clamps at 0, so an overdue config reports 0 rather
     * than a negative wait.
     */
    public long getRemainingMillis() {
        long millisSinceLast = System.currentTimeMillis() - this.lastTime;
        long millisInterval = (long)this.intervalDays * 1000L * 60L * 60L * 24L;
        long remaining = millisInterval - millisSinceLast;
        return remaining < 0L?0L:remaining;
    }

    public void setSendOnPause(boolean sendOnPause) {
        this.sendOnPause = sendOnPause;
    }

    public int getIntervalDays() {
        return this.intervalDays;
    }

    public void setSendOnFailure(boolean sendOnFailure) {
        this.sendOnFailure = sendOnFailure;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public StatConfig.UploadStrategy getStrategy() {
        return this.strategy;
    }

    public int getIntervalMinutes() {
        return this.intervalMinutes;
    }

    public boolean isSendOnLaunch() {
        return this.sendOnLaunch;
    }

    public boolean isSendOnPause() {
        return this.sendOnPause;
    }

    public boolean isSendOnFailure() {
        return this.sendOnFailure;
    }

    /**
     * Created on first read, so callers never receive null even if no custom config was set.
     */
    public NdAnalyticsCustomConfig getCustomConfig() {
        if(this.customConfig == null) {
            this.customConfig = new NdAnalyticsCustomConfig();
        }

        return this.customConfig;
    }

    public boolean isImmediate() {
        return this.immediate;
    }

    public String getVersion() {
        return this.version;
    }

    public void setUpdateConfig(int updateConfig) {
        this.updateConfig = updateConfig;
    }

    public void setPostFunction(boolean postFunction) {
        this.postFunction = postFunction;
    }

    public void setPostException(boolean postException) {
        this.postException = postException;
    }

    public boolean isPostException() {
        return this.postException;
    }

    public void setPostChannel(boolean postChannel) {
        this.postChannel = postChannel;
    }

    public boolean isPostChannel() {
        return this.postChannel;
    }

    public void setPostUseLong(boolean postUseLong) {
        this.postUseLong = postUseLong;
    }

    public boolean isPostUseLong() {
        return this.postUseLong;
    }

    /**
     * Events are uploaded only when PostFunction is on; only then do the event records and the
     * send limit (strategy and sendValue) apply.
     */
    public boolean isPostFunction() {
        return this.postFunction;
    }

    public void setSendValue(int sendValue) {
        this.sendValue = sendValue;
    }

    public int getSendValue() {
        return this.sendValue;
    }

    public static enum UploadStrategy {
        TOTAL,
        INTERVAL;

        private UploadStrategy() {
        }
    }
}
