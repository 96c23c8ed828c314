package measurement;

import L6.D_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import u9.F_2;

/**
 * Two-argument lambda. create builds a new instance with the same owner and stores its first
 * argument in flowValue.
 */
public final class SuspendReceiverLambda extends e9.i implements Function2 {
    public Object flowValue;
    public final DecorViewAttachListener owner;

    public SuspendReceiverLambda(DecorViewAttachListener owner, c9.e_2 completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final c9.e_2 create(Object value, c9.e_2 completion) {
        SuspendReceiverLambda component = new SuspendReceiverLambda(this.owner, completion);

        component.flowValue = value;
        return component;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // A fresh instance is built for each call, so flowValue is never shared between
        // invocations.
        return ((SuspendReceiverLambda) create((F_2) scope, (c9.e_2) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        d9.a_2 suspended = d9.a_2.COROUTINE_SUSPENDED;
        D_2.s(result);
        final F_2 flowInfo = (F_2) this.flowValue;
        throw null;
    }
}
