/*
 * Carries a target video width and height for a resize filter, copying them in assign and storing
 * them in JSON under "key_VideoWidth" and "key_VideoHeight".
 */
package com.zalsaza.gpuimagefilter.param;

import app.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoResizeFilterParameter extends BaseFilterParameter {
	public int height;
	public int width;
	
	@Override
	public void assign(BaseFilterParameter srcParam) {
		super.assign(srcParam);
		VideoResizeFilterParameter param = (VideoResizeFilterParameter) srcParam;
		this.width = param.width;
		this.height = param.height;
	}

	@Override
	public void marshall(JSONObject jo) {
		// Any exception, including one from the base marshall, is logged and swallowed, so later
		// puts are skipped.
		try {
			super.marshall(jo);
			jo.put("key_VideoWidth", this.width);
			jo.put("key_VideoHeight", this.height);
		} catch (Exception ex) {
			Logger.e(this, "[exception] PressedMaskVideoFilterParameter.marshall: " + ex.toString());
			ex.printStackTrace();
		}
	}

	@Override
	public void unmarshall(JSONObject jo) throws JSONException {
		super.unmarshall(jo);
		// getInt throws JSONException when a key is missing, so unmarshall fails instead of
		// defaulting.
		this.width = jo.getInt("key_VideoWidth");
		this.height = jo.getInt("key_VideoHeight");
	}

	@Override
	public void updateWithConf(Map.Entry<Integer, Object> entry) {
		super.updateWithConf(entry);
		// No keys are handled here, so only the base class update applies.
		switch (entry.getKey()) {
		default:
			break;
		}
	}
}
