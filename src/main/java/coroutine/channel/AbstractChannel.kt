package coroutine.channel

import kotlinx.coroutines.CancelHandler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.RESUME_TOKEN
import kotlinx.coroutines.hexAddress
import kotlinx.coroutines.internal.CONDITION_FALSE
import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.bindCancellationFun
import kotlinx.coroutines.suspendCancellableCoroutineReusable

/**
 * Abstract send/receive channel.
 */
abstract class AbstractChannel<E>(
    onUndeliveredElement: ((E) -> Unit)?
) : AbstractSendChannel<E>(onUndeliveredElement), Channel<E> {


    private fun registerCancelRemover(cont: CancellableContinuation<*>, receiver: Receive<*>) {
        cont.invokeOnCancellation(RemoveReceiveOnCancel(receiver))
    }

    private fun enqueueReceiver(receiver: Receive<E>): Boolean {
        val result = addReceiver(receiver)
        if (result) onReceiveEnqueued()
        return result
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun <R> receiveSuspend(receiveMode: Int): R {
        return suspendCancellableCoroutineReusable<R> { cont ->
            val receive: ReceiveElement<E> = if (onUndeliveredElement == null) {
                ReceiveElement(cont as CancellableContinuation<Any?>, receiveMode)
            } else {
                ReceiveElementWithUndelivered(
                    cont as CancellableContinuation<Any?>, receiveMode, onUndeliveredElement
                )
            }
            // Enqueueing fails only when a sender is waiting or the buffer holds elements. Polling
            // can still fail if that sender was taken or cancelled in between, so the loop retries
            // until one step succeeds.
            while (true) {
                if (enqueueReceiver(receive)) {
                    // The cancel handler is attached only after the receiver is in the queue, so
                    // cancellation unlinks a node that really exists.
                    registerCancelRemover(cont, receive)
                    return@suspendCancellableCoroutineReusable
                }
                val result = pollElement()
                if (result is Closed<*>) {
                    receive.completeResumeReceive(result)
                    return@suspendCancellableCoroutineReusable
                }
                // Resuming directly carries the undelivered handler. If the coroutine is cancelled
                // before it takes the element, the element goes to onUndeliveredElement.
                if (result !== ChannelSymbols.POLL_FAILED) {
                    cont.resume(receive.transformValue(result as E) as R, receive.createOnUndeliveredHandler(result))
                    return@suspendCancellableCoroutineReusable
                }
                // nothing could be polled and the receiver was not queued; retry
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    final override suspend fun receive(): E {
        // fast path -- try poll non-blocking
        val result = pollElement()
        // A Closed token is not returned here. The slow path delivers it through
        // completeResumeReceive, which throws in mode 0.
        if (result !== ChannelSymbols.POLL_FAILED && result !is Closed<*>) return result as E
        // slow-path does suspend
        return receiveSuspend<E>(0)
    }


    @Suppress("UNCHECKED_CAST")
    final override fun tryReceive(): ChannelResult<E> {
        val result = pollElement()
        return when {
            // Never suspends: an empty channel gives failure and a closed one gives its cause.
            result === ChannelSymbols.POLL_FAILED -> ChannelResult.failure()
            result is Closed<*> -> ChannelResult.closed(result.closeCause)
            else -> ChannelResult.success(result as E)
        }
    }


    override fun takeFirstReceiver(): ReceiveOrClosed<E>? =
        super.takeFirstReceiver()?.also {
            // The Closed token is not a queued receiver, so the dequeue hook runs only for real
            // receivers.
            if (it !is Closed<*>) onReceiveDequeued()
        }

    /**
     * Adds [receiver] to the queue of waiting receivers unless a [Send] is waiting.
     * Returns false when the receiver was not added.
     */
    protected open fun addReceiver(receiver: Receive<E>): Boolean {
        // With no buffer, the only rule is that no Send sits at the tail. addNext fails on a
        // concurrent change to the tail, so this loops.
        if (isBufferAlwaysEmpty()) {
            val head = queue
            do {
                val prev = head.prevNode
                if (prev is Send<*>) return false
            } while (!prev.addNext(receiver, head))
        } else {
            val head = queue
            // The buffer must still be empty at the moment of linking. Otherwise the node is
            // rejected and the caller polls the buffer instead.
            val condAdd = object : LockFreeLinkedListNode.CondAddOp(receiver) {
                override fun prepare(affected: LockFreeLinkedListNode): Any? {
                    return if (isBufferEmpty()) null else CONDITION_FALSE
                }
            }
            while (true) {
                val prev = head.prevNode
                // A Send at the tail means senders are queued; the receiver must take from them
                // rather than wait.
                if (prev is Send<*>) return false
                // 1: added, 2: rejected by the condition, otherwise retry
                val result = prev.tryCondAddNext(receiver, head, condAdd)
                if (result == 1) break
                if (result == 2) return false
            }
        }
        return true
    }

    /**
     * Returns true when this channel never holds buffered elements.
     */
    protected abstract fun isBufferAlwaysEmpty(): Boolean

    protected abstract fun isBufferEmpty(): Boolean

    /**
     * Invoked when a receiver is added to the queue of waiting receivers.
     * This implementation does nothing.
     */
    protected open fun onReceiveEnqueued() {}

    /**
     * Invoked when a receiver is removed from the queue of waiting receivers.
     * This implementation does nothing.
     */
    protected open fun onReceiveDequeued() {}

    /**
     * Takes the element of the first waiting sender, the closed token, or [ChannelSymbols.POLL_FAILED]
     * when no sender is waiting.
     */
    protected open fun pollElement(): Any? {
        while (true) {
            val send = takeFirstSend() ?: return ChannelSymbols.POLL_FAILED
            // A null token means this sender can no longer be resumed. It is discarded and the
            // next one is tried.
            val token = send.tryResumeSend(null)
            if (token != null) {
                send.completeResumeSend()
                return send.getPolledValue()
            }
            send.discard()
            // this sender could not be resumed -> continue to take the next sender
        }
    }



    /**
     * receiveMode 1 wraps results in ChannelResult and reports close as a closed result. Any other
     * mode delivers the raw element and fails with receiveException on close.
     */
    private open class ReceiveElement<in E>(
        @JvmField val continuation: CancellableContinuation<Any?>,
        @JvmField val receiveMode: Int
    ) : Receive<E>() {
        override fun completeResumeReceive(closed: Closed<*>) {
            when (receiveMode) {
                1 -> continuation.resumeWith(Result.success(
                    ChannelResult.closed<Any>(closed.closeCause)
                ))
                else -> continuation.resumeWith(
                    Result.failure(closed.receiveException)
                )
            }
        }

        fun transformValue(element: E): Any? = if (receiveMode == 1) {
            ChannelResult.success(element)
        } else {
            element
        }



        override fun completeResumeSend(element: E) {
            continuation.completeResume(RESUME_TOKEN)
        }

        /**
         * Returns RESUME_TOKEN only when the continuation accepted the element. completeResumeSend
         * must follow to finish the resume.
         */
        override fun tryResumeSend(element: E, idempotent: LockFreeLinkedListNode.PrepareOp?): Symbol? {
            continuation.tryResume(transformValue(element), null, createOnUndeliveredHandler(element))
                ?: return null
            return RESUME_TOKEN
        }

        override fun toString(): String = "ReceiveElement@$hexAddress[receiveMode=$receiveMode]"
    }

    private class ReceiveElementWithUndelivered<E>(
        continuation: CancellableContinuation<Any?>,
        receiveMode: Int,
        @JvmField val onUndeliveredElement: (E) -> Unit
    ) : ReceiveElement<E>(continuation, receiveMode) {
        override fun createOnUndeliveredHandler(element: E): ((Throwable) -> Unit)? =
            onUndeliveredElement.bindCancellationFun(element, this.continuation.context)
    }

    private inner class RemoveReceiveOnCancel(
        private val receiver: Receive<*>
    ) : CancelHandler() {
        override fun invoke(cause: Throwable?) {
            // remove() succeeds only if the node is still linked. This keeps onReceiveDequeued
            // from running twice when a sender already took this receiver.
            if (receiver.remove()) onReceiveDequeued()
        }

        override fun toString(): String = "RemoveReceiveOnCancel[$receiver]"
    }
}
