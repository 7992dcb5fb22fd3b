package com.zendarel.miguplay.util.gameDownload.exception;

/**
 * 说明 ：下载异常，code 说明失败的原因
 */

public class DownloadException extends Exception {

    /** 下载地址不是合法的 URL */
    public static final int EXCEPTION_URL_ERROR = 1;
    /** 服务器的应答不能用于下载（非 200/206，或续传时不认 Range） */
    public static final int EXCEPTION_SERVER_ERROR = 2;
    /** 连接、读取或写文件失败 */
    public static final int EXCEPTION_IO_EXCEPTION = 3;
    /** 收到的字节数与文件大小不符 */
    public static final int EXCEPTION_FILE_SIZE_ERROR = 4;
    /** 下载已暂停或删除 */
    public static final int EXCEPTION_PAUSE = 5;

    private final int code;

    public DownloadException(int code) {
        this.code = code;
    }

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public DownloadException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
