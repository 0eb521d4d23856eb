/*
 * Combines a set of task sources into one future. combine collects each source's future, attaching
 * a TaskTimer listener when TaskFlag.enabled is on. It then builds an xe from the list with xe.y
 * and pairs it with a ResultApplier holding the list and the input object, all passed to uf with
 * this combiner's executor.
 */
package ads.core;

import com.google.android.gms.ads.internal.zzp;
import com.google.android.gms.internal.ads.uf;
import com.google.android.gms.internal.ads.xe;

import futures.ResultApplier;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Executor;

public final class TaskCombiner<T> {
    public final Executor executor;

    public final Set<TaskSource<? extends TaskResult<T>>> tasks;

    public TaskCombiner(Executor executor, Set<TaskSource<? extends TaskResult<T>>> args) {
        this.executor = executor;
        this.tasks = args;
    }

    public final FutureValue<T> combine(T obj) {
        Executor executor2;
        FutureValue futureAsync;
        xe futureEmpty;
        long startTime;
        ArrayList arrayList = new ArrayList(this.tasks.size());
        for (TaskSource<? extends TaskResult<T>> taskSource : this.tasks) {
            futureAsync = taskSource.future();
            // When the flag is on, each task is timed from this point until it completes.
            if (((Boolean) TaskFlag.enabled.b()).booleanValue()) {
                startTime = zzp.zzkx().b();
                TaskTimer it = new TaskTimer(taskSource, startTime);
                // Timer listeners run on the shared ExecutorHolder executor, not on this
                // combiner's executor.
                executor2 = ExecutorHolder.sharedExecutor;
                futureAsync.addListener(it, executor2);
            }
            arrayList.add(futureAsync);
        }
        futureEmpty = xe.y(arrayList);
        // ResultApplier gets the same list, in the set's iteration order, together with obj.
        ResultApplier r1 = new ResultApplier(arrayList, obj);
        executor2 = this.executor;
        return new uf<>(futureEmpty, true, executor2, r1);
    }
}
