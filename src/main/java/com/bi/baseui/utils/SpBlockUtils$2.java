package com.bi.baseui.utils;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queue whose add always returns false and stores nothing, so runnables offered through add are
 * dropped.
 */
class SpBlockUtils$2
  extends ConcurrentLinkedQueue<Runnable>
{
  public SpBlockUtils$2() {}

  public boolean add(Runnable paramRunnable)
  {
    return false;
  }
}
