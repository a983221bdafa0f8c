/*
 * Keeps CarLogActivity's swipe list and log adapter in step. Swiping is allowed row by row. A
 * back-view tap asks to delete that row, and a front-view tap becomes an item click. Open and
 * close events update the adapter's opened position and its swipe-idle flag, which is set false
 * when an animation starts and true when it ends or fails.
 */
package com.welreria.telematics.asapp;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

class CarLogSwipeListener extends BaseSwipeListViewListener {
  final CarLogActivity activity;

  CarLogSwipeListener(CarLogActivity activity) {
    super();
    this.activity = activity;
  }

  /**
   * The range check keeps getCount and canSwipe away from positions outside the adapter: with 5
   * rows, position 5 or -1 returns 0.
   */
  @Override
  public int onChangeSwipeMode(int position) {
    // 可滑动的项返回模式3，否则返回0
    if (activity.logAdapter != null && position >= 0 && position <= activity.logAdapter.getCount() - 1 && activity.logAdapter.canSwipe(position)) {
      return 3;
    }
    return 0;
  }

  @Override
  public void onClickBackView(int position) {
    if (activity.logAdapter != null && activity.logAdapter.isEnabled(position)) {
      // Open rows are closed before the delete is requested, so no row is left swiped open.
      activity.swipeListView.closeOpenedItems();
      activity.onLogDelete(position, activity.logAdapter.getLogItem(position));
    }
  }

  @Override
  public void onClickFrontView(int position) {
    if (activity.logAdapter != null) {
      // The item click is forwarded with a null view and id -1, so only the list and position
      // carry information.
      activity.onItemClick(activity.swipeListView, null, position, -1);
    }
  }

  @Override
  public void onClosed(int position, boolean fromRight) {
    // The opened position is cleared only when the closed row is the recorded one, so another
    // row's open state survives; the adapter is then redrawn.
    if (position == activity.logAdapter.getOpenedPosition()) {
      activity.logAdapter.setOpenedPosition(-1);
      activity.logAdapter.notifyDataSetChanged();
    }
    activity.logAdapter.setSwipeIdle(true);
  }

  @Override
  public void onClosedFailed(int position, boolean fromRight) {
    activity.logAdapter.setSwipeIdle(true);
  }

  @Override
  public void onOpened(int position, boolean toRight) {
    activity.logAdapter.setOpenedPosition(position);
    activity.logAdapter.setSwipeIdle(true);
  }

  @Override
  public void onOpenedFailed(int position, boolean toRight) {
    activity.logAdapter.setSwipeIdle(true);
  }

  @Override
  public void onStartClose(int position, boolean right) {
    activity.logAdapter.setSwipeIdle(false);
  }

  @Override
  public void onStartOpen(int position, int action, boolean right) {
    activity.logAdapter.setSwipeIdle(false);
  }
}
