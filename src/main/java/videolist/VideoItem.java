/*
 * Holds one video's display name, file path and length text, all as strings.
 */
package videolist;

public class VideoItem {
    public String name;
    public String path;
    public String duration;

    public VideoItem(String name, String path, String duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }
}
