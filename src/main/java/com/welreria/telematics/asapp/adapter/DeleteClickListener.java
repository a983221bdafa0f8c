package com.welreria.telematics.asapp.adapter;

import android.view.View;

import com.welreria.telematics.asapp.entity.json.MessageCategoryListItem;

/**
 * Handles a row's delete button. The position is fixed at the time the row is bound.
 */
class DeleteClickListener implements View.OnClickListener {
    final MessageCategoryAdapter owner;
    private final int position;

    DeleteClickListener(MessageCategoryAdapter owner,int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Stores the item so getSelectedItem can report it, and blocks row taps before deleting
        // from the database. Closing the row then removes the item from the list (onClosed).
        owner.selectedItem = owner.items.get(this.position);
        MessageCategoryListItem item = owner.selectedItem;
        owner.clickable = false;
        owner.removeFromDb(owner.context, item);
        owner.listView.closeAnimate(this.position);
    }

}
