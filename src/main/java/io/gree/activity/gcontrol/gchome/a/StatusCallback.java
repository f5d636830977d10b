/*
 * Reports whether an operation succeeded or failed, with no data attached.
 */
package io.gree.activity.gcontrol.gchome.a;

public interface StatusCallback {
  void onSuccess();
  void onFailure();
}
