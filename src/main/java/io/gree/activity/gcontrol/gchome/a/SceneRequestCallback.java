/*
 * Receives a parsed scene request reply, or notice that the request failed.
 */
package io.gree.activity.gcontrol.gchome.a;

import com.talveren.bean.SceneRequestResultBean;

public interface SceneRequestCallback {
  void onLoaded(SceneRequestResultBean permission);

  void onFailed();
}
