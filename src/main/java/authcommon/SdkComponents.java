/*
 * Holds one shared, process-wide set of SDK components. Its public fields stay null until callers
 * assign them.
 */
package authcommon;

import java.util.concurrent.ExecutorService;

/**
 * SDK组件管理类。
 */
public final class SdkComponents {
    /**
     * 任务执行器。
     */
    public ExecutorService executor;

    /**
     * 日志文件路径。
     */
    public SdkLogFile logger;

    private SdkComponents() {
    }

    /**
     * The instance is created when Holder is first initialised, which the JVM does once and
     * thread-safely.
     */
    public static final class Holder {
        private static SdkComponents instance = new SdkComponents();

        public static SdkComponents getInstance() {
            return instance;
        }
    }
}
