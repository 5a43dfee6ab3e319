/*
 * Feeds a horizontal list with one row per section title of the document summary. Each row is a
 * title item owned by the bar.
 */
package com.evdarix.lib.pdfreader.ui.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evdarix.lib.pdfreader.model.summary.Summary;

class ArticleTitleAdapter extends RecyclerView.Adapter {
    final ArticleTitleBar owner;
    final Summary articles;

    ArticleTitleAdapter(ArticleTitleBar bar, Summary articles) {
        owner = bar;
        this.articles = articles;
    }

    @Override
    public int getItemCount() {
        // The count follows the section-title list, so position N binds title N and section index
        // N.
        return articles.getSectionTitles().size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ArticleTitleHolder) holder).titleItem.bind(articles.getSectionTitles().get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final ArticleTitleHolder holder = new ArticleTitleHolder(new ArticleTitleItem(owner, owner.getContext()));
        // Each new holder is registered with the bar, so the bar can recolour every row built so
        // far.
        owner.items.add(holder);
        return holder;
    }
}
