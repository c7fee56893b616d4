/*
 * Holds one font entry for the text editor: only ffile can be set through this class, while name
 * and filePath can only be read.
 */
package com.fenrolia.coffeephotoframe;

/**
 * A font of the text editor: a bundled asset font by file name (ffile), or a downloaded font by
 * its name and file path.
 */
public class OnlineTTF {
    private String ffile;
    private String name;
    private String filePath;

    public String getFfile() {
        return ffile;
    }

    public void setFfile(String ffile) {
        this.ffile = ffile;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }
}
