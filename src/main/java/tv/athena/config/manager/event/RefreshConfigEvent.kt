package tv.athena.config.manager.event

import tv.athena.core.sly.SlyMessage

/**
 * 配置拉取事件
 */
class RefreshConfigEvent : SlyMessage
