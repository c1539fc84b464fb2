// Stand-in for the media SDK's (ymr, com.zalsaza) media processing listener; it carries the same
// callbacks as ConcatListener, so a MediaListener can be handed wherever a ConcatListener is asked.
package com.zalsaza.api.process;

public interface MediaListener extends ConcatListener {
}
