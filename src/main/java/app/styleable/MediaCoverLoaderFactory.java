/*
 * Lets Glide load cover art for a MediaFileModel. The factory builds a CoverLoader, which keys
 * each request by the file's path and gives Glide a CoverFetcher for that path. The fetcher reads
 * the embedded picture synchronously with MediaMetadataRetriever and hands the bytes on as an
 * in-memory stream, or reports a failure to Glide's callback.
 */
package app.styleable;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import model.MediaFileModel;

// Glide factory for loaders that stream a media file's embedded picture (its cover art).
public final class MediaCoverLoaderFactory implements ModelLoaderFactory<MediaFileModel, InputStream> {

    @Override
    public ModelLoader<MediaFileModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new CoverLoader();
    }

    @Override
    public void teardown() {
    }

    static final class CoverLoader implements ModelLoader<MediaFileModel, InputStream> {
        @Override
        public LoadData<InputStream> buildLoadData(MediaFileModel model, int width, int height, Options options) {
            // The path alone is the cache key, so two models with the same path share one cached
            // cover.
            return new LoadData<>(new ObjectKey(model.path), new CoverFetcher(model.path));
        }

        @Override
        public boolean handles(MediaFileModel model) {
            // Every model is accepted; a file with no picture is reported as a failed load later,
            // in loadData.
            return true;
        }
    }

    static final class CoverFetcher implements DataFetcher<InputStream> {
        final String path;

        CoverFetcher(String path) {
            this.path = path;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            byte[] picture;
            try {
                // An unreadable or bad path makes setDataSource throw a RuntimeException, which is
                // passed on as the load failure.
                retriever.setDataSource(path);
                picture = retriever.getEmbeddedPicture();
            } catch (RuntimeException e) {
                callback.onLoadFailed(e);
                return;
            } finally {
                // The finally block also runs before the early return, so the retriever is
                // released on every path; an error from release is dropped so it cannot replace
                // the result already chosen.
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            // getEmbeddedPicture gives null when the file has no picture, and that case is
            // reported as a FileNotFoundException so Glide treats it as a failed load.
            if (picture == null) {
                callback.onLoadFailed(new FileNotFoundException("No embedded picture in " + path));
                return;
            }
            callback.onDataReady(new ByteArrayInputStream(picture));
        }

        @Override
        public void cleanup() {
            // Nothing to release: the picture is read into memory.
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the bytes come from the device, not the network.
            return DataSource.LOCAL;
        }
    }
}
