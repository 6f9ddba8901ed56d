/*
 * Runtime-retained javax.inject scope annotation for bindings that share the application's scope.
 */
package com.apps.embr.wristify.injection.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface EmbrApplicationScope {
}
