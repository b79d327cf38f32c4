/*
 * Holds one downloadable item's metadata as strings, tagged with an ItemType. Most setters store
 * values as given. setSize alone normalises its input, turning a readable size into a whole byte
 * count kept as a decimal string.
 */
package com.nd.android.player.bean;

public class URLItem {

    private String name;
    private String id;
    /**
     * Defaults to "0", so an item whose size is never set, or set to null, still reads as zero
     * bytes.
     */
    private String size = "0";
    private String url;
    private String sn;
    private String cname; // 专辑名称（包括*@/特殊符号）
    private String albumId; // 专辑ID
    private String fileorders;
    private String type;
    private String topicid = "0";

    private ItemType itemtype;
    private String action;
    private String ndaction;

    public String getNdaction() {

        return ndaction;
    }

    public void setNdaction(String ndaction) {

        this.ndaction = ndaction;
    }

    /**
     * Sets only the type; size and topicid keep "0" and the other fields stay null.
     */
    public URLItem(ItemType type) {

        setItemtype(type);
    }

    /**
     * Stores size as given, without the byte conversion that setSize applies.
     */
    public URLItem(String name, String id, String size, String url, String cname, ItemType itemtype, String albumId,
	    String fileorders, String type, String topicid) {

        this.name = name;
        this.id = id;
        this.size = size;
        this.url = url;
        this.cname = cname;
        this.itemtype = itemtype;
        this.albumId = albumId;
        this.fileorders = fileorders;
        this.type = type;
        this.topicid = topicid;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public String getSize() {

        return size;
    }

    /**
     * Null leaves the current size unchanged. Other input is split into numeric characters and a
     * unit.
     */
    public void setSize(String size) {

        if (size != null) {
            String temp = "";
            String unit = "";
            int len = size.length();
            for (int i = 0; i < len; i++) {
                char ca = size.charAt(i);
                // Digits and dots go to the number and every other character, spaces included,
                // goes to the unit. So "200 KB" gets the unit " KB", matches neither branch and
                // stays 200.
                if (Character.isDigit(ca) || ca == '.') {
                    temp = temp + ca;
                } else {
                    unit = unit + ca;
                }
            }
            // Input with no digits, such as "" or "KB", becomes 0. Text with two dots, such as
            // "1.2.3", makes parseDouble throw NumberFormatException.
            if ("".equals(temp)) {
                temp = "0";
            }
            double v = Double.parseDouble(temp); // 函数的返回值是double
            // Units are binary and case-insensitive: "1.5mb" gives 1.5 * 1024 * 1024 = 1572864.
            // Any other unit is taken as bytes.
            if (unit.equalsIgnoreCase("KB")) {
                v = v * 1024;
            } else if (unit.equalsIgnoreCase("MB")) {
                v = v * 1024 * 1024;
            }
            // The cast drops any fraction, so "0.5KB" gives 512 but "1.7" gives 1.
            long l = (long) v;
            this.size = "" + l;
        }
    }

    public String getAction() {

        return action;
    }

    public void setAction(String action) {

        this.action = action;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    public String getUrl() {

        return url;
    }

    public String getSn() {

        return sn;
    }

    public void setSn(String sn) {

        this.sn = sn;
    }

    public void setItemtype(ItemType itemtype) {

        this.itemtype = itemtype;
    }

    public ItemType getItemtype() {

        return itemtype;
    }

    public String getCname() {

        return cname;
    }

    public void setCname(String cname) {

        this.cname = cname;
    }

    public String getAlbumId() {

        return albumId;
    }

    public void setAlbumId(String albumId) {

        this.albumId = albumId;
    }

    public String getFileorders() {

        return fileorders;
    }

    public void setFileorders(String fileorders) {

        this.fileorders = fileorders;
    }

    public String getType() {

        return type;
    }

    public void setType(String type) {

        this.type = type;
    }

    public String getTopicid() {

        return topicid;
    }

    public void setTopicid(String topicid) {

        this.topicid = topicid;
    }

}
