/*
 * Declares an empty class that holds no state and defines no behavior.
 */
package com.ai.fly.base.netintercepter

class NetInterceptorPlaceholder{

}
