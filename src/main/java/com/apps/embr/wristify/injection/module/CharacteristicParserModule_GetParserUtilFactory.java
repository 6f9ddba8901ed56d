/*
 * Adapts CharacteristicParserModule.getParserUtil() to Dagger's Factory interface with no
 * dependencies; get() goes through provideInstance to proxyGetParserUtil, which calls the module
 * and null-checks its result.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.embrwave.bluetooth.util.ParserUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CharacteristicParserModule_GetParserUtilFactory implements Factory<ParserUtil> {
  private final CharacteristicParserModule module;

  public CharacteristicParserModule_GetParserUtilFactory(CharacteristicParserModule module) {
    this.module = module;
  }

  @Override
  public ParserUtil get() {
    return provideInstance(module);
  }

  public static ParserUtil provideInstance(CharacteristicParserModule module) {
    return proxyGetParserUtil(module);
  }

  public static CharacteristicParserModule_GetParserUtilFactory create(CharacteristicParserModule module) {
    return new CharacteristicParserModule_GetParserUtilFactory(module);
  }

  /**
   * The module builds a new ParserUtil per call, so each get() here also returns a distinct
   * instance; a null would throw NullPointerException.
   */
  public static ParserUtil proxyGetParserUtil(CharacteristicParserModule instance) {
    return Preconditions.checkNotNull(instance.getParserUtil(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
