/*
 * Hook through which a component fills a MainActivity's injected members.
 */
package com.sollario.peltato.activity;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
