package media;

/**
 * Single-method interface, so a lambda can be passed.
 */
public interface EventListener {
  /**
   * 事件回调通知
   * @param eventName 事件消息
   */
  void onEvent(String eventName);
}
