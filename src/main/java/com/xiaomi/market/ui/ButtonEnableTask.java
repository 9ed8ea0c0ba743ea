/*
 * Sets the fragment's update-all button to the enabled value captured at construction, whenever
 * the runnable is run.
 */
package com.xiaomi.market.ui;

class ButtonEnableTask implements Runnable {
    final UpdateAppsStateListener holder;
    final boolean enabled;

    ButtonEnableTask(UpdateAppsStateListener holder, boolean enabled) {
        this.holder = holder;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        holder.fragment.updateAllButton.setEnabled(enabled);
    }
}
