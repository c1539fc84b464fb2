/*
 * Turns a map from event names to push tag items into one flat list of PushTagRequest objects,
 * each stamped with the app's package name. It then passes the context and that list to g_2.b and
 * returns that call's boolean result.
 */
package pushtag;

import android.content.Context;

import com.heytap.mcssdk.utils.g_2;

import pushdata.PushTagItem;
import pushdata.PushTagRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushTagUploader {
    public static boolean uploadTags(Context context, Map<String, List<PushTagItem>> tags){
        // A null map returns false without calling g_2.b. An empty map still calls it, with an
        // empty list.
        if (tags == null){
            return false;
        }
        String packageTag = context.getPackageName();
        List<PushTagRequest> requests = new ArrayList<>();
        // Requests are added in the map's key iteration order.
        for(String eventName : tags.keySet()) {
            List<PushTagItem> tagItems = tags.get(eventName);
            if (tagItems != null){
                // Each item becomes one request that carries the event name. The sixth constructor
                // argument is always null here.
                for (PushTagItem requestParam: tagItems) {
                    PushTagRequest uploadData;
                    uploadData = new PushTagRequest(
                            requestParam.getNationId(),
                            packageTag,
                            requestParam.getLocationId(),
                            requestParam.getProductIds(),
                            eventName,
                            null,
                            requestParam.getDeviceFlag(),
                            requestParam.getClientVersion()
                    );
                    requests.add(uploadData);
                }
            } else {
                // An event whose item list is null still produces one request holding only the
                // package name and the event name, so that event is not dropped.
                PushTagRequest uploadData;
                uploadData = new PushTagRequest(
                        packageTag,
                        eventName
                );
                requests.add(uploadData);
            }
        }

        return g_2.b(context, requests);
    }
}
