/*
 * Supplies an executor that runs each submitted task on the main thread by posting it to a Handler
 * on the main Looper.
 */
package schedulers

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** Where request results are delivered. */
object SchedulerProvider {
    private val mainExecutor = Executor { Handler(Looper.getMainLooper()).post(it) }

    fun main(): Executor = mainExecutor
}
