package imageapi;

/**
 * Answer of the AI image server to an upload: a code above 0 with the url of the stored picture.
 */
public class UploadImageResponse {

    public int code;

    public String msg;

    public Data data;

    public static class Data {
        public String url;
    }
}
