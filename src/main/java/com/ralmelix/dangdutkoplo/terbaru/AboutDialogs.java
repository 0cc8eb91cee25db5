package com.ralmelix.dangdutkoplo.terbaru;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogs {
    /**
     * The caller must show the returned dialog. The OK button has a null listener, so tapping it
     * only dismisses the dialog.
     */
    static AlertDialog createAboutDialog(final Context context) {
        String dialogTitle = context.getString(R.string.about_dialog_title, context.getString(R.string.app_name));
        // The same themed context is used to inflate the view and to build the dialog, so the view
        // and the dialog frame share one style.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
        View _view = View.inflate(themedContext, R.layout.about_dialog, null);
        TextView _version = _view.findViewById(R.id.app_version);
        if (_version != null) {
            // The text goes through Html.fromHtml, so markup in the format string is rendered. If
            // the package cannot be found, the version is empty.
            _version.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, getAppVersion(context))));
        }
        TextView _author = _view.findViewById(R.id.app_developer);
        if (_author != null) {
            // Html.fromHtml renders the bold tags that wrap the inserted name.
            _author.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, new Object[]{"<b>Sample Studio</b>"})));
            _author.setVisibility(View.VISIBLE);
        }
        TextView _build = _view.findViewById(R.id.build_version);
        if (_build != null) {
            _build.setText(context.getString(R.string.about_dialog_build_version, new Object[]{"4.6.2/336"}));
        }
        TextView _copyright = _view.findViewById(R.id.copyright);
        if (_copyright != null) {
            _copyright.setText(context.getString(R.string.about_dialog_copyright, new Object[]{"2016"}));
        }
        View _desc = _view.findViewById(R.id.about_separator);
        if (_desc != null) {
            _desc.setVisibility(View.VISIBLE);
        }
        View _andromo = _view.findViewById(R.id.about_andromo);
        if (_andromo != null) {
            _andromo.setVisibility(View.GONE);
        }
        View _andromo_logo = _view.findViewById(R.id.andromo_logo);
        if (_andromo_logo != null) {
            _andromo_logo.setVisibility(View.GONE);
        }
        View _andromo_banner = _view.findViewById(R.id.andromo_banner);
        if (_andromo_banner != null) {
            _andromo_banner.setVisibility(View.GONE);
        }
        TextView _ctext = _view.findViewById(R.id.custom_text);
        if (_ctext != null) {
            _ctext.setVisibility(View.GONE);
        }
        Analytics.init();
        View _analytics_notice = _view.findViewById(R.id.analytics_notice);
        if (_analytics_notice != null) {
            _analytics_notice.setVisibility(View.GONE);
        }
        return new AlertDialog.Builder(themedContext)
                .setTitle(dialogTitle)
                .setView(_view)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(R.drawable.ic_launcher_icon)
                .create();
    }

    /**
     * Reads versionName from the app's own package info. Returns an empty string when the package
     * manager cannot find the package name.
     */
    private static String getAppVersion(Context context) {

        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
