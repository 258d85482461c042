package jalvedor.weather.android.fragment;

import android.app.Fragment;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that runs tasks off the main thread and delivers their callbacks only while resumed.
 */
public class TaskFragment extends Fragment {

    private final List<Runnable> mPendingCallbacks = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Callbacks of tasks that finished while the fragment was paused or being recreated
        for (Runnable callback : mPendingCallbacks) {
            callback.run();
        }
        mPendingCallbacks.clear();
    }

    protected void executeTask(AsyncTask<Void, ?, ?> task) {
        // The thread pool lets tasks run in parallel; plain execute() would run them one after
        // another.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Call this on the main thread, e.g. from onPostExecute. The pending list is unsynchronized
     * and is drained in onResume.
     */
    protected void runTaskCallback(Runnable runnable) {
        if (isResumed()) {
            runnable.run();
        } else {
            mPendingCallbacks.add(runnable);
        }
    }

}
