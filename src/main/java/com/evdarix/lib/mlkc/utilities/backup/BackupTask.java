/*
 * Runnable that runs one backup pass and posts itself again after 2.5 seconds while the manager
 * asks for rescheduling.
 */
package com.evdarix.lib.mlkc.utilities.backup;

class BackupTask implements Runnable {

    final BackupManager manager;

    BackupTask(BackupManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.performBackup();
        if (manager.rescheduleRequested)
            manager.scheduleBackup();
    }
}
