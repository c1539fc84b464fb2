/*
 * Rewrites values inside a Gson tree in place, following an array of rule objects. Each rule
 * carries a dotted key path, an optional placeholder and, for text, a character range. The public
 * overloads pass a String, float or int to one private walker. The walker follows each rule's path
 * through objects and indexed arrays and writes a new primitive where the path ends. The tree
 * passed in is the one returned. For text with a placeholder, the first visit stores the untouched
 * string at the root under the full path, so later calls edit that stored template rather than
 * already edited text.
 */
package com.ai.material.pro.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;

public class TmEffectTextHandler {
    /*
     *replaceJSON 按key路径替换json中的值
     * @param data  需要替换成的数据
     * @param json  需要替换数据的原json
     * @param array 需要替换数据value的集合
     */
    private static JsonElement replaceJSON(JsonElement json, Object data, JsonArray array) {

        JsonElement replaceJson = json;
        Object textReplaceData = data;

        // Null data, a null or JSON-null rule array, or an empty rule array leaves the tree
        // untouched.
        if (textReplaceData == null
                || array == null
                || array.isJsonNull()
                || array.size() <= 0) {
            return replaceJson;
        }

        // Only String, Float and Integer values are written, and any other type returns the tree
        // unchanged. The overloads autobox float and int, so those values pass this check.
        if (!(data instanceof String) && !(data instanceof Float) && !(data instanceof Integer)) {
            return replaceJson;
        }
        Iterator<JsonElement> iterator_key = array.iterator();
        while (iterator_key.hasNext()) {
            JsonElement key_jsonElement = iterator_key.next();

            // Each rule can take a slice of the text. With data "Hello World", start_index 0 and
            // end_index 5 give "Hello". If the range is empty, starts past the end or ends beyond
            // the length (say end_index 20), the whole text is used instead. The slice is taken
            // again from the full text for every rule.
            if (data instanceof String) {
                int start_index = key_jsonElement.getAsJsonObject().getAsJsonPrimitive("start_index").getAsInt();
                int end_index = key_jsonElement.getAsJsonObject().getAsJsonPrimitive("end_index").getAsInt();
                String textContent = (String) data;
                textReplaceData = textContent;
                if (start_index < end_index
                        && start_index < textContent.length()
                        && end_index < textContent.length() + 1
                ) {
                    textReplaceData = textContent.substring(start_index, end_index);
                }
            }

            String key = key_jsonElement.getAsJsonObject().getAsJsonPrimitive("key").getAsString();//替换某个内容的key值
            String replace_value = key_jsonElement.getAsJsonObject().getAsJsonPrimitive("replace_value").getAsString();//用数据替换key值中的replace value
            if (key == null) {
                continue;
            }
            // A path such as "a.b[2]" splits into "a" and "b[2]", and each rule's walk starts
            // again at the root.
            String[] keys = key.split("\\.");
            if (null != keys && keys.length > 0) {
                JsonElement jsonObject = json;
                for (String k : keys) {

                    String index_s = null;
                    int index = -1;
                    // A segment with brackets names an array and an index, so "b[2]" gives index
                    // 2. If the text between the brackets is not an integer, index stays -1. The
                    // whole segment, brackets included, is then looked up as a plain object key.
                    int leftIndexZ = k.indexOf("[");
                    int rightIndex = k.indexOf("]");
                    if (leftIndexZ != -1 && rightIndex != -1 && leftIndexZ < rightIndex) {
                        index_s = k.substring(leftIndexZ + 1, rightIndex);
                    }
                    if (index_s != null) {
                        try {
                            index = Integer.parseInt(index_s);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    if (index != -1) {
                        // If there is a name before the bracket, that member of the current object
                        // is the array. With no name, as in "[0]", the current element itself must
                        // be the array.
                        String childArray = k.substring(0, leftIndexZ);
                        JsonElement childJsonObject = null;
                        if (!TextUtils.isEmpty(childArray)) {
                            jsonObject = jsonObject.getAsJsonObject().getAsJsonArray(childArray);
                            if (null != jsonObject) {
                                childJsonObject = jsonObject.getAsJsonArray().get(index);
                            }
                        } else {
                            childJsonObject = jsonObject.getAsJsonArray().get(index);
                        }

                        // The array is kept as the parent because a primitive can only be replaced
                        // by setting its slot in the array. A primitive at the index ends this
                        // rule's walk. An object or array there becomes the next step.
                        JsonElement tempParent = jsonObject;
                        jsonObject = childJsonObject;
                        if (null != jsonObject) {
                            if (jsonObject.isJsonPrimitive()) {
                                if (textReplaceData instanceof String) {
                                    // An empty replace_value swaps the whole value for the text.
                                    if (replace_value.equals("")) {
                                        String textContent = (String) textReplaceData;
                                        tempParent.getAsJsonArray().set(index, new JsonPrimitive(textContent));
                                    } else {
                                        // The root entry under the full path holds the original
                                        // string, and the placeholder in it is replaced. Nothing
                                        // is written if that stored template does not contain the
                                        // placeholder.
                                        if (json.getAsJsonObject().has(key)) {
                                            String jsonObjectPrimitiveAsString = json.getAsJsonObject().getAsJsonPrimitive(key).getAsString();
                                            if (!TextUtils.isEmpty(jsonObjectPrimitiveAsString) && jsonObjectPrimitiveAsString.contains(replace_value)) {
                                                String textContent = (String) textReplaceData;
                                                tempParent.getAsJsonArray().set(index, new JsonPrimitive(jsonObjectPrimitiveAsString.replace(replace_value, textContent)));
                                            }
                                        } else {
                                            // On the first visit, the current value is cached at
                                            // the root under the full path and the placeholder in
                                            // it is then replaced. For example, "Hi {name}" with
                                            // replace_value "{name}" and text "Ann" becomes "Hi
                                            // Ann", while "Hi {name}" stays cached for the next
                                            // call.
                                            json.getAsJsonObject().add(key, new JsonPrimitive(jsonObject.getAsString()));
                                            String textContent = (String) textReplaceData;
                                            tempParent.getAsJsonArray().set(index, new JsonPrimitive(jsonObject.getAsString().replace(replace_value, textContent)));
                                        }
                                    }
                                } else if (textReplaceData instanceof Integer) {
                                    // Numbers overwrite the value outright, and the placeholder
                                    // and range play no part.
                                    tempParent.getAsJsonArray().set(index, new JsonPrimitive((Integer) textReplaceData));
                                } else if (textReplaceData instanceof Float) {
                                    tempParent.getAsJsonArray().set(index, new JsonPrimitive((Float) textReplaceData));
                                }
                                break;
                            }
                        } else {
                            break;
                        }

                    } else {
                        // For a plain segment, a missing member ends this rule's walk, and an
                        // object or array member becomes the next step. A primitive member is
                        // rewritten in its parent object by the same rules as in the array case.
                        JsonElement subObject = jsonObject.getAsJsonObject().get(k);
                        if (subObject == null) {
                            break;
                        }
                        if (!subObject.isJsonPrimitive()) {
                            jsonObject = subObject;
                        } else {
                            if (textReplaceData instanceof String) {
                                if (replace_value.equals("")) {
                                    String textContent = (String) textReplaceData;
                                    jsonObject.getAsJsonObject().add(k, new JsonPrimitive(textContent));
                                } else {
                                    if (json.getAsJsonObject().has(key)) {
                                        String jsonObjectPrimitiveAsString = json.getAsJsonObject().getAsJsonPrimitive(key).getAsString();
                                        if (!TextUtils.isEmpty(jsonObjectPrimitiveAsString) && jsonObjectPrimitiveAsString.contains(replace_value)) {
                                            String textContent = (String) textReplaceData;
                                            jsonObject.getAsJsonObject().add(k, new JsonPrimitive(jsonObjectPrimitiveAsString.replace(replace_value, textContent)));
                                        }
                                    } else {
                                        json.getAsJsonObject().add(key, new JsonPrimitive(subObject.getAsString()));
                                        String textContent = (String) textReplaceData;
                                        jsonObject.getAsJsonObject().add(k, new JsonPrimitive(subObject.getAsString().replace(replace_value, textContent)));
                                    }
                                }

                            } else if (textReplaceData instanceof Integer) {
                                jsonObject.getAsJsonObject().add(k, new JsonPrimitive((Integer) textReplaceData));
                            } else if (textReplaceData instanceof Float) {
                                jsonObject.getAsJsonObject().add(k, new JsonPrimitive((Float) textReplaceData));
                            }
                        }
                    }
                }
            }

        }
        return replaceJson;
    }


    /**
     * Entry point for text, where the rule array supplies both the path and the slice range.
     */
    public static JsonElement replaceJSONData(String data, @NonNull JsonElement json, @NonNull JsonArray array) {

        return replaceJSON(json, data, array);
    }

    /**
     * For a float, only the paths in the rules matter, and the value replaces whatever primitive
     * the path reaches.
     */
    public static JsonElement replaceJSONData(float data, @NonNull JsonElement json, @NonNull JsonArray array) {

        return replaceJSON(json, data, array);
    }

    public static JsonElement replaceJSONData(int data, @NonNull JsonElement json, @NonNull JsonArray array) {

        return replaceJSON(json, data, array);
    }

}
