/*
 * Response with no fields beyond those of BasicRestResponse.
 */
package app.response

import com.ai.fly.base.bean.BasicRestResponse

class EmptyRestResponse : BasicRestResponse()
