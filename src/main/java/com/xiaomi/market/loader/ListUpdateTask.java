package com.xiaomi.market.loader;

class ListUpdateTask implements Runnable {
    final ListLoader owner;
    final AppListResult result;

    ListUpdateTask(ListLoader owner, AppListResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.updateDatabase(result.appList, owner.appendMode);
    }
}
