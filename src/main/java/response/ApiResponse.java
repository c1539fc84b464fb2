package response;

/**
 * Reply of the AI server to a make request: on success data carries the token of the job that is
 * then polled through {@link MakeResponse}.
 */
public class ApiResponse {

    /** Server result code; above 0 the request was accepted. */
    public int code;

    /** Server message. */
    public String msg;

    /** Message of a request that failed on this side (HTTP or network error). */
    public String message;

    public Data data;

    public boolean isSuccess() {
        return code > 0;
    }

    public static class Data {
        /** Token of the job that the server makes. */
        public String token;
    }
}
