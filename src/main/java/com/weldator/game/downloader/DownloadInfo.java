/*
 * Per-download state: the downloader thread writes it and getDownloadApkStatus reads status.
 */
package com.weldator.game.downloader;

public final class DownloadInfo {
    public String url;//地址
    public String packageName;//包名
    public String version;//版本号
    int contentLength;//下载的文件内容长度
    int downloadedBytes;//已下载的byte大小
    int status;//当前下载或安装的状态

}
