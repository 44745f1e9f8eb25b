package com.velvedex.centralconfig.util;

import java.util.LinkedList;

/**
 * A pool of at most size threads, each running a Worker of its own made from the worker class.
 * performWork queues an object; the next free thread passes it to its Worker's run(Object).
 * Threads are started as the queue needs them.
 */
public class ThreadPool {
  int size;
  Class workerClass;
  int threads = 0;
  int idle = 0;
  LinkedList queue = new LinkedList();

  public ThreadPool(int size, Class workerClass) {
    this.size = size;
    this.workerClass = workerClass;
  }

  /**
   * Queues the work. A new thread is started when the waiting work outnumbers the idle threads
   * and the pool is not full; the worker class must have a public no-argument constructor.
   */
  public synchronized void performWork(Object work) throws InstantiationException {
    if (queue.size() >= idle && threads < size) {
      final Worker worker;
      try {
        worker = (Worker) workerClass.newInstance();
      }
      catch (IllegalAccessException ex) {
        throw new InstantiationException(ex.getMessage());
      }
      threads++;
      Thread t = new Thread(workerClass.getName() + "-" + threads) {
        public void run() {
          serve(worker);
        }
      };
      t.setDaemon(true);
      t.start();
    }
    queue.addLast(work);
    notify();
  }

  synchronized Object nextWork() throws InterruptedException {
    idle++;
    try {
      while (queue.isEmpty())
        wait();
    }
    finally {
      idle--;
    }
    return queue.removeFirst();
  }

  /**
   * A failing piece of work is reported and the thread goes on with the next one.
   */
  void serve(Worker worker) {
    while (true) {
      Object work;
      try {
        work = nextWork();
      }
      catch (InterruptedException ex) {
        return;
      }
      try {
        worker.run(work);
      }
      catch (RuntimeException ex) {
        ex.printStackTrace();
      }
    }
  }
}
