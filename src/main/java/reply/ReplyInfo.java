package reply;

/**
 * The target of a comment being written: the moment, the text typed so far, the input's hint
 * ("Reply to name"), and for a reply the comment and user replied to (0 for a top-level comment).
 */
public class ReplyInfo {
    public long momId;
    public String content;
    public String hint;
    public long parentCommentId;
    public long replyToUid;

    public ReplyInfo(long momId, String content, String hint, long parentCommentId, long replyToUid) {
        this.momId = momId;
        this.content = content;
        this.hint = hint;
        this.parentCommentId = parentCommentId;
        this.replyToUid = replyToUid;
    }
}
