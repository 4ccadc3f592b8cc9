/*
 * Hook through which a component fills a FullScreenActivity's injected members.
 */
package com.sollario.peltato.activity;

public interface FullScreenActivity_GeneratedInjector {
  void injectFullScreenActivity(FullScreenActivity fullScreenActivity);
}
