/*
 * Applies a model-config response to the service's caches. A negative code clears both flags and
 * returns false, leaving the caches untouched. Otherwise each non-null category list is stored in
 * venusModelListMap under its key. Every category's list, null or not, is then passed to
 * sortAndCommitModels. Finally the model maps are refreshed and the service is marked loaded.
 */
package com.dralavo.venus

import app.log.Logger
import com.dralavo.venus.bean.VenusModelResponse

class ModelConfigSuccessHandler(private val service: VenusResourceServiceImpl) : (VenusModelResponse) -> Boolean {

    override fun invoke(venusModelRsp: VenusModelResponse): Boolean {
        // Only negative codes count as failure; zero and positive codes go on to the caching path.
        if (venusModelRsp.code < 0) {
            service.configLoaded.set(false)
            service.configLoading.set(false)
            Logger.w(
                "VenusResourceServiceImpl",
                "updateVenusModelConfig venusModelRsp.code < 0 Version: 3.0.0"
            )
            return false
        }

        //取出list，并保存到缓存
        val data = venusModelRsp.data
        // Null data skips both storing and sorting, but the code below still refreshes the maps
        // and marks the config loaded.
        data?.let{
            // A null list leaves any earlier map entry for that key in place, so a partial
            // response does not remove older lists.
            it.vn2Hair?.let{ v->
                service.venusModelListMap["vn2Hair"] = v
            }
            it.vn2Sky?.let{ v->
                service.venusModelListMap["vn2Sky"] = v
            }
            it.vn2Portrait?.let{ v->
                service.venusModelListMap["vn2Portrait"] = v
            }
            it.vn2Clothes?.let{ v->
                service.venusModelListMap["vn2Clothes"] = v
            }
            it.vn2Comic?.let{ v->
                service.venusModelListMap["vn2Comic"] = v
            }
            it.vn2Cartoon?.let{ v->
                service.venusModelListMap["vn2Cartoon"] = v
            }
            it.vn2Head?.let{ v->
                service.venusModelListMap["vn2Head"]= v
            }
            it.vn2Animal?.let{ v->
                service.venusModelListMap["vn2Animal"] = v
            }
            it.vn2Face?.let{ v->
                service.venusModelListMap["vn2Face"] = v
            }
            it.venus?.let{ v->
                service.venusModelListMap["venus"] = v
            }

            // Each category is passed once, after all the map entries above are written; null
            // lists are passed through unchanged.
            service.sortAndCommitModels(it.venus)
            service.sortAndCommitModels(it.vn2Hair)
            service.sortAndCommitModels(it.vn2Face)
            service.sortAndCommitModels(it.vn2Sky)
            service.sortAndCommitModels(it.vn2Portrait)
            service.sortAndCommitModels(it.vn2Head)
            service.sortAndCommitModels(it.vn2Clothes)
            service.sortAndCommitModels(it.vn2Animal)
            service.sortAndCommitModels(it.vn2Comic)
            service.sortAndCommitModels(it.vn2Cartoon)
        }

        Logger.d(
            "VenusResourceServiceImpl",
                    "updateVenusModelConfig.venusModelRsp:"
                      + venusModelRsp.data
                      + " Thread:"
                      + Thread.currentThread()
        )
        service.refreshModelMaps()

        // configLoaded is set before configLoading is cleared; this path alone returns true.
        service.configLoaded.set(true)
        service.configLoading.set(false)

        return true
    }

}
