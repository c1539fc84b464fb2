package response;

import java.util.List;

/**
 * Reply of the AI server when a make job is polled by its token: while the job runs, data asks to
 * retry after some seconds; when it is done, data carries one result item per output.
 */
public class MakeResponse {

    /** Server result code; above 0 the query was answered. */
    public int code;

    /** Server message. */
    public String msg;

    /** Message of a query that failed on this side (HTTP or network error). */
    public String message;

    public Data data;

    public boolean isSuccess() {
        return code > 0;
    }

    /** An answered query that carries data. */
    public boolean isValid() {
        return isSuccess() && data != null;
    }

    /** The job is finished and its results are in data. */
    public boolean isDone() {
        return data != null && data.result != null && data.result.items != null;
    }

    /** Seconds the server asks to wait before the next query; 0 when it asks none. */
    public int retryAfter() {
        return data != null ? data.retryAfter : 0;
    }

    public int getWaitSeconds() {
        return retryAfter();
    }

    public static class Data {
        /** Seconds to wait before the next query while the job runs. */
        public int retryAfter;

        public Result result;
    }

    public static class Result {
        public List<MakeResultItem> items;
    }

    /** One output of the job, matched to the template's output param by name. */
    public static class MakeResultItem {
        public String name;

        /** Result code of this output; above 0 it was made. */
        public int code;

        /** Text content or network url of the made file. */
        public String value;

        public boolean isSuccess() {
            return code > 0;
        }
    }
}
