/*
 * Pairs a matched source domain with its replacement target, both nullable, with value equality
 * and hashing over both fields.
 */
package com.ai.fly.base.netintercepter

class DomainMapping(
    /**
     * 匹配域名
     */
    val preDomain: String?,
    /**
     * 替换后的目标域名
     */
    val targetDomain: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DomainMapping) return false

        if (preDomain != other.preDomain) return false
        if (targetDomain != other.targetDomain) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, so a mapping with both fields null hashes to 31 * 0 + 0 = 0.
        var result = preDomain?.hashCode() ?: 0
        result = 31 * result + (targetDomain?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Domain(preDomain=$preDomain, targetDomain=$targetDomain)"
    }


}
