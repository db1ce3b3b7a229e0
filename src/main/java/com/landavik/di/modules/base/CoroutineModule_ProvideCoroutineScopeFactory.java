/*
 * Supplies the CoroutineScope binding by delegating to the CoroutineModule singleton object; the
 * factory holds no state, so create() returns one lazily built shared instance through the holder
 * idiom.
 */
package com.landavik.di.modules.base;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutineModule_ProvideCoroutineScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideCoroutineScope();
  }

  public static CoroutineModule_ProvideCoroutineScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideCoroutineScope() {
    // A null from the module method fails here instead of being injected.
    return Preconditions.checkNotNullFromProvides(CoroutineModule.INSTANCE.provideCoroutineScope());
  }

  private static final class InstanceHolder {
    private static final CoroutineModule_ProvideCoroutineScopeFactory INSTANCE = new CoroutineModule_ProvideCoroutineScopeFactory();
  }
}
