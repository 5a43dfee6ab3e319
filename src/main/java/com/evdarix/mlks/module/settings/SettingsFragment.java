/*
 * Builds the settings screen in code as a ScrollView holding one CardView with a vertical stack of
 * sections. The theme flags from AppController decide which parts appear: a wifi-only switch, a
 * master auto-download switch, a debug add-ins switch, and a list of per-title switches drawn from
 * the Realm catalog. Each switch row takes its first state from BooleanSettings and gets a
 * listener that writes back to the same key. For that reason the key used when reading a row and
 * the key its listener writes must stay identical.
 */
package com.evdarix.mlks.module.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.catalog.query.BooleanSettings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.page.ToolbarDialogFragment;
import com.evdarix.mlks.ui.BaseTheme;

import io.realm.RealmResults;

import java.util.Locale;

public final class SettingsFragment extends ToolbarDialogFragment {

  /**
   * Builds a new view tree on every call with no caching, so the settings flags and the catalog
   * are read again each time.
   */
  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // get parameters
    final float density = AppController.getInstance().getDensity();

    final BaseTheme settings = AppController.getSettings();
    final Context context = getContext();
    final int padding = settings.getItemPadding();

    // create ui elements
    // scrollview
    final ScrollView content = new ScrollView(context);

    // card
    final CardView card = new CardView(context);
    // CardView elevation is given in pixels and is not scaled by density here.
    card.setCardElevation(10.0F);

    // A ScrollView takes only one direct child, so the card is that child and every section goes
    // into container2 inside it.
    content.addView(card);

    // root layout
    final LinearLayout container2 = new LinearLayout(context);
    container2.setOrientation(LinearLayout.VERTICAL);

    card.addView(container2);

    // download
    if (settings.isLoginEnabled()) {
      // header
      final TextView downloadHeader = new TextView(context);
      // This header depends only on isLoginEnabled, while the rows under it depend on other flags,
      // so the header can appear with no rows or the rows without the header.
      downloadHeader.setTextSize(settings.getHeaderTextSize());
      downloadHeader.setTextColor(settings.getSubtitleColor());
      downloadHeader.setTypeface(settings.getHeaderTypeface());
      downloadHeader.setText(Strings.settings_label_download);
      // Padding is applied on the left and top only.
      downloadHeader.setPadding(padding, padding, 0, 0);

      container2.addView(downloadHeader);
    }

    // root layout
    final LinearLayout downloadLayout = new LinearLayout(context);
    downloadLayout.setOrientation(LinearLayout.VERTICAL);

    // The divider is one density unit high (3 px at density 3.0) and as wide as downloadLayout.
    // SHOW_DIVIDER_MIDDLE draws it only between rows, so a section with a single row shows no
    // line.
    downloadLayout.setDividerDrawable(new DividerDrawable(this, 0xffcccccc, density, downloadLayout));
    downloadLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

    // This layout is added even when none of the flags below add a row to it.
    container2.addView(downloadLayout);

    // wifi only
    if (settings.hasMenuSection()) {
      // the row
      final SwitchRowView wifiOnlySwitch = new SwitchRowView(context);
      // Rows are 60 dp high, so density 2.0 gives 120 px.
      wifiOnlySwitch.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(density * 60.0F)));
      wifiOnlySwitch.setName(getString(Strings.settings_cell_download_wifionly_title));
      // The key and its default must match what WifiOnlyListener writes: "WIFI_ONLY", false when
      // never stored.
      wifiOnlySwitch.setSwitchChecked(BooleanSettings.getBooleanSetting("WIFI_ONLY", false));
      wifiOnlySwitch.setOnSwitchCheckedChangeListener(new WifiOnlyListener(this));

      downloadLayout.addView(wifiOnlySwitch);
    }

    // multiple title ready + auto download master
    if (settings.isMultiLayout() && !settings.isOfflineEnabled()) {
      // the row
      final SwitchRowView autoDownloadTitleSwitch = new SwitchRowView(context);
      // The master switch needs offline disabled and the per-title list below needs offline
      // enabled, so at most one of the two is built.
      autoDownloadTitleSwitch.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(density * 60.0F)));
      autoDownloadTitleSwitch.setName(getString(Strings.settings_cell_download_automatically_title));
      autoDownloadTitleSwitch.setSwitchChecked(BooleanSettings.getBooleanSetting("AUTO_DOWNLOAD_TITLE", false));
      autoDownloadTitleSwitch.setOnSwitchCheckedChangeListener(new AutoDownloadTitleListener(this));

      downloadLayout.addView(autoDownloadTitleSwitch);
    }

    // debug
    // auto download settings panel
    if (settings.isDebugEnabled()) {
      // the row
      final SwitchRowView autoDownloadSwitch = new SwitchRowView(context);
      // The debug row is checked on its own, separately from the layout and offline flags.
      autoDownloadSwitch.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(density * 60.0F)));
      autoDownloadSwitch.setName(getString(Strings.settings_cell_download_automatically_addins_title));
      autoDownloadSwitch.setSwitchChecked(BooleanSettings.getBooleanSetting("AUTO_DOWNLOAD_ADDINS_TITLE", false));
      autoDownloadSwitch.setOnSwitchCheckedChangeListener(new AutoDownloadAddinsListener(this));

      downloadLayout.addView(autoDownloadSwitch);
    }

    // single title (auto download slaves section)
    if (settings.isMultiLayout() && settings.isOfflineEnabled()) {
      // Selects only titles with inCatalog true and sorts them by name, so the rows appear in name
      // order. If nothing matches, the header still shows over an empty list.
      final RealmResults<KCTitle> titles = KioskCore.getInstance().getRealm().where(KCTitle.class)
              .equalTo("inCatalog", true).findAll().sort("name");

      // title
      final TextView autoDownloadHeader = new TextView(context);
      autoDownloadHeader.setTextSize(settings.getHeaderTextSize());
      autoDownloadHeader.setTextColor(settings.getSubtitleColor());
      autoDownloadHeader.setTypeface(settings.getHeaderTypeface());
      // Unlike the download header, this header's text comes from the theme and not from a string
      // resource.
      autoDownloadHeader.setText(settings.getAutoDownloadTitle());
      autoDownloadHeader.setPadding(padding, padding, 0, 0);

      container2.addView(autoDownloadHeader);

      // single title subtitle
      // brand name
      if (settings.getAutoDownloadNotice() != null) {
        // The notice line is added only when the theme returns a non-null notice. It uses caption
        // size and the header colour.
        final TextView autoDownloadSubHeader = new TextView(context);
        autoDownloadSubHeader.setTextSize(settings.getCaptionSize());
        autoDownloadSubHeader.setTextColor(settings.getHeaderColor());
        autoDownloadSubHeader.setTypeface(settings.getCaptionTypeface());
        autoDownloadSubHeader.setText(settings.getAutoDownloadNotice());
        autoDownloadSubHeader.setPadding(padding, padding, 0, 0);

        container2.addView(autoDownloadSubHeader);
      }

      // The per-title rows get their own layout, so they get their own dividers and sit below the
      // header and notice.
      final LinearLayout autoDownloadLayout = new LinearLayout(context);
      autoDownloadLayout.setOrientation(LinearLayout.VERTICAL);

      autoDownloadLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
      // The argument order differs from DividerDrawable: the layout comes before the height.
      autoDownloadLayout.setDividerDrawable(new TitleDividerDrawable(this, 0xffcccccc, autoDownloadLayout, density));

      // auto download rows
      for (final KCTitle title : titles) {
        // the row
        final SwitchRowView row = new SwitchRowView(context);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(density * 60.0F)));
        row.setName(title.getName());
        // The key is the prefix plus the title's mid: mid 42 gives "auto_download_title_42". It
        // must match the key TitleSwitchListener writes. The stored state is applied before the
        // listener is attached, so building the screen writes nothing back.
        row.setSwitchChecked(BooleanSettings.getBooleanSetting(String.format((Locale) null, "%s%s", "auto_download_title_", title.getMid()), false));
        // Each listener keeps its own title, so a toggle always reports the title of the row that
        // was changed.
        row.setOnSwitchCheckedChangeListener(new TitleSwitchListener(this, title));

        autoDownloadLayout.addView(row);
      }

      // The layout is added after the header and the optional notice, which fixes the order:
      // header, notice, rows.
      container2.addView(autoDownloadLayout);
    }

    return content;
  }

  @Override
  public String getTitle() {
    // The string is resolved through AppController's context, not the fragment's own.
    return AppController.getInstance().getContext().getString(Strings.settings_title);
  }
}
