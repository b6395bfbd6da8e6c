/*
 * Runs the subclass's performTask in a loop on its own thread and sleeps for the fixed pause after
 * each run. stopThread clears the volatile running flag and interrupts the sleep, so the loop ends
 * after the current task. cleanup runs once in a finally block, even when a task throws.
 */
package com.valtarex.lib.util;

//
// A thread that performs a task over and over, with a pause between
// two runs, until it is stopped.
//
abstract class ThreadContinuous extends Thread {

   // Guards read by the resource bundle and compare classes
   public static int flowGuard = 0;
   public static int controlFlag = 0;

   // The pause in milliseconds between two tasks
   private final long pause;

   // Should the thread keep running
   private volatile boolean running = true;

   //
   // Construct a thread that pauses the given milliseconds between tasks
   //
   public ThreadContinuous(long pause) {
      // Passed to Thread.sleep, which throws IllegalArgumentException when the value is negative,
      // so the pause must be zero or more.
      this.pause = pause;
   }

   //
   // perform a single background task
   //
   public abstract void performTask();

   //
   // Called once when the thread ends
   //
   protected void cleanup() {
   }

   //
   // Stop the thread after the task under way
   //
   public void stopThread() {
      // The flag is cleared before the interrupt, so a loop woken from sleep reads false and exits
      // instead of starting another task.
      running = false;
      interrupt();
   }

   public void run() {
      try {
         while (running) {
            performTask();
            try {
               // An interrupt that comes from any source cuts the pause short; the exception is
               // swallowed and the loop then checks running again.
               sleep(pause);
            }
            catch (InterruptedException e) {
            }
         }
      }
      finally {
         cleanup();
      }
   }
}
