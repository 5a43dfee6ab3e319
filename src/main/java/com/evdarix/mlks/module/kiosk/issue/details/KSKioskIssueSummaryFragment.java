package com.evdarix.mlks.module.kiosk.issue.details;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueArticle;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.page.TitledFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The summary of one issue: its articles in position order, with a full-width rubric header
 * wherever the rubric changes. The articles are those IssueSummaryOperation stored.
 */
public final class KSKioskIssueSummaryFragment extends TitledFragment {

    /**
     * RubricName and Article entries, in the order shown; read by SummaryAdapter and
     * RubricSpanLookup.
     */
    final List<Object> items = new ArrayList<>();
    private KCIssue issue;

    /**
     * Keyed by the issue's mid, which the stored articles are matched against.
     */
    public static KSKioskIssueSummaryFragment newInstance(String issueMid) {
        KSKioskIssueSummaryFragment fragment = new KSKioskIssueSummaryFragment();
        Bundle args = new Bundle();
        args.putString("issue_mid", issueMid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return issue != null ? issue.getParentVersion().getParentTitle().getName() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String issueMid = getArguments() != null ? getArguments().getString("issue_mid", null) : null;
        issue = KioskCore.getInstance().getRealm().where(KCIssue.class).equalTo("mid", issueMid).findFirst();

        String rubric = null;
        for (KCIssueArticle article : KioskCore.getInstance().getRealm().where(KCIssueArticle.class).equalTo("issue.mid", issueMid).findAllSorted("position")) {
            // A header goes before the first article and before each article whose rubric differs
            // from the one above it.
            if (items.isEmpty() || !TextUtils.equals(rubric, article.getRubricName())) {
                rubric = article.getRubricName();
                if (rubric != null) items.add(new RubricName(rubric));
            }
            items.add(new Article(article.getTitle(), article.getAbstractText()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setBackgroundColor(AppController.getSettings().getOnPrimaryColor());
        // Two columns of articles on large screens, one otherwise.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), AppController.getInstance().isLargeScreen() ? 2 : 1);
        layoutManager.setSpanSizeLookup(new RubricSpanLookup(this, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new SummaryAdapter(this, getContext()));
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(getTitle());
    }

    /**
     * A rubric header row.
     */
    static final class RubricName {
        private final String name;

        RubricName(String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }
    }

    /**
     * One article row: its title and abstract.
     */
    public static final class Article implements Parcelable {
        public static final Parcelable.Creator<Article> CREATOR = new ArticleCreator();

        private final String title;
        private final String text;

        Article(String title, String text) {
            this.title = title;
            this.text = text;
        }

        Article(Parcel src) {
            this.title = src.readString();
            this.text = src.readString();
        }

        String getTitle() {
            return title;
        }

        String getText() {
            return text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(text);
        }
    }
}
