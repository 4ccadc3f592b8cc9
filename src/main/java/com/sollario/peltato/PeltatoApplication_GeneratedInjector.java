package com.sollario.peltato;

public interface PeltatoApplication_GeneratedInjector {
  /**
   * SingletonC implements this, so the application-lifetime component fills in
   * PeltatoApplication's fields.
   */
  void injectPeltatoApplication(PeltatoApplication peltatoApplication);
}
