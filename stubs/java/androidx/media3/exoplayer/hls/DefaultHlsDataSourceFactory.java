// Stand-in for media3's HLS module (androidx.media3:media3-exoplayer-hls), which the registry does not serve at the
// app's media3 version (1.5.1): the data source factory the HLS media source reads through.
package androidx.media3.exoplayer.hls;

import androidx.media3.datasource.DataSource;

public final class DefaultHlsDataSourceFactory {
    final DataSource.Factory dataSourceFactory;

    public DefaultHlsDataSourceFactory(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
