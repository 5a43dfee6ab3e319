/*
 * Builds the step tasks of a rights refresh operation from its flags, then starts them. Each
 * enabled flag adds one task with a fallback callback. On failure the callback adds the error to
 * the operation's failures; on success it clears one required flag in the core and stores the
 * result in succeededResults. checkCompletion runs after either outcome. The sales and member
 * steps need a signed-in member, and refreshInvalidated runs once on each path, after all steps
 * are recorded.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

import io.realm.Realm;

/**
 * Holds no state beyond the operation, whose shared lists all the steps' callbacks append to.
 */
class SyncStepsTask implements RealmTask {

    /**
     * The operation whose flags select the steps and whose tasksToRefresh, expectedTasks, failures
     * and succeededResults lists this class fills.
     */
    final RightsRefreshOperation sync;

    SyncStepsTask(final RightsRefreshOperation syncs) {
        sync = syncs;
    }

    /**
     * Steps are created in a fixed order: catalog, member rights, issues, categories, terms,
     * consumables, sales, then member. Once all are recorded, refreshInvalidated starts them.
     */
    @Override
    public void run(final Realm realm) {

        // refreshRights adds a CatalogTask; its success clears the core's sync-required flag.
        if (sync.refreshRights) {
            // Each run creates fresh task objects, so a repeated sync never reuses a step instance
            // or its callback.
            final CatalogTask task = new CatalogTask();

            // A failure only records the error and reports progress. The required flag in the core
            // is cleared on success only.
            task.setFallbackCallback(new Callback() {

                // The Task argument is cast back only to choose the typed handler; the handlers do
                // not use it.
                @Override
                public void onFailure(final Task task, final RequestError requestError) {
                    handleFailure((CatalogTask) task, requestError);
                }

                @Override
                public void onSuccess(final Task task, final Object result) {
                    // Each step's onSuccess casts the result to that step's event type, here
                    // SyncEvent, so a step that delivers another type throws ClassCastException
                    // inside the callback.
                    handleResult((CatalogTask) task, (SyncEvent) result);
                }

                public void handleFailure(final CatalogTask task, final RequestError requestError) {
                    // Failures from every step go into this one list, and no required flag is
                    // touched, so the flag keeps its earlier value.
                    sync.failures.add(requestError);
                    sync.checkCompletion();
                }

                public void handleResult(final CatalogTask task, final SyncEvent result) {
                    // The flag is cleared before the result is stored and before checkCompletion
                    // runs, so anything triggered from checkCompletion already sees it cleared.
                    KioskCore.getInstance().setSyncRequired(false);
                    sync.succeededResults.add(result);
                    sync.checkCompletion();
                }

            });
            // Every step is recorded in both tasksToRefresh and expectedTasks of the operation.
            sync.tasksToRefresh.add(task);
            sync.expectedTasks.add(task);
        }
        // refreshIssues adds a MemberRightsSyncTask; success clears the account-required flag, and
        // the result must be a RightsSavedEvent.
        if (sync.refreshIssues) {
            final MemberRightsSyncTask task = new MemberRightsSyncTask();

            task.setFallbackCallback(new Callback() {

                @Override
                public void onFailure(final Task task, final RequestError requestError) {
                    handleFailure((MemberRightsSyncTask) task, requestError);
                }

                @Override
                public void onSuccess(final Task task, final Object result) {
                    handleResult((MemberRightsSyncTask) task, (RightsSavedEvent) result);
                }

                public void handleFailure(final MemberRightsSyncTask task, final RequestError requestError) {
                    sync.failures.add(requestError);
                    sync.checkCompletion();
                }

                public void handleResult(final MemberRightsSyncTask task, final RightsSavedEvent result) {
                    KioskCore.getInstance().setAccountRequired(false);
                    sync.succeededResults.add(result);
                    sync.checkCompletion();
                }

            });
            sync.tasksToRefresh.add(task);
            sync.expectedTasks.add(task);
        }

        // refreshProducts adds a RightsSyncTask; success clears the device-id-required flag, and
        // the result must be a RightsChangedEvent.
        if (sync.refreshProducts) {
            final RightsSyncTask task = new RightsSyncTask();

            task.setFallbackCallback(new Callback() {

                @Override
                public void onFailure(final Task task, final RequestError requestError) {
                    handleFailure((RightsSyncTask) task, requestError);
                }

                @Override
                public void onSuccess(final Task task, final Object result) {
                    handleResult((RightsSyncTask) task, (RightsChangedEvent) result);
                }

                public void handleFailure(final RightsSyncTask task, final RequestError requestError) {
                    sync.failures.add(requestError);
                    sync.checkCompletion();
                }

                public void handleResult(final RightsSyncTask task, final RightsChangedEvent result) {
                    KioskCore.getInstance().setDeviceIdRequired(false);
                    sync.succeededResults.add(result);
                    sync.checkCompletion();
                }

            });
            sync.tasksToRefresh.add(task);
            sync.expectedTasks.add(task);
        }//end sync issues

        // refreshTerms adds a CategorySyncTask; success clears the settings-required flag, with
        // the result cast to CategoriesUpdatedEvent.
        if (sync.refreshTerms) {
            final CategorySyncTask task = new CategorySyncTask();

            task.setFallbackCallback(new Callback() {

                @Override
                public void onFailure(final Task task, final RequestError requestError) {
                    handleFailure((CategorySyncTask) task, requestError);
                }

                @Override
                public void onSuccess(final Task task, final Object result) {
                    handleResult((CategorySyncTask) task, (CategoriesUpdatedEvent) result);
                }

                public void handleFailure(final CategorySyncTask task, final RequestError requestError) {
                    sync.failures.add(requestError);
                    sync.checkCompletion();
                }

                public void handleResult(final CategorySyncTask task, final CategoriesUpdatedEvent result) {
                    KioskCore.getInstance().setSettingsRequired(false);
                    sync.succeededResults.add(result);
                    sync.checkCompletion();
                }
            });
            sync.tasksToRefresh.add(task);
            sync.expectedTasks.add(task);
        }//end sync category

        // refreshMembers adds a TermsSyncOperation; success clears the purchase-required flag,
        // with the result cast to TermsSyncResult.
        if (sync.refreshMembers) {
            final TermsSyncOperation task = new TermsSyncOperation();

            task.setFallbackCallback(new Callback() {

                @Override
                public void onFailure(final Task task, final RequestError requestError) {
                    handleFailure((TermsSyncOperation) task, requestError);
                }

                @Override
                public void onSuccess(final Task task, final Object result) {
                    handleResult((TermsSyncOperation) task, (TermsSyncResult) result);
                }

                public void handleFailure(final TermsSyncOperation task, final RequestError requestError) {
                    sync.failures.add(requestError);
                    sync.checkCompletion();
                }

                public void handleResult(final TermsSyncOperation task, final TermsSyncResult result) {
                    KioskCore.getInstance().setPurchaseRequired(false);
                    sync.succeededResults.add(result);
                    sync.checkCompletion();
                }
            });
            sync.tasksToRefresh.add(task);
            sync.expectedTasks.add(task);
        }


        // refreshSettings adds a ConsumablesSyncTask; success clears the issue-required flag, with
        // the result cast to ConsumablesChangedEvent.
        if (sync.refreshSettings) {
            final ConsumablesSyncTask task = new ConsumablesSyncTask();

            task.setFallbackCallback(new Callback() {

                @Override
                public void onFailure(final Task task, final RequestError requestError) {
                    handleFailure((ConsumablesSyncTask) task, requestError);
                }

                @Override
                public void onSuccess(final Task task, final Object result) {
                    handleResult((ConsumablesSyncTask) task, (ConsumablesChangedEvent) result);
                }

                public void handleFailure(final ConsumablesSyncTask task, final RequestError requestError) {
                    sync.failures.add(requestError);
                    sync.checkCompletion();
                }

                public void handleResult(final ConsumablesSyncTask task, final ConsumablesChangedEvent result) {
                    KioskCore.getInstance().setIssueRequired(false);
                    sync.succeededResults.add(result);
                    sync.checkCompletion();
                }

            });
            sync.tasksToRefresh.add(task);
            sync.expectedTasks.add(task);
        }//end sync consumables


        if (sync.refreshCache) {
            // The sales step uses KCMember.getMainAuthenticatedMember, while the member step below
            // queries the core Realm for isMainMember directly; the two lookups are separate.
            final KCMember member = KCMember.getMainAuthenticatedMember();
            if (member != null) {
                final SalesFetchOperation task = new SalesFetchOperation();
                // Sales are fetched for this member's mid; success clears the release-required
                // flag, and the result must be a SalesSavedEvent.
                task.setMid(member.getMid());
                task.setFallbackCallback(new Callback() {
                    @Override
                    public void onFailure(final Task task, final RequestError requestError) {
                        handleFailure((SalesFetchOperation) task, requestError);
                    }

                    @Override
                    public void onSuccess(final Task task, final Object result) {
                        handleResult((SalesFetchOperation) task, (SalesSavedEvent) result);
                    }

                    public void handleFailure(final SalesFetchOperation task, final RequestError requestError) {
                        sync.failures.add(requestError);
                        sync.checkCompletion();
                    }

                    public void handleResult(final SalesFetchOperation task, final SalesSavedEvent result) {
                        KioskCore.getInstance().setReleaseRequired(false);
                        sync.succeededResults.add(result);
                        sync.checkCompletion();
                    }
                });
                sync.tasksToRefresh.add(task);
                sync.expectedTasks.add(task);
            } else {
                // With nobody signed in, the step is skipped rather than failed. Nothing is added
                // to failures, and the release flag is reset here instead of by a callback.
                LogExporter.logInfo(RightsRefreshOperation.TAG, "Not member connected. No sales to refresh");
                KioskCore.getInstance().setReleaseRequired(false);
            }
        }

        // Example: with only refreshRights and refreshCache set and nobody signed in, one
        // CatalogTask is recorded, the release flag is cleared at once, and refreshInvalidated
        // starts just that task. With no flag set, refreshInvalidated runs with nothing recorded.
        if (sync.refreshAll) {
            // The main member is the first record with isMainMember true; its stored login,
            // password and extra sync params feed the authenticate step.
            final KCMember member = KioskCore.getInstance().getRealm().where(KCMember.class)
                    .equalTo("isMainMember", Boolean.valueOf(true)).findFirst();
            if (member != null) {
                final MemberAuthenticateTask task = new MemberAuthenticateTask();

                task.setLogin(member.getLogin());
                task.setPassword(KCMember.getPassword(member));
                task.setParams(KCMember.getAdditionalSyncParams(member));
                task.setDeferred(true);
                task.setFallbackCallback(new Callback() {

                    @Override
                    public void onFailure(final Task task, final RequestError requestError) {
                        handleFailure((MemberAuthenticateTask) task, requestError);
                    }

                    @Override
                    public void onSuccess(final Task task, final Object result) {
                        handleResult((MemberAuthenticateTask) task, (SyncResult) result);
                    }

                    public void handleFailure(final MemberAuthenticateTask task, final RequestError requestError) {
                        sync.failures.add(requestError);
                        sync.checkCompletion();
                    }

                    public void handleResult(final MemberAuthenticateTask task, final SyncResult result) {
                        // Success clears the status-required flag; the result must be a
                        // SyncResult.
                        KioskCore.getInstance().setStatusRequired(false);
                        sync.succeededResults.add(result);
                        sync.checkCompletion();
                    }

                });
                // Recorded like the other steps, then every recorded step is started.
                sync.tasksToRefresh.add(task);
                sync.expectedTasks.add(task);
                sync.refreshInvalidated();
            } else {
                // With no main member, nothing is recorded for this step; the other recorded
                // steps are started here.
                sync.refreshInvalidated();
            }

        } else {
            // Without the member step, the recorded steps are started here.
            sync.refreshInvalidated();
        }

    }
}
