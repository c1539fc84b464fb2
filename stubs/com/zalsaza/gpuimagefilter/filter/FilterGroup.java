// Stand-in for the media SDK's (ymr, com.zalsaza) GPU filter group (the OrangeFilter effects laid
// over a video). No GPU here: the group keeps its filters (id, type and parameters) and writes them
// out as the filter config JSON, and reads such a config back, as the SDK's config does.
package com.zalsaza.gpuimagefilter.filter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FilterGroup {
    protected final Map<Integer, Integer> filterTypes = new LinkedHashMap<>();
    protected final Map<Integer, Map<Integer, Object>> filterParams = new LinkedHashMap<>();
    private int nextId = 1;

    /** Adds a filter of the given type and hands back its id. */
    public synchronized int addFilter(int type, String group) {
        int id = nextId++;
        filterTypes.put(id, type);
        filterParams.put(id, new LinkedHashMap<>());
        return id;
    }

    /** Sets parameters of a filter; keys are the SDK's parameter keys. */
    public synchronized boolean updateFilterParams(int filterId, Map<Integer, Object> params) {
        Map<Integer, Object> current = filterParams.get(filterId);
        if (current == null || params == null) {
            return false;
        }
        current.putAll(params);
        return true;
    }

    public synchronized boolean removeFilter(int filterId) {
        filterParams.remove(filterId);
        return filterTypes.remove(filterId) != null;
    }

    public synchronized String getFilterConfig() {
        JSONArray filters = new JSONArray();
        try {
            for (Map.Entry<Integer, Integer> entry : filterTypes.entrySet()) {
                JSONObject filter = new JSONObject();
                filter.put("id", entry.getKey());
                filter.put("type", entry.getValue());
                JSONObject params = new JSONObject();
                for (Map.Entry<Integer, Object> param : filterParams.get(entry.getKey()).entrySet()) {
                    params.put(String.valueOf(param.getKey()), JSONObject.wrap(param.getValue()));
                }
                filter.put("params", params);
                filters.put(filter);
            }
            return new JSONObject().put("filters", filters).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** Replaces the filters with those of a config from getFilterConfig; false when it cannot be read. */
    public synchronized boolean applyFilterConfig(String config) {
        if (config == null || config.isEmpty()) {
            return false;
        }
        try {
            JSONArray filters = new JSONObject(config).getJSONArray("filters");
            filterTypes.clear();
            filterParams.clear();
            for (int i = 0; i < filters.length(); i++) {
                JSONObject filter = filters.getJSONObject(i);
                int id = filter.getInt("id");
                filterTypes.put(id, filter.getInt("type"));
                Map<Integer, Object> params = new LinkedHashMap<>();
                JSONObject json = filter.optJSONObject("params");
                if (json != null) {
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(Integer.valueOf(key), json.get(key));
                    }
                }
                filterParams.put(id, params);
                nextId = Math.max(nextId, id + 1);
            }
            return true;
        } catch (JSONException | NumberFormatException e) {
            return false;
        }
    }

    public synchronized void clear() {
        filterTypes.clear();
        filterParams.clear();
    }
}
