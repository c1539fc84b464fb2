// Stand-in for the media SDK's (ymr, com.zalsaza) processing queue that runs its processing steps
// one after another when processed. Nothing is queued through this stand-in, so processing it
// finishes at once.
package com.zalsaza.api.process;

public class QueueProcessor {

    public boolean process() {
        return true;
    }
}
