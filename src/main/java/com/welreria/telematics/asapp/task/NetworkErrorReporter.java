/*
 * Reports a failed download of the thread's book to progressListener, using the server-connection
 * message from resources when a network is available and an empty message otherwise.
 */
package com.welreria.telematics.asapp.task;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.util.AppUtils;

class NetworkErrorReporter implements Runnable
{
  final DownloadHandBookService.DownloadThread task;

  NetworkErrorReporter(DownloadHandBookService.DownloadThread thread)
  {
    this.task = thread;
  }

  public void run()
  {
    if (AppUtils.isNetworkAvailable(this.task.owner))
      DownloadHandBookService.progressListener.onError(this.task.task, this.task.owner.getString(R.string.server_connetException));
    else
      DownloadHandBookService.progressListener.onError(this.task.task, "");
  }
}
