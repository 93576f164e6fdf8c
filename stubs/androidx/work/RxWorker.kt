// Stand-in for work-rxjava2's RxWorker (not served here).
package androidx.work

import android.content.Context

import androidx.work.impl.utils.futures.SettableFuture

import io.reactivex.Single

abstract class RxWorker(context: Context, params: WorkerParameters) : ListenableWorker(context, params) {
    abstract fun createWork(): Single<Result>

    /**
     * Subscribes on the calling thread, unlike RxWorker's background scheduler.
     */
    override fun startWork() = SettableFuture.create<Result>().also { createWork().subscribe(it::set, it::setException) }
}
