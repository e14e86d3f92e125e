package media;

/**
 * What the cutter screens need to know about a media file.
 */
public class MediaFileInfo {
    // Length in milliseconds
    public long duration;
}
