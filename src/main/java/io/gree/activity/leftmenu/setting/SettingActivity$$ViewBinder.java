/*
 * Binds the required sv_theme view of a SettingActivity into its svTheme field. ButterKnife's
 * findRequiredView reports an error if the layout lacks that view. Unbind clears the field.
 */
package io.gree.activity.leftmenu.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.talveren.widget.SwitchView;
import com.trane.airfi.home.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sv_theme, "field 'svTheme'");
        target.svTheme = (SwitchView) finder.castView(view, R.id.sv_theme, "field 'svTheme'");
    }

    @Override
    public void unbind(T target) {
        target.svTheme = null;
    }
}
