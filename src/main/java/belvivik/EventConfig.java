/*
 * Maps event ids from the remote config to whether they accumulate. addRecord on an existing id
 * replaces its entry, and getEvents returns the live map.
 */
package belvivik;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程配置的事件: 事件号 → 统计方式
 */
public class EventConfig {

	public enum ConfigEntry {
		ACCUMULATIVE,
		NOT_ACCUMULATIVE
	}

	private Map<String, ConfigEntry> events = new HashMap<String, ConfigEntry>();

	public Map<String, ConfigEntry> getEvents() {
		return events;
	}

	public void addRecord(String eventId, ConfigEntry entry) {
		events.put(eventId, entry);
	}
}
