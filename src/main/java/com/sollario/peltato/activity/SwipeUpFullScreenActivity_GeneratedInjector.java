/*
 * Hook through which a component fills a SwipeUpFullScreenActivity's injected members.
 */
package com.sollario.peltato.activity;

public interface SwipeUpFullScreenActivity_GeneratedInjector {
  void injectSwipeUpFullScreenActivity(SwipeUpFullScreenActivity swipeUpFullScreenActivity);
}
