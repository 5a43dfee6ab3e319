/*
 * Hosts the account dialog and swaps its child content between a login form and the member account
 * view. onStart queries Realm for main members that are authenticated, attaches a
 * MemberChangeListener to that result and registers a LoginCallback with KioskCore. Each query
 * change calls updateContent, which picks the child fragment from the result size, so
 * updateContent relies on onStart having set the query first. onStop detaches both listeners. The
 * loading overlay is stacked over the content, and LoginCallback shows and hides it during login
 * and logout.
 */
package com.evdarix.mlks.module.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.page.TitleProvider;
import com.evdarix.mlks.module.page.TitledFragment;
import com.evdarix.mlks.module.page.ToolbarDialogFragment;
import com.evdarix.mlks.overlay.ProgressOverlay;
import com.evdarix.mlks.Strings;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class AccountHostFragment extends ToolbarDialogFragment {

    private FrameLayout contentContainer;
    /**
     * Package-private so LoginCallback can show and hide it directly; it stays null until
     * createContentView runs.
     */
    ProgressOverlay loadingView;

    private RealmResults<? extends KCMember> members;
    private RealmChangeListener memberListener;
    private Listener authListener;

    private Fragment currentFragment;

    /**
     * Generated once per fragment instance and then kept, so a rebuilt content view reuses the id
     * and child fragment transactions still target the same container.
     */
    private int containerViewId = -1;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getContext());
        contentContainer = new FrameLayout(getContext());
        if(containerViewId == -1) {
            containerViewId = View.generateViewId();
        }
        contentContainer.setId(containerViewId);
        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressOverlay(getContext());
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(View.GONE);
        layout.addView(contentContainer);
        // Added after the container so the overlay draws on top of the child fragment.
        layout.addView(loadingView);
        return layout;
    }

    @Override
    public String getTitle() {
        return AppController.getInstance().getContext().getResources().getString(Strings.ks_account_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        memberListener = new MemberChangeListener(this);
        members = KioskCore.getInstance().getRealm().where(KCMember.class).equalTo("isMainMember",true).equalTo("isAuthenticated", true).findAll();
        members.addChangeListener(memberListener);
        authListener = new LoginCallback(this);
        KioskCore.getInstance().addListener(authListener);
        updateContent();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(members != null) {
            members.removeChangeListeners();
        }
        members = null;
        memberListener = null;
        KioskCore.getInstance().removeListener(authListener);
        authListener = null;
    }

    final void updateContent() {
        TitledFragment content;
        // An empty result, meaning no authenticated main member, selects the login form; any match
        // selects the account view.
        if(members.size() == 0) {
            content = new LoginFragment();
        } else {
            content = new MemberAccountFragment();
        }
        // Comparing class names keeps a fragment of the same type that is already shown, so a
        // Realm change that does not flip the login state neither rebuilds the child nor re-sends
        // the present event.
        if(currentFragment == null || !currentFragment.getClass().getName().equals(content.getClass().getName())) {
            currentFragment = content;
            this.getChildFragmentManager().beginTransaction().replace(contentContainer.getId(), currentFragment).commit();
            if (content instanceof LoginFragment) {
                AppController.getInstance().notifyListeners(Event.CORE_PRESENT_LOGIN, null);
            } else {
                AppController.getInstance().notifyListeners(Event.CORE_PRESENT_ACCOUNT, null);
            }
            AppController.getInstance().getActivity().setTitle(((TitleProvider)content).getTitle());
        }
    };

}
