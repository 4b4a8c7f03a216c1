/*
 * Returns the Random held in randomStore, asserting through a Kotlin null check that the store
 * never yields null.
 */
package random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class ThreadLocalRandomProvider extends RandomProvider {
    public final RandomThreadLocal randomStore = new RandomThreadLocal();

    @Override
    public final Random getRandom() {
        Random random = this.randomStore.get();
        Intrinsics.checkNotNullExpressionValue(random, "get(...)");
        return random;
    }
}
