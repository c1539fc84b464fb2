package imageapi;

/**
 * Answer of the AI image server to a make request: a code above 0 with the token of the job whose
 * result is fetched later.
 */
public class MakeImageResponse {

    public int code;

    public String msg;

    public Data data;

    public static class Data {
        public String token;
    }
}
