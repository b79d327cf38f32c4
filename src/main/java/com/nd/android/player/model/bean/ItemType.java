/*
 * Lists download item kinds and maps each kind to a storage directory taken from SystemConst. Only
 * VIDEO has its own directory, optionally with a collection-name subfolder; every other kind falls
 * back to ROOT_PATH. getItemTypeByPath reverses this mapping by prefix match, and every kind
 * reports utf-8 as its fetch charset.
 */
package com.nd.android.player.model.bean;

import com.nd.android.player.SystemConst;

public enum ItemType {
    VIDEO, DIR, SOFT, BOOK, PICTURE, RING, THEME, WEATHER,STOCK, NEWS, CONSTELLATION,NEWSET;

    public String getFileDirPath() {
        String path = "";
        switch (this) {
        case VIDEO:
            path = SystemConst.ORDERVIDEO_PATH;
            break;

        default:
            path = SystemConst.ROOT_PATH;
            break;
        }
        return path;
    }

    public String getFetchDocCharMode() {
        // The switch has only a default branch, so every kind returns utf-8.
        String charmode = "utf-8";
        switch (this) {
        default:
            break;
        }
        return charmode;
    }

    /**
     * 通过文件路径得到下载项类型
     * 
     * @param path
     * @return 下载项类型，如果文件路径无法转换为下载项类型，则返回null
     */
    public static ItemType getItemTypeByPath(String path) {
        // Kinds are tried in declaration order, so VIDEO comes first; all later kinds share
        // ROOT_PATH, so a path under ROOT_PATH but not under the video prefix resolves to DIR and
        // never to a later kind. A null path throws NullPointerException.
        ItemType type = null;
        ItemType[] lists = ItemType.values();
        for (ItemType check : lists) {
            // Skips empty directories, since every string starts with "" and would match.
            if (!"".equals(check.getFileDirPath())) {
                if (path.startsWith(check.getFileDirPath())) {
                    type = check;
                    break;
                }
            }
        }
        return type;
    }

    /**
     * 得到文件的路径
     * 
     * @param cname
     *            ,文集名称
     * @return 文件路径
     */
    public String getFileDirPath(String cname) {
        String path = "";
        // A null name falls back to the one-argument-free mapping; non-VIDEO kinds ignore the
        // name.
        if(cname==null){
        	path = getFileDirPath();
        }else{
        	switch (this) {
            case VIDEO:
                // For example, the name abc gives ORDERVIDEO_PATH + "abc/", always ending in a
                // slash.
                path = SystemConst.ORDERVIDEO_PATH + cname + "/";
                break;

            default:
                path = SystemConst.ROOT_PATH;
                break;
            }
        }
        return path;
    }

}
