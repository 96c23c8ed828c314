/*
 * Coroutine body with two arguments, bound to a MeasurementManagerImpl owner. create makes a fresh
 * instance for the same owner and stores the received value in flowValue. invoke runs create and
 * then invokeSuspend with Unit, so each call starts from its own instance.
 */
package measurement;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SuspendReceiverLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public Object flowValue;
    public final MeasurementManagerImpl owner;

    public SuspendReceiverLambda(MeasurementManagerImpl owner, kotlin.coroutines.Continuation completion) {
        // Arity 2 matches the Function2 receiver-plus-continuation shape that invoke uses.
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        SuspendReceiverLambda component = new SuspendReceiverLambda(this.owner, completion);

        // Stored per instance, so separate invocations never share a receiver value.
        component.flowValue = value;
        return component;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SuspendReceiverLambda) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result passed in is rethrown here before the body reads flowValue.
        ResultKt.throwOnFailure(result);
        final CoroutineScope flowInfo = (CoroutineScope) this.flowValue;
        throw null;
    }
}
