/*
 * Registers five repository bindings with Toothpick, each mapping an interface to one
 * implementation class, so code in the scope this module is installed into injects the interface
 * and receives that class. Every binding is a singleton: one instance per scope is created on
 * first request and then shared, so any state it holds is seen by all its users.
 */
package com.selrorel.core.di.module.repository

import com.selrorel.core.repository.country.CountryRepository
import com.selrorel.core.repository.country.ICountryRepository
import com.selrorel.core.repository.device.DeviceRepository
import com.selrorel.core.repository.device.IDeviceRepository
import com.selrorel.core.repository.events.FameEventsRepository
import com.selrorel.core.repository.events.IFameEventsRepository
import com.selrorel.core.repository.partner.IPartnerRepository
import com.selrorel.core.repository.partner.PartnerRepository
import com.selrorel.core.repository.user.IUserStateRepository
import com.selrorel.core.repository.user.UserStateRepository
import toothpick.config.Module
import toothpick.ktp.binding.bind
import toothpick.ktp.binding.toClass

class ApplicationRepositoryModule : Module() {
    init {
        // Binding the interface rather than the class lets another implementation be swapped in
        // here without touching injection sites.
        bind<ICountryRepository>().toClass<CountryRepository>().singleton()
        bind<IUserStateRepository>().toClass<UserStateRepository>().singleton()
        bind<IFameEventsRepository>().toClass<FameEventsRepository>().singleton()
        bind<IPartnerRepository>().toClass<PartnerRepository>().singleton()
        bind<IDeviceRepository>().toClass<DeviceRepository>().singleton()
    }
}
