/*
 * Adapts CharacteristicParserModule.getCharacteristicParser to Dagger's Factory interface. Each
 * get() first asks parserUtilProvider for a ParserUtil, then hands it to the module, and finally
 * rejects a null CharacteristicsParser.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.embrwave.bluetooth.util.CharacteristicsParser;
import com.apps.embr.wristify.embrwave.bluetooth.util.ParserUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CharacteristicParserModule_GetCharacteristicParserFactory implements Factory<CharacteristicsParser> {
  private final CharacteristicParserModule module;

  /**
   * Asked once per get(), so a provider that builds new objects gives every CharacteristicsParser
   * its own ParserUtil.
   */
  private final Provider<ParserUtil> parserUtilProvider;

  public CharacteristicParserModule_GetCharacteristicParserFactory(
      CharacteristicParserModule module, Provider<ParserUtil> parserUtilProvider) {
    this.module = module;
    this.parserUtilProvider = parserUtilProvider;
  }

  @Override
  public CharacteristicsParser get() {
    return provideInstance(module, parserUtilProvider);
  }

  public static CharacteristicsParser provideInstance(CharacteristicParserModule module,
      Provider<ParserUtil> parserUtilProvider) {
    return proxyGetCharacteristicParser(module, parserUtilProvider.get());
  }

  public static CharacteristicParserModule_GetCharacteristicParserFactory create(
      CharacteristicParserModule module, Provider<ParserUtil> parserUtilProvider) {
    return new CharacteristicParserModule_GetCharacteristicParserFactory(module, parserUtilProvider);
  }

  /**
   * Takes an already resolved ParserUtil rather than a Provider; a null result from the module
   * throws NullPointerException with this message.
   */
  public static CharacteristicsParser proxyGetCharacteristicParser(
      CharacteristicParserModule instance, ParserUtil parserUtil) {
    return Preconditions.checkNotNull(instance.getCharacteristicParser(parserUtil), "Cannot return null from a non-@Nullable @Provides method");
  }
}
