package com.landavik.di.modules.base;

import dagger.Module;

/**
 * Location bindings. The map is a stand-in that needs no location services, so there are none yet.
 */
@Module
public class RealLocationModule {
}
