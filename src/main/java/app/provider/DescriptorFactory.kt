package app.provider

import element.ProviderElement

/**
 * 将 [ProviderElement] 转换为 [ProviderDescriptor] 的工厂。
 */
interface DescriptorFactory {
    /**
     * @param provider Provider 元素。
     * @return 对应的 Provider 描述。
     */
    fun createDescriptor(provider: ProviderElement): ProviderDescriptor
}
