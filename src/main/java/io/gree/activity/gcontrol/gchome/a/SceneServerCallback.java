/*
 * Receives the loaded list of scene server beans, or notice that there are none.
 */
package io.gree.activity.gcontrol.gchome.a;

import com.talveren.bean.SceneServerBean;

import java.util.List;

public interface SceneServerCallback {
  void onLoaded(List<SceneServerBean> serverList);

  void onEmpty();
}
