package pl.aprilapps.easyimage;

import java.io.File;

/** Stand-in for the image picker helper's picked file. */
public class MediaFile {
    private final File file;

    MediaFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
