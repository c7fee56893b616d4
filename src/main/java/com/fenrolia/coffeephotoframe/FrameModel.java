/*
 * A serializable record of four public string fields: a directory, an id, an image URL and a
 * thumbnail URL, each with a getter and setter.
 */
package com.fenrolia.coffeephotoframe;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FrameModel implements Serializable {
    public String fdir;
    public String fid;
    public String furl;
    public String fthumburl;

    public String getDir() {
        return fdir;
    }

    public void setDir(String dir) {
        fdir = dir;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String id) {
        fid = id;
    }

    public String getUrl() {
        return furl;
    }

    public void setUrl(String url) {
        furl = url;
    }

    public String getFthumburl() {
        return fthumburl;
    }

    public void setFthumburl(String thumbUrl) {
        fthumburl = thumbUrl;
    }

}
