package io.gree.activity.gcontrol.gchome.a;

/**
 * Receives a loaded scene value, or onEmpty when nothing is stored.
 */
public interface SceneListCallback {
  void onLoaded(String value);

  void onEmpty();
}
