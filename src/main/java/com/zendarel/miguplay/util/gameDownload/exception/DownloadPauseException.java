/*
 * Represents a paused download as a DownloadException. Each constructor takes an integer code,
 * optionally with a message and/or cause, and passes them unchanged to the superclass.
 */
package com.zendarel.miguplay.util.gameDownload.exception;

/**
 * 说明 ：下载暂停异常
 */

public class DownloadPauseException extends DownloadException {

    public DownloadPauseException(int code) {
        super(code);
    }

    public DownloadPauseException(int code, String message) {
        super(code, message);
    }

    public DownloadPauseException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public DownloadPauseException(int code, Throwable cause) {
        super(code, cause);
    }
}
