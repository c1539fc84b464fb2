package response;

/**
 * Reply of the AI server to a file upload: on success data carries the network url of the file.
 */
public class UploadResponse {

    /** Server result code; above 0 the file was stored. */
    public int code;

    /** Server message. */
    public String msg;

    /** Message of an upload that failed on this side (HTTP or network error). */
    public String message;

    public Data data;

    public boolean isSuccess() {
        return code > 0;
    }

    public static class Data {
        /** Network url of the uploaded file. */
        public String url;
    }
}
