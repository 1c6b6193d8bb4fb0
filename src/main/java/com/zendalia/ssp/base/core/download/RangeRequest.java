/*
 * Describes the HTTP request DownloadTask runs: a normal-priority download request with an empty
 * body, sent to the item's URL, whose connection gets a Range header starting at the bytes already
 * on disk.
 */
package com.zendalia.ssp.base.core.download;

import com.zendalia.ssp.base.core.download.model.DownloadItem;
import com.zendalia.ssp.base.core.task2.PrioritizedTask.Priority;
import com.zendalia.ssp.base.core.task.HttpRequest;

import java.io.File;
import java.net.HttpURLConnection;

final class RangeRequest extends HttpRequest {

    private DownloadItem item;

    RangeRequest(DownloadItem item) {
        super(RequestType.DOWNLOAD);
        this.item = item;
    }
    
    @Override
    public final int priority() {
        return Priority.NORMAL;
    }

    @Override
    public final String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected final byte[] getBody() {
        return new byte[0];
    }

    @Override
    protected final String getUrl() throws Exception {
        return item.getDownLoadUrl();
    }

    @Override
    protected final void configureConnection(HttpURLConnection conn) {
        // When a total is known, the local size is re-read from the file (0 if it is missing), so
        // the offset matches the disk. With total 0 the item's value is kept. Example: a 1500-byte
        // file gives bytes=1500-.
        if (item.getCurrentFileSize() != 0) {
            File file = new File(item.getSavePath());
            if (file.exists()) {
                item.setLocalFileSize(file.length());
            } else {
                item.setLocalFileSize(0);
            }
        }
        String range = "bytes=" + item.getLocalFileSize() + "-";
        conn.setRequestProperty("Range", range);
    }

}
