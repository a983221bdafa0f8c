/*
 * Swipe callbacks for the message list. A tap on a row's front view becomes a normal item click.
 * Rows stay unclickable while an open or close animation runs and become clickable again when it
 * ends or fails. Opening a row records it as the adapter's selected position. Closing that row
 * clears the selection and removes the adapter's selected item, if there still is one.
 */
package com.welreria.telematics.asapp.fragment;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

class MessageSwipeListener extends BaseSwipeListViewListener {

    final MessageListFragment owner;

    MessageSwipeListener(MessageListFragment fragment) {

        super();
        owner = fragment;
    }

    @Override
    public void onClickFrontView(int position) {

        if (owner.messageAdapter != null) {
            // Forwards as an item click with a null view and id -1, which onItemClick does not
            // use.
            owner.onItemClick(owner.messageListView, null, position, -1);
        }
    }

    @Override
    public void onClosed(int position, boolean fromRight) {

        // Only closing the currently selected row changes the list; other closes just restore
        // clicking.
        if (position == owner.messageAdapter.getSelectedPosition()) {
            owner.messageAdapter.setSelectedPosition(-1);
            if (owner.messageAdapter.getSelectedItem() != null) {
                owner.messageAdapter.removeItem(owner.messageAdapter.getSelectedItem());
                // Shows the empty tip when the removal left no rows.
                MessageListFragment.toggleEmptyView(owner, owner.messageAdapter.getCount() < 1);
            }
            owner.messageAdapter.notifyDataSetChanged();
        }
        owner.messageAdapter.setClickable(true);
    }

    @Override
    public void onClosedFailed(int position, boolean fromRight) {

        owner.messageAdapter.setClickable(true);
    }

    @Override
    public void onOpened(int position, boolean toRight) {

        owner.messageAdapter.setSelectedPosition(position);
        owner.messageAdapter.setClickable(true);
    }

    @Override
    public void onOpenedFailed(int position, boolean fromRight) {

        owner.messageAdapter.setClickable(true);
    }

    @Override
    public void onStartClose(int position, boolean right) {

        owner.messageAdapter.setClickable(false);
    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {

        owner.messageAdapter.setClickable(false);
    }

}
