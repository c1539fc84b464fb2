package game;

/**
 * A value sent to the running game effect (RecordPresenter.applyGameParams puts it in the game's
 * message parameter).
 */
public class GameParam {
    public String value;

    public String getValue() {
        return value;
    }
}
