/*
 * Kiosk configuration for this app: fixed feature flags, fonts loaded from assets, a header
 * banner, menu icons, notices and release labels. Its subscription checks query the local Realm
 * store for the sales of the main authenticated member, using the same term ids as AppApplication.
 * AppActivity.getConfig creates an instance when the controller has no settings, and
 * GcmRegistrationService creates one while initializing the controller.
 */
package com.evdarix.app;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.evdarix.app.application.AppConfig;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCSale;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.util.DateFormatter;
import com.evdarix.mlks.util.NavigationItem;
import com.evdarix.mlks.image.ResponsiveImageView;
import com.sfr.android.sfrpresse.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AppSettings extends AppConfig {

    /**
     * The map is static, so all instances share one map from title id to label code.
     */
    private static final HashMap<String, String> titleCodes = new TitleCodeMap();

    @Override
    public boolean isMultiLayout() {
        return true;
    }

    @Override
    public Boolean isTestMode() {
        return false;
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public Typeface getDefaultTypeface() {
        // Each call loads the font from assets again through the controller's context; the medium
        // and fallback faces use the same bold file.
        return Typeface.createFromAsset(AppController.getInstance().getContext().getAssets(), "fonts/SFR-Regular.ttf");
    }

    @Override
    public Typeface getMediumTypeface() {
        return Typeface.createFromAsset(AppController.getInstance().getContext().getAssets(), "fonts/SFR-Bold.ttf");
    }

    @Override
    public Typeface getFallbackTypeface() {
        return Typeface.createFromAsset(AppController.getInstance().getContext().getAssets(), "fonts/SFR-Bold.ttf");
    }

    @Override
    public boolean isOfflineEnabled() {
        return true;
    }

    @Override
    public boolean isLeftDrawerEnabled() {
        return false;
    }

    @Override
    public int getDividerLightColor() {
        return 0xFF9C9190;
    }

    @Override
    public boolean isAccountRequired() {
        // True only if one of the member's renewing sales has either of the two terms and an
        // expiration date. False without an authenticated main member.
        if (KCMember.getMainAuthenticatedMember() == null) {
            return false;
        }
        // The query takes only auto-renewing sales of the main member, looking the member up again
        // to get its object id.
        for (KCSale sale : KioskCore.getInstance().getRealm().where(KCSale.class).equalTo("automaticRenew", true).equalTo("member.objectId", KCMember.getMainAuthenticatedMember().getObjectId()).findAll()) {
            if (sale.getTerm().getMid().equals("18e79a03-e3e7-494b-a88b-952a90e653d9") || sale.getTerm().getMid().equals("213945b2-0bee-497e-ba29-d18e178f4038")) {
                if (sale.getExpirationDate() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasMenuSection() {
        return true;
    }

    @Override
    public String getAutoDownloadNotice() {
        return "A l\'ouverture de l\'application, le dernier numéro se téléchargera automatiquement.\nSélectionnez les titres (disponible uniquement pour l\'offre illimitée) :";
    }

    @Override
    public String getReleaseLabel(KCIssueRelease release) {
        // Preview and add-in releases get no label.
        if (!release.getParentIssue().getIsPreview() && !release.getParentIssue().getIsAddIn()) {
            // Looks up the parent title's mid, so titles missing from the map, or mapped to null,
            // also return null.
            return titleCodes.get(release.getParentIssue().getParentVersion().getParentTitle().getMid());
        } else {
            return null;
        }
    }

    @Override
    public String getCreditsNotice() {
        // Needs an authenticated main member with at least one auto-renewing sale. The expiration
        // date of the first such sale, formatted by DateFormatter, goes into the notice.
        KCSale sale = (KCSale) KioskCore.getInstance().getRealm().where(KCSale.class).equalTo("automaticRenew", true).equalTo("member.objectId", KCMember.getMainAuthenticatedMember().getObjectId()).findFirst();
        return String.format((Locale) null, "Rendez-vous le %s pour bénéficier de vos nouveaux crédits ou souscrivez une nouvelle offre dans votre espace client.", DateFormatter.getInstance().formatDefault(sale.getExpirationDate()));
    }

    @Override
    public boolean isLocaleAware() {
        return true;
    }

    @Override
    public View createHeaderView() {
        // Builds android.resource URIs from the package name and drawable names, so
        // ResponsiveImageView can pick the portrait or landscape banner.
        Uri portraitUri = Uri.parse("android.resource://" + AppController.getInstance().getContext().getPackageName() + "/drawable/bandeau1536x410");
        Uri landscapeUri = Uri.parse("android.resource://" + AppController.getInstance().getContext().getPackageName() + "/drawable/bandeau2048x410");
        ResponsiveImageView imageView = new ResponsiveImageView(AppController.getInstance().getContext());
        imageView.setPortraitImageURI(portraitUri);
        imageView.setLandscapeImageURI(landscapeUri);
        return imageView;
    }

    @Override
    public List<NavigationItem> buildMenuItems() {
        // Depends on the item order set by the superclass; only icons are replaced, and the list
        // keeps all its entries.
        List<NavigationItem> navItems = super.buildMenuItems();
        Context context = AppController.getInstance().getContext();
        // Index 2 is the separator. The terms entry, at index 4, is there only with a terms URL;
        // About follows it.
        navItems.get(0).icon = ContextCompat.getDrawable(context, R.drawable.sfr_kiosk);
        navItems.get(1).icon = ContextCompat.getDrawable(context, R.drawable.sfr_library);
        navItems.get(3).icon = ContextCompat.getDrawable(context, R.drawable.sfr_account);
        if (getTermsUrl() != null) navItems.get(4).icon = ContextCompat.getDrawable(context, R.drawable.sfr_cgv);
        // getTermsUrl is checked again here, and it must give the same answer as on the line above
        // for the About index to line up.
        navItems.get(getTermsUrl() != null ? 5 : 4).icon = ContextCompat.getDrawable(context, R.drawable.sfr_info);
        return navItems;
    }
}
