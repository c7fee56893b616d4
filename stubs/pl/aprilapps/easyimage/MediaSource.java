package pl.aprilapps.easyimage;

/** Stand-in for the image picker helper's source of a picked file. */
public enum MediaSource {
    GALLERY
}
