/*
 * When run, tells the owning MessageCategoryAdapter's list view to close its opened items.
 */
package com.welreria.telematics.asapp.adapter;

class CloseOpenedItemsTask implements Runnable {
    final MessageCategoryAdapter owner;

    CloseOpenedItemsTask(MessageCategoryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listView.closeOpenedItems();
    }

}
