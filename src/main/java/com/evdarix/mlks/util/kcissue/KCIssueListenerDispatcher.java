/*
 * Fans out issue and release events from KioskCore to the listeners registered for a particular
 * issue. The single instance subscribes itself to KioskCore when it is first created. Each
 * callback looks up a listener list by key: release events use the issue's object id joined to the
 * release format by an underscore, while issue status changes use the object id alone. Each
 * callback then copies the list and calls only the listeners that implement the interface the
 * event belongs to. Listeners enter through addFormatListener, which files them under both keys.
 */
package com.evdarix.mlks.util.kcissue;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.util.collection.ListenerList;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssue.ContextListener;
import com.evdarix.lib.mlkc.model.KCIssue.Status;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.sync.DownloadListener;
import com.evdarix.lib.mlkc.sync.IssueInstallListener;
import com.evdarix.lib.mlkc.sync.IssueInstallOperation;
import com.evdarix.lib.mlkc.sync.IssueReleaseDownloadTask;
import com.evdarix.lib.mlkc.sync.PrepareIssueReleaseListener;
import com.evdarix.lib.mlkc.sync.PrepareIssueReleaseOperation;
import com.evdarix.lib.mlkc.sync.ReleaseRemoveListener;
import com.evdarix.lib.mlkc.sync.RemoveReleaseContentTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KCIssueListenerDispatcher implements Listener, DownloadListener, IssueInstallListener, PrepareIssueReleaseListener, ReleaseRemoveListener, ContextListener, com.evdarix.lib.mlkc.model.KCIssueRelease.ContextListener {

    private static final String TAG = KCIssueListenerDispatcher.class.getSimpleName();

    /**
     * Set once by getInstance and never cleared in this class.
     */
    private static KCIssueListenerDispatcher instance = null;

    /**
     * Keyed by objectId + "_" + format, so issue "42" with format "pdf" gives "42_pdf". It serves
     * all download, install, prepare, remove and release-status events.
     */
    private final Map<String, ListenerList<Listener>> listenersByFormat = new HashMap<>();
    /**
     * Keyed by object id alone. Only issue status changes read it, and every listener added
     * through addFormatListener lands here too.
     */
    private final Map<String, ListenerList<Listener>> listenersByIssue = new HashMap<>();

    /**
     * The first call builds the instance, whose constructor registers it with KioskCore, so no
     * events are forwarded before then.
     */
    public static KCIssueListenerDispatcher getInstance() {
        if (instance == null) {
            instance = new KCIssueListenerDispatcher();
        }
        return instance;
    }

    private KCIssueListenerDispatcher() {
        KioskCore.getInstance().addListener(this);
    }

    /**
     * Snapshots a list so listeners can add registrations while being called without disturbing
     * the loop. It returns null for a missing list, or when refresh or copying throws (after
     * printing the stack trace), and in either case that event reaches nobody.
     */
    private List<Listener> copyListeners(final ListenerList<Listener> listeners) {
        List<Listener> copy = null;
        if (listeners != null) {
            try {
                listeners.refresh();
                copy = new ArrayList<>(listeners);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return copy;
    }

    /**
     * Install start goes only to listeners under this issue's id and release format that implement
     * IssueInstallListener. A null issue or release drops the event, because the key cannot be
     * built.
     */
    @Override
    public void onInstallStart(final IssueInstallOperation installOperation, final KCIssue issue, final KCIssueRelease release) {
        if (issue == null || release == null) {
            return;
        }

        // The key is built the same way as in addFormatListener, so only registrations for this
        // exact format match.
        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(issue.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                // The instanceof filter lets one registration mix interfaces: a listener receives
                // only the callbacks of the interfaces it implements.
                if (listener != null && listener instanceof IssueInstallListener) {
                    ((IssueInstallListener)listener).onInstallStart(installOperation, issue, release);
                }
            }
        }
    }

    /**
     * Prepare start goes to PrepareIssueReleaseListener registrants of the issue-and-format key,
     * with the same null guard.
     */
    @Override
    public void onPrepareStarted(final PrepareIssueReleaseOperation operation, final KCIssue issue, final KCIssueRelease release) {
        if (issue == null || release == null) {
            return;
        }

        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(issue.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (listener != null && listener instanceof PrepareIssueReleaseListener) {
                    ((PrepareIssueReleaseListener)listener).onPrepareStarted(operation, issue, release);
                }
            }
        }
    }

    /**
     * Removal start reaches ReleaseRemoveListener registrants for this issue and format only;
     * listeners registered without a format never see it.
     */
    @Override
    public void onRemoveStart(final RemoveReleaseContentTask task, final KCIssue issue, final KCIssueRelease release) {
        if (issue == null || release == null) {
            return;
        }
        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(issue.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (listener != null && listener instanceof ReleaseRemoveListener) {
                    ((ReleaseRemoveListener)listener).onRemoveStart(task, issue, release);
                }
            }
        }
    }

    /**
     * Download start reaches DownloadListener registrants of the matching key; a listener
     * registered for another format of the same issue is skipped.
     */
    @Override
    public void onDownloadStarted(final IssueReleaseDownloadTask downloadTask, final KCIssue issue, final KCIssueRelease release) {
        if (issue == null || release == null) {
            return;
        }

        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(issue.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (listener != null && listener instanceof DownloadListener) {
                    ((DownloadListener)listener).onDownloadStarted(downloadTask, issue, release);
                }
            }
        }
    }

    /**
     * Progress is passed through unchanged, so done and total bytes arrive exactly as the task
     * reports them. As with the other events, the list is copied again on every call.
     */
    @Override
    public void onDownloadProgress(final IssueReleaseDownloadTask downloadTask, final KCIssue issue, final KCIssueRelease release, final long doneBytes, final long totalBytes) {
        if (issue == null || release == null) {
            return;
        }

        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(issue.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (listener != null && listener instanceof DownloadListener) {
                    ((DownloadListener)listener).onDownloadProgress(downloadTask, issue, release, doneBytes, totalBytes);
                }
            }
        }
    }

    /**
     * A null release gives a null format, so the listener is filed under the issue id only and
     * receives just issue status changes.
     */
    public void addReleaseListener(final KCIssue issue, final KCIssueRelease release, final Listener listener) {
        addFormatListener(issue, release != null ? release.getFormat() : null, listener);
    }

    /**
     * Adds the listener under the issue-and-format key when a format is given, creating the list
     * on first use, and always under the issue id. The issue must be non-null, since its object id
     * is read for both keys.
     */
    public void addFormatListener(final KCIssue issue, final String format, final Listener listener) {
        if (format != null) {
            ListenerList<Listener> listeners = this.listenersByFormat.get(issue.getObjectId() + "_" + format);
            if (listeners == null) {
                listeners = new ListenerList<>();
                this.listenersByFormat.put(issue.getObjectId() + "_" + format, listeners);
            }
            listeners.add(listener);
        }

        // This second registration runs even when a format is given, so a release listener also
        // receives the issue's status changes if it implements the issue ContextListener.
        ListenerList<Listener> listeners = this.listenersByIssue.get(issue.getObjectId());
        if (listeners == null) {
            listeners = new ListenerList<>();
            this.listenersByIssue.put(issue.getObjectId(), listeners);
        }
        listeners.add(listener);
    }

    /**
     * Install completion takes the same route as install start: the issue-and-format key,
     * IssueInstallListener only.
     */
    @Override
    public void onInstallFinish(final IssueInstallOperation installOperation, final KCIssue issue, final KCIssueRelease release) {
        if (issue == null || release == null) {
            return;
        }

        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(issue.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (listener != null && listener instanceof IssueInstallListener) {
                    ((IssueInstallListener)listener).onInstallFinish(installOperation, issue, release);
                }
            }
        }
    }

    /**
     * Prepare failure reaches PrepareIssueReleaseListener registrants of the matching key.
     */
    @Override
    public void onPrepareFailed(final PrepareIssueReleaseOperation operation, final KCIssue issue, final KCIssueRelease release) {
        if (issue == null || release == null) {
            return;
        }

        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(issue.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (listener != null && listener instanceof PrepareIssueReleaseListener) {
                    ((PrepareIssueReleaseListener)listener).onPrepareFailed(operation, issue, release);
                }
            }
        }
    }

    /**
     * Successful removal is sent to ReleaseRemoveListener registrants for this issue and format.
     */
    @Override
    public void onRemoveSuccess(final RemoveReleaseContentTask task, final KCIssue issue, final KCIssueRelease release) {
        if (issue == null || release == null) {
            return;
        }

        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(issue.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (listener != null && listener instanceof ReleaseRemoveListener) {
                    ((ReleaseRemoveListener)listener).onRemoveSuccess(task, issue, release);
                }
            }
        }
    }

    /**
     * Download completion reaches DownloadListener registrants of the matching key.
     */
    @Override
    public void onDownloadCompleted(final IssueReleaseDownloadTask downloadTask, final KCIssue issue, final KCIssueRelease release) {
        if (issue == null || release == null) {
            return;
        }

        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(issue.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (listener != null && listener instanceof DownloadListener) {
                    ((DownloadListener)listener).onDownloadCompleted(downloadTask, issue, release);
                }
            }
        }
    }

    /**
     * Install failure reaches IssueInstallListener registrants of the matching key, after the null
     * guard.
     */
    @Override
    public void onInstallFail(final IssueInstallOperation installOperation, final KCIssue issue, final KCIssueRelease release) {
        if (issue == null || release == null) {
            return;
        }

        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(issue.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (listener != null && listener instanceof IssueInstallListener) {
                    ((IssueInstallListener)listener).onInstallFail(installOperation, issue, release);
                }
            }
        }
    }

    /**
     * Prepare success reaches PrepareIssueReleaseListener registrants of the matching key.
     */
    @Override
    public void onPrepareSucceeded(final PrepareIssueReleaseOperation operation, final KCIssue issue, final KCIssueRelease release) {
        if (issue == null || release == null) {
            return;
        }

        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(issue.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (listener != null && listener instanceof PrepareIssueReleaseListener) {
                    ((PrepareIssueReleaseListener)listener).onPrepareSucceeded(operation, issue, release);
                }
            }
        }
    }

    /**
     * Removal failure is sent to ReleaseRemoveListener registrants for this issue and format.
     */
    @Override
    public void onRemoveFailure(final RemoveReleaseContentTask task, final KCIssue issue, final KCIssueRelease release) {
        if (issue == null || release == null) {
            return;
        }

        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(issue.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (listener != null && listener instanceof ReleaseRemoveListener) {
                    ((ReleaseRemoveListener)listener).onRemoveFailure(task, issue, release);
                }
            }
        }
    }

    /**
     * A paused download is reported to DownloadListener registrants of the matching key.
     */
    @Override
    public void onDownloadPaused(final IssueReleaseDownloadTask downloadTask, final KCIssue issue, final KCIssueRelease release) {
        if (issue == null || release == null) {
            return;
        }

        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(issue.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (listener != null && listener instanceof DownloadListener) {
                    ((DownloadListener)listener).onDownloadPaused(downloadTask, issue, release);
                }
            }
        }
    }

    /**
     * The only callback that uses the issue-id map, so it reaches listeners added with or without
     * a format. Only the issue is checked for null; the status is passed on as received.
     */
    @Override
    public void contextDidChangeStatusOfIssue(final KCIssue item, final Status status) {
        if (item == null) {
            return;
        }

        final List<Listener> listeners = copyListeners(this.listenersByIssue.get(item.getObjectId()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                // ContextListener here is the issue's nested interface, as imported.
                if (listener != null && listener instanceof ContextListener) {
                    ((ContextListener)listener).contextDidChangeStatusOfIssue(item, status);
                }
            }
        }
    }

    /**
     * Release status changes use the issue-and-format key. The release ContextListener is written
     * with its full name because the short name is imported for the issue's own ContextListener.
     */
    @Override
    public void contextDidChangeStatusOfIssueRelease(final KCIssue item, final KCIssueRelease release, final com.evdarix.lib.mlkc.model.KCIssueRelease.Status status) {
        if (item == null || release == null) {
            return;
        }
        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(item.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (listener != null && listener instanceof com.evdarix.lib.mlkc.model.KCIssueRelease.ContextListener) {
                    ((com.evdarix.lib.mlkc.model.KCIssueRelease.ContextListener)listener).contextDidChangeStatusOfIssueRelease(item, release, status);
                }
            }
        }
    }

    /**
     * Download failure reaches DownloadListener registrants of the matching key; a null issue or
     * release drops it.
     */
    @Override
    public void onDownloadFailed(final IssueReleaseDownloadTask downloadTask, final KCIssue issue, final KCIssueRelease release) {
        if (issue == null || release == null) {
            return;
        }

        final List<Listener> listeners = copyListeners(this.listenersByFormat.get(issue.getObjectId() + "_" + release.getFormat()));
        if (listeners != null) {
            for (Listener listener : listeners) {
                if (listener != null && listener instanceof DownloadListener) {
                    ((DownloadListener)listener).onDownloadFailed(downloadTask, issue, release);
                }
            }
        }
    }
}
