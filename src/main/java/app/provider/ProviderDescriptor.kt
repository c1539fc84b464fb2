package app.provider

import element.ProviderElement
import kotlin.reflect.jvm.internal.impl.descriptors.p0_2

/**
 * 指向一个 [ProviderElement] 的描述。
 */
interface ProviderDescriptor : p0_2 {
    /**
     * 所描述的 Provider 元素。
     */
    val provider: ProviderElement
}
