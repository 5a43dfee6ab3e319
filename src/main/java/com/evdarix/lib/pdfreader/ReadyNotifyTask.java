/*
 * Runs on the main thread once ContentLoadTask has built the document. It marks the reader ready,
 * passes any listener a ContentSource with the document's title and book URI, then runs the
 * actions queued through whenReady().
 */
package com.evdarix.lib.pdfreader;

import java.util.ArrayList;
import java.util.List;

class ReadyNotifyTask implements Runnable {
    final ContentLoadTask loadTask;

    ReadyNotifyTask(ContentLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        // This is set before any callback, so a whenReady() call made from one runs its action at
        // once instead of queueing it.
        loadTask.reader.ready = true;
        // The listener learns of the document before the pending actions report its page.
        if (loadTask.reader.getListener() != null) {
            ContentSource source = new ContentSource();
            source.displayName = loadTask.reader.document.getTitle();
            source.uri = loadTask.reader.document.getBook().getUri();
            loadTask.reader.getListener().onDocumentChanged(loadTask.reader, source);
        }
        // The queue is copied and then cleared before the loop, so each queued action runs exactly
        // once and the list is left empty.
        List<Runnable> pendingActions = new ArrayList<>(loadTask.reader.pendingActions);
        loadTask.reader.pendingActions.clear();

        for (Runnable pendingAction : pendingActions) {
            pendingAction.run();
        }
    }
}
