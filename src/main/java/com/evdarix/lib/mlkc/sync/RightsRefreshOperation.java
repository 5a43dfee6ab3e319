/*
 * Background task that refreshes locally held data. Boolean flags select which kinds, and four
 * sets track the sub-tasks. execute creates the sets, posts a sync-start notice and hands a
 * SyncStepsTask, which relies on those sets, to the background Realm runner. refreshInvalidated
 * launches the queued sub-tasks. checkCompletion ends the operation once every expected sub-task
 * has a recorded success or failure. onFinished posts the error or finished notice, saves settings
 * and posts a sync status update.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCSetting;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RightsRefreshOperation extends Task<RightsRefreshOperation, RightsRefreshResult>
{
    static final String TAG = RightsRefreshOperation.class.getSimpleName();
    /**
     * These flags are set and read only through the setters and is getters; this class itself
     * never branches on them.
     */
    boolean refreshRights;
    boolean refreshTerms;
    boolean refreshIssues;
    boolean refreshProducts;
    boolean refreshMembers;
    boolean refreshSettings;
    boolean refreshCache;
    boolean refreshAll;
    /**
     * Sub-tasks that refreshInvalidated schedules through runSoonOnMain.
     */
    Set<Task> tasksToRefresh;
    /**
     * Sub-tasks whose outcome must be recorded before the operation can end. Its size is compared
     * against the two outcome sets together.
     */
    Set<Task> expectedTasks;
    /**
     * Results of sub-tasks that succeeded, counted by checkCompletion.
     */
    Set<Object> succeededResults;
    /**
     * Errors of sub-tasks that failed; any entry makes the whole operation fail.
     */
    Set<RequestError> failures;
    /**
     * Enclosing refresh, only stored by setParent and returned by getParent.
     */
    private RightsRefreshOperation parent;
    private boolean                silent = false;

    public RightsRefreshOperation()
    {
        super(ThreadMode.BACKGROUND);
    }

    /**
     * Launches every queued sub-task only while some expected sub-task still lacks an outcome.
     * With 3 expected, 1 success and 1 failure, it launches. With 2 expected and 2 outcomes, or
     * all sets empty, it fails with There is nothing to refresh.
     */
    final void refreshInvalidated()
    {
        if(expectedTasks.size() > failures.size() + succeededResults.size())
        {
            for(final Task task : tasksToRefresh)
            {
                // Each sub-task is only scheduled; nothing here waits for it to finish.
                KioskCore.getInstance().runSoonOnMain(task);
            }
        }
        else
        {
            failWithMessage("There is nothing to refresh");
        }
    }

    /**
     * Does nothing until the outcomes add up to the expected tasks, for example 2 successes plus 1
     * failure against 3 expected. Then any failure fails the operation with a count; otherwise it
     * succeeds with an empty RightsRefreshResult.
     */
    final void checkCompletion()
    {
        if(expectedTasks.size() == succeededResults.size() + failures.size())
        {
            if(failures.size() > 0)
            {
                // One failure gives Refresh finished with 1 error; three give Refresh finished
                // with 3 errors.
                failWithMessage("Refresh finished with " + failures.size() + (failures.size() > 1 ? " errors" : " error"));
            }
            else
            {
                succeed(new RightsRefreshResult());
            }
        }
    }

    /**
     * All four sets are replaced on each run, so a reused operation starts with empty counts.
     */
    @Override
    protected void execute()
    {
        tasksToRefresh = new HashSet<Task>();
        expectedTasks = new HashSet<Task>();
        succeededResults = new HashSet<Object>();
        failures = new HashSet<RequestError>();
        // The sets must exist before SyncStepsTask runs. The start notice is posted before that
        // task is handed to runOnBackgroundRealm.
        final List<Listener> listeners = KioskCore.getListeners();
        if(listeners.size() > 0)
        {
            // this is passed twice: once as the outer operation and once as the operation handed
            // to listeners.
            KioskCore.getInstance().getMainWorker().getHandler().post(new NotifySyncStarted(this, listeners, this));
        }
        KioskCore.getInstance().runOnBackgroundRealm(new SyncStepsTask(this));
    }

    public void setParent(RightsRefreshOperation parent)
    {
        this.parent = parent;
    }

    public void setSilent(boolean silent)
    {
        this.silent = silent;
    }

    /**
     * Picks the notice from getFailure: NotifySyncError on failure, NotifySyncFinished otherwise,
     * each posted only when listeners exist.
     */
    @Override
    protected void onFinished()
    {
        if(this.getFailure() != null)
        {
            final List<Listener> listeners = KioskCore.getListeners();
            if(listeners.size() > 0)
            {
                KioskCore.getInstance().getMainWorker().getHandler().post(new NotifySyncError(this, listeners, this));
            }
        }
        else
        {
            final List<Listener> listeners = KioskCore.getListeners();
            if(listeners.size() > 0)
            {
                KioskCore.getInstance().getMainWorker().getHandler().post(new NotifySyncFinished(this, listeners, this));
            }
        }
        // Settings are saved and the sync status update is posted whether the refresh failed or
        // succeeded. The notice posted above may not have run yet.
        KCSetting.saveSettings();
        KioskCore.getInstance().getMainWorker().getHandler().post(new UpdateSyncStatusTask(this, this));
    }

    public void setRefreshRights(boolean refreshRights)
    {
        this.refreshRights = refreshRights;
    }

    public RightsRefreshOperation getParent()
    {
        return this.parent;
    }

    public void setRefreshTerms(boolean refreshTerms)
    {
        this.refreshTerms = refreshTerms;
    }

    public void setRefreshIssues(boolean refreshIssues)
    {
        this.refreshIssues = refreshIssues;
    }

    public void setRefreshProducts(boolean refreshProducts)
    {
        this.refreshProducts = refreshProducts;
    }

    public void setRefreshMembers(boolean refreshMembers)
    {
        this.refreshMembers = refreshMembers;
    }

    public void setRefreshSettings(boolean refreshSettings)
    {
        this.refreshSettings = refreshSettings;
    }

    public void setRefreshCache(boolean refreshCache)
    {
        this.refreshCache = refreshCache;
    }

    public void setRefreshAll(boolean refreshAll)
    {
        this.refreshAll = refreshAll;
    }

    public boolean isRefreshRights()
    {
        return refreshRights;
    }

    public boolean isRefreshTerms()
    {
        return refreshTerms;
    }

    public boolean isRefreshIssues()
    {
        return refreshIssues;
    }

    public boolean isRefreshProducts()
    {
        return refreshProducts;
    }

    public boolean isRefreshMembers()
    {
        return refreshMembers;
    }

    public boolean isRefreshSettings()
    {
        return refreshSettings;
    }

    public boolean isRefreshCache()
    {
        return refreshCache;
    }

    public boolean isRefreshAll()
    {
        return refreshAll;
    }
}
