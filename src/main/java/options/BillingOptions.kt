package options

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The coroutine scope the billing data source and its repository run in for the whole process:
 * main thread, and one failed job does not cancel the others.
 */
object BillingOptions : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main)
