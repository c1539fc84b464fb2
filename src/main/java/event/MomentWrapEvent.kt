package event

import com.ai.fly.base.wup.VF.MomentWrap

/**
 * Posted on the EventBus when a made template video has been posted as a moment.
 */
class MomentWrapEvent(val momentWrap: MomentWrap)
