/*
 * Holds one transition's type, name, start time and duration.
 */
package media;

import com.zalsaza.api.common.TransitionType;

public class TransitionInfo {

  public TransitionType type;
  public String name;
  public float startTime;
  public float duration;
}
