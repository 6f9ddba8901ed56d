/*
 * Builds the characteristic parsing objects: getParserUtil makes a new ParserUtil, and
 * getCharacteristicParser wraps the ParserUtil Dagger supplies in a new CharacteristicsParser;
 * neither method is scoped.
 */
package com.apps.embr.wristify.injection.module;

import com.apps.embr.wristify.embrwave.bluetooth.util.CharacteristicsParser;
import com.apps.embr.wristify.embrwave.bluetooth.util.ParserUtil;

import dagger.Module;
import dagger.Provides;

@Module
public class CharacteristicParserModule {

    @Provides
    ParserUtil getParserUtil() {
        return new ParserUtil();
    }

    @Provides
    CharacteristicsParser getCharacteristicParser(ParserUtil parserUtil) {
        return new CharacteristicsParser(parserUtil);
    }

}
