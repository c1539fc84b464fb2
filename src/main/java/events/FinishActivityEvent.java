package events;

import tv.athena.core.sly.SlyMessage;

/**
 * Asks the open record and local-video screens to close; it carries no data.
 */
public class FinishActivityEvent implements SlyMessage {
}
