/*
 * Shows one issue in a vertically scrolling KioskIssueView. newInstance stores only the issue's
 * objectId in the arguments, and onCreate looks the issue up again in the Realm from KioskCore.
 * onCreateView and getTitle then use that looked-up object, and onStart pushes the title to the
 * host activity.
 */
package com.evdarix.mlks.module.kiosk.issue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.mlks.module.page.TitleProvider;

public final class KioskIssueFragment extends Fragment implements TitleProvider {
    private KCIssue issue;

    public static KioskIssueFragment newInstance(final KCIssue theIssue) {
        KioskIssueFragment fragment = new KioskIssueFragment();
        Bundle args = new Bundle();
        args.putString("issue", theIssue.getObjectId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        // Falls back to "Issue" when there were no arguments or no Realm record matched the stored
        // id.
        return issue != null ? issue.getParentVersion().getParentTitle().getName() : "Issue";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String objectId = getArguments().getString("issue", null);
            // Re-reading by id lets the fragment be rebuilt from its arguments alone; findFirst
            // gives null when nothing matches, which leaves issue null.
            issue = KioskCore.getInstance().getRealm().where(KCIssue.class).equalTo("objectId", objectId).findFirst();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // KioskIssueView sets its own exact height to fit all its content, so the ScrollView is
        // what lets the user reach the part below the screen.
        ScrollView view = new ScrollView(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        KioskIssueView contentView = new KioskIssueView(getContext(), issue);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.addView(contentView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(getTitle());
    }
}
