package app.serialization;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Adapts another Flow: collecting it collects the source through a ForwardingCollector built
 * around the caller's collector.
 */
public final class UnitFlow implements Flow {
    public final Flow source;

    public UnitFlow(Flow source) {
        this.source = source;
    }

    // Collects the source through a wrapping collector; yields Unit once collection completes without suspending.
    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        ForwardingCollector forwardingCollector = new ForwardingCollector(collector);
        Object result = this.source.collect(forwardingCollector, continuation);
        // The suspension marker must be returned unchanged so the caller's coroutine resumes
        // later; any other result becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
