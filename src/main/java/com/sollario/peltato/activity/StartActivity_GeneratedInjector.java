/*
 * Hook through which a component fills a StartActivity's injected members.
 */
package com.sollario.peltato.activity;

public interface StartActivity_GeneratedInjector {
  void injectStartActivity(StartActivity startActivity);
}
