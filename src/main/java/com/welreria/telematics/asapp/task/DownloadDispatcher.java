/*
 * Keeps up to maxThreadCount download threads busy with books taken from the front of
 * DownloadHandBookService.pendingBooks, sharing that queue, downloadThreads and progressListener
 * as static fields of that service. Each pass drops slots whose thread is missing, dead, cancelled
 * or finished, then fills a slot with a newly started DownloadThread after calling
 * onDownloadStart, and finally sleeps. The loop runs while initialized is false; once it turns
 * true, the queue is cleared and each live thread is cancelled.
 */
package com.welreria.telematics.asapp.task;

import com.welreria.telematics.asapp.util.LogUtil;

class DownloadDispatcher extends Thread
{
  final DownloadHandBookService service;

  DownloadDispatcher(DownloadHandBookService service)
  {
    this.service = service;
  }

  public void run()
  {
    super.run();
    while (!DownloadHandBookService.initialized)
    {
      for (int i = 0; i < DownloadHandBookService.maxThreadCount; i++)
      {
        if (i <= DownloadHandBookService.downloadThreads.size() - 1)
        {
          DownloadHandBookService.DownloadThread thread = DownloadHandBookService.downloadThreads.get(i);
          // a slot whose thread is still running stays occupied
          if ((thread != null) && (thread.isAlive()) && (!thread.cancelled) && (!thread.finished))
            continue;
          DownloadHandBookService.downloadThreads.remove(i);
        }
        if ((DownloadHandBookService.pendingBooks != null) && (DownloadHandBookService.pendingBooks.size() > 0))
        {
          LogUtil.logErrorWithTag("", "一个新线程的开始");
          DownloadHandBookService.BookTask book = DownloadHandBookService.pendingBooks.get(0);
          DownloadHandBookService.pendingBooks.remove(0);
          if (DownloadHandBookService.progressListener != null)
            DownloadHandBookService.progressListener.onDownloadStart(book);
          DownloadHandBookService.DownloadThread thread = this.service.new DownloadThread(book, book.getUid());
          // Math.min keeps the insert index within the list: with i = 3 but only one thread
          // listed, the new thread goes to index 1.
          DownloadHandBookService.downloadThreads.add(Math.min(i, DownloadHandBookService.downloadThreads.size()), thread);
          thread.start();
        }
      }
      // A null queue takes the 100 ms branch, and an empty one waits a full second.
      if ((DownloadHandBookService.pendingBooks != null) && (DownloadHandBookService.pendingBooks.size() < 1))
        try
        {
          Thread.sleep(1000L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      else
        try
        {
          Thread.sleep(100L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
    }
    DownloadHandBookService.pendingBooks.clear();
    for (DownloadHandBookService.DownloadThread thread : DownloadHandBookService.downloadThreads)
    {
      if ((thread != null) && (thread.isAlive()))
        thread.cancel();
    }
  }
}
