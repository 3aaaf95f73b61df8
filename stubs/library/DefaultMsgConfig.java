package library;

/** Part of the AgentWeb replacement: the texts a download shows to the user. */
public class DefaultMsgConfig {
    private final DownLoadMsgConfig downLoadMsgConfig = new DownLoadMsgConfig();

    public DownLoadMsgConfig getDownLoadMsgConfig() {
        return downLoadMsgConfig;
    }

    public static class DownLoadMsgConfig {
        public String getLoading() {
            return "Downloading";
        }

        public String getCompleted() {
            return "Download completed";
        }

        public String getFailed() {
            return "Download failed";
        }
    }
}
