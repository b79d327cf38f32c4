/*
 * Holds five independent values, a timestamp, url, size, count and title, each with a plain setter
 * and getter; nothing validates or links them.
 */
package belvivik;

public class Metadata {

    /**
     * Primitive fields default to 0 until set, so a reader cannot tell an unset timestamp, size or
     * count from a real zero, and unset strings read as null.
     */
    private long timestamp;
    private String url;
    private long size;
    private int count;
    private String title;

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }
}
