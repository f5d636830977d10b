/*
 * Copies five views from the inflated layout into the firmware update screen's fields by resource
 * id, and clears them again on unbind. Each lookup goes through findRequiredView, so a layout that
 * lacks any of these ids fails at bind time instead of leaving a null field. The description
 * string names the field in that failure.
 */
package io.gree.activity.device.deviceedit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.trane.airfi.home.R;

public class FirmwareUpdateActivity$$ViewBinder<T extends FirmwareUpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and castView then converts it to the field's declared
    // type.
    View view;
    view = finder.findRequiredView(source, R.id.et_firURL, "field 'etFirURL'");
    target.etFirURL = finder.castView(view, R.id.et_firURL, "field 'etFirURL'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.tv_latestVersion, "field 'tvLatestVersion'");
    target.tvLatestVersion = finder.castView(view, R.id.tv_latestVersion, "field 'tvLatestVersion'");
    view = finder.findRequiredView(source, R.id.btn_firmUpdate, "field 'btnFirmUpdate'");
    target.btnFirmUpdate = finder.castView(view, R.id.btn_firmUpdate, "field 'btnFirmUpdate'");
    view = finder.findRequiredView(source, R.id.ll_lastest_version, "field 'llLastestVersion'");
    target.llLastestVersion = finder.castView(view, R.id.ll_lastest_version, "field 'llLastestVersion'");
  }

  @Override
  public void unbind(T target) {
    // Sets each bound field to null so the activity no longer holds the views after unbinding.
    target.etFirURL = null;
    target.tvVersion = null;
    target.tvLatestVersion = null;
    target.btnFirmUpdate = null;
    target.llLastestVersion = null;
  }
}
