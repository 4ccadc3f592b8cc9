/*
 * Hook through which a component fills an AutomatedNarrationActivity's injected members.
 */
package com.sollario.peltato.activity;

public interface AutomatedNarrationActivity_GeneratedInjector {
  void injectAutomatedNarrationActivity(AutomatedNarrationActivity automatedNarrationActivity);
}
