package model;

import java.util.Objects;

// A media file whose embedded cover Glide loads; equal paths share a cache entry.
public final class MediaFileModel {
    public final String path;

    public MediaFileModel(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaFileModel && Objects.equals(path, ((MediaFileModel) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
