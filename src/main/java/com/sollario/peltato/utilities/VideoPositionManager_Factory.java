/*
 * Supplies VideoPositionManager objects. The factory is a single instance created on the first
 * create() call, while each get() builds a new manager.
 */
package com.sollario.peltato.utilities;

import dagger.internal.Factory;

public final class VideoPositionManager_Factory implements Factory<VideoPositionManager> {
  @Override
  public VideoPositionManager get() {
    return newInstance();
  }

  public static VideoPositionManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VideoPositionManager newInstance() {
    return new VideoPositionManager();
  }

  private static final class InstanceHolder {
    static final VideoPositionManager_Factory INSTANCE = new VideoPositionManager_Factory();
  }
}
