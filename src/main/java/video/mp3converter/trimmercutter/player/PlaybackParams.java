/*
 * Carries a media URI, title, duration and position. Callers fill the builder's public fields and
 * pass the builder to the constructor, which copies the four values.
 */
package video.mp3converter.trimmercutter.player;

import android.net.Uri;

public final class PlaybackParams {
    public Uri uri;
    public String title;
    public int duration;
    public int position;

    public static final class PlaybackParamsBuilder {
        public Uri uri;
        public String title;
        public int duration;
        public int position;
    }

    public PlaybackParams(PlaybackParamsBuilder playbackParamsBuilder) {
        this.uri = playbackParamsBuilder.uri;
        this.title = playbackParamsBuilder.title;
        this.duration = playbackParamsBuilder.duration;
        this.position = playbackParamsBuilder.position;
    }
}
