/*
 * Extends k_2 and implements Port without adding any members.
 */
package org.tritonus.share.sampled.mixer;

import javax.sound.sampled.Port;

public class o_2
  extends k_2
  implements Port
{
}
