// Stand-in for the response bean of the Hiido deferred-deep-link service (the maker's attribution
// server, not served by any registry): the link arrives as a list of path parts.
package app.deeplink

class DeepLinkResponse {
    class ResultData2(val list: List<String>?) {
        override fun toString(): String = "ResultData2(list=$list)"
    }
}
