/*
 * Base support fragment that provides a title, null unless a subclass overrides it.
 */
package com.evdarix.mlks.module.page;

import android.support.v4.app.Fragment;

public abstract class TitledFragment extends Fragment implements TitleProvider {

    @Override
    public String getTitle() {
        return null;
    }
}
