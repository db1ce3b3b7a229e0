package com.landavik.di.components;

import com.landavik.booking.BookingActivity;
import com.landavik.di.FragmentInjector;
import com.landavik.di.modules.base.BaseActivityModule;
import com.landavik.start.StartActivity;

import dagger.Subcomponent;

/**
 * The graph of one activity; it injects the activity and, as FragmentInjector, its fragments.
 */
@Subcomponent(modules = BaseActivityModule.class)
public interface ActivityComponent extends FragmentInjector {

    void inject(StartActivity activity);

    void inject(BookingActivity activity);

    @Subcomponent.Builder
    interface Builder {
        Builder activityModule(BaseActivityModule module);

        ActivityComponent build();
    }
}
