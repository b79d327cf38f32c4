/*
 * Pairs a File with the string no, held only through plain getters and setters with no checks.
 */
package com.nd.android.player.wifishare.model;

import java.io.File;

public class FileSend {
    private String no;
    private File file;
    
    public String getNo() {
        return no;
    }
    public File getFile() {
        return file;
    }
    public void setNo(String no) {
        this.no = no;
    }
    public void setFile(File file) {
        this.file = file;
    }
}
