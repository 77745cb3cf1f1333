/*
 * Callback interface whose single method receives an org.json JSONObject.
 */
package com.ralbenia.playdata.listener;

import org.json.JSONObject;

public interface AllyesOnlineConfigureListener {

	void onDataReceived(JSONObject data);
}
