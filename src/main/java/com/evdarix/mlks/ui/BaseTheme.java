/*
 * Default appearance and behaviour settings for the kiosk app, meant to be subclassed so a theme
 * overrides only what it changes. Most getters are derived from a few root values:
 * getDefaultColor, getMutedTextColor, getLightTextColor, getDividerLightColor, getDefaultTypeface
 * and the text sizes. Overriding one root therefore changes every style that chains to it. Sizes
 * in pixels are computed from AppController's density and large-screen flag, so cover and cell
 * dimensions follow the device. The theme also builds the navigation drawer entries and the list
 * of tutorial views, both driven by flags such as hasAccount, getLayoutMode and isTutorialEnabled.
 */
package com.evdarix.mlks.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;
import com.evdarix.lib.pdfreader.ContentSource;
import com.evdarix.mlks.DrawableRes;
import com.evdarix.mlks.Strings;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.util.DateFormatter;
import com.evdarix.mlks.util.NavigationItem;
import com.evdarix.mlks.module.about.AboutFragment;
import com.evdarix.mlks.module.account.AccountHostFragment;
import com.evdarix.mlks.module.kiosk.KioskHostFragment;
import com.evdarix.mlks.module.library.LibraryFragment;
import com.evdarix.mlks.module.settings.SettingsFragment;
import com.evdarix.mlks.module.terms.TermsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All methods have bodies, so a subclass can stay empty and still get a working red, light theme
 * with the default menu.
 */
public abstract class BaseTheme
{
    public int getLayoutMode()
    {
        return 0;
    }

    public boolean hasAccount()
    {
        // True only when a subclass returns a non-null mid. This decides whether the account menu
        // entry opens the account screen or the login, whether the login prompt tutorial is added,
        // and the capacity used in createMenuViews.
        return getUserDatabaseMid() != null;
    }

    public String getUserDatabaseMid()
    {
        return null;
    }

    public String getHelpUrl()
    {
        return null;
    }

    public String getContactUrl()
    {
        return null;
    }

    public String getContactTitle()
    {
        return null;
    }

    public String getContactText()
    {
        return null;
    }

    public String getContactButtonText()
    {
        return null;
    }

    public String getLegalUrl()
    {
        return null;
    }

    public String getTermsUrl()
    {
        return null;
    }

    public String getOjdUrlTemplate()
    {
        return null;
    }

    public int getDefaultColor()
    {
        // Root colour: primary and accent (through primary), alt default, warning, info, grid,
        // tutorial, empty state and share text all resolve to this value unless overridden.
        return 0xffd60000; // Red
    }

    public int getPrimaryColor()
    {
        return getDefaultColor();
    }

    public boolean isDarkTheme()
    {
        return false;
    }

    public String getShareBaseUrl()
    {
        return null;
    }

    public String getAboutText()
    {
        return AppController.getInstance().getContext().getString( Strings.ks_about_evdarix_text );
    }

    public String getAboutWebsite()
    {
        return AppController.getInstance().getContext().getString( Strings.ks_about_evdarix_website );
    }

    public String getAboutEmail()
    {
        return null;
    }

    public int getAccentColor()
    {
        return getPrimaryColor();
    }

    public boolean shouldShowTitle()
    {
        return true;
    }

    public String getLogoText()
    {
        return null;
    }

    public Drawable getLogoDrawable()
    {
        return null;
    }

    public int getDarkTextColor()
    {
        return Color.BLACK;
    }

    public Typeface getTitleTypeface()
    {
        return getDefaultTypeface();
    }

    public Typeface getBodyTypeface()
    {
        return getDefaultTypeface();
    }

    public boolean isNavigationEnabled()
    {
        // With the default layout mode 0, isMultiLayout is true, so navigation is enabled and
        // buildMenuItems adds the settings entry.
        return hasMenuSection() || isMultiLayout() || isDebugEnabled();
    }

    public int getRowColor( int position )
    {
        // Alternates by position: row 0 is white, row 1 is 0xffeeeeee, row 2 is white again.
        return position % 2 == 0 ? Color.WHITE : 0xffeeeeee;
    }

    public Typeface getDefaultTypeface()
    {
        return Typeface.defaultFromStyle( Typeface.NORMAL );
    }

    public View createCategoryView( KCCategory category )
    {
        return null;
    }

    public String getReleaseLabel( KCIssueRelease release )
    {
        return null;
    }

    public String getTitleLabel( KCTitle title )
    {
        return title.getName();
    }

    public String getShareSubject( ContentSource source )
    {
        return source.displayName;
    }

    public String getMemberField( final String fieldName )
    {
        // Looks up fieldName in the info map of the main authenticated member, through
        // NestedMapAccessor.getString.
        return NestedMapAccessor.getString( KCMember.getInfo( KCMember.getMainAuthenticatedMember() ), fieldName );
    }

    public boolean isIssueVisible( KCIssue issue )
    {
        // The issue is ignored. Every issue is visible exactly when isIssueAvailable is true,
        // which it is by default.
        return isIssueAvailable();
    }

    public int getItemPadding()
    {
        // Twice the thumbnail width. For example, at density 2 on a normal screen the thumbnail
        // width is 20 px, so the padding is 40 px.
        return getThumbnailWidth() * 2;
    }

    public int getGrayColor()
    {
        return Color.DKGRAY;
    }

    public Typeface getSecondaryTypeface()
    {
        return getMediumTypeface();
    }

    public float getTitleTextSize()
    {
        return getBodyTextSize();
    }

    public int getPrimaryTextColor()
    {
        return getLightTextColor();
    }

    public int getTranslucentTextColor()
    {
        // Math.round(178.5f) is 179, about 70% alpha, combined with the RGB channels of the
        // primary text color. With the default white this gives 0xb3ffffff.
        return Color.argb( Math.round( 178.5f ), Color.red( getPrimaryTextColor() ), Color.green( getPrimaryTextColor() ), Color.blue( getPrimaryTextColor() ) );
    }

    public String getBasicAuth()
    {
        // Uses the point-of-sale mid, so it is null unless a subclass supplies that mid.
        return getPointOfSaleMid();
    }

    public int getIssuesByVersionFromRemoteCatalog()
    {
        return 30;
    }

    public boolean isStandalone()
    {
        // True for layout modes 1 and 2 only, so it is false with the default mode 0. Mode 2
        // counts as both standalone and multi-layout, because isMultiLayout only excludes mode 1.
        return getLayoutMode() == 1 || getLayoutMode() == 2;
    }

    public long getSyncIntervalMillis()
    {
        // 5 minutes
        return 300000L;
    }

    public boolean isRawRights()
    {
        return true;
    }

    public boolean isIssueAvailable()
    {
        return true;
    }

    public boolean isSearchEnabled()
    {
        return true;
    }

    public boolean isCoverBlurEnabled()
    {
        return true;
    }

    /**
     * Top and bottom padding of the loading overlay over a web page.
     */
    public int getLoadingOverlayPadding()
    {
        return 0;
    }

    public int getOverlayColor()
    {
        // An alpha of 0x44 (68 of 255, about 27%) over black.
        return 0x44000000;
    }

    public Map<String, String> getCustomParams()
    {
        return null;
    }

    public int getDividerColor()
    {
        return getDividerLightColor();
    }

    public int getHintTextColor()
    {
        return getAltLightColor();
    }

    public Typeface getHintTypeface()
    {
        return getAltTypeface();
    }

    public float getHintTextSize()
    {
        return getAltTextSize();
    }

    public String getLoginFormTitle()
    {
        return AppController.getInstance().getContext().getString( Strings.ks_account_login_form_title );
    }

    public String getLoginFormText()
    {
        return AppController.getInstance().getContext().getString( Strings.ks_account_login_form_text );
    }

    public String getLoginLoginHint()
    {
        return AppController.getInstance().getContext().getString( Strings.ks_account_login_form_placeholder_login );
    }

    public String getLoginPasswordHint()
    {
        return AppController.getInstance().getContext().getString( Strings.ks_account_login_form_placeholder_password );
    }

    public int getLoginTextColor()
    {
        return getAltDefaultColor();
    }

    public int getLoginHintColor()
    {
        return getAltLightColor();
    }

    public boolean isLoginEnabled()
    {
        return true;
    }

    public String getAutoDownloadTitle()
    {
        return AppController.getInstance().getContext().getString( Strings.settings_cell_download_automatically_title );
    }

    public int getSubduedColor()
    {
        return getMutedAccentColor();
    }

    public float getSubtitleSize()
    {
        return getBodyTextSize();
    }

    public Typeface getSubtitleTypeface()
    {
        return getMediumTypeface();
    }

    public int getSubtitleColor()
    {
        return getMutedTextColor();
    }

    public float getHeaderTextSize()
    {
        return 24;
    }

    public Typeface getHeaderTypeface()
    {
        return getTertiaryTypeface();
    }

    public int getHeaderColor()
    {
        return getBodyColor();
    }

    public float getCaptionSize()
    {
        return getSmallTextSize();
    }

    public Typeface getCaptionTypeface()
    {
        return getDefaultTypeface();
    }

    public int getLightTextColor()
    {
        return Color.WHITE;
    }

    /* Primary color with its brightness lowered to 80% */

    public int getStatusBarColor()
    {
        // colorToHSV overwrites all three slots, so the starting zeros are never used.
        final float [] colorHue = new float[] { 0.0f, 0.0f, 0.0f };

        Color.colorToHSV( getPrimaryColor(), colorHue );
        // Index 2 is the value (brightness). For the default 0xffd60000, the value goes from about
        // 0.839 to about 0.671, giving roughly 0xffab0000.
        colorHue[ 2 ] *= 0.8f;

        return Color.HSVToColor( colorHue );
    }

    public int getOnPrimaryColor()
    {
        return Color.WHITE;
    }

    public int getMutedTextColor()
    {
        return 0xff666666;
    }

    public float getLargeTextSize()
    {
        return 24;
    }

    public int getMutedAccentColor()
    {
        return getMutedTextColor();
    }

    public float getBodyTextSize()
    {
        return 18;
    }

    public int getBodyColor()
    {
        return getMutedTextColor();
    }

    public Typeface getTertiaryTypeface()
    {
        return getDefaultTypeface();
    }

    public float getSmallTextSize()
    {
        return 14;
    }

    /* Helper colors & typefaces */

    public int getAltDefaultColor()
    {
        return getDefaultColor();
    }

    public int getAltLightColor()
    {
        return getLightTextColor();
    }

    public Typeface getAltTypeface()
    {
        return getMediumTypeface();
    }

    public float getAltTextSize()
    {
        return getBodyTextSize();
    }

    public int getThumbnailWidth()
    {
        // 10 dp, or 12 dp on a large screen, converted to pixels. At density 2 that is 20 px or 24
        // px.
        return Math.round( ( AppController.getInstance().isLargeScreen() ? 12f : 10f ) * AppController.getInstance().getDensity() );
    }

    public Typeface getMediumTypeface()
    {
        return getDefaultTypeface();
    }

    public String getCategoryLabel( KCCategory category )
    {
        return category.getName();
    }

    public boolean isIssueDownloadable( KCIssue issue )
    {
        // Ignores the issue and follows isActive, which is true by default.
        return isActive();
    }

    public Typeface getIssueTypeface()
    {
        return getSecondaryTypeface();
    }

    public float getIssueTextSize()
    {
        return getTitleTextSize();
    }

    public int getIssueColor()
    {
        return getDividerLightColor();
    }

    public int getIssueGrayColor()
    {
        return getGrayColor();
    }

    public Typeface getFooterTypeface()
    {
        return getSecondaryTypeface();
    }

    public float getFooterTextSize()
    {
        return getTitleTextSize();
    }

    public int getShareTextMaxLength()
    {
        return -1;
    }

    public boolean isShareAsEmail()
    {
        return false;
    }

    public String getShareMessagePrefix()
    {
        return "";
    }

    public String getShareMessage()
    {
        final Context context = AppController.getInstance().getContext();

        // A null Locale applies no localization to the formatting. The result is the localized
        // "interesting" sentence, a blank line, a Play Store details link built from the app's
        // package name, then another blank line.
        return String.format( ( Locale ) null,
                "%s\n\n" + "https://play.google.com/store/apps/details?id=%s" + "\n\n",
                context.getString( Strings.ks_sharing_mail_interesting ), context.getPackageName() );
    }

    public int getShareColor()
    {
        return getMutedAccentColor();
    }

    public float getShareTextSize()
    {
        return getBodyTextSize();
    }

    public Typeface getShareTypeface()
    {
        return getTertiaryTypeface();
    }

    public int getShareTextColor()
    {
        return getDefaultColor();
    }

    public float getShareLargeTextSize()
    {
        return getLargeTextSize();
    }

    public Typeface getSearchTypeface()
    {
        return getFallbackTypeface();
    }

    public boolean isSearchBarVisible()
    {
        return true;
    }

    public int getCoverWidth()
    {
        // 160 dp, or 220 dp on a large screen, in pixels. At density 2 on a normal screen that is
        // 320 px.
        return AppController.getInstance().isLargeScreen() ? Math.round( 220 * AppController.getInstance().getDensity() ) : Math.round( 160 * AppController.getInstance().getDensity() );
    }

    public int getCoverHeight()
    {
        // Covers keep a 2:3 ratio, so a 320 px wide cover is 480 px high.
        return Math.round( getCoverWidth() * 1.5f );
    }

    public int getCoverMaxWidth()
    {
        return Math.round( ( AppController.getInstance().isLargeScreen() ? 500 : 350 ) * AppController.getInstance().getDensity() );
    }

    public int getCoverGridWidth()
    {
        // Room for three covers side by side, without padding.
        return getCoverWidth() * 3;
    }

    /**
     * Width of a cell of the issue grid: a cover and its padding.
     */
    public int getIssueCellWidth()
    {
        // Example at density 2 on a normal screen: 320 + 40 = 360 px.
        return getCoverWidth() + getItemPadding();
    }

    /**
     * Height of a cell of the issue grid: a cover, its padding and the status line below it.
     */
    public int getIssueCellHeight()
    {
        // Example at density 2 on a normal screen: 480 + 3 × 40 = 600 px.
        return getCoverHeight() + getItemPadding() * 3;
    }

    /**
     * Height of the grid's header card, the latest issue shown large with its details.
     */
    public int getHeaderCellHeight()
    {
        // Uses the same formula as getIssueCellHeight, so the header card and the grid cells have
        // equal heights by default.
        return getCoverHeight() + getItemPadding() * 3;
    }

    public int getCoverTextColor()
    {
        return Color.WHITE;
    }

    public Typeface getTitleBoldTypeface()
    {
        return Typeface.defaultFromStyle( Typeface.BOLD );
    }

    public float getTitleSize()
    {
        return AppController.getInstance().isLargeScreen() ? 28 : 26;
    }

    public int getShadowOverlayColor()
    {
        return 0xddffffff;
    }

    public Typeface getEmptyStateTypeface()
    {
        return getMediumTypeface();
    }

    public Typeface getAltEmptyStateTypeface()
    {
        return getAltTypeface();
    }

    public float getEmptyStateTextSize()
    {
        return getAltTextSize();
    }

    public int getEmptyStateColor()
    {
        return getDefaultColor();
    }

    public Typeface getErrorTypeface()
    {
        return getFallbackTypeface();
    }

    public float getErrorTextSize()
    {
        return getLargeTextSize();
    }

    public int getErrorColor()
    {
        return getMutedTextColor();
    }

    public Typeface getAltErrorTypeface()
    {
        return getTertiaryTypeface();
    }

    public float getAltErrorTextSize()
    {
        return getSmallTextSize();
    }

    public int getAltErrorColor()
    {
        return getAltDefaultColor();
    }

    public int getErrorLightColor()
    {
        return getAltLightColor();
    }

    public Typeface getWarningTypeface()
    {
        return getAltTypeface();
    }

    public float getWarningTextSize()
    {
        return getAltTextSize();
    }

    public int getWarningColor()
    {
        return getDefaultColor();
    }

    public Typeface getAltWarningTypeface()
    {
        return getFallbackTypeface();
    }

    public float getAltWarningTextSize()
    {
        return getLargeTextSize();
    }

    public int getWarningMutedColor()
    {
        return getMutedTextColor();
    }

    public Typeface getInfoTypeface()
    {
        return getTertiaryTypeface();
    }

    public float getInfoTextSize()
    {
        return getSmallTextSize();
    }

    public int getInfoColor()
    {
        return getDefaultColor();
    }

    public Typeface getAltInfoTypeface()
    {
        return getFallbackTypeface();
    }

    public float getAltInfoTextSize()
    {
        return getLargeTextSize();
    }

    public int getInfoBodyColor()
    {
        return getBodyColor();
    }

    public Typeface getNoticeTypeface()
    {
        return getTertiaryTypeface();
    }

    public float getNoticeTextSize()
    {
        return getSmallTextSize();
    }

    public int getNoticeDividerColor()
    {
        return getDividerLightColor();
    }

    public int getNoticeGrayColor()
    {
        return getGrayColor();
    }

    public Typeface getFallbackTypeface()
    {
        return getDefaultTypeface();
    }

    public View createCategoryHeader( KCCategory category )
    {
        return null;
    }

    /* Download status of an owned issue, else the issue date */

    public String getIssueStatusLabel( KCIssue issue )
    {
        // An issue without a default release skips the status checks and shows its date.
        final KCIssueRelease release = KCIssue.getDefaultRelease( issue );

        if( release != null )
        {
            KCIssue.Status status = KCIssue.getStatus( issue );
            KCIssueRelease.Status installStatus = KCIssueRelease.getStatus( release );

            // A status label is used only for an OWNED issue whose release is paused, queued,
            // downloading or installing. Every other combination breaks out and falls back to the
            // date.
            switch( status )
            {
                case OWNED:
                    switch( installStatus )
                    {
                        case PAUSED:
                            return AppController.getInstance().getContext().getString( Strings.ks_core_issue_status_paused );
                        case QUEUED:
                            return AppController.getInstance().getContext().getString( Strings.ks_core_issue_status_waiting );
                        case DOWNLOADING:
                            return AppController.getInstance().getContext().getString( Strings.ks_core_issue_status_downloading );
                        case INSTALLING:
                            return AppController.getInstance().getContext().getString( Strings.ks_core_issue_status_installing );
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        // Uses the default date format. getIssueDateLabel uses the full format instead.
        return DateFormatter.getInstance().formatDefault( issue.getDate() );
    }

    public float getGridTextSize()
    {
        return getBodyTextSize();
    }

    public int getGridOverlayColor()
    {
        return 0x44000000;
    }

    public boolean isStatusLabelShown()
    {
        return true;
    }

    public int getCategoryRowHeight()
    {
        return Math.round( ( AppController.getInstance().isLargeScreen() ? 270f : 220f ) * AppController.getInstance().getDensity() );
    }

    public int getTitleCellWidth()
    {
        return Math.round( ( AppController.getInstance().isLargeScreen() ? 200f : 150f ) * AppController.getInstance().getDensity() );
    }

    public int getGridMutedColor()
    {
        return getMutedAccentColor();
    }

    public Typeface getGridTypeface()
    {
        return getMediumTypeface();
    }

    public float getGridSubtextSize()
    {
        return getBodyTextSize();
    }

    public int getCatalogHeaderHeight()
    {
        return Math.round( ( AppController.getInstance().isLargeScreen() ? 200f : 130f ) * AppController.getInstance().getDensity() );
    }

    public int getGridColor()
    {
        return getDefaultColor();
    }

    public int getGridLightColor()
    {
        return getLightTextColor();
    }

    public boolean isTutorialEnabled()
    {
        return false;
    }

    public int getTutorialColor()
    {
        return getDefaultColor();
    }

    public int getTutorialLightColor()
    {
        return getLightTextColor();
    }

    public int getTutorialTextColor()
    {
        return Color.WHITE;
    }

    /**
     * The library's second tab, purchased issues, follows isLocaleAware, like the refresh of
     * purchases.
     */
    public boolean isPurchasesTabEnabled()
    {
        return isLocaleAware();
    }

    public boolean isLibraryEnabled()
    {
        return true;
    }

    public List<View> createMenuViews()
    {
        final Context context = AppController.getInstance().getContext();

        // The capacity is 4 fixed screens plus one for the account screen and one for the library
        // screen, which is the number of views MenuViewList adds. Without a context an empty list
        // is returned instead.
        return context != null ? new MenuViewList( this, 4 + ( hasAccount() ? 1 : 0 ) + ( isLibraryEnabled() ? 1 : 0 ), context ) : Collections.emptyList();
    }

    public String getIssueDateLabel( KCIssue issue )
    {
        return DateFormatter.getInstance().formatFull( issue.getDate() );
    }

    public boolean isLeftDrawerEnabled()
    {
        return true;
    }

    public int getDividerLightColor()
    {
        return 0xffcccccc;
    }

    public View createHeaderView()
    {
        return null;
    }

    /**
     * Builds the drawer entries in order. Each entry opens either a fragment class or a runnable,
     * and null entries mark separators. With the defaults the list is kiosk, library, separator,
     * account, about, settings.
     */
    public List<NavigationItem> buildMenuItems()
    {
        final Context context = AppController.getInstance().getContext();
        final ArrayList<NavigationItem> menuItems = new ArrayList<>();

        Drawable drawable = ContextCompat.getDrawable( context, DrawableRes.ic_now_widgets );
        menuItems.add( new NavigationItem( context.getString( Strings.ks_kiosk_title_drawer ), drawable, KioskHostFragment.class ) );

        drawable = ContextCompat.getDrawable( context, DrawableRes.ic_file_download );
        menuItems.add( new NavigationItem( context.getString( Strings.ks_library_title_drawer ), drawable, LibraryFragment.class ) );

        // Separator between the content entries and the others
        menuItems.add( null );

        // The same person icon is used for both kinds of account entry.
        drawable = ContextCompat.getDrawable( context, DrawableRes.ic_person );

        if( hasAccount() )
        {
            menuItems.add( new NavigationItem( context.getString( Strings.ks_account_title_drawer ), drawable, AccountHostFragment.class ) );
        }
        else
        {
            // Without an account, tapping this entry runs SyncRunnable, which presents the login
            // instead of opening a fragment.
            menuItems.add( new NavigationItem( context.getString( Strings.ks_account_title_drawer ), drawable, new SyncRunnable( this ) ) );
        }

        // Shown only when a subclass supplies a terms URL. The default is null, so this entry is
        // hidden.
        if( getTermsUrl() != null )
        {
            drawable = ContextCompat.getDrawable( context, DrawableRes.ic_subject_24dp );

            menuItems.add( new NavigationItem( context.getString( Strings.ks_terms_of_use_title ), drawable, TermsFragment.class ) );
        }

        drawable = ContextCompat.getDrawable( context, DrawableRes.ic_info );

        menuItems.add( new NavigationItem( context.getString( Strings.ks_about_title ), drawable, AboutFragment.class ) );

        // True by default, because the default layout mode 0 makes isMultiLayout true.
        if( isNavigationEnabled() )
        {
            drawable = ContextCompat.getDrawable( context, DrawableRes.ic_settings_black_24dp );

            menuItems.add( new NavigationItem( context.getString( Strings.settings_title ), drawable, SettingsFragment.class ) );
        }

        // isTutorialEnabled is false by default, so this entry is hidden unless a subclass turns
        // it on.
        if( isTutorialEnabled() )
        {
            drawable = ContextCompat.getDrawable( context, DrawableRes.ic_help_black_24dp );

            menuItems.add( new NavigationItem( context.getString( Strings.tutorial_title ), drawable, new CloseRunnable( this ) ) );
        }

        return menuItems;
    }

    public boolean isDebugEnabled()
    {
        return false;
    }

    public boolean hasMenuSection()
    {
        // Since isNavigationEnabled also ORs these two flags, it equals this value unless a
        // subclass overrides one of the two methods.
        return isMultiLayout() || isDebugEnabled();
    }

    public boolean isMultiLayout()
    {
        // Every layout mode except 1 counts as multi-layout, including the default 0.
        return getLayoutMode() != 1;
    }

    public String getAutoDownloadNotice()
    {
        return null;
    }

    public boolean isOfflineEnabled()
    {
        return false;
    }

    public boolean isLocaleAware()
    {
        return false;
    }

    public boolean isAccountRequired()
    {
        // Follows isLocaleAware, as the purchases tab does, so both are off by default.
        return isLocaleAware();
    }

    public String getCreditsNotice()
    {
        return null;
    }

    public Boolean isTestMode()
    {
        return true;
    }

    public String getVersionName()
    {
        return null;
    }

    public int getVersionCode()
    {
        return -1;
    }

    public String getAnalyticsKey()
    {
        return null;
    }

    /**
     * The Play licence key of in-app billing; without one, purchases are not set up.
     */
    public String getLicensePublicKey()
    {
        return null;
    }

    public String getPushKey()
    {
        return null;
    }

    public String getMarketingUrl()
    {
        return null;
    }

    public String getPartnerUrl()
    {
        return null;
    }

    public String getModuleName()
    {
        return "Kiosk";
    }

    public String getPointOfSaleMid()
    {
        return null;
    }

    public String getBusinessMid()
    {
        return null;
    }

    public boolean isActive()
    {
        return true;
    }
}
