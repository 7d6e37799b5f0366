/*
 * Creates a new, empty user videos adapter each time it is invoked, as the initializer for a
 * Kotlin lazy value; the static block builds the one shared instance.
 */
package com.talsalio.viralbooster.ui.userVideos.list;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdapterFactory extends Lambda implements Function0 {
    public static final AdapterFactory instance;

    @Override
    public Object invoke() {
        return create();
    }

    public final UserVideosAdapter create() {
        return new UserVideosAdapter();
    }

    static {
        AdapterFactory factory = new AdapterFactory();
        instance = factory;
    }

    AdapterFactory() {
        // Arity zero matches Function0, whose invoke takes no arguments.
        super(0);
    }
}
