/*
 * Fills BleManager's injected fields from a BleModule and a CharacteristicParserModule. Nothing is
 * scoped or cached. Every inject call asks the modules again for a characteristics parser, a
 * parser util and a BLE helper, and hands the results to BleManager_MembersInjector.
 */
package com.apps.embr.wristify.injection.component;

import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.embrwave.bluetooth.BleManager_MembersInjector;
import com.apps.embr.wristify.embrwave.bluetooth.util.CharacteristicsParser;
import com.apps.embr.wristify.injection.module.BleModule;
import com.apps.embr.wristify.injection.module.BleModule_GetBleHelperFactory;
import com.apps.embr.wristify.injection.module.CharacteristicParserModule;
import com.apps.embr.wristify.injection.module.CharacteristicParserModule_GetCharacteristicParserFactory;
import com.apps.embr.wristify.injection.module.CharacteristicParserModule_GetParserUtilFactory;

import dagger.internal.Preconditions;

public final class DaggerBleComponent implements BleComponent {
  private CharacteristicParserModule characteristicParserModule;

  private BleModule bleModule;

  private DaggerBleComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Works with no arguments because build() supplies default instances of both modules.
   */
  public static BleComponent create() {
    return new Builder().build();
  }

  /**
   * The parser is built from a parser util that comes from its own separate module call.
   */
  private CharacteristicsParser getCharacteristicsParser() {
    return CharacteristicParserModule_GetCharacteristicParserFactory.proxyGetCharacteristicParser(
        characteristicParserModule,
        CharacteristicParserModule_GetParserUtilFactory.proxyGetParserUtil(
            characteristicParserModule));
  }

  private void initialize(final Builder builder) {
    this.characteristicParserModule = builder.characteristicParserModule;
    this.bleModule = builder.bleModule;
  }

  @Override
  public void inject(BleManager bleManager) {
    injectBleManager(bleManager);
  }

  private BleManager injectBleManager(BleManager instance) {
    BleManager_MembersInjector.injectCharacteristicsParser(instance, getCharacteristicsParser());
    // A second, separate getParserUtil call. The field gets this result, which is the same object
    // as the one inside the parser only if the module returns a shared instance.
    BleManager_MembersInjector.injectParserUtil(
        instance,
        CharacteristicParserModule_GetParserUtilFactory.proxyGetParserUtil(
            characteristicParserModule));
    BleManager_MembersInjector.injectBleHelper(
        instance, BleModule_GetBleHelperFactory.proxyGetBleHelper(bleModule));
    return instance;
  }

  public static final class Builder {
    private CharacteristicParserModule characteristicParserModule;

    private BleModule bleModule;

    private Builder() {}

    /**
     * Both modules are optional; each one not set is replaced by a new default instance.
     */
    public BleComponent build() {
      if (characteristicParserModule == null) {
        this.characteristicParserModule = new CharacteristicParserModule();
      }
      if (bleModule == null) {
        this.bleModule = new BleModule();
      }
      return new DaggerBleComponent(this);
    }

    public Builder bleModule(BleModule bleModule) {
      this.bleModule = Preconditions.checkNotNull(bleModule);
      return this;
    }

    public Builder characteristicParserModule(CharacteristicParserModule characteristicParserModule) {
      this.characteristicParserModule = Preconditions.checkNotNull(characteristicParserModule);
      return this;
    }
  }
}
