/*
 * List of the tutorial screens that BaseTheme.createMenuViews builds. The constructor fills it in
 * a fixed order: welcome, kiosk, library and PDF reader. It then adds the article reader screen
 * when the theme enables the library, and the login prompt when the theme has an account. The
 * capacity passed in is 4 plus one for each enabled optional screen, so it matches the number of
 * views added.
 */
package com.evdarix.mlks.ui;

import android.content.Context;
import android.view.View;

import com.evdarix.mlks.module.tutorial.screen.KioskTutorialView;
import com.evdarix.mlks.module.tutorial.screen.LibraryTutorialView;
import com.evdarix.mlks.module.tutorial.screen.LoginPromptView;
import com.evdarix.mlks.module.tutorial.screen.ReaderArticleTutorialView;
import com.evdarix.mlks.module.tutorial.screen.ReaderPdfTutorialView;
import com.evdarix.mlks.module.tutorial.screen.WelcomeView;

import java.util.ArrayList;

class MenuViewList extends ArrayList<View>
{
    final BaseTheme theme;
    final Context context;

    MenuViewList( BaseTheme theme, int initialCapacity, Context context )
    {
        super( initialCapacity );
        this.theme = theme;
        this.context = context;

        add( new WelcomeView( context ) );
        add( new KioskTutorialView( context ) );
        add( new LibraryTutorialView( context ) );
        add( new ReaderPdfTutorialView( context ) );

        if( theme.isLibraryEnabled() )
        {
            add( new ReaderArticleTutorialView( context ) );
        }

        if( theme.hasAccount() )
        {
            add( new LoginPromptView( context ) );
        }
    }
}
