/*
 * Runs one background job at a time for the Swing client. Each issueTask call cancels the job
 * still registered, wraps the work in a SwingWorker that shows the PleaseWait notice, and hands it
 * to TaskExec. The worker packs the outcome into a TaskResult. Then done, on the Event Dispatch
 * Thread, stops the notice, clears the shared currentTask slot if it still holds this worker, and
 * shows whatever TaskMessage the GuiTask returns. Callables, Tasks and GuiTask subclasses all take
 * this path; subclasses supply doInBackground and may override done to pick the message.
 */
package edu.telravel.designer.client.util.concurrent;

import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.shared.concurrent.Task;
import edu.telravel.designer.shared.concurrent.TaskExec;
import edu.telravel.designer.shared.concurrent.TaskResult;

import java.awt.Component;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public abstract class GuiTask<R> {

  public static final TaskMessage NO_MESSAGE = null;
  /**
   * taskLock guards currentTask, the one worker that cancelTask or a new issueTask can cancel.
   */
  private static final Object taskLock = new Object();
  private static RunnableFuture<?> currentTask = null;

  public static void issueTask(
      final Component parent, final boolean useDelay, final Task task) {
    issueTask(parent, useDelay, makeTask(task));
  }

  public static <R> void issueTask(
      final Component parent, final boolean useDelay, final Callable<R> callable) {
    issueTask(parent, useDelay, makeTask(callable));
  }

  public static <R> void issueTask(
      final Component parent, final boolean useDelay, final GuiTask<R> task) {
    synchronized (taskLock) {
      // Cancelling first means only the latest request ends with a message, because a cancelled
      // worker's done shows nothing.
      cancelTask();
      currentTask = new SwingWorker<TaskResult<R>, Void>() {

        /**
         * Executes the SwingWorker's background task.
         *
         * @return the computed result, or null if interrupted or cancelled
         */
        @Override
        protected TaskResult<R> doInBackground() {
          R result = null;
          Throwable thrown = null;
          // success is set only when the work returns normally, so an exception leaves it false
          // and TaskMessage turns it into an error dialog.
          boolean success = false;
          try {
            PleaseWait.start(parent, useDelay);
            PleaseWait.setNoticeMessage("Approximate wait time: 1 min to 3 min");
            result = task.doInBackground();
            success = true;
            // A worker cancelled while it ran returns null, so no message appears even if the work
            // completed.
            if (isCancelled()) {
              return null;
            }
          } catch (InterruptedException ex) {
            // Interruption, as caused by cancel(true), is traced rather than logged and yields no
            // result.
            GUI.trace("Task interrupted:", ex.getMessage());
            return null;
          } catch (Exception ex) {
            GUI.log(ex);
            thrown = ex;
          }
          return new TaskResult<>(result, thrown, success);
        }

        /**
         * Executed on the <i>Event Dispatch Thread</i> after the {@code
         * doInBackground} method is finished.
         */
        @Override
        protected void done() {
          TaskResult<R> result = getResult();
          if (result == null) return;
          synchronized (taskLock) {
            // Comparing with this keeps a worker that was already replaced from clearing its
            // successor.
            if (currentTask == this) {
              currentTask = null;
            }
          }
          SwingUtilities.invokeLater(() -> {
            TaskMessage message = task.done(result);
            if (message != null) {
              message.displayMessage(parent);
            }
          });
        }

        // The finally block stops the PleaseWait notice whether the worker was cancelled,
        // succeeded or failed.
        private TaskResult<R> getResult() {
          try {
            if (isCancelled()) {
              GUI.trace("Cancel confirmed");
              return null;
            }
            return get();
          } catch (Exception ex) {
            GUI.log(ex);
            return null;
          } finally {
            PleaseWait.stop();
          }
        }

      };
      TaskExec.execute(currentTask);
    }
  }

  public static void cancelTask() {
    synchronized (taskLock) {
      // A running worker is interrupted, and the slot is cleared even when the worker had already
      // finished.
      if (currentTask != null && !currentTask.isDone()) {
        currentTask.cancel(true);
      }
      currentTask = null;
    }
  }

  // PRIVATE //

  private static <R> GuiTask<R> makeTask(final Callable<R> callable) {
    return new GuiTask<R>() {
      @Override
      protected R doInBackground() throws Exception {
        return callable.call();
      }

      @Override
      protected TaskMessage done(final TaskResult<R> result) {
        // Unlike the default done, a callable's non-null return value is shown too, as an
        // information dialog.
        if (result != null && (result.value() != null || result.thrown() != null)) {
          return new TaskMessage(result);
        }
        return NO_MESSAGE;
      }
    };
  }

  private static GuiTask<Void> makeTask(final Task task) {
    // A Task returns nothing, so the inherited done reports only exceptions.
    return new GuiTask<Void>() {
      @Override
      protected Void doInBackground() throws Exception {
        task.run();
        return null;
      }
    };
  }

  //*** Overriding Methods ***//

  protected abstract R doInBackground() throws Exception;

  protected TaskMessage done(final TaskResult<R> result) {
    if (result != null && result.thrown() != null) {
      return new TaskMessage(result);
    }
    return NO_MESSAGE;
  }

}
