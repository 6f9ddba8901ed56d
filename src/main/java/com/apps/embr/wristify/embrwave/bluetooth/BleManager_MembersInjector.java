/*
 * Dagger members injector that fills a BleManager's CharacteristicsParser, ParserUtil and
 * BleHelper fields. create or the constructor stores one provider per dependency; injectMembers
 * calls get on each provider, in the order parser, parser utility, helper, and hands each result
 * to a static setter. The static setters can also be called on their own to set a single field.
 */
package com.apps.embr.wristify.embrwave.bluetooth;

import com.apps.embr.wristify.embrwave.bluetooth.util.BleHelper;
import com.apps.embr.wristify.embrwave.bluetooth.util.CharacteristicsParser;
import com.apps.embr.wristify.embrwave.bluetooth.util.ParserUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BleManager_MembersInjector implements MembersInjector<BleManager> {
  private final Provider<CharacteristicsParser> characteristicsParserProvider;

  private final Provider<ParserUtil> parserUtilProvider;

  private final Provider<BleHelper> bleHelperProvider;

  public BleManager_MembersInjector(Provider<CharacteristicsParser> characteristicsParserProvider,
      Provider<ParserUtil> parserUtilProvider, Provider<BleHelper> bleHelperProvider) {
    this.characteristicsParserProvider = characteristicsParserProvider;
    this.parserUtilProvider = parserUtilProvider;
    this.bleHelperProvider = bleHelperProvider;
  }

  public static MembersInjector<BleManager> create(
      Provider<CharacteristicsParser> characteristicsParserProvider,
      Provider<ParserUtil> parserUtilProvider, Provider<BleHelper> bleHelperProvider) {
    return new BleManager_MembersInjector(characteristicsParserProvider, parserUtilProvider, bleHelperProvider);
  }

  @Override
  public void injectMembers(BleManager instance) {
    // Each injection asks its provider anew, so whether instances are shared depends on how each
    // provider is scoped.
    injectCharacteristicsParser(instance, characteristicsParserProvider.get());
    injectParserUtil(instance, parserUtilProvider.get());
    injectBleHelper(instance, bleHelperProvider.get());
  }

  /**
   * Writes the field directly, so BleManager must expose it to this package.
   */
  public static void injectCharacteristicsParser(BleManager instance,
      CharacteristicsParser characteristicsParser) {
    instance.characteristicsParser = characteristicsParser;
  }

  public static void injectParserUtil(BleManager instance, ParserUtil parserUtil) {
    instance.parserUtil = parserUtil;
  }

  public static void injectBleHelper(BleManager instance, BleHelper bleHelper) {
    instance.bleHelper = bleHelper;
  }
}
